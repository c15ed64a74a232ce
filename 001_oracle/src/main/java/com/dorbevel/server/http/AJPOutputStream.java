/*
 * Wraps response bytes into AJP SEND_BODY_CHUNK packets on an underlying stream, and writes an
 * END_REQUEST packet when endRequest is called. Large writes are split so that no packet carries
 * more than MAX_SEND_SIZE body bytes. Every packet header is built in the caller-supplied
 * outputBuffer, so that array is shared state: it must hold at least seven bytes and must not be
 * used by another writer while a packet is being built. setNewState points one instance at a new
 * connection and reopens it, and setCloseBuffer turns writing off and on.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public class AJPOutputStream extends OutputStream {

    private OutputStream ajpOut;
    /**
     * Scratch space for packet headers. It is supplied by the constructor and overwritten on every
     * chunk and on endRequest.
     */
    private byte[] outputBuffer;
    /**
     * While this is true, every write call returns without sending anything, but flush and
     * endRequest still reach the underlying stream.
     */
    private boolean closed = false;


    public static final byte END_REQUEST = 0x05;
    public static final byte SEND_HEADERS = 0x04;
    public static final byte SEND_BODY_CHUNK = 0x03;
    public static final byte GET_BODY_CHUNK = 0x06;
    private static final int MAX_SEND_SIZE = AJPBodyInputStream.MAX_READ_SIZE;

    private static Logger m_traceLogger = TraceLogger.getLogger(AJPOutputStream.class);

    public AJPOutputStream(OutputStream ajpOut, byte[] outputBuffer)
    {
        this.ajpOut = ajpOut;
        this.outputBuffer = outputBuffer;
        closed = false;
    }

    void setNewState(OutputStream ajpOut)
    {
        this.ajpOut = ajpOut;
        closed = false;

    }

    void setCloseBuffer(boolean flag)
    {
        closed = flag;
    }


    public void write(int i) throws IOException {
        write(new byte[] {(byte) i}, 0, 1);
    }

    public void write(byte buf[]) throws IOException {
        write(buf, 0, buf.length);
    }

    /**
     * Loops until all length bytes are sent. For example, a write of 2.5 × MAX_SEND_SIZE bytes
     * yields three packets: two of MAX_SEND_SIZE bytes and one of half that. A zero length sends
     * nothing.
     */
    public void write(byte[] buf, int offset, int length) throws IOException {
        if (closed)
            return;

        if (AJPRequestHandler.AJP_IO_DEBUG) {
            m_traceLogger.log(Level.FINE, "AJP: AJPOutputStream::write() of " + length);
        }

        int sent = 0;
        int to_send;

        while (sent < length) {
            // Send what is left on the buffer
            to_send = length - sent;
            // Never send more than MAX_SEND_SIZE bytes in one chunk
            if (to_send > MAX_SEND_SIZE) {
                to_send = MAX_SEND_SIZE;
            }
            writeChunk(buf, offset + sent, to_send);
            sent += to_send;
        }
    }

    /**
     * Each packet is a seven-byte header, then the payload, then an immediate flush, so every
     * chunk reaches the peer before write returns. For 100 bytes the header is
     * 'A','B',0,103,3,0,100. The packet length of 103 counts the type byte and the two-byte chunk
     * length on top of the data.
     */
    private void writeChunk(byte[] buf, int offset, int length) throws IOException {
        if (AJPRequestHandler.AJP_IO_DEBUG) {
            m_traceLogger.log(Level.FINE, "AJP: AJPOutputStream::writeChunk():  " + length);
        }

        byte [] obuf = outputBuffer;

        obuf[0] = 'A';
        obuf[1] = 'B';

        // AJP packet body length
        obuf[2] = (byte) ((length + 3) >> 8);
        obuf[3] = (byte) ((length + 3) & 0xFF);

        obuf[4] = SEND_BODY_CHUNK;

        // ajp body length
        obuf[5] = (byte) (length >> 8);
        obuf[6] = (byte) (length & 0xFF);

        ajpOut.write(obuf, 0, 7);
        ajpOut.write(buf, offset, length);
        ajpOut.flush();
    }

    public void flush() throws IOException {
        ajpOut.flush();
    }

    public void endRequest() throws IOException {
        if (AJPRequestHandler.AJP_IO_DEBUG) {
            m_traceLogger.log(Level.FINE, "AJP: AJPOutputStream::endRequest()");
        }

        // The packet length of 2 covers the END_REQUEST type byte and the single byte that follows
        // it.
        byte [] obuf = outputBuffer;
        obuf[0] = 'A';
        obuf[1] = 'B';
        obuf[2] = 0x00;
        obuf[3] = 0x02;
        obuf[4] = END_REQUEST;
        obuf[5] = 0x01;

        ajpOut.write(obuf, 0, 6);
        ajpOut.flush();
    }


}
