/*
 * Hands out unique transaction identifiers from a static counter that is advanced under a lock.
 * Each identifier stores its counter value as eight little-endian bytes, and those bytes serve as
 * both the global id and the branch qualifier and drive equality and hashing.
 */
package com.dorbevel.server.ejb;

import javax.transaction.xa.Xid;

public class EJBXid implements Xid
{
  private static long currentID;

  private EJBXid(long id)
  {
    // Field initializers run before this body, so data already exists here. For example, id 258
    // yields the bytes 2,1,0,0,0,0,0,0.
    for (int i=0;i<8;i++)
    {
      data[i] = (byte) (id & 0xFF);
      id >>= 8;
    }
  }

  private byte[] data = new byte[8];

  @Override
public int getFormatId()
  {
    return 0;
  }

  @Override
public byte[] getGlobalTransactionId()
  {
    return data;
  }

  @Override
public byte[] getBranchQualifier()
  {
    return data;
  }

  private static Object lock = new Object();

  public static EJBXid getNextXid()
  {
    synchronized (lock)
    {
      return new EJBXid(currentID ++);
    }
  }

  @Override
public boolean equals(Object other)
  {
    if (!(other instanceof EJBXid)) return false;
    EJBXid oXid = (EJBXid) other;
    if (data.length != oXid.data.length) return false;
    for (int i=0;i<data.length;i++)
    {
      if (data[i] != oXid.data[i]) return false;
    }
    return true;
  }

  @Override
public int hashCode()
  {
    return java.util.Arrays.hashCode(data);
  }
}
