/*
 * Keeps the session with the smallest age, in seconds at the report's time stamp, out of those
 * passed one by one to doWatchCheck; the first session seen is adopted outright, and later ones
 * replace it only when strictly younger.
 */
package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

/**
 * Tracks the session with the smallest age.
 */
public class YoungestWatchedSession extends AbstractWatchedSession
{
  public YoungestWatchedSession()
  {
    super();

    this.name = "Youngest";
  }

  public YoungestWatchedSession(String sessionId, HttpSessionRuntimeInfo session)
  {
    super(sessionId, session);

    this.name = "Youngest";
  }


  @Override
  public void doWatchCheck(String sessionId, HttpSessionRuntimeInfo session, long timeStamp)
  {
    long  newage;

    // Nothing is held yet, so there is no age to compare against.
    if (this.session == null && this.sessionId == null)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.age = HttpSessionsUtils.calcSessionAgeInSeconds(timeStamp, session.getCreated());

      return;
    }

    newage = HttpSessionsUtils.calcSessionAgeInSeconds(timeStamp, session.getCreated());

    // The comparison is strict, so on a tie the earlier session is kept.
    if (newage < this.age)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.age = newage;
    }
  }
}
