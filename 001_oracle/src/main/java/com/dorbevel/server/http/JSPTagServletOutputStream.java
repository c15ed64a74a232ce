package com.dorbevel.server.http;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.jsp.JspWriter;

/**
 * The output stream of a response included from a JSP tag: the bytes go into the JSP writer
 * (page writer or tag body) that was current when the tag ran. The writers of this server take
 * the bytes as they are (in the page encoding); other writers get them as ISO-8859-1.
 */
class JSPTagServletOutputStream extends ServletOutputStream
{
  private final JspWriter content;

  JSPTagServletOutputStream(JspWriter content)
  {
    this.content = content;
  }

  public void write(int b) throws IOException
  {
    write(new byte[] { (byte)b }, 0, 1);
  }

  public void write(byte[] bytes, int off, int len) throws IOException
  {
    if (content instanceof DorbevelJSPWriter)
      ((DorbevelJSPWriter)content).writeAssured(bytes, off, len);
    else if (content instanceof DorbevelBodyContent)
      ((DorbevelBodyContent)content).write(bytes, off, len);
    else
    {
      char[] chars = new char[len];
      for (int i = 0; i < len; i++)
        chars[i] = (char)(bytes[off + i] & 0xff);
      content.write(chars, 0, len);
    }
  }

  public void flush() throws IOException
  {
    // The JSP writer is flushed by the page; flushing a tag body is not allowed.
  }
}
