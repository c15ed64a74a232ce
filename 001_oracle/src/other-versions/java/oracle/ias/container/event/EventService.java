package oracle.ias.container.event;

import EDU.oswego.cs.dl.util.concurrent.ReentrantLock;
import EDU.oswego.cs.dl.util.concurrent.SyncSet;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import com.dorbevel.util.ServicesProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ias.container.ContainerService;
import oracle.j2ee.util.TraceLogger;

/**
 * Singleton container service: publishers feed one shared event set, and the run thread drains it
 * on each pass and hands every event to the matching subscriptions.
 */
public class EventService extends ContainerService { 

  /**
   * List of all of the Subscription instances. 
   */
  private ArrayList m_subscriptions = null;

  /** 
   * This is the Event class which is the base class for all events.
   */
  private Class m_eventClass = null;

  /** 
   * The SyncSet in which the published Event instances are temporarily 
   * stored.
   */
  private SyncSet m_eventsQueue = null;

  /**
   * Subscription access lock. 
   */
  private WriterPreferenceReadWriteLock m_subscriptionLock;

  /**
   * Object lock used for publishers access. 
   */
  private Object m_publishersLock = new Object();

  /**
   * The pull Publishers. 
   */
  private LinkedList m_pullPublishers = null;

  /**
   * The LinkedList of currently registered push Publishers. 
   */
  private LinkedList m_pushPublishers;

  /** 
   * The id of the event service.
   */
  public static int k_eventServiceId = 1401;

  /**
   * Instance of TraceLogger. 
   */
  private static Logger m_logger = TraceLogger.getLogger(
        EventService.class);

  /**
   * The unique single instance of EventService.
   * @see #instance 
   */
  private static EventService _instance = null;

