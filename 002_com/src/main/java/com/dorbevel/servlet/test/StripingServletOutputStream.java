/*
 * Wraps an output stream and writes a '-' after every byte, so "ab" comes out as "a-b-".
 */
package com.dorbevel.servlet.test;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

public class StripingServletOutputStream extends ServletOutputStream {

  public StripingServletOutputStream(OutputStream out) {
    this.out=out;
  }

  /**
   * Only the single-byte write is overridden; the inherited array writes of OutputStream call it
   * once per byte.
   */
  public void write( int i )
    throws IOException
  {
    out.write(i);
    out.write('-');
  }

  private OutputStream out;
}
