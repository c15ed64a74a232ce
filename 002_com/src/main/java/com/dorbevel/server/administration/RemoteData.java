package com.dorbevel.server.administration;

import java.io.Serializable;

/**
 * Class or jar bytes served to a remote client together with their modification time. Null data
 * tells the client that its cached copy of that time is still current.
 */
public class RemoteData implements Serializable {
  private byte[] data;
  private long lastModified;

  public RemoteData(byte[] data, long lastModified) {
    this.data = data;
    this.lastModified = lastModified;
  }

  public byte[] getData() {
    return data;
  }

  public long getLastModified() {
    return lastModified;
  }
}
