package com.dorbevel.server.jms;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
 * The unit of work a session's sends and receives belong to: either a local
 * transaction, named by the session's local id, or an XA branch, named by its
 * Xid. Used as key of the server's transaction maps and stored in the
 * persistence files.
 */
public final class SessionID
  implements Serializable
{
  /**
   * A local transaction of the session with the given id.
   */
  public SessionID(String localID)
  {
    JMSUtils.checkNull("SessionID", "localID", localID);
    m_local = localID;
    m_xid = null;
  }

  /**
   * An XA branch; the Xid is copied.
   */
  public SessionID(Xid xid)
  {
    JMSUtils.checkNull("SessionID", "xid", xid);
    m_local = null;
    m_xid = new SXid(xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier());
  }

  private SessionID(SXid xid)
  {
    m_local = null;
    m_xid = xid;
  }

  /**
   * Is this an XA branch?
   */
  public boolean isXA()
  {
    return m_xid != null;
  }

  /**
   * The Xid of an XA branch, else null.
   */
  public Xid xid()
  {
    return m_xid;
  }

  public boolean equals(Object o)
  {
    if (!(o instanceof SessionID))
      return false;
    SessionID s = (SessionID)o;
    return isXA() ? m_xid.equals(s.m_xid) : m_local.equals(s.m_local);
  }

  public int hashCode()
  {
    return isXA() ? m_xid.hashCode() : m_local.hashCode();
  }

  public String toString()
  {
    return "SessionID[" + (isXA() ? m_xid.toString() : m_local) + "]";
  }

  /**
   * Reads a SessionID sent by a client: a flag telling an XA branch, then the
   * local id as UTF, or the format id and the lengths and bytes of the global
   * transaction id and branch qualifier.
   */
  static SessionID readSessionID(DataInput dinp)
    throws IOException
  {
    if (!dinp.readBoolean())
      return new SessionID(dinp.readUTF());
    int formatId = dinp.readInt();
    byte[] gtrid = readBytes(dinp);
    byte[] bqual = readBytes(dinp);
    return new SessionID(new SXid(formatId, gtrid, bqual));
  }

  /**
   * Writes this SessionID in the layout readSessionID reads.
   */
  void writeTo(DataOutput dout)
    throws IOException
  {
    dout.writeBoolean(isXA());
    if (!isXA()) {
      dout.writeUTF(m_local);
      return;
    }
    dout.writeInt(m_xid.getFormatId());
    writeBytes(dout, m_xid.getGlobalTransactionId());
    writeBytes(dout, m_xid.getBranchQualifier());
  }

  /**
   * As readSessionID(DataInput); the layout is the same for every protocol version.
   */
  static SessionID readSessionID(int protocol, DataInput dinp)
    throws IOException
  {
    return readSessionID(dinp);
  }

  /**
   * A SessionID stored in a persistence file as a record with code 8 followed by
   * the serialized SessionID.
   */
  static SessionID toSessionID(byte[] data)
    throws IOException
  {
    if (data == null || data.length < 2 || data[0] != JMSCommands.JMS_SESSIONID)
      JMSUtils.toIOException("toSessionID: not a SessionID record");
    return (SessionID)JMSUtils.toSerializable(data, 1, data.length-1);
  }

  private static void writeBytes(DataOutput dout, byte[] data)
    throws IOException
  {
    dout.writeInt(data.length);
    dout.write(data);
  }

  private static byte[] readBytes(DataInput dinp)
    throws IOException
  {
    int len = dinp.readInt();
    if (len < 0 || len > Xid.MAXGTRIDSIZE + Xid.MAXBQUALSIZE)
      JMSUtils.toIOException("readSessionID: bad length " + len);
    byte[] ret = new byte[len];
    dinp.readFully(ret);
    return ret;
  }

  /**
   * The copy of an Xid kept by a SessionID.
   */
  private static final class SXid
    implements Xid, Serializable
  {
    SXid(int formatId, byte[] gtrid, byte[] bqual)
    {
      m_formatId = formatId;
      m_gtrid = (gtrid == null) ? new byte[0] : gtrid.clone();
      m_bqual = (bqual == null) ? new byte[0] : bqual.clone();
    }

    public int getFormatId()
    {
      return m_formatId;
    }

    public byte[] getGlobalTransactionId()
    {
      return m_gtrid.clone();
    }

    public byte[] getBranchQualifier()
    {
      return m_bqual.clone();
    }

    public boolean equals(Object o)
    {
      if (!(o instanceof SXid))
        return false;
      SXid x = (SXid)o;
      return m_formatId == x.m_formatId
        && Arrays.equals(m_gtrid, x.m_gtrid)
        && Arrays.equals(m_bqual, x.m_bqual);
    }

    public int hashCode()
    {
      return m_formatId ^ Arrays.hashCode(m_gtrid) ^ (31 * Arrays.hashCode(m_bqual));
    }

    public String toString()
    {
      return "Xid[" + m_formatId + "," + hex(m_gtrid) + "," + hex(m_bqual) + "]";
    }

    private static String hex(byte[] b)
    {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < b.length; i++)
      {
        sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16));
        sb.append(Character.forDigit(b[i] & 0xf, 16));
      }
      return sb.toString();
    }

    private final int m_formatId;
    private final byte[] m_gtrid;
    private final byte[] m_bqual;

    static final long serialVersionUID = -2186431049727745353L;
  }

  private final String m_local;
  private final SXid m_xid;

  static final long serialVersionUID = 6014906418224580917L;
}
