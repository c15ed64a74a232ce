package oracle.oc4j.admin.jmx.server.state;

import java.util.Locale;

import oracle.j2ee.admin.jmx.JMXState;

/**
 * The JMXState kept per thread by JMXStateFactoryImpl. Until a locale is set it answers the JVM
 * default locale.
 */
public class JMXStateImpl implements JMXState
{
  private Locale locale_ = null;
  private String applicationName_ = null;

  public JMXStateImpl()
  {
  }

  public Locale getLocale()
  {
    return (locale_ == null) ? Locale.getDefault() : locale_;
  }

  public void setLocale(Locale loc)
  {
    locale_ = loc;
  }

  public String getApplicationName()
  {
    return applicationName_;
  }

  public void setApplicationName(String appName)
  {
    applicationName_ = appName;
  }
}
