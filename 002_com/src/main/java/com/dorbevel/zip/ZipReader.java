/*
 * Loops without end: when the sets row for lastCharacter is null it copies one byte from in to
 * out, otherwise it reads a byte and drops it.
 */
package com.dorbevel.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZipReader {
  
  public void dummy() throws IOException {
    InputStream in = null;
    OutputStream out = null;

    int[][] sets = null;

    int lastCharacter = 0;
    while (true) {

      if (sets[lastCharacter] == null) {
	int b = in.read();

	out.write(b);
      } else {
	in.read();	
      }

    }
  }

}
