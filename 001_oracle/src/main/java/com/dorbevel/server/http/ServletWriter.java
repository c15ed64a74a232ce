package com.dorbevel.server.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * The writer of a response. Characters are encoded as they are written and go straight to the
 * response output stream, which does the buffering; so nothing is held back in the writer when
 * the response buffer is reset or flushed. A writer is reused for the next response of a
 * connection; primeReset marks it to be re-targeted before use.
 */
class ServletWriter extends PrintWriter
{
  private EncodingWriter encoding;
  private boolean        needsReset;

  ServletWriter(OutputStream out, String encodingName) throws UnsupportedEncodingException
  {
    this(new EncodingWriter(out, encodingName));
  }

  private ServletWriter(EncodingWriter encoding)
  {
    super(encoding, false);
    this.encoding = encoding;
  }

  /**
   * Points the writer at another stream and character encoding and makes it usable again.
   */
  void reset(OutputStream out, String encodingName) throws UnsupportedEncodingException
  {
    synchronized (lock)
    {
      encoding = new EncodingWriter(out, encodingName);
      this.out = encoding;
      needsReset = false;
    }
  }

  void primeReset()
  {
    needsReset = true;
  }

  boolean needsReset()
  {
    return needsReset;
  }

  void setContentLength(int contentLength)
  {
    encoding.contentLength = contentLength;
  }

  /**
   * Drops the state of a partly encoded character; the bytes are in the stream's buffer,
   * which the response resets.
   */
  void resetBuffer()
  {
    synchronized (lock)
    {
      encoding.encoder.reset();
      encoding.highSurrogate = 0;
    }
  }

  /**
   * Encodes every write at once into the stream.
   */
  private static class EncodingWriter extends Writer
  {
    final OutputStream   out;
    final CharsetEncoder encoder;
    final byte[]         bytes;
    int                  contentLength = -1;
    int                  written;
    char                 highSurrogate;

    EncodingWriter(OutputStream out, String encodingName) throws UnsupportedEncodingException
    {
      this.out = out;
      try
      {
        encoder = Charset.forName(encodingName).newEncoder()
          .onMalformedInput(CodingErrorAction.REPLACE)
          .onUnmappableCharacter(CodingErrorAction.REPLACE);
      }
      catch (IllegalArgumentException e)
      {
        throw new UnsupportedEncodingException(encodingName);
      }
      bytes = new byte[1024];
    }

    public void write(char[] chars, int offset, int length) throws IOException
    {
      // Once the declared content length is out, further characters would only be dropped.
      if (contentLength >= 0 && written >= contentLength)
        return;

      CharBuffer in;
      if (highSurrogate != 0)
      {
        char[] joined = new char[length + 1];
        joined[0] = highSurrogate;
        System.arraycopy(chars, offset, joined, 1, length);
        in = CharBuffer.wrap(joined);
        highSurrogate = 0;
      }
      else
        in = CharBuffer.wrap(chars, offset, length);

      ByteBuffer buffer = ByteBuffer.wrap(bytes);
      while (true)
      {
        CoderResult result = encoder.encode(in, buffer, false);
        if (buffer.position() > 0)
        {
          out.write(bytes, 0, buffer.position());
          written += buffer.position();
          buffer.clear();
        }
        if (result.isUnderflow())
          break;
      }
      // A high surrogate at the end waits for its low half in the next write.
      if (in.hasRemaining())
        highSurrogate = in.get();
    }

    public void flush() throws IOException
    {
      out.flush();
    }

    public void close() throws IOException
    {
      out.close();
    }
  }
}
