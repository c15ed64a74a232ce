package com.dorbevel.server.ejb;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.Timer;
import javax.ejb.TimerService;

/**
 * The TimerService found at java:comp/TimerService: each call goes to the timer service of the
 * bean context it was looked up in, at the time of the call, so the bean's rules on when timers
 * may be used apply then.
 */
public class TimerServiceProxy implements TimerService
{
  private EJBContext context;

  public TimerServiceProxy(EJBContext context)
  {
    this.context = context;
  }

  private TimerService getTimerService()
  {
    return context.getTimerService();
  }

  public Timer createTimer(long duration, Serializable info)
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return getTimerService().createTimer(duration, info);
  }

  public Timer createTimer(long initialDuration, long intervalDuration, Serializable info)
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return getTimerService().createTimer(initialDuration, intervalDuration, info);
  }

  public Timer createTimer(Date expiration, Serializable info)
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return getTimerService().createTimer(expiration, info);
  }

  public Timer createTimer(Date initialExpiration, long intervalDuration, Serializable info)
    throws IllegalArgumentException, IllegalStateException, EJBException
  {
    return getTimerService().createTimer(initialExpiration, intervalDuration, info);
  }

  public Collection getTimers() throws IllegalStateException, EJBException
  {
    return getTimerService().getTimers();
  }
}
