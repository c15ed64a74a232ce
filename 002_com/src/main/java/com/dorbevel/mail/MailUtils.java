/*
 * Overloads for sending one plain-text mail, each converting its arguments one step and delegating
 * until the final overload, which takes InternetAddress recipients, an optional InternetAddress
 * sender and a Session. String addresses are parsed into InternetAddress, and an SMTP host name
 * becomes a fresh Session whose only property is mail.smtp.host.
 */
package com.dorbevel.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailUtils {
  public static void send (
    String to,
    String from,
    String smtphost,
    String subject,
    String messageBody,
    String encoding)
    throws MessagingException
   {
     Properties props = new Properties();
     props.put("mail.smtp.host", smtphost);
     // getInstance creates a new session for each call, so these properties take effect on every
     // call.
     Session session = Session.getInstance(props, null);
     send(to,from,session,subject,messageBody,encoding);
   }

   public static void send (
       String to,
       String from,
       Session session,
       String subject,
       String messageBody,
       String encoding)
       throws MessagingException
    {
      send (new String[] {to}, from,session,subject,messageBody,encoding);
    }

    public static void send(
        String[] to,
        String from,
        Session session,
        String subject,
        String messageBody,
        String encoding)
        throws MessagingException
    {
      InternetAddress[] address = new InternetAddress[to.length];
      // Parsing stops at the first malformed address with AddressException, which is a
      // MessagingException, and nothing is sent.
      for (int i=0;i<to.length;i++)
        address[i] = new InternetAddress(to[i]);

      send(address,from,session,subject,messageBody,encoding);
    }

    public static void send(
        InternetAddress[] to,
        String from,
        Session session,
        String subject,
        String messageBody,
        String encoding)
        throws MessagingException
    {
      // A null sender stays null and leaves the From header unset below.
      send (to,from==null ? null : new InternetAddress(from),session,subject, messageBody, encoding);
    }

    public static void send(
      InternetAddress[] to,
      InternetAddress from,
      String smtphost,
      String subject,
      String messageBody,
      String encoding)
      throws MessagingException
    {
        Properties props = new Properties();
        props.put("mail.smtp.host", smtphost);
        // Same host-to-session step as the first overload, for callers that already hold parsed
        // addresses.
        Session session = Session.getInstance(props, null);
        send(to,from,session,subject,messageBody,encoding);
    }

    public static void send(
        InternetAddress[] to,
        InternetAddress from,
        Session session,
        String subject,
        String messageBody,
        String encoding)
        throws MessagingException
    {
        // An empty recipient array returns before any message is built, so nothing is sent and no
        // exception is raised.
        if (to.length == 0)
            return;

        MimeMessage mimeMessage = new MimeMessage(session);

        if (from != null)
            mimeMessage.setFrom(from);

        // One charset covers both subject and body; null means utf-8.
        if (encoding == null)
          encoding="utf-8";

        mimeMessage.setRecipients(Message.RecipientType.TO, to);
        mimeMessage.setSubject(subject,encoding);
        mimeMessage.setSentDate(new Date());
        mimeMessage.setText(messageBody,encoding);

        // Transport.send saves the message headers and delivers it through the session's
        // transport, throwing MessagingException if delivery fails.
        Transport.send(mimeMessage);
    }
}
