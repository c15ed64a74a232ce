package com.dorbevel.zip;

public class ZipStreamPointer {
   byte nextIn;      /* next input byte */
   int  availableIn; /* number of bytes available at next_in */
   long totalIn;     /* total nb of input bytes read so far */

   byte nextOut;     /* next output byte should be put there */
   int  availableOut;/* remaining free space at next_out */
   long totalOut;    /* total nb of bytes output so far */

   String msg;      /* last error message */

   InternalState state;

   int dataType;     /* best guess about the data type: ascii or binary */
   long adler;     /* adler32 value of the uncompressed data */
   long reserved;  /* reserved */
}
