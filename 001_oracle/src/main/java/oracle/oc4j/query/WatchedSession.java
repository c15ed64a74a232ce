package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

/**
 * Follows the sessions of a report one by one and keeps the one that stands out in some way,
 * for example the oldest.
 */
public interface WatchedSession {

  /**
   * What the kept session stands out by, e.g. "Oldest".
   */
  public String getName();

  /**
   * Looks at one more session; timeStamp is the time of the report.
   */
  public void doWatchCheck(String sessionId, HttpSessionRuntimeInfo session, long timeStamp);
}
