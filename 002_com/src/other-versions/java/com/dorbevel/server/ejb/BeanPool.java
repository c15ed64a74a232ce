/*
 * Pools bean contexts between callers and a subclass backend. A negative max turns pooling off, so
 * each get and release goes straight to the backend. Otherwise pool holds idle contexts, with
 * poolCount tracking its size, and activeCount counts the contexts handed out. A caller that finds
 * no idle context creates one, unless activeCount has reached a positive max; then it waits until
 * addToPool or a discarding release notifies it.
 */
package com.dorbevel.server.ejb;

import java.util.ArrayList;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;

public abstract class BeanPool
{
  protected int min;
  protected int max;

  protected int poolCount= 0;
  protected int activeCount = 0;
  protected int waitingForInstance = 0;
  protected long maxWaitMilliSecond = 0;

  protected ArrayList pool = new ArrayList();

  /**
   * min is clamped to max and then to zero, so (5, 3) gives min 3 and (2, -1) gives min 0.
   */
  public BeanPool(int _min, int _max, long _maxWaitMilliSecond)
  {
    this.min = _min;
    this.max = _max;
    if (this.max < this.min)
        this.min = this.max;

    if (this.min < 0)
        this.min = 0;
  }

  /**
   * getContext
   *
   * @return EJBContext
   */
  public EJBContext getContext()
  {
    EJBContext _context;

    if (skipPooling())
    {
      _context = getContextFromBackend();
    }
    else
    {
      _context = getContextFromPool();
    }
    beforePassToClient(_context);
    return _context;
  }

  /**
   * releaseContext
   *
   * @param context EJBContext
   * @param toBeDiscarded boolean
   */
  public void releaseContext(EJBContext context, boolean toBeDiscarded)
  {
    afterRecvContextFromClient(context, toBeDiscarded);
    if (skipPooling())
    {
      releaseContextToBackend(context, toBeDiscarded);
    }
    else
    {
      synchronized (this)
      {
        // A released context is no longer active whether it is pooled or discarded; only a discard
        // frees capacity without refilling the pool.
        this.activeCount--;
        // A discarded context frees a slot, so one waiter is woken to create a new one.
        if (toBeDiscarded && waitingForInstance > 0) {
          notify();
        }
      }

      if (toBeDiscarded)
      {
        releaseContextToBackend(context, toBeDiscarded);
      }
      else
      {
        addToPool(context);
      }
    }
  }

  private boolean skipPooling()
  {
    return this.max < 0;
  }

  /**
   * Adds idle contexts until active plus pooled reaches min; with 2 active, 1 pooled and min 5,
   * two are created.
   */
  public synchronized void createMinInstances()
  {
    int total = this.activeCount + this.poolCount;
    for (int i = total; i < this.min; i++)
    {
      EJBContext _context = getContextFromBackend();
      addToPoolNoSync(_context);
    }
  }

  private synchronized EJBContext getContextFromPool()
  {
    EJBContext _context;
    // newCallTimeout holds the time left to wait, and a value of zero waits until notified.
    long newCallTimeout = maxWaitMilliSecond;
    while(true)
    {
      synchronized(this)
      {
        if ( this.poolCount > 0 )
        {
          _context = (EJBContext)this.pool.remove(0);
          this.poolCount--;
          this.activeCount++;
          break;
        }



        // A max of zero means no upper limit; otherwise a new context is created only while
        // activeCount is below max.
        if (this.max <= 0 || this.activeCount < this.max)
        {
          _context = getContextFromBackend();
          this.activeCount++;
          break;
        }
        else {
          long startTime = System.currentTimeMillis();

          try {
            waitingForInstance++;
            if (newCallTimeout >= 0)
                wait(newCallTimeout);
          } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new EJBException("interrupted waiting for an instance", ex);
          } finally {
            waitingForInstance--;
            // Each wake deducts the time spent waiting, so 1000 ms left and a 400 ms wait leave
            // 600; reaching zero or less throws.
            if (maxWaitMilliSecond > 0) {
              newCallTimeout = newCallTimeout - (System.currentTimeMillis() - startTime);
              // if we got the call timeout, check how long it took.
              if (newCallTimeout <= 0 ) {

                throw new EJBException("timeout expired waiting for an instance");
              }
            }
          }
          continue;
        }
      }
    }
    return _context;
  }

  /**
   * Wakes one waiter after a context is returned to the pool.
   */
  private synchronized void addToPool(EJBContext _context)
  {
    addToPoolNoSync(_context);
    if (waitingForInstance > 0) {
      notify();
    }
  }
  
  /**
   * The caller must hold the pool's monitor so that poolCount stays equal to the list size.
   */
  private void addToPoolNoSync(EJBContext _context)
  {
    this.pool.add(_context);
    this.poolCount++;
  }

  protected void beforePassToClient(EJBContext context)
  {
    // to be overridden.
  }

  protected void afterRecvContextFromClient(EJBContext context, boolean toBeDiscarded)
  {
    // to be overridden.
  }

  abstract void releaseContextToBackend(EJBContext context, boolean toBeDiscarded);

  protected abstract EJBContext getContextFromBackend();

}
