package com.dorbevel.naming.archive;

import java.io.File;

/**
 * An archive file context whose entries are looked up as their contents, byte arrays. With
 * forceMap the whole archive is read into memory at once, as for an archive that is written to.
 */
public class ContentArchiveContext
  extends ArchiveContext
{
  public ContentArchiveContext(File file, boolean forceMap)
  {
    super(file, forceMap);
  }
}