  private EventService() {
    super("Event Service");
    // Set before the remaining fields are built, so instance() returns this object from here on.
    _instance = this;

    try {
      // Base type used by subscribe and unsubscribe to reject event classes outside the Event
      // hierarchy.
      m_eventClass = Class.forName("oracle.ias.container.event.Event");
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    m_subscriptionLock = new WriterPreferenceReadWriteLock();
    m_subscriptions = new ArrayList();
    // A set backed by HashSet. Event keeps identity equality, so the same instance pushed twice
    // before a drain is delivered once. Delivery order across events is not kept.
    m_eventsQueue = new SyncSet(new HashSet(), new ReentrantLock(),
     new ReentrantLock());
    m_serviceId = k_eventServiceId;
  }

  /**
   * Static method to get the single unique instance of this  EventService.
   * @return The unique EventService instance.
   */
  public static synchronized EventService instance() {
    if (_instance == null) {
      _instance = new EventService();
    }
    return _instance;
  }

  /**
   * This method is called to pull events from all registered pull 
   * publishers into the event queue.
   */
  private void doPublisherPull() {

    // The list is created lazily by register(); null means no pull publisher was ever registered.
    if (m_pullPublishers == null) {
      return;
    }

    synchronized(m_publishersLock) {
      Iterator iter = m_pullPublishers.iterator();
      while (iter.hasNext()) {
        PullPublisher publisher = (PullPublisher)iter.next();
        // pullEvents hands over its whole list and starts a new one, so each event is taken once.
        LinkedList events = publisher.pullEvents();
        // Lock order here is publishers lock, then the queue monitor; keep that order wherever
        // both are held.
        synchronized(m_eventsQueue) {
          m_eventsQueue.addAll(events);
        }
      }
    }
  }

  /**
   * This method informs all subscribers about events in the event queue.
   */
  private void doSubscriberPush() {
    Event[] events = null;
    int i;

    /** Make a local array copy of the current contents of the event service 
     * queue and clear the queue from all events.
     */
    synchronized(m_eventsQueue) {
      // Snapshot and clear under the queue monitor, so publishers can keep pushing during
      // delivery. Events pushed meanwhile wait for the next pass.
      events = (Event[])m_eventsQueue.toArray(new Event[0]);
      m_eventsQueue.clear();
    }

    try {
      /** Inform for all events in the queue. */
      for (i=0;i<events.length;i++) {
        Event event = events[i];
        // A ConcurrentModificationException ends delivery of the rest of this snapshot, and those
        // events have already left the queue.
        inform(event);
      }

    } catch (ConcurrentModificationException e) {
      System.err.println("ConcurrentModificationException "+e.getMessage());
      e.printStackTrace();
    } 
  }


  /**
   * Let the consumers know that one or more new events have been
   * added.  This is done by first waking the event service run thread
   * and returning to the caller immediately.
   * <p>Note: This is designed for use by push publishers
   */
  public boolean push(Event[] events) {
    // Returns false only when the queue throws UnsupportedOperationException; nothing else is
    // caught.
    try {

      synchronized(m_eventsQueue) {
        /** Simply add the new events to the event queue. */
        m_eventsQueue.addAll(Arrays.asList(events));
      }
      // Wakes the run thread, which may be in the long sleep taken when there are no pull
      // publishers and the queue is empty.
      wake();
    } catch (UnsupportedOperationException e) {
      if (ServicesProperties.getContainerServiceDebug()) {
        m_logger.log(Level.WARNING,"This is an expected exception that can " +
          "occur during shutdown");
        e.printStackTrace();
      }
      return false;
    }
    return true;
  }

  /**
   * Let the consumers know that a new event has been
   * added.  This is done by first waking the event service run thread
   * and returning to the caller immediately.
   * <p>Note: This is designed for use by push publishers
   */
  public boolean push(Event event) {
    try {

      synchronized(m_eventsQueue) {
        /** Simply add the new event to the event queue. */
        m_eventsQueue.add(event);
      }
      wake();
    } catch (UnsupportedOperationException e) {
      if (ServicesProperties.getContainerServiceDebug()) {
        m_logger.log(Level.WARNING,"This is an expected exception that can " +
          "occur during shutdown");
        e.printStackTrace();
      }
      return false;
    }
    return true;
  }

  /**
   * This method informs all matching subscribers about the supplied event.
   * Push subscribers are informed directly, pull subscribers get the event
   * queued in their subscription.
   * @return always TRUE.
   */
  private boolean inform(Event event) {
    boolean locked = false;
    try {
      // Many informs may hold the read lock, but subscribe and unsubscribe wait for it. A push
      // subscriber must not call them from inform(), because the write lock waits on this same
      // thread.
      m_subscriptionLock.readLock().acquire();
      locked = true;

      /** Get the Iterator to walk through all the subscribers. */
      Iterator subscriptionIter = m_subscriptions.iterator();
      // Stamped once before matching, so every subscriber of this pass sees one timestamp.
      event.touch();

      while (subscriptionIter.hasNext()) {
        Subscription subscription = (Subscription)subscriptionIter.next();

        // A subscription to a base type also matches every subclass of it.
        if (subscription.eventType.isAssignableFrom(event.getClass())) {
          // A null filter and NullFilter both accept everything. NullFilter is checked by exact
          // class, so its apply() is never called here.
          if (subscription.filter == null || subscription.filter.getClass()==NullFilter.class
                  || subscription.filter.apply(event)) {

            if (subscription.subscriber instanceof PushSubscriber) {
              PushSubscriber pushSubscriber = (PushSubscriber) subscription.subscriber;
              // Runs on the service thread while the read lock is held; a slow subscriber delays
              // every later subscriber.
              pushSubscriber.inform(event);

            } else {
              // The same Event instance goes to every matching subscription; it is not copied.
              subscription.queue(event);

            }
          }
        }
      } // while subscriptionIter

    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.readLock().release();
      }
    }

    return true;
       
  }

