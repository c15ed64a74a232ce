/*
 * Thread-pool settings for the work manager. Defaults are 1 to 1024 threads with queue size 0, the
 * minimum is forced up to 2, and output uses the old or new format according to a global flag.
 */
package com.dorbevel.server;

import java.io.IOException;
import java.io.PrintWriter;

import oracle.j2ee.connector.ConnectorMessages;
import oracle.oc4j.configuration.ConfigException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class WorkManagerThreadPoolConfig extends AbstractThreadPoolConfig
{
  /**
   * Lowest minimum pool size that validateMinPoolSize lets stand.
   */
  protected static final int MIN_ALLOWED_MIN_POOL_SIZE = 2;

  public WorkManagerThreadPoolConfig()
  {
    super("work-manager");
    setMinPoolSize(1);
    setMaxPoolSize(1024);
    setQueueSize(0);
    setImplicit(true);
  }

  public WorkManagerThreadPoolConfig(Node node, String name) throws ConfigException
  {
    super(node, name);
  }

  /**
   * Example: min 1 and max 1024 become min 2 and max 1025, because max rises by the same
   * shortfall. Min 0 and max 2 become min 2 and max 4. A negative min counts as 0. If min then
   * equals max, as with 2 and 2, max grows by one so it stays above min.
   */
  public void validateMinPoolSize()
  {
    int min = getMinPoolSize();
    min = (min < 0) ? 0 : min;
    if (min < MIN_ALLOWED_MIN_POOL_SIZE)
    {
      ConnectorMessages.warningMinPoolSize(MIN_ALLOWED_MIN_POOL_SIZE);
      setMinPoolSize(MIN_ALLOWED_MIN_POOL_SIZE);
      setMaxPoolSize(getMaxPoolSize()+(MIN_ALLOWED_MIN_POOL_SIZE - min));
    }
    // keep the max pool size above the min pool size
    if (getMinPoolSize() == getMaxPoolSize())
       { setMaxPoolSize(getMaxPoolSize()+1); }
  }
  
  public void read(Node node, String name) throws DOMException {
    super.read(node, name);
  }


  /**
   * ApplicationServerThreadPoolConfig.THREADPOOL_OUTPUT_OLDFORMAT chooses between the inherited
   * old-format and new-format writers.
   */
  public void write(PrintWriter out, String indent) throws IOException {
            if (ApplicationServerThreadPoolConfig.THREADPOOL_OUTPUT_OLDFORMAT)
                    super.write(out, indent);
            else
                    super.writeNewFormat(out, indent);
  }
}
