package com.dorbevel.compiler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The class file of one compiled class. It holds either the bytes themselves or, when loaded
 * lazily, the path of the class file, which is read on each getData call.
 */
public class CompiledObject
{
  private String name;
  private byte[] data;
  private String path;

  public CompiledObject(String name, byte[] data)
  {
    this(name, data, null);
  }

  public CompiledObject(String name, byte[] data, String path)
  {
    this.name = name;
    this.data = data;
    this.path = path;
  }

  /**
   * The class name, for example "a.b.C" or "a.b.C$1".
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the class bytes, reading them from the class file when they are not held in memory.
   * Throws IOException when neither is available.
   */
  public byte[] getData() throws IOException
  {
    if (data != null)
      return data;

    if (path == null)
      throw new IOException("No class data for " + name);

    File file = new File(path);
    byte[] bytes = new byte[(int)file.length()];
    FileInputStream in = new FileInputStream(file);
    try
    {
      int pos = 0;
      while (pos < bytes.length)
      {
        int read = in.read(bytes, pos, bytes.length - pos);
        if (read < 0)
          throw new IOException("Unexpected end of class file " + path);
        pos += read;
      }
    }
    finally
    {
      in.close();
    }

    return bytes;
  }

  /**
   * Releases the bytes once they have been stored. A lazily loaded object keeps its class file,
   * so getData still works afterwards.
   */
  public void clean()
  {
    data = null;
  }
}
