/*
 * Runs a Perl script named by the request URI by starting an interpreter process and writing to
 * its standard input a preamble of `$ENV{...}` assignments built from the request, then the script
 * source, then, for POST and PUT, the request body after an `__END__` marker. The process's
 * standard output is read as CGI-style header lines up to the first blank line. Those headers are
 * mapped onto the response, and the rest of the output is copied to the response body. Standard
 * error is collected at the same time by a reader thread from CGIServlet and appended to the body
 * after standard output ends. init must run before service, because service uses the context and
 * interpreter command that init stores.
 */
package com.dorbevel.server.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PerlServlet extends HttpServlet
{
  private ServletContext context;
  /**
   * Command given to exec, taken from the "interpreter" init parameter and defaulting to "perl".
   */
  private String interpreter;

  public void init(ServletConfig config)
    throws ServletException
  {
    super.init(config);
    context     = config.getServletContext();

    String interp = config.getInitParameter("interpreter");

    if (interp == null) interpreter = "perl";
    else                interpreter = interp;
  }

  public void service(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException
  {
    Process p;

    try
    {
      // The process is started before the script file is read, so when the file is missing it has
      // to be destroyed again before the exception is thrown.
      p  = Runtime.getRuntime().exec(interpreter);
    }
    catch(Exception e)
    {
      res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Could not find/launch the perl interpreter, searched for \"" + interpreter + '"');
      return;
    }

    String urilogical = req.getRequestURI();
    // Strips the context path and maps the rest to a file; for example, context "/app" and URI
    // "/app/x.pl" resolve getRealPath("/x.pl").
    String urifile    = context.getRealPath(urilogical.substring(req.getContextPath().length()));

    File f = new File(urifile);
    byte[] pl = new byte[(int)f.length()];

    FileInputStream fin = null;

    try
    {
      fin = new FileInputStream(f);
      fin.read(pl);
      fin.close();
    }
    catch(FileNotFoundException e)
    {
      p.destroy();
      throw new FileNotFoundException(urilogical);
    }

    InputStream   in  = p.getInputStream();
    OutputStream  out = p.getOutputStream();
    InputStream   err = p.getErrorStream();
    ByteArrayOutputStream errbuf = new ByteArrayOutputStream();
    // Started before anything is written so that the child can keep writing to stderr while this
    // thread fills its stdin and later reads its stdout.
    Thread errthread = CGIServlet.startErrorReader(err, errbuf);

    req.getHeaderNames();
    String useragt      = req.getHeader("User-Agent");
    String query        = req.getQueryString();
    String pathinfo     = req.getPathInfo();
    String remoteusr    = req.getRemoteUser();
    req.getAuthType();
    String accept       = req.getHeader("Accept");
    String method       = req.getMethod();
    String contenttype  = req.getContentType();

    // Values pass through unescape so that a quote or backslash cannot end the single-quoted Perl
    // literal; for example, the header value O'Neil is written as 'O\'Neil'.
    if (useragt != null) out.write(("$ENV{'HTTP_USER_AGENT'} = '" + unescape(useragt) + "';\n").getBytes());
    if (accept != null) out.write(("$ENV{'HTTP_ACCEPT'} = '" + unescape(accept) + "';\n").getBytes());
    if (useragt != null) out.write(("$ENV{'HTTP_USER_AGENT'} = '" + unescape(useragt) + "';\n").getBytes());

    if (contenttype != null) out.write(("$ENV{'CONTENT_TYPE'} = '" + unescape(contenttype) + "';\n").getBytes());
    if (query != null) out.write(("$ENV{'QUERY_STRING'} = '" + unescape(query) + "';\n").getBytes());
    if (remoteusr != null) out.write(("$ENV{'REMOTE_USER'} = '" + unescape(remoteusr) + "';\n").getBytes());
    if (pathinfo != null)
    {
      out.write(("$ENV{'PATH_INFO'} = '" + unescape(pathinfo) + "';\n").getBytes());
      if (req.getPathTranslated() != null) out.write(("$ENV{'PATH_TRANSLATED'} = '" + unescape(req.getPathTranslated()) + "';\n").getBytes());
    }

    out.write(("$ENV{'REQUEST_URI'} = '" + unescape(urilogical) + "';\n").getBytes());
    out.write(("$ENV{'SERVER_SOFTWARE'} = '" + unescape(context.getServerInfo()) + "';\n").getBytes());
    out.write(("$ENV{'SERVER_NAME'} = '" + unescape(req.getServerName()) + "';\n").getBytes());
    out.write(("$ENV{'GATEWAY_INTERFACE'} = 'CGI/1.0';\n").getBytes());
    // Port, remote address and content length are written without unescape.
    out.write(("$ENV{'SERVER_PORT'} = '" + req.getServerPort() + "';\n").getBytes());
    out.write(("$ENV{'REQUEST_METHOD'} = '" + unescape(method) + "';\n").getBytes());
    out.write(("$ENV{'REMOTE_HOST'} = '" + unescape(req.getRemoteHost()) + "';\n").getBytes());
    out.write(("$ENV{'REMOTE_ADDR'} = '" + req.getRemoteAddr() + "';\n").getBytes());
    out.write(("$ENV{'SCRIPT_NAME'} = '" + unescape(urilogical) + "';\n").getBytes());
    out.write(("$ENV{'REQUEST_URI'} = '" + unescape(urilogical) + "';\n").getBytes());
    out.write(("$ENV{'CONTENT_LENGTH'} = '" + req.getContentLength() + "';\n").getBytes());
    // The preamble and the script form one program, so the assignments run before the script's own
    // code.
    out.write(pl); /* Write the perl source to stdin */

    byte[] buf = new byte[1024];

    if (method.equals("POST") || method.equals("PUT"))
    {
      // Perl stops parsing source at __END__, so the request body after it is not compiled and
      // stays readable through the DATA handle.
      out.write("\n__END__\n".getBytes());
      InputStream postin = req.getInputStream();
      int len;

      while( (len = postin.read(buf)) != -1 )
        out.write(buf, 0, len);
    }

    // Closing stdin ends the program text; Perl only starts running a program read from stdin
    // after end of input, so this must come before stdout is read.
    out.close();
    int   len   = 0;
    int   ch;

    // Default, which a Content-Type line from the script replaces.
    res.setContentType("text/html");

    /* Parse the script's header lines up to the first empty line */
    while( (ch = in.read()) != -1 )
    {
      // Dropping CR makes CRLF and LF line endings parse alike.
      if (ch == '\r') continue;
      if (ch != '\n')
      {
        // Characters past 1024 in one header line are discarded, and buf is reused for each line.
        if (len < 1024)
          buf[len++] = (byte)ch;

        continue;
      }

      // A blank line ends the headers; everything after it is body.
      if (len == 0) break;

      String str = new String(buf, 0, len);
      len = 0;

      int idx = str.indexOf(':');

      // Lines without a colon are skipped.
      if (idx < 0) continue;
      String key = str.substring(0, idx).trim();
      String val = str.substring(idx+1, str.length()).trim();

      if (key.equalsIgnoreCase("Content-Type")) res.setContentType(val);
      else if (key.equalsIgnoreCase("Content-Length")) res.setContentLength(Integer.parseInt(val));
      else if (key.equalsIgnoreCase("Location"))
      {
        // A Location header turns the response into a redirect, and any remaining script output is
        // discarded.
        res.sendRedirect(val);
        in.close();
        p.destroy();
        return;
      }
      else res.setHeader(key, val);
    }

    OutputStream resout = res.getOutputStream();
    boolean err_occured = false;

    while( (len = in.read(buf)) != -1 )
      resout.write(buf, 0, len);

    try
    {
      // Waiting for the reader thread ensures errbuf holds all of stderr; if interrupted, the flag
      // is restored and the buffer is used as is.
      errthread.join();
    }
    catch(InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
    InputStream errin = new ByteArrayInputStream(errbuf.toByteArray());
    while( (len = errin.read(buf)) != -1 )
      resout.write(buf, 0, len);

    resout.flush();
    p.destroy();
  }

  /* Escapes quotes and backslashes for use inside a single-quoted perl string */
  public String unescape(String val)
  {
    // The input is returned unchanged when it has no quote or backslash; otherwise each one is
    // prefixed with a backslash, so a\b becomes a\\b. A null val throws NullPointerException.
    if (val.indexOf("\'") < 0 && val.indexOf('\\') < 0)
      return val;

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < val.length(); i++)
    {
      char c = val.charAt(i);
      if (c == '\'' || c == '\\')
        sb.append('\\');
      sb.append(c);
    }

    return sb.toString();
  }

}
