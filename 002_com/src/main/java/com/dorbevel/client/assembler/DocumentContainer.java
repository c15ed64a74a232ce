package com.dorbevel.client.assembler;

public interface DocumentContainer {
  public AssemblerDocumentFrame getDocument();
}
