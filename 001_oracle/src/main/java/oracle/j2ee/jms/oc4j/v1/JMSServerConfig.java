package oracle.j2ee.jms.oc4j.v1;

import com.dorbevel.server.ServerConfig;

import java.io.IOException;

/**
 * The configuration a JMS server is built from, as handed out by
 * ApplicationServerConfig.getJMSServerConfig for either JMS implementation.
 */
public interface JMSServerConfig
  extends ServerConfig
{
  public void validate()
    throws InstantiationException;

  public boolean isDirty();

  public void sync()
    throws IOException, InstantiationException;
}
