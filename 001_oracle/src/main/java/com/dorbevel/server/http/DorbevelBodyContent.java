package com.dorbevel.server.http;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

/**
 * The body of a tag: what the page writes while the tag is on the body stack is kept here
 * (unbounded) until the tag hands it on, or goes straight to a given writer (pushBody(Writer)).
 * Bodies are reused: clearBody and the setters prepare one for its next push.
 */
class DorbevelBodyContent extends BodyContent
{
  private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

  private char[] chars = new char[512];
  private int count;
  private JspWriter enclosingWriter;
  private Writer writer;
  private String characterEncoding = "ISO-8859-1";
  private boolean printNull;
  private boolean closed;

  DorbevelBodyContent()
  {
    super(null);
  }

  void setEnclosingWriter(JspWriter enclosingWriter)
  {
    this.enclosingWriter = enclosingWriter;
  }

  public JspWriter getEnclosingWriter()
  {
    return enclosingWriter;
  }

  /**
   * Output goes to this writer instead of being kept, when not null.
   */
  void setWriter(Writer writer)
  {
    this.writer = writer;
    closed = false;
  }

  /**
   * The encoding bytes written into the body (from the servlet output stream) are in.
   */
  void setCharacterEncoding(String characterEncoding)
  {
    if (characterEncoding != null)
      this.characterEncoding = characterEncoding;
  }

  void setJspPrintNull(boolean printNull)
  {
    this.printNull = printNull;
  }

  /**
   * Drops content and writer when the page context is released, so that a pooled body holds
   * nothing of the page that used it.
   */
  void reset()
  {
    count = 0;
    writer = null;
    enclosingWriter = null;
    closed = false;
    if (chars.length > 8192)
      chars = new char[512];
  }

  public void clearBody()
  {
    count = 0;
    closed = false;
  }

  private void ensureOpen() throws IOException
  {
    if (closed)
      throw new IOException("The Writer is closed");
  }

  public void write(char[] cbuf, int off, int len) throws IOException
  {
    ensureOpen();
    if (writer != null)
    {
      writer.write(cbuf, off, len);
      return;
    }
    if (count + len > chars.length)
    {
      char[] bigger = new char[Math.max(chars.length * 2, count + len)];
      System.arraycopy(chars, 0, bigger, 0, count);
      chars = bigger;
    }
    System.arraycopy(cbuf, off, chars, count, len);
    count += len;
  }

  public void write(int c) throws IOException
  {
    write(new char[] { (char)c }, 0, 1);
  }

  public void write(String s, int off, int len) throws IOException
  {
    char[] cbuf = new char[len];
    s.getChars(off, off + len, cbuf, 0);
    write(cbuf, 0, len);
  }

  /**
   * Bytes the servlet output stream had buffered, decoded with the character encoding.
   */
  void write(byte[] bytes, int off, int len) throws IOException
  {
    String text;
    try
    {
      text = new String(bytes, off, len, characterEncoding);
    }
    catch (UnsupportedEncodingException e)
    {
      text = new String(bytes, off, len, "ISO-8859-1");
    }
    write(text);
  }

  public void newLine() throws IOException
  {
    write(LINE_SEPARATOR);
  }

  public void print(boolean b) throws IOException
  {
    write(String.valueOf(b));
  }

  public void print(char c) throws IOException
  {
    write(c);
  }

  public void print(int i) throws IOException
  {
    write(String.valueOf(i));
  }

  public void print(long l) throws IOException
  {
    write(String.valueOf(l));
  }

  public void print(float f) throws IOException
  {
    write(String.valueOf(f));
  }

  public void print(double d) throws IOException
  {
    write(String.valueOf(d));
  }

  public void print(char[] s) throws IOException
  {
    write(s);
  }

  public void print(String s) throws IOException
  {
    if (s == null)
    {
      if (!printNull)
        return;
      s = "null";
    }
    write(s);
  }

  public void print(Object o) throws IOException
  {
    if (o == null)
    {
      if (printNull)
        write("null");
    }
    else
      write(o.toString());
  }

  public void println() throws IOException
  {
    newLine();
  }

  public void println(boolean b) throws IOException
  {
    print(b);
    newLine();
  }

  public void println(char c) throws IOException
  {
    print(c);
    newLine();
  }

  public void println(int i) throws IOException
  {
    print(i);
    newLine();
  }

  public void println(long l) throws IOException
  {
    print(l);
    newLine();
  }

  public void println(float f) throws IOException
  {
    print(f);
    newLine();
  }

  public void println(double d) throws IOException
  {
    print(d);
    newLine();
  }

  public void println(char[] s) throws IOException
  {
    print(s);
    newLine();
  }

  public void println(String s) throws IOException
  {
    print(s);
    newLine();
  }

  public void println(Object o) throws IOException
  {
    print(o);
    newLine();
  }

  public void clear() throws IOException
  {
    if (writer != null)
      throw new IOException("The body writes through to a writer and cannot be cleared");
    count = 0;
  }

  public void clearBuffer() throws IOException
  {
    if (writer == null)
      count = 0;
  }

  public void close() throws IOException
  {
    if (writer != null)
      writer.close();
    closed = true;
  }

  public int getRemaining()
  {
    return writer == null ? chars.length - count : 0;
  }

  public Reader getReader()
  {
    return new CharArrayReader(chars, 0, count);
  }

  public String getString()
  {
    return new String(chars, 0, count);
  }

  public void writeOut(Writer out) throws IOException
  {
    if (writer == null)
      out.write(chars, 0, count);
  }
}
