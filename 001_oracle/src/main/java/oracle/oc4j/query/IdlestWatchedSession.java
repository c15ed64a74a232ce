/*
 * Watcher that keeps the session with the greatest idle time, measured in whole seconds against
 * the report timestamp and held in the inherited fields.
 */
package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

public class IdlestWatchedSession extends AbstractWatchedSession
{
  public IdlestWatchedSession()
  {
    super();

    this.name = "Idlest";
  }

  public IdlestWatchedSession(String sessionId, HttpSessionRuntimeInfo session)
  {
    super(sessionId, session);

    this.name = "Idlest";
  }


  @Override
  public void doWatchCheck(String sessionId, HttpSessionRuntimeInfo session, long timeStamp)
  {
    long  newidle;

    // The first session offered is taken without comparison to seed the watcher.
    if (this.session == null && this.sessionId == null)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.idle = HttpSessionsUtils.calcIdleTimeInSeconds(timeStamp, session.getLastAccessed());

      return;
    }

    newidle = HttpSessionsUtils.calcIdleTimeInSeconds(timeStamp, session.getLastAccessed());

    // The strict comparison keeps the earlier-seen session when idle times tie.
    if (newidle > this.idle)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.idle = newidle;
    }
  }
}
