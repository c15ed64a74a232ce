/*
 * Sends each log event by mail to a fixed recipient list, using the first recipient as sender. log
 * builds the body from an optional timestamp, the event message and any stack trace, and passes it
 * to MailUtils.send. The stack trace is printed by the context when one is set, otherwise by the
 * throwable itself. A setter can limit mail to events of type 2 and above.
 */
package com.dorbevel.mail;

import com.dorbevel.util.LogEvent;
import com.dorbevel.util.Logger;
import com.dorbevel.util.LoggerContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MailLogger
  implements Logger  {
  protected LoggerContext context;
  protected boolean logTimestamp = true;
  protected boolean logExceptionsOnly = false;

  protected List addressList = new ArrayList();

  protected Session session;
  protected String subject;

  /**
   * Each address is parsed here, so one malformed address raises AddressException and no logger is
   * built; list order is kept.
   */
  public MailLogger( String[] addresses,
                     Session session,
                     String subject) throws AddressException {
    this.session=session;
    this.subject=subject;

    for (int i=0;i<addresses.length;i++)
      addressList.add (new InternetAddress(addresses[i]));

  }

  public void setContext ( LoggerContext context ) {
    this.context=context;
  }

  public void setLogTimestamp(boolean logTimestamp)
  {
  	this.logTimestamp = logTimestamp;
  }

  public void setLogExceptionsOnly(boolean logExceptionsOnly)
  {
  	this.logExceptionsOnly = logExceptionsOnly;
  }

  public void log ( LogEvent event ) {
    // Event types below 2 carry no exception
    if ((logExceptionsOnly)&&(event.getType()<2)) return;

    try {
      ByteArrayOutputStream textOut = new ByteArrayOutputStream();
      if (event.getThrowable() != null) {
        PrintWriter out = new PrintWriter(textOut, true);
        if (context != null)
          context.printStackTrace(event.getThrowable(), out);
        else
          event.getThrowable().printStackTrace(out);
        out.flush();
      }
      textOut.close();

      InternetAddress[] address
        = (InternetAddress[]) addressList.toArray(new InternetAddress[addressList.size()]);

      try {
        if (address.length>0) {
          // Any failure while sending is caught and dropped, so log never passes a mail error to
          // its caller. Example with timestamps off, message disk full and no throwable: the body
          // is disk full followed by two newlines.
          MailUtils.send(address,
            address[0],
            session,
            subject,
            ""+
            (logTimestamp ? DateFormat.getInstance().format(new Date())+" ":"")+
            event.getMessage()+"\n\n"+new String(textOut.toByteArray()),

            null);
        }
      } catch (Throwable t) {
      }
    } catch (IOException ignored) {
    }
  }

  public void close () {}
  public void init     ( Properties properties ) { }

}