  /** 
   * This method is used to register a Subscriber.
   */
  public void subscribe(Class eventType, Filter filter, Subscriber subscriber) 
    throws InvalidEventTypeException {
    // Checked before taking the lock, so a bad type never blocks readers.
    if (!m_eventClass.isAssignableFrom(eventType)) {
      throw new InvalidEventTypeException();
    }

    Subscription subscription = new Subscription(eventType, filter, subscriber);
    boolean locked = false;
    try {
      m_subscriptionLock.writeLock().acquire(); 
      locked = true;
      // Equality compares subscriber, filter and type by identity. Repeating a subscribe is a
      // no-op, but two distinct filter objects give two subscriptions.
      if (!m_subscriptions.contains(subscription)) {
        m_subscriptions.add(subscription);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    } finally {
      if (locked) {
        m_subscriptionLock.writeLock().release();
      }
      // Wakes the run thread so it re-evaluates its sleep after the change.
      wake();
    }
  }

  /** 
   * This method is used to unregister a Subscriber.
   */
  public void unsubscribe(Class eventType, Filter filter, Subscriber subscriber) 
    throws InvalidEventTypeException {
    if (!m_eventClass.isAssignableFrom(eventType)) {
      throw new InvalidEventTypeException();
    }

    Subscription sub = new Subscription(eventType, filter, subscriber);
    boolean locked = false;
    try {
      m_subscriptionLock.writeLock().acquire();
      locked = true;

      int index = m_subscriptions.indexOf(sub);
      if (index != -1) {
        // The stored instance is the one deactivated, so a pull that already listed it sees it
        // inactive and its queue empty.
        sub = (Subscription)m_subscriptions.get(index);
        sub.deactivate();
        m_subscriptions.remove(sub);
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.writeLock().release();
      }
      wake();
    }
  }

  /**
   * Returns all Subscription instances of the given Subscriber.
   */
  private ArrayList getSubscriptions(Subscriber subscriber)
  {
    ArrayList list = new ArrayList();

    boolean locked = false;
    try {
      m_subscriptionLock.readLock().acquire();
      locked = true;
      Iterator iter = m_subscriptions.iterator();
      while (iter.hasNext()) {
        Subscription subscription = (Subscription)iter.next();

        // pull and pullAll find their subscriptions through this equals check.
        if (subscription.subscriber.equals(subscriber)) {
          list.add(subscription);
        }

      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.readLock().release();
      }
    }

    // A new list, so callers iterate it without holding the lock.
    return list;
  }

  public void unsubscribe(Subscription subscription)
  {
    boolean locked = false;
    try {
      m_subscriptionLock.writeLock().acquire();
      locked = true;
      m_subscriptions.remove(subscription);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.writeLock().release();
      }
      wake();
    }
  }


  /** 
   * This method is used to get the next queued Event for 
   * the given PullSubscriber.
   *
   * @param pullSubscriber The PullSubscriber whose queued Event instance 
   * should be retrieved.
   */
  public Event pull(PullSubscriber pullSubscriber) {

    /** Get the list of Subscription instances for the given PullSubscriber */
    ArrayList subs = getSubscriptions(pullSubscriber);
    Event event = null;

    /** As long as there is no queued Event instance and there are still 
     * Subscription instances found for the given PullSubscriber.
     */
    for (int i=0;i<subs.size();i++) {
      Subscription sub = (Subscription)subs.get(i);
      if (sub.isActive()) {

        /** Get the next queued event from the Subscription instance. */
        event = sub.deQueue();

        /** If the event is found, break out of the loop so we don't try
         * to get an event from another subscription.
         */
        if (event != null) break;
      }

    }

    wake();

    // Null when no active subscription has anything queued.
    return event;
  }

  /** 
   * This method is used to get all the queued Event instances for 
   * the given PullSubscriber.
   *
   * @param pullSubscriber The PullSubscriber whose queued Event instance 
   * should be retrieved.
   */
  public ArrayList pullAll(PullSubscriber pullSubscriber) {

    /** Get the list of Subscription instances for the given PullSubscriber */
    ArrayList subs = getSubscriptions(pullSubscriber);
    // Stays null, not an empty list, when nothing is queued. Example: queues of 2 and 3 events
    // give one list of 5, the first subscription's events first.
    ArrayList events = null;

    /** Collect the queued events of all active Subscription instances
     * found for the given PullSubscriber.
     */
    Iterator iter = subs.iterator();
    while (iter.hasNext()) {
      Subscription sub = (Subscription)iter.next();

      if (sub.isActive()) {

        /** Get all the queued events from the Subscription instance. */
        ArrayList subEvents = sub.deQueueAll();

        /** If the events are found, add them to the list */
        if (subEvents != null) {
          if (events==null) {
            // Sized from the first non-empty queue; later queues grow it.
            events = new ArrayList(subEvents.size());
          }
          events.addAll(subEvents);
        }
      }

    }

    wake();

    return events;
  }
 
  /** 
   * This method is used to register \ unregister a Publisher.
   */
  public boolean register(Publisher publisher)
  {
    synchronized(m_publishersLock) {
      // Publishers are sorted by class here, not by isPush().
      if (publisher instanceof PullPublisher) {
        if (m_pullPublishers == null) {
          m_pullPublishers = new LinkedList();
        }
        if (!m_pullPublishers.contains(publisher)) {
          m_pullPublishers.addLast(publisher);
        }

      } else {

        // Push publishers are only recorded; doRun never polls them, because they call push()
        // themselves.
        if (m_pushPublishers == null) {
          m_pushPublishers = new LinkedList();
          m_pushPublishers.addLast(publisher);
        }
        if (!m_pushPublishers.contains(publisher)) {
          m_pushPublishers.addLast(publisher);
        }

      }
    }
    wake();
    return true;
  }

