package com.dorbevel.zip;

import com.dorbevel.util.ByteString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive held in a byte buffer. init reads its entries; write adds or replaces an entry
 * and rebuilds the buffer, keeping the entries in the order they were first added.
 */
public class MemoryArchive
{
  private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
  private static final int END_RECORD_LENGTH = 22;

  private ByteString data;
  private String name;
  private Map entries = new LinkedHashMap(); // name -> byte[]
  private Map times = new LinkedHashMap();   // name -> Long

  public MemoryArchive(byte[] data, int offset, int length, String name)
  {
    this.data = new ByteString(data, offset, length);
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public ByteString getData()
  {
    return data;
  }

  /**
   * Offset, relative to the start of the archive, of the central directory, which follows the
   * entries themselves; -1 when the data holds no end of central directory record.
   */
  public int getEndOfMainArchives()
  {
    for (int pos = data.length - END_RECORD_LENGTH; pos >= 0; pos--)
    {
      if (readInt(pos) == END_OF_CENTRAL_DIRECTORY)
        return readInt(pos + 16);
    }

    return -1;
  }

  private int readInt(int pos)
  {
    byte[] b = data.data;
    int p = data.offset + pos;

    return (b[p] & 0xff)
      | ((b[p + 1] & 0xff) << 8)
      | ((b[p + 2] & 0xff) << 16)
      | ((b[p + 3] & 0xff) << 24);
  }

  /**
   * Reads every file entry of the data, replacing what was read before.
   */
  public synchronized void init() throws IOException
  {
    entries.clear();
    times.clear();

    if (data.length == 0)
      return;

    ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data.data, data.offset, data.length));

    try
    {
      ZipEntry entry;
      byte[] buffer = new byte[4096];

      while ((entry = in.getNextEntry()) != null)
      {
        if (entry.isDirectory())
          continue;

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int count;

        while ((count = in.read(buffer)) > 0)
          content.write(buffer, 0, count);

        entries.put(entry.getName(), content.toByteArray());
        times.put(entry.getName(), new Long(entry.getTime()));
      }
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Adds or replaces the entry and rebuilds the archive data. A time of 0 or less leaves the
   * entry's time to the zip writer.
   */
  public synchronized void write(String entryName, byte[] content, long time) throws IOException
  {
    entries.put(entryName, content);
    times.put(entryName, new Long(time));

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ZipOutputStream out = new ZipOutputStream(bytes);

    for (Iterator i = entries.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry e = (Map.Entry) i.next();
      ZipEntry entry = new ZipEntry((String) e.getKey());
      long entryTime = ((Long) times.get(e.getKey())).longValue();

      if (entryTime > 0)
        entry.setTime(entryTime);

      out.putNextEntry(entry);
      out.write((byte[]) e.getValue());
      out.closeEntry();
    }

    out.close();

    byte[] result = bytes.toByteArray();
    data = new ByteString(result, 0, result.length);
  }
}
