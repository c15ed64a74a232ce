package oracle.oc4j.query;

import com.dorbevel.server.http.administration.HttpSessionRuntimeInfo;

/**
 * Tracks the session with the largest attributes, in bytes.
 */
public class LargestWatchedSession extends AbstractWatchedSession
{
  public LargestWatchedSession()
  {
    super();

    this.name = "Largest";
  }

  public LargestWatchedSession(String sessionId, HttpSessionRuntimeInfo session)
  {
    super(sessionId, session);

    this.name = "Largest";
  }


  @Override
  public void doWatchCheck(String sessionId, HttpSessionRuntimeInfo session, long timeStamp)
  {
    long  newsize;

    // The first session seen is adopted unconditionally.
    if (this.session == null && this.sessionId == null)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.size = HttpSessionsUtils.calcSizeOfSessionAttributes(session);

      return;
    }

    newsize = HttpSessionsUtils.calcSizeOfSessionAttributes(session);

    // The comparison is strict, so on a tie the earlier session is kept.
    if (newsize > this.size)
    {
      this.session = session;
      this.sessionId = sessionId;
      this.size = newsize;
    }
  }
}
