/*
 * Wraps a response so that everything written to it goes into a given JspWriter instead of the
 * wrapped response's own stream, while other calls still reach the wrapped response. The output
 * stream and the writer are each created on first use and then reused, and the writer writes
 * through that same stream.
 */
package com.dorbevel.server.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

public class JSPTagHttpServletResponse extends HttpServletResponseWrapper {

  //~ Instance/static variables -----------------------------------------------

  protected JspWriter                  content;
  protected JSPTagServletOutputStream out;
  protected PrintWriter                writer;

  //~ Constructors ------------------------------------------------------------

  public JSPTagHttpServletResponse(HttpServletResponse response,
                                   JspWriter           content) {
    super(response);

    this.content = content;
  }

  //~ Methods -----------------------------------------------------------------

  @Override
  public ServletOutputStream getOutputStream() {
    if (out == null) {
      // The stream is built around the JspWriter, so bytes written here become page content rather
      // than response output.
      out = new JSPTagServletOutputStream(content);
    }

    return out;
  }

  public PrintWriter getWriter() throws IOException {
    if (writer == null) {
      // The encoding is taken from the wrapped response; if it reports none, the PrintWriter uses
      // the platform default encoding.
      if (getResponse().getCharacterEncoding() != null) {
        writer = new PrintWriter(new OutputStreamWriter(getOutputStream(),
                                                        getResponse()
                                                          .getCharacterEncoding()));
      } else {
        writer = new PrintWriter(getOutputStream());
      }
    }

    return writer;
  }
}
