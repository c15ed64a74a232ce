/*
 * Serializable Xid value that is built from raw parts or copied from another Xid. equals compares
 * it by content with any Xid implementation. hashCode adds content-based hashes of both arrays to
 * the format ID's hash, so equal values hash alike. toString shows both arrays as dotted hex.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.Serializable;
import java.util.Arrays;

import javax.transaction.xa.Xid;

public class NormalXid implements Xid, Serializable {
  private int m_formatId;

  private byte[] m_transactionId;

  private byte[] m_branchId;

  /**
   * The arrays are kept by reference, not copied, so later changes by the caller show through. A
   * null branch becomes an empty array, so equality and printing never see null for it.
   */
  public NormalXid(byte[] transactionId, int formatId, byte[] branchId) {
    m_transactionId = transactionId;
    m_formatId = formatId;
    if (branchId == null)
      m_branchId = new byte[] {};
    else
      m_branchId = branchId;
  }

  public NormalXid(Xid xid) {
    this(xid.getGlobalTransactionId(), xid.getFormatId(), xid
        .getBranchQualifier());
  }

  public int getFormatId() {
    return m_formatId;
  }

  public byte[] getGlobalTransactionId() {
    return m_transactionId;
  }

  public byte[] getBranchQualifier() {
    return m_branchId;
  }

  /**
   * Writes each byte as two lowercase hex digits joined by dots, so bytes 0x0A and 0xFF give
   * 0a.ff; the & 0xFF first maps negative bytes into 0..255.
   */
  private String toHexString(byte[] bytes) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      if (i > 0)
        buf.append(".");
      int bt = ((int) bytes[i]) & 0xFF;
      if (bt == 0)
        buf.append("00");
      else
      if (bt <= 0x0F)
        buf.append('0').append(Integer.toString(bt, 16));
      else
        buf.append(Integer.toString(bt, 16));
    }
    return buf.toString();
  }

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Xid( Global Id ").append(toHexString(m_transactionId));
    buf.append(", Format Id ").append(m_formatId);
    // The branch part is left out when it is empty.
    if (m_branchId != null && m_branchId.length != 0)
      buf.append(", Branch Id ").append(toHexString(m_branchId));
    buf.append(")");
    return buf.toString();
  }

  /**
   * Uses the same rolling 31 * hash + byte formula as Arrays.hashCode: {1, 2} gives (31 + 1) * 31
   * + 2 = 994, and a null array gives 0.
   */
  private int hash(byte[] bytes) {
    if (bytes == null)
      return 0;

    int hash = 1;
    for (int i = 0; i < bytes.length; i++)
      hash = 31 * hash + bytes[i];
    return hash;
  }

  public int hashCode() {
    return hash(m_transactionId) + hash(m_branchId)
        + new Integer(m_formatId).hashCode();
  }

  public boolean equals(Object other) {
    return (other instanceof Xid) && equals(this, (Xid) other);
  }

  /**
   * Compares any two Xid objects by content; Arrays.equals counts two null arrays as equal.
   */
  public static boolean equals(Xid xid0, Xid xid1) {
    return Arrays.equals(xid0.getGlobalTransactionId(), xid1
        .getGlobalTransactionId())
        && Arrays.equals(xid0.getBranchQualifier(), xid1.getBranchQualifier())
        && xid0.getFormatId() == xid1.getFormatId();
  }
}