  public boolean unregister(Publisher publisher)
  {
    boolean retCode = false;
    // Returns false when the publisher was not registered or its list was never created.
    if (publisher instanceof PullPublisher) {
      synchronized(m_publishersLock) {
        if (m_pullPublishers != null) {
          if (m_pullPublishers.contains(publisher)) {
            retCode = m_pullPublishers.remove(publisher);
          }
        }
      }
    } else {
      synchronized(m_publishersLock) {
        if (m_pushPublishers != null) {
          if (m_pushPublishers.contains(publisher)) {
            retCode = m_pushPublishers.remove(publisher);
          }
        }
      }
    }
    wake();
    return retCode;
  }

  /**
   * This method returns an ArrayList which contains all the subscribed event 
   * types.
   */
  public Collection getEventTypes() {
    ArrayList list = null;

    boolean locked = false;
    try {
      m_subscriptionLock.readLock().acquire();
      locked = true;
      // Distinct types in first-seen order; contains makes this quadratic in the number of
      // subscriptions.
      list = new ArrayList(m_subscriptions.size());
      Iterator iter = m_subscriptions.iterator();
      while (iter.hasNext()) {
        Subscription subscription = (Subscription)iter.next();
        if (!list.contains(subscription.eventType)) {
          list.add(subscription.eventType);
        }

      }

    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.readLock().release();
      }
    }

    return list;
  }

  /**
   * This method returns an ArrayList which contains all the available event 
   * filters.
   */
  public Collection getFilters() {
    ArrayList list = null;

    boolean locked = false;
    try {
      m_subscriptionLock.readLock().acquire();
      locked = true;
      list = new ArrayList(m_subscriptions.size());
      Iterator iter = m_subscriptions.iterator();
      while (iter.hasNext()) {
        Subscription subscription = (Subscription)iter.next();
        // A null filter can appear once in the result.
        if (!list.contains(subscription.filter)) {
          list.add(subscription.filter);
        }

      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.readLock().release();
      }
    }

    return list;
  }


  public boolean initialize() {
    m_status = k_stopped;
    return true;
  } 

  public boolean shutdown() {
    boolean locked = false;
    try {
      // The write lock is held while the publisher lists are cleared, so no inform runs in
      // between. Events already queued are not discarded.
      m_subscriptionLock.writeLock().acquire();
      locked = true;
      m_subscriptions.clear();
      if (m_pullPublishers!= null) {
        synchronized(m_publishersLock) {
          if (m_pullPublishers != null) {
            m_pullPublishers.clear();
          }
          if (m_pushPublishers != null) {
            m_pushPublishers.clear();
          }
        }
      }
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      if (locked) {
        m_subscriptionLock.writeLock().release();
      }
    }

    return super.shutdown();
  }

  public void doRun() throws InterruptedException {

    // Pull comes first, so events taken from publishers are delivered in this same pass.
    doPublisherPull();
    doSubscriberPush();
    doPublisherInform();


    if ( (m_pullPublishers == null) && queueIsEmpty()) {
      // Integer.MAX_VALUE milliseconds, about 24.8 days, in effect sleeping until push, subscribe
      // or register wakes the thread.
      sleep(2147483647L);
    } else {
      // Pull publishers are polled, so the thread keeps waking on the interval.
      sleep(_defaultInterval);
    }

  }

  private boolean queueIsEmpty() {
    synchronized(m_eventsQueue) {
      return m_eventsQueue.isEmpty();
    }
  }

  private void doPublisherInform() {
  } 

  public void doStop() throws InterruptedException {
    if (ServicesProperties.getContainerServiceDebug()) {
      System.out.println("doStop "+this);
    }
  }

  public void doPause() throws InterruptedException {
    if (ServicesProperties.getContainerServiceDebug()) {
      System.out.println("doPause "+this);
    }
    sleep(_defaultInterval);
  }

  private static int m_id = 0;
  /**
   * Synchronized on the instance while the counter is static; ids start at 0 and wrap to negative
   * after Integer.MAX_VALUE.
   */
  public synchronized int getNewId() {
    return m_id++;
  }

}
