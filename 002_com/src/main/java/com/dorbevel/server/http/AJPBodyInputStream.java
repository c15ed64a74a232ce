/*
 * Streams an AJP request body packet by packet through one buffer supplied by the caller. Each
 * refill reads a four-byte header and a two-byte big-endian length, then reads the payload over
 * the start of that same buffer. The pos and blen fields mark how much of the payload has been
 * consumed. The first refill after a reset only reads, while each later refill first sends a
 * packet asking for up to MAX_READ_SIZE bytes. setNewState rebinds the streams and request so the
 * object and its buffer can serve another body.
 */
package com.dorbevel.server.http;

import com.dorbevel.io.IOUtils;
import com.dorbevel.util.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
  * AJPBodyInputStream : Reads the request body from an AJP connection and
  * asks the connector for the next body chunk whenever the buffer runs out.
  */

class AJPBodyInputStream extends InputStream
{
  private final static int MAX_PACKET_SIZE = SystemUtils.getSystemInteger("oracle.oc4j.ajp.packet.size",
                                                                                 8192);
  private final static int HDR_SIZE       = 4;
  private final static int LEN_SIZE       = 2;
  /**
   * Payload room per packet: with the default packet size of 8192 this is 8192 - 4 - 2 = 8186
   * bytes.
   */
  final static int  MAX_READ_SIZE = MAX_PACKET_SIZE - HDR_SIZE - LEN_SIZE;

  private InputStream ajpIn;
  private OutputStream ajpOut;
  private DorbevelHttpServletRequest request;

  private int blen = 0;
  private int pos = 0;
  /**
   * Holds the header, length and payload in turn; refills check the length only against
   * MAX_READ_SIZE, so this buffer must hold at least that many bytes.
   */
  private byte[] bodyBuff = null;
  /**
   * While true, the next refill reads a chunk without writing a request packet first.
   */
  private boolean firstBuffer = true;

  public static final boolean AJP_IO_DEBUG = SystemUtils.getSystemBoolean("ajp.io.debug",
                                                                                    false);

  AJPBodyInputStream(DorbevelHttpServletRequest req,
                     InputStream ajpIn,
		     OutputStream ajpOut,
		     byte buffer[])
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJPBodyInputStream constructor");
    this.ajpIn = ajpIn;
    this.ajpOut = ajpOut;
    this.request = req;
    this.bodyBuff = buffer;
    
    resetState();
  }

  /**
   * Marks the buffer empty so the next read refills, and restores firstBuffer so that refill sends
   * no request.
   */
  void resetState()
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJPBodyInputStream.resetState()");	
    
    this.pos = 0;
    this.blen = 0;
    this.firstBuffer = true;
  }

  /**
   * Points the stream at another request and connection, keeps the same buffer, and then resets as
   * for a fresh body.
   */
  void setNewState(DorbevelHttpServletRequest req,
                   InputStream ajpIn, OutputStream ajpOut)
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJPBodyInputStream.setNewState(req, ajpIn, ajpOut)");
    
    this.ajpIn = ajpIn;
    this.ajpOut = ajpOut;
    this.request = req;

    resetState();
  }

  public int read() throws IOException
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJP: read() ... blen:"+blen+"  Pos: "+pos );

    // Refills when nothing is buffered or everything has been consumed; end of stream and a
    // zero-length chunk both return -1.
    if(blen <= 0 || pos >= blen)
      if(refillReadBuffer() <= 0)
        return -1;
    
    // Masking maps the signed byte to 0-255, so a 0xFF byte is not mistaken for end of stream.
    return bodyBuff[pos++] & 0xFF;
  }

  public int read(byte b[]) throws IOException
  {
    return this.read(b, 0, b.length);
  }
  public int read(byte [] data, int off, int len) throws IOException
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJP: READ(data[]   blen:"+blen+"  Pos: "+pos);

    if(blen <= 0 || pos >= blen)
      if(refillReadBuffer() <= 0)
        return -1;

    int avail = (blen - pos);
    if(AJP_IO_DEBUG)
      System.out.println("AJP: Has "+avail+" bytes in the buffer");    
    // Example: with avail 100 and len 250, it copies 100 bytes, refills, then recurses for 150
    // bytes at off+100; if the refill yields nothing, only 100 is returned.
    if(avail >= len)
    {
      System.arraycopy(bodyBuff, pos, data, off, len);
      pos += len;
      return len;
    }
    else
    {
      System.arraycopy(bodyBuff, pos, data, off, avail);      
      pos += avail;
      if(refillReadBuffer() <= 0)
        return avail;

      return avail + this.read(data,(off+avail), len-avail);
    }
  }

  private int refillReadBuffer() throws IOException
  {
    if(AJP_IO_DEBUG)
      System.out.println("AJP: RefillReadBuffer ... blen:"+blen+"  Pos: "+pos);
    
    if(firstBuffer == false)
    {
      // request the next body chunk from the connector
      ajpOut.write('A');ajpOut.write('B');
      // After 'A','B' comes a two-byte length of 3, covering the code byte 6 and the two length
      // bytes written next.
      ajpOut.write(0); ajpOut.write(3); ajpOut.write(6);
      
      int lengthCPong = AJPBodyInputStream.MAX_READ_SIZE; 
      // Written high byte first; 8186 goes out as 0x1F then 0xFA.
      ajpOut.write(lengthCPong >> 8);
      ajpOut.write(lengthCPong & 0xFF);
      
      ajpOut.flush();
    }
    else firstBuffer = false;
    
    // A first read of 0 or -1 is passed straight back and ends the body; otherwise the rest of the
    // header is read fully.
    int rd = ajpIn.read(bodyBuff, 0 , (HDR_SIZE) );

    if(rd <= 0)
      return rd;
    IOUtils.readFully(ajpIn, bodyBuff, rd, HDR_SIZE - rd);

    // The length bytes overwrite the start of the header; bytes 0x01 0x00 give 256.
    IOUtils.readFully(ajpIn, bodyBuff, 0, LEN_SIZE);
    int length = ((bodyBuff[0] & 0xFF) << 8) + (bodyBuff[1] & 0xFF);

    // Checked before reading, so the payload never takes more than MAX_READ_SIZE bytes of the
    // buffer.
    if(length > (AJPBodyInputStream.MAX_READ_SIZE ))
    {
      System.out.println("AJP: Assert failed. Buffer too small..");
      throw new IOException("AJP: Buffer too small ...");
    }

    IOUtils.readFully (ajpIn, bodyBuff, 0 , length);
    if(AJP_IO_DEBUG)
    {
      System.out.println("AJP: Body Length: "+ length + " Body is :");
      System.out.println(new String(bodyBuff,0 ,length));
    }

    blen = length;
    pos = 0;
    return length;
  }
}
