package oracle.oc4j.util;

/**
 * Runs tasks asynchronously, for example on a thread pool.
 */
public interface TaskLauncher {
  public void launch(Runnable task);
}
