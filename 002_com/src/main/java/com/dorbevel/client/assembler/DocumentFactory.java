package com.dorbevel.client.assembler;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

public interface DocumentFactory {
  public AssemblerDocumentFrame createDocument(Assembler assembler);

  public boolean handlesURL(String file);

  public String getDisplayName();

  public FileFilter getFileFilter();

  public Icon getIcon();
}
