/*
 * Logs HTTP-tunneled RMI traffic on the logger oracle.j2ee.rmi.transport, using the same message
 * bundle class as the general RMI messages. At FINEST, request and response bodies are written as
 * hex dumps; at FINE only the URL is written. The response method returns the stream the caller
 * should read from, a copy when the original was consumed for logging.
 */
package oracle.j2ee.rmi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.CustomerLogger;
import oracle.j2ee.util.LoggingUtils;
import oracle.oc4j.util.HexDisplay;

public class RmiTransportMessages
{
  private static Logger m_logger;
  static Class bundleClass;

  public static void warningReleaseErrorDuringShutdown(Throwable t)
  {
    m_logger.log(Level.WARNING, "J2EE RMI-00001", t);
  }

  public static Logger getLogger()
  {
    return m_logger;
  }

  private static boolean isLoggable(Level l) {
    return m_logger.isLoggable(l);
  }

  /**
   * Either way one record is logged: the hex dump at FINEST, otherwise the URL at FINE, which the
   * logger drops if FINE is off.
   */
  public static void fineTunneledRequest(URL url, byte[] buffer) {
    if (isLoggable(Level.FINEST))
      m_logger.log(Level.FINEST, "J2EE RMI-01002", new Object[] { url, 
          HexDisplay.format(buffer) });
    else {
      m_logger.log(Level.FINE, "J2EE RMI-01001", url);
    }
  }

  public static InputStream fineTunneledResponse(URLConnection connection) throws IOException
  {
    if (!isLoggable(Level.FINEST)) {
      m_logger.log(Level.FINE, "J2EE RMI-01003", connection.getURL());
      return connection.getInputStream();
    }
    // buffer the whole response so it can be logged and still be returned to the caller
    InputStream inStream = connection.getInputStream();
    byte[] buffer = new byte[1024];

    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Stops when read returns -1 at end of stream; the whole body stays in memory.
    for (int n = inStream.read(buffer); n > 0; n = inStream.read(buffer))
    {
      baos.write(buffer, 0, n);
    }
    m_logger.log(Level.FINEST, "J2EE RMI-01004", 
      new Object[] { connection.getURL(), HexDisplay.format(baos.toByteArray()) });

    // A new stream over the copied bytes replaces the consumed connection stream.
    return new ByteArrayInputStream(baos.toByteArray());
  }

  public static void fineTunneledAuthorizationHeader(String authHdr) {
    // only the authentication scheme is logged, never the credentials
    String maskedHdr = authHdr;
    if (authHdr != null) {
      int space = authHdr.indexOf(' ');
      // For a header of 'Basic abc' the space is at index 5, giving 'Basic ****'; with no space or
      // a leading one the result is '****', and null passes through unchanged.
      maskedHdr = (space > 0 ? authHdr.substring(0, space) + " " : "") + "****";
    }
    m_logger.log(Level.FINE, "J2EE RMI-01005", maskedHdr);
  }

  public static void warnTunnelSSlConfigFailure(GeneralSecurityException e) {
    m_logger.log(Level.WARNING, "J2EE RMI-01006", e.toString());

    LoggingUtils.logWarningStackTrace(m_logger, e);
  }
  static {
    m_logger = 
      CustomerLogger.getLogger("oracle.j2ee.rmi.transport", 
      (bundleClass == null ? 
        (bundleClass = loadClass("oracle.j2ee.rmi.RMIMessageBundle")) : 
        bundleClass).getName());
  }

  static Class loadClass(String paramString)
  {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      throw ((NoClassDefFoundError)new NoClassDefFoundError().initCause(
          localClassNotFoundException));
    }
  }
}
