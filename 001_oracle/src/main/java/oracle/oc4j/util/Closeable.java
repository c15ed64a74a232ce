package oracle.oc4j.util;

import java.io.IOException;

/**
 * A resource that can be closed, for example when an LRUMap drops it.
 */
public interface Closeable {
  public void close() throws IOException;
}
