package oracle.oc4j.admin.jmx.web;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.oc4j.admin.MessageLocalizationHelper;

/**
 * Messages of the JMX console in the locale the browser prefers (the request's Accept-Language),
 * the server's default locale when the request names none.
 */
public class ServletLocalizationHelper extends MessageLocalizationHelper
{
  public ServletLocalizationHelper(String resourceBundleLocation,
                                   HttpServletRequest req,
                                   HttpServletResponse res)
  {
    super(resourceBundleLocation, getRequestLocale(req));
  }

  private static Locale getRequestLocale(HttpServletRequest req)
  {
    Locale loc = (req == null) ? null : req.getLocale();
    return (loc == null) ? Locale.getDefault() : loc;
  }
}
