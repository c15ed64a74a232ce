/*
 * Cached description of one static resource: its bytes, its modification time and pre-built
 * response headers, so a response can be written from ready arrays. The constructor fills the
 * content and header fields. It leaves flags at zero and localizedFiles and localeIDs at null.
 */
package com.dorbevel.server.http;

public class ResourceInformation
{
  /**
   * Bit masks within flags, tested with flags & mask; for example, flags 0x3 has both bits set.
   */
  public static final int RESOURCEINFORMATION_FLAG_USED                      = 0x1;
  public static final int RESOURCEINFORMATION_FLAG_LOCALIZED_FILES_CHECKED   = 0x2;

  public long     modifiedDate;
  public byte[]   data;
  public byte[]   contentLengthHeader;

  // Offset and length of the main resource within data.
  public int      offset;
  public int      length;

  public byte[]   lastModifiedHeader;
  public byte[]   eTag;

  // Precalculated e-tag header.
  public byte[]   eTagHeader;

  /**
   * Holds the RESOURCEINFORMATION_FLAG_* bits, with room for eight in a byte.
   */
  public byte     flags;

  public String [] localizedFiles;
  public int      []localeIDs;

  public boolean accept( String localizedFile )
  {
    return false;
  }

  public ResourceInformation( long modifiedDate, byte[] data, int offset, int length,
      byte[] lastModifiedHeader, byte[] contentLengthHeader,
      byte[] eTagHeader, byte[] eTag )
  {
    this.lastModifiedHeader = lastModifiedHeader;
    this.contentLengthHeader = contentLengthHeader;
    this.eTagHeader = eTagHeader;

    this.modifiedDate = modifiedDate;
    this.data = data;
    this.eTag = eTag;

    this.offset = offset;
    this.length = length;
  }

  public String getLocalizedVersion( int localeID )
  {
    return null;
  }
}
