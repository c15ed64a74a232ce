package com.dorbevel.server.http;

import com.dorbevel.util.ArrayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Sends response bytes either straight to out (bufferLength 0) or through buffer, and can cap
 * output at contentLength, where -1 means no cap. While a JSP writer is attached, buffered bytes
 * are handed to it instead of out.
 */
class DorbevelServletOutputStream
    extends ServletOutputStream
{
    /**
     * Large unbuffered writes reach out in pieces of this size: 250,000 bytes go out as 100,000,
     * 100,000 and 50,000.
     */
    public final static int WRITE_CHUNK_SIZE = 100 * 1000;

    /**
     * Content length values that turn off writing; this one also makes flush() return early.
     */
    public final static int NO_WRITE_OR_FLUSH = -3;
    public final static int NO_WRITE = -2;

    /**
     * print(int) reserves twice this much buffer space: 20 bytes, which covers the 11 characters
     * of "-2147483648".
     */
    public final static int MAX_INTEGER_LENGTH = 10;

    OutputStream out;
    boolean closed;
    JspWriter jspWriter;
    DorbevelHttpServletResponse response;
    int bytesWritten;
    int lastByteFlushed;
    int contentLength;
    byte[] buffer;
    int bufferLength;
    int bufferPos;

    private boolean ignoreWrites = false;

    /**
     * Makes all further writes to this stream be ignored.
     */
    public void setIgnoreWrites() {
        ignoreWrites = true;
    }

    /**
     * Returns the content length for this response.
     *
     * @return the content length
     */
    protected int getContentLength() {
        return contentLength;
    }
    /**
     * sets the content length for this response.
     */
    protected void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Prepares this instance for another response. The buffer array is kept, but bufferLength 0
     * leaves it unused, and contentLength -1 lifts the cap.
     */
    public void reset(DorbevelHttpServletResponse response) {
        this.response = response;
        bufferLength = 0;
        out = null;
        closed = false;
        jspWriter = null;
        bytesWritten = 0;
        contentLength = -1;
        bufferPos = 0;
        lastByteFlushed = 0;
        ignoreWrites = false;
    }

    /**
     * Flushes the content of the buffer, if buffering is enabled
     */
    protected void flushBuffer() throws HttpIOException {
        flushBuffer(null);
    }

    /**
     * Flushes the content of the buffer, if buffering is enabled
     */
    protected void flushBuffer(JspWriter srcWriter) throws HttpIOException {
        // Commits even when the buffer is empty, so a flush with nothing buffered still commits
        // the response.
        if (! response.committed)
            response.commit();
        try {
            if (bufferPos == 0)
                return;
            // When another JSP writer is attached, the buffered bytes go to it, not to out;
            // bufferPos is cleared either way.
            if (! checkJSPWriter(srcWriter)) {
                if (out == null)
                    response.commit();
                out.write(buffer, 0, bufferPos);
            }

            bufferPos = 0;
        } catch (IOException e) {
            // An IOException is passed on, and bufferPos keeps its value, so the bytes stay
            // buffered.
            throw new HttpIOException(e.getMessage());
        }
    }

    /**
    * Write one byte to the output stream
    *
    * @param   i  the byte to be written
    */
    public synchronized void write(int i) throws HttpIOException {
        write(i, null);
    }

    /**
    * Write one byte to the output stream
    *
    * @param   i  the byte to be written
    */
    public synchronized void write(int i, JspWriter srcWriter)
        throws HttpIOException
    {
        if (ignoreWrites)
            return;

        // An unbuffered stream with no out yet has to commit before it can write.
        if (((out == null) && (bufferLength == 0)))
            response.commit();

        // Dropped bytes are not counted in bytesWritten.
        if (contentLength == NO_WRITE ||
            contentLength == NO_WRITE_OR_FLUSH)
            return;

        try {
            if (bufferLength == 0) {
                if (! checkJSPWriter(srcWriter, new byte[] { (byte)i }, 0, 1))
                    out.write(i);
            } else {
                // A full buffer is flushed first so the new byte always has a slot.
                if (bufferPos >= bufferLength)
                    flushBuffer(srcWriter);
                buffer[bufferPos++] = (byte)i;
            }
            bytesWritten++;

            checkContentLengthReached();
        } catch (IOException e) {
            throw new HttpIOException(e.getMessage());
        }
    }

    /**
    * Writes an array of bytes to the output stream
    *
    * @param   buf  the buffer
    */
    public void write(byte[] buf)
        throws HttpIOException
    {
        write(buf, 0, buf.length);
    }

    /**
    * Writes a portion of an array of bytes to the output stream
    *
    * @param   buf  the buffer
    * @param   start the offset into the array
    * @param   len  the number of bytes to write
    */
    public void write(byte[] buf, int start, int len)
        throws HttpIOException
    {
        write(buf, start, len, null);
    }

    /**
     * Trims len to what the content length still allows, or returns -1 when writing is turned off.
     * With contentLength 100 and bytesWritten 95, a len of 10 becomes 5.
     */
    protected int checkContentLength(int len) {
        if (contentLength != -1) {
            if ((bytesWritten + len) > contentLength) {
                if (contentLength == NO_WRITE || contentLength == NO_WRITE_OR_FLUSH) {
                    return -1;
                }
                len = contentLength - bytesWritten;
            }
        }
        return len;
    }

    /**
     * Writes a portion of an array of bytes to the output stream
     *
     * @param   buf  the buffer
     * @param   start the offset into the array
     * @param   len  the number of bytes to write
     */
    public void write(byte[] buf, int start, int len, JspWriter srcWriter)
        throws HttpIOException
    {
        if (ignoreWrites)
            return;

        try {
            // Checked before any commit, so a bad range writes and commits nothing. This exception
            // is not an IOException and is thrown unchanged.
            if ((start < 0) || (len < 0) || (buf.length < (start + len))) {
                throw new IndexOutOfBoundsException();
            }
            if (((out == null) && (bufferLength == 0)))
                response.commit();
            len = checkContentLength(len);
            if (len < 0)
                return;

            if (bufferLength != 0) {
                // A chunk at least as large as the buffer skips it; flushing first keeps the bytes
                // in order.
                if (len >= bufferLength) {
                    flushBuffer(srcWriter);
                    // Only the last piece's length comes back, because whole pieces were already
                    // counted: 250,000 bytes add 200,000 inside the call and 50,000 at the next
                    // addition.
                    len = writeToOutputStream(buf, start, len, srcWriter);
                } else {
                    // An exact fit also flushes, so bufferPos stays below bufferLength after the
                    // copy.
                    if (len >= (bufferLength - bufferPos))
                        flushBuffer(srcWriter);
                    System.arraycopy(buf, start, buffer, bufferPos, len);
                    bufferPos += len;
                }
            } else
                len = writeToOutputStream(buf, start, len, srcWriter);

            bytesWritten += len;

            checkContentLengthReached();
        } catch (IOException e) {
            throw new HttpIOException(e.getMessage());
        }
    }

    /**
     * Only a positive content length ends the response here; -1, 0 and the negative markers never
     * do.
     */
    private void checkContentLengthReached()
        throws IOException
    {
        if ((contentLength > 0) && (bytesWritten >= contentLength))
            response.commitAndIgnoreWrites();
    }

    public void flush()
        throws HttpIOException
    {
        // Recorded first; closeFinally compares it with bytesWritten to see whether anything
        // written since still needs flushing.
        lastByteFlushed = bytesWritten;
        try {
            if (contentLength == NO_WRITE_OR_FLUSH)
                return;
            if (bufferLength != 0)
                flushBuffer();
            // With a JSP writer attached, out itself is not flushed.
            if (jspWriter != null)
                return;

            if (out == null)
                response.commit();
            try {
                out.flush();
            } catch (NullPointerException e) {
            }
        } catch (IOException e) {
            response.request.application.log(e.getMessage());
        }
    }

    /**
     * Runs at the end of the response. If nothing has been committed, it can fill in
     * Content-Length and gzip the buffer before committing.
     */
    void closeFinally()
        throws HttpIOException
    {
        if (! response.committed) {
            try {
                // Uses the byte count only when no positive length has been set.
                if ((response.contentLength < 1) && (bytesWritten > 0)) {
                    response.setContentLength(bytesWritten);
                }
                // check for HTTP Compression
                if (response.request.application.useHttpCompression
                    && (buffer != null)
                    && ((response.status == 0) || (response.status == HttpServletResponse.SC_OK))
                    && response.request.canUseGzip()
                    && (! response.containsHeader("Content-Encoding"))) {

                    // Reached only while the response is uncommitted. Every flushBuffer commits
                    // first, so the whole body is still in buffer. bytesWritten and bufferPos are
                    // then set to the compressed size so the later flush sends it and matches
                    // Content-Length.
                    response.setHeader("Content-Encoding", "gzip");
                    ByteArrayOutputStream temp = new ByteArrayOutputStream();
                    GZIPOutputStream out = new GZIPOutputStream(temp);

                    out.write(buffer, 0, bufferPos);
                    out.close();

                    byte[] ar = temp.toByteArray();

                    response.setContentLength(ar.length);
                    if (ar.length > buffer.length)
                        buffer = ar;
                    else
                        System.arraycopy(ar, 0, buffer, 0, ar.length);
                    bytesWritten = ar.length;
                    bufferPos = bytesWritten;
                }
                response.commit();
            } catch (IOException e) {
                // On failure the stream is not marked closed and nothing more is flushed.
                return;
            }
        }
        try {
            // Everything below runs at most once per reset.
            if (closed)
                return;
            closed = true;

            if (lastByteFlushed != bytesWritten) {
                // Without keep-alive, the buffer is written directly to the basic stream, skipping
                // JSP writer diversion and the content length markers.
                if ((! response.keepAlive)
                    &&    (out == response.basicOut)
                    &&    (bufferLength > 0)) {
                    if (bufferPos > 0)
                        out.write(buffer, 0, bufferPos);
                    out.flush();
                } else
                    flush();

            }

            // Check if we write missing bytes to the BasicOutputStream
            if ((contentLength >= 0) && (bytesWritten != contentLength)) {
                if (bytesWritten < contentLength) {
                    byte[] writeBuffer = new byte[1024 * 10];
                    do {
                        int n = contentLength - bytesWritten;
                        if (n > writeBuffer.length)
                            n = writeBuffer.length;
                        write(writeBuffer, 0, n);
                        bytesWritten += n;
                    } while (bytesWritten < contentLength);
                    out.flush();
                }
            }

            // Only a stream wrapping the basic stream is closed here.
            if (out != response.basicOut)
                out.close();
        } catch (IOException e) {
            response.request.application.log(e.getMessage());
        }
    }

    protected void newLine()
        throws IOException
    {
        if (ignoreWrites)
            return;

        int len = checkContentLength(2);
        if (len < 0)
            return;
        // The fast path needs room for both bytes and an allowance of the full 2. Otherwise each
        // byte goes through write(), which applies the checks itself.
        if ((bufferLength >= (bufferPos + 2)) && (len == 2)) {
            buffer[bufferPos++] = (byte)'\r';
            buffer[bufferPos++] = (byte)'\n';
            bytesWritten += 2;
        } else {
            write('\r');
            write('\n');
        }
        checkContentLengthReached();
    }

    /**
     * Print a boolean to the stream.
     *
     * @param      b   The <code>boolean</code> to be printed
     */
    public void print(boolean b)
        throws IOException
    {
        if (b) {
            write(DorbevelJSPWriter.TRUE_ARRAY);
        } else {
            write(DorbevelJSPWriter.FALSE_ARRAY);
        }
    }

    /**
     * Print a character to the stream.
     *
     * @param      c   The <code>char</code> to be printed
     */
    public void print(char c)
        throws IOException
    {
        write(String.valueOf(c));
    }

    /**
     * Print an array of characters to the stream.
     *
     * @param      c   The <code>char[]</code> to be printed
     */
    public void print(char[] c)
        throws IOException
    {
        print(c, 0, c.length);
    }

    /**
     * Print a double to the stream.
     *
     * @param      d   The <code>double</code> to be printed
     */
    public void print(double d)
        throws IOException
    {
        write(String.valueOf(d));
    }

    /**
     * Print a float to the stream.
     *
     * @param      f   The <code>float</code> to be printed
     */
    public void print(float f)
        throws IOException
    {
        write(String.valueOf(f));
    }

    /**
     * Print an int to the stream.
     *
     * @param      i   The <code>int</code> to be printed
     */
    public void print(int i)
        throws IOException
    {
        if (ignoreWrites)
            return;

        int len = checkContentLength(MAX_INTEGER_LENGTH * 2);
        if (len < 0)
            return;

        // The fast path needs more than 20 free bytes and an allowance of all 20. A shorter
        // allowance goes through the string path, which trims the output.
        if ((bufferLength > (bufferPos + (MAX_INTEGER_LENGTH * 2)))
            && (len == (MAX_INTEGER_LENGTH * 2))) {
            int tempBufferPos = bufferPos;
            // bytesWritten grows by the distance bufferPos moved.
            bufferPos = ArrayUtils.writeInt(buffer, bufferPos, i);
            bytesWritten += (bufferPos - tempBufferPos);
            checkContentLengthReached();
        } else
            print(String.valueOf(i));
    }

    /**
     * Print a long to the stream.
     *
     * @param      l   The <code>long</code> to be printed
     */
    public void print(long l)
        throws IOException
    {
        write(String.valueOf(l));
    }

    /**
     * Print an Object to the stream. The Object is first converted to a String
     * using its <code>toString()</code> method; <code>null</code> prints nothing.
     *
     * @param      obj   The <code>Object</code> to be printed
     */
    public void print(Object obj)
        throws IOException
    {
        if (obj == null)
            return;
        write(obj.toString());
    }

    /**
     * Terminate the current line by writing the line separator string.
     */
    public void println()
        throws IOException
    {
        newLine();
    }

    /**
     * Print a character to the stream followed by a newline.
     *
     * @param      c   The <code>char</code> to be printed
     */
    public void println(char c)
        throws IOException
    {
        print(c);
        newLine();
    }

    /**
     * Print an array of characters to the stream followed by a newline.
     *
     * @param      c   The <code>char[]</code> to be printed
     */
    public void println(char[] c)
        throws IOException
    {
        print(c);
        newLine();
    }

    /**
     * Print a boolean to the stream followed by a newline.
     *
     * @param      b   The <code>boolean</code> to be printed
     */
    public void println(boolean b)
        throws IOException
    {
        print(b);
        newLine();
    }

    /**
     * Print a double to the stream followed by a newline.
     *
     * @param      d   The <code>double</code> to be printed
     */
    public void println(double d)
        throws IOException
    {
        print(d);
        newLine();
    }

    /**
     * Print a float to the stream followed by a newline.
     *
     * @param      f   The <code>float</code> to be printed
     */
    public void println(float f)
        throws IOException
    {
        print(f);
        newLine();
    }

    /**
     * Print an int to the stream followed by a newline.
     *
     * @param      i   The <code>int</code> to be printed
     */
    public void println(int i)
        throws IOException
    {
        print(i);
        newLine();
    }

    /**
     * Print a long to the stream followed by a newline.
     *
     * @param      l   The <code>long</code> to be printed
     */
    public void println(long l)
        throws IOException
    {
        print(l);
        newLine();
    }

    /**
     * Print an Object to the stream followed by a newline.
     *
     * @param      obj   The <code>Object</code> to be printed
     */
    public void println(Object obj)
        throws IOException
    {
        print(obj);
        newLine();
    }

    /**
     * Print a String to the stream followed by a newline.
     *
     * @param s The <code>String</code> to be printed
     */
    public void println(String s)
        throws IOException
    {
        print(s);
        newLine();
    }

    public void write(char[] c)
        throws IOException
    {
        print(c, 0, c.length);
    }

    public void print(char[] c, int o, int l)
        throws IOException
    {
        if (c == null)
            return;
        if (ignoreWrites)
            return;

        l = checkContentLength(l);
        if (l < 0)
            return;

        // Room is measured with c.length, not l. The fallback, also taken for any charset other
        // than ISO-8859-1, encodes the chars through print(String).
        if ((bufferLength < (bufferPos + c.length))
            || (! "ISO-8859-1".equals(response.charset))) {
            print(new String(c, o, l));
        } else {
            ArrayUtils.copyArray(c, o, buffer, bufferPos, l);
            bufferPos += l;

            bytesWritten += l;
            checkContentLengthReached();
        }
    }

    public void print(String s)
        throws IOException
    {
        if (s == null)
            return;
        if (ignoreWrites)
            return;

        // Called when charset is still null.
        if (response.charset == null)
            response.getCharacterEncoding();
        // This is a reference comparison, so the byte-cast fast path runs only when charset is
        // this exact string instance. The cast keeps the low 8 bits of each char.
        if (response.charset == "ISO-8859-1") {
            int len = checkContentLength(s.length());
            if (len < 0)
                return;
            if (bufferLength >= (bufferPos + len)) {
                for (int i = 0; i < len; i++)
                    buffer[bufferPos++] = (byte)s.charAt(i);
                bytesWritten += len;
                checkContentLengthReached();
            } else
                write(s.getBytes(response.charset));
        } else {
            write(s.getBytes(response.charset));
        }
    }

    public void write(char[] cbuf, int off, int len)
        throws IOException
    {
        print(cbuf, off, len);
    }

    public void write(String str)
        throws IOException
    {
        print(str);
    }

    public void write(String str, int off, int len)
        throws IOException
    {
        write(str.toCharArray(), off, len);
    }

    /**
     * Returns true, after handing the buffered bytes to the attached JSP writer, when one is
     * attached and is not srcWriter. Callers then skip out.
     */
    private boolean checkJSPWriter(JspWriter srcWriter)
        throws IOException
    {
        return checkJSPWriter(srcWriter, buffer, 0, bufferPos);
    }

    private boolean checkJSPWriter(JspWriter srcWriter, byte[] b, int off, int len)
        throws IOException
    {
        boolean isSameWriter = false;
        if ((srcWriter != null) && (jspWriter != null))
            isSameWriter = (srcWriter == jspWriter);

        if ((jspWriter != null) && (! isSameWriter)) {
            if (jspWriter instanceof DorbevelJSPWriter)
                ((DorbevelJSPWriter)jspWriter).writeAssured(b, off, len);
            else
                ((DorbevelBodyContent)jspWriter).write(b, off, len);

            return true;
        }
        return false;
    }


    private int writeToOutputStream(byte[] buf, int start, int len,
                                    JspWriter srcWriter)
        throws IOException
    {
        if (! checkJSPWriter(srcWriter, buf, start, len)) {
            if (out == null)
                response.commit();
            while (len > WRITE_CHUNK_SIZE) {
                out.write(buf, start, WRITE_CHUNK_SIZE);
                bytesWritten += WRITE_CHUNK_SIZE;
                start += WRITE_CHUNK_SIZE;
                len -= WRITE_CHUNK_SIZE;
            }
            out.write(buf, start, len);
        }
        return len;
    }

    /**
     * Does not close out; it commits and ignores further writes. closeFinally does the real close.
     */
    public void close()
        throws IOException
    {
        response.commitAndIgnoreWrites();
    }

    /**
     * Drops buffered bytes and resets the count; lastByteFlushed keeps its value.
     */
    public void resetBuffer() {
        bufferPos = 0;
        bytesWritten = 0;
    }

    /**
     * Called when the response is committed while no dispatch is running, so the body is
     * complete. If none of it was flushed yet, it is all in the buffer and its length becomes the
     * Content-Length of the response.
     */
    void checkSetContentLength() {
        if (response.contentLength < 0
            && contentLength == -1
            && jspWriter == null
            && bufferLength > 0
            && lastByteFlushed == 0
            && bytesWritten > 0
            && bytesWritten == bufferPos) {
            response.setContentLength(bytesWritten);
        }
    }
}
