/*
 * Wraps body bytes in AJP SEND_BODY_CHUNK packets on an underlying stream and ends a response with
 * an END_REQUEST packet. Writes are split into chunks of at most MAX_SEND_SIZE bytes; each chunk
 * builds its 7-byte header in the shared outputBuffer and is flushed at once. setNewState rebinds
 * the stream and reopens it; while closed, writes are dropped but flush and endRequest still reach
 * the stream.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.SystemUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * AJPOutputStream
 * Transforms data written to it to AJPProtocol packets
 * and sends it out the provided OutputStream
 *
 */

public class AJPOutputStream extends OutputStream
{
  public static final byte END_REQUEST = 5;
  public static final byte SEND_HEADERS = 4;
  public static final byte SEND_BODY_CHUNK = 3;
  public static final byte GET_BODY_CHUNK = 6;

  /**
   * Chunk size is tied to AJPBodyInputStream's read size.
   */
  private static final int MAX_SEND_SIZE = AJPBodyInputStream.MAX_READ_SIZE;

  private OutputStream ajpOut;
  private byte[] outputBuffer;
  private boolean closed = false;

  /**
   * Read once from the ajp.io.debug system property.
   */
  public static final boolean AJP_IO_DEBUG =
    SystemUtils.getSystemBoolean ("ajp.io.debug", false);

  /**
   * outputBuffer must hold at least 7 bytes; only headers go in it, body data is written straight
   * from the caller's array.
   */
  public AJPOutputStream (OutputStream out, byte[] outputBuffer)
  {
    this.ajpOut = out;
    this.outputBuffer = outputBuffer;
    this.closed = false;
  }

  void setNewState (OutputStream out)
  {
    this.ajpOut = out;
    this.closed = false;
  }

  void setCloseBuffer (boolean flag)
  {
    this.closed = flag;
  }

  public void write (int b) throws IOException
  {
    this.write (new byte[] {(byte) b},0,1);
  }

  public void write (byte[] data) throws IOException
  {
    this.write (data,0,data.length);
  }

  /**
   * E.g. a write of 2.5 times MAX_SEND_SIZE goes out as three packets, the last half-size; a zero
   * length sends nothing.
   */
  public void write (byte[] data, int offset, int len) throws IOException
  {
    if (closed)
      return;

    if (AJP_IO_DEBUG)
      System.out.println ("AJP: AJPOutputStream::write() of " + len);

    int sent = 0;

    while (sent < len) {
      int to_send = len - sent;
      to_send = (to_send > MAX_SEND_SIZE) ? MAX_SEND_SIZE : to_send;

      writeChunk (data, offset+sent, to_send);

      sent += to_send;
    }
  }

  private void writeChunk (byte[] data, int offset, int len)
               throws IOException
  {
    if (AJP_IO_DEBUG)
      System.out.println ("AJP: AJPOutputStream::writeChunk(): " + " " + len);

    byte[] output = this.outputBuffer;

    // ajp header
    output[0] = 'A';
    output[1] = 'B';
    // Packet length counts the type byte and the two chunk-length bytes, e.g. 100 data bytes give
    // 103.
    output[2] = (byte) ((len + 3) >> 8);
    output[3] = (byte) (len + 3 & 0x00ff);

    // send body chunk operation code
    output[4] = AJPOutputStream.SEND_BODY_CHUNK;

    // chunk content length
    output[5] = (byte) (len >> 8);
    output[6] = (byte) (len & 0x00ff);


    ajpOut.write (output,0,7);
    ajpOut.write (data,offset,len);

    ajpOut.flush ();
  }

  public void flush () throws IOException
  {
    ajpOut.flush ();
  }

  public void endRequest () throws IOException
  {
    if (AJP_IO_DEBUG)
      System.out.println ("AJP: AJPOutputStream::endRequest()");

    // Payload is two bytes: the type and the reuse flag.
    byte[] output = this.outputBuffer;

    output[0] = 'A';
    output[1] = 'B';
    output[2] = 0;
    output[3] = 2; // length
    output [4] = AJPOutputStream.END_REQUEST;
    output [5] = 1;  // reuse connection

    ajpOut.write (output,0,6);
    ajpOut.flush ();
  }
}
