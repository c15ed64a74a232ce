/*
 * Prints a hex dump of a zip archive as it grows. With no arguments, main writes two three-byte
 * entries through ZipOutputStream into memory, dumps only the newly added bytes after each stage,
 * then loads the result into a MemoryArchive. With any argument, it builds the archive through
 * MemoryArchive.write and dumps its data instead. The static prePos carries the end of the last
 * dump between writeDescription calls.
 */
package com.dorbevel.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InternalState {
    private static int prePos = 0;

    public static void main(String[] args) throws IOException {
	if (args.length == 0) {
	    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	    ZipOutputStream zipOut = new ZipOutputStream(byteOut);
	    int prePos = 0;
	    ZipEntry zipEntry = new ZipEntry("abc");
	    // The declared size must equal the bytes written before closeEntry, here 3, or
	    // ZipOutputStream rejects the deflated entry with a ZipException.
	    zipEntry.setSize(3);
	    zipOut.putNextEntry(zipEntry);
	    zipOut.flush();
	    writeDescription(byteOut.toByteArray(),
			     "First entry header");
	     
	    zipOut.write(1);
	    zipOut.write(2);
	    zipOut.write(3);
	    zipOut.flush();
	    writeDescription(byteOut.toByteArray(),
			     "First entry main");

	    zipOut.closeEntry();
	    writeDescription(byteOut.toByteArray(),
			     "First entry footer");
	     
	    zipEntry = new ZipEntry("def");
	    zipEntry.setSize(3);
	    zipOut.putNextEntry(zipEntry);
	    zipOut.flush();
	    writeDescription(byteOut.toByteArray(),
			     "Second entry header");
	    
	    zipOut.write(4);
	    zipOut.write(5);
	    zipOut.write(6);
	    zipOut.flush();
	    writeDescription(byteOut.toByteArray(),
			     "Second entry main");
	    
	    zipOut.closeEntry();
	    zipOut.flush();
	    
	    writeDescription(byteOut.toByteArray(),
			     "Second entry footer");
	    
	    zipOut.close();
	    writeDescription(byteOut.toByteArray(),
			     "End of archive");

	    byte[] rawData = byteOut.toByteArray();
	    System.out.println("\n**************************");
	    MemoryArchive archive = 
		new MemoryArchive(rawData, 0, rawData.length, "test");
	    System.out.println("Central dir: "
			       + archive.getEndOfMainArchives());
	    
	    archive.init();
	} else {
	    MemoryArchive archive = 
		new MemoryArchive(new byte[0], 0, 0, "test");
	    archive.write("abc", new byte[] { 1, 2, 3 }, 0L);
	    archive.write("def", new byte[] { 4, 5 ,6}, 0L);
	    writeDescription(archive.getData().data,
			     archive.getData().length,
			     "Zip");
	}
    }

    public static void writeDescription(byte[] data, String description) {
	writeDescription(data, data.length, description);
    }

    public static void writeDescription(byte[] data, 
					int length,
					String description) {
	System.out.println();
	System.out.println("*** " 
			   + description 
			   + " (" + prePos + " " 
			   + Integer.toHexString(prePos)
			   + ") ***");
	for (int i=prePos; i<length; i++) {
	    // Masking turns the signed byte into 0–255, so -1 prints ff; there is no zero padding, so
	    // 0x0a prints a.
	    System.out.print(Integer.toHexString(0xff & data[i]) + " ");
	    // True when i ends in binary 111, so a line break and an index follow every eighth byte:
	    // starting from 0, bytes 0–7 then "[7]: ", then 8–15 then "[15]: ".
	    if ((i & 0x07) == 0x07) {
		System.out.println();
		System.out.print("[" + i + "]: ");
		System.out.flush();
	    }
	}
	prePos = data.length;
    }
}
