package oracle.as.j2ee.transaction.tpc;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

/**
   Some Xid handling.
 */
public class NormalXid
    implements Xid,
          Serializable
{
  /**
   * Computed once in the constructor from the array contents. The arrays are kept by reference, so
   * callers must not change them afterwards or hashCode stops agreeing with equals.
   */
  private int    m_hashcode;
  private int    m_formatId;
  private byte[] m_transactionId;
  private byte[] m_branchId;
  
  private String m_toStringValue;

  /**
  Create a Xid.

  @param transactionId global id.
  @param formatId int, specifies the id for the XA implementation.
  @param branchId branch id 
  */
  public NormalXid(byte[] transactionId, int formatId, byte[] branchId) {
    m_transactionId = transactionId;
    m_formatId = formatId;

    // A null branch becomes an empty array, so getBranchQualifier never returns null here and
    // equals treats it like any other empty qualifier.
    if (branchId != null) {
      // Use provided branch id.
      m_branchId = branchId;
    } else {
      // Provide empty branch id.
      m_branchId = new byte[0];
    }
    
    createHash();
  }

  /** 
   * Create a Xid with no branch id.
   * @param transactionId global id.
   * @param formatId int, specifies the id for the XA implementation.
   */
  public NormalXid(byte[] transactionId, int formatId) {
    m_transactionId = transactionId;
    m_formatId = formatId;

    // Provide empty branch id.
    m_branchId = new byte[0];

    createHash();
  }

  public NormalXid(Xid xid) {
    this(xid.getGlobalTransactionId(), xid.getFormatId(), xid.getBranchQualifier());
  }

  public int getFormatId() { return m_formatId; }

  public byte[] getGlobalTransactionId() { return m_transactionId; }

  public byte[] getBranchQualifier() { return m_branchId; }

  private static String toHexString(byte[] bytes) {
    StringBuffer buf = new StringBuffer();

    for (int x = 0; x < bytes.length; x++) {
      if ( x > 0)
        buf.append(".");
      
      // Masking maps negative bytes to 0..255, e.g. -1 gives 255, printed "ff"; {1,-1} prints as
      // "01.ff".
      int i = bytes[x]&0xFF;
      if ( i == 0)
        buf.append("00");
      else if (i <= 15) // single hex digit, pad with a leading zero
        buf.append('0').append(Integer.toString(i, 16));
      else
        buf.append(Integer.toString(i, 16));
    }
    return buf.toString();
  }

  public String toString() {
    synchronized (this) {
      if (m_toStringValue != null)
        return m_toStringValue;

      // Cached under the object lock so the string is built at most once.
      return m_toStringValue = toString(m_formatId, m_transactionId, m_branchId);
    }
  }

  public static String toString(Xid xid) {
    return toString( xid.getFormatId(), xid.getGlobalTransactionId(), xid.getBranchQualifier() );
  }
  
  public static String toString(int formatId, byte[] txId, byte[] branchQual) {
    StringBuffer buf = new StringBuffer();

    buf.append("Xid( Global Id ").append(toHexString(txId));
    buf.append(", Format Id ").append(formatId);
    // A null and an empty branch print alike: the branch part is left out.
    if (branchQual != null && branchQual.length != 0)
      buf.append(", Branch Id ").append(toHexString(branchQual));
    buf.append(")");
    return buf.toString();
  }
  
  /**
   * Same rule as Arrays.hashCode: {1,2} gives 31*(31*1+1)+2 = 994, and null gives 0.
   */
  private int hash(byte[] bytes) {
    if (bytes == null)
      return 0;
    int hash = 1;
    for (int x = 0; x < bytes.length; x++)
      hash = 31*hash + bytes[x];
    return hash;
  }

  private void createHash() {
    m_hashcode = hash(m_transactionId) + m_formatId + hash(m_branchId);
  }

  public int hashCode() {
    // Hash is based on all 3 components of Xid.
    return m_hashcode;
  }

  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (!(other instanceof Xid))
      return false;

    return equals(this, (Xid) other);
  }

  public static boolean equals(Xid xid0, Xid xid1) {
    return xid0.getFormatId() == xid1.getFormatId()
      && Arrays.equals(xid0.getGlobalTransactionId(), xid1.getGlobalTransactionId())
      && Arrays.equals(xid0.getBranchQualifier(), xid1.getBranchQualifier());
  }

}
