/*
 * Base class for watched sessions that pairs a session id with an HttpSessionRuntimeInfo and
 * renders them as one summary line. The no-argument constructor leaves both null, and toString
 * then reports N/A. The helper fields start at -1 and name at null, and this class never assigns
 * them.
 */
package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

public abstract class AbstractWatchedSession implements WatchedSession {

  // =================== CONSTRUCTORS ===================
  public AbstractWatchedSession () {
    // nothing to do
  }

  public AbstractWatchedSession (String sid, HttpSessionRuntimeInfo ses) {
    session   = ses;
    sessionId = sid;
  }

  // =================== String  ===================
  /**
   * This method returns a string representation of this class.
   */
  public String toString() {

    if (sessionId == null || session == null) return "N/A";
    else {    
	    // Example output: abc [ Age: 120 seconds Idle: 30 seconds @ 2048 bytes ]. Each number is
	    // computed by HttpSessionsUtils at call time from the creation time, the last-access time
	    // and the session attributes.
	    return new StringBuffer()
          .append(sessionId)
          .append(" [ Age: ")
          .append(
             HttpSessionsUtils.calcSessionAgeInSeconds(session.getCreated())
             )
          .append(" seconds")

	        .append(" Idle: ")
          .append(
             HttpSessionsUtils.calcIdleTimeInSeconds(session.getLastAccessed())
          )
          .append(" seconds")

          .append(" @ ")
          .append(
             HttpSessionsUtils.calcSizeOfSessionAttributes(session)
          )
	        .append(" bytes ]").toString();
      }
  }

  public String getName () { return name; }

  // =================== DATA  ===================

  /* config data */
  HttpSessionRuntimeInfo session;
  String sessionId;

  /* helper data */
  long age = -1;   // session age
  long size = -1;  // session size
  long idle = -1;  // session idle time
  String name = null;	// name
}
