/*
 * Single-method interface that Main builds its proxy class for.
 */
package com.dorbevel.bytecode.test;

import com.dorbevel.util.ByteString;

import java.rmi.RemoteException;

public interface Test
{
  public byte test(ByteString value, int anInteger, boolean cacheCall) throws RemoteException;
}
