/*
 * Identifies one cluster server by its RMI address and port and carries a cluster id alongside.
 * Write and read form a binary pair: a UTF string, a compressed int, then the id as eight
 * big-endian bytes. Equality and hashing use the address and port only, so two identifications of
 * the same listener with different cluster ids are equal.
 */
package com.dorbevel.server.cluster;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Identifies a server of a cluster by the address and port of its RMI listener and the id of
 * its cluster (-1 when unknown).
 */
public class ServerIdentification implements Serializable
{
  private String address;
  private int port;
  private long clusterID;

  public ServerIdentification(String address, int port, long clusterID)
  {
    this.address = address;
    this.port = port;
    this.clusterID = clusterID;
  }

  public String getAddress()
  {
    return this.address;
  }

  public int getPort()
  {
    return this.port;
  }

  public long getClusterID()
  {
    return this.clusterID;
  }

  /**
   * Writes the address, port and cluster id in the form read(InputStream) reads.
   */
  public void write(OutputStream out)
    throws IOException
  {
    IOUtils.writeUTF(out, this.address);
    IOUtils.writeCompressedInt(out, this.port);
    // Sends the high byte first. For example, id -1 goes out as eight 0xFF bytes.
    for (int shift = 56; shift >= 0; shift -= 8)
      out.write((int)(this.clusterID >>> shift) & 0xFF);
  }

  public static ServerIdentification read(InputStream in)
    throws IOException
  {
    String address = IOUtils.readUTF(in);
    int port = IOUtils.readCompressedInt(in);
    long clusterID = 0;
    for (int i = 0; i < 8; i++)
    {
      int b = in.read();
      // Running out of input before all eight id bytes are read is an EOFException, not a short
      // id.
      if (b < 0)
        throw new java.io.EOFException();
      // Each byte is shifted in from the right. Eight 0xFF bytes rebuild all 64 bits set, which is
      // -1 again.
      clusterID = (clusterID << 8) | b;
    }
    return new ServerIdentification(address, port, clusterID);
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof ServerIdentification))
      return false;
    ServerIdentification si = (ServerIdentification)other;
    // The cluster id is left out, so a server whose id changes still matches its earlier entry.
    return this.port == si.port && (this.address == null ? si.address == null : this.address.equals(si.address));
  }

  public int hashCode()
  {
    // Built from the same fields as equals, so equal objects share a hash code.
    return (this.address == null ? 0 : this.address.hashCode()) ^ this.port;
  }

  public String toString()
  {
    return this.address + ":" + this.port + " (cluster id " + this.clusterID + ")";
  }
}
