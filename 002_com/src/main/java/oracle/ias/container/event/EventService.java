package oracle.ias.container.event;

import EDU.oswego.cs.dl.util.concurrent.ReentrantLock;
import EDU.oswego.cs.dl.util.concurrent.SyncList;
import EDU.oswego.cs.dl.util.concurrent.WriterPreferenceReadWriteLock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;

import oracle.ias.container.ContainerService;

/**
 * This class is the implementation of the event service.
*/
public class EventService 
           extends ContainerService {

    /**
    * This holds the subscription lists.
    */
    private ArrayList m_subscriptions = null;

    /**
    * This holds the event class.
    */
    private Class m_eventClass = null;
    
    /**
    * This holds the events lists.
    */
    private SyncList m_eventsQueue = null;
    
    /**
     * Guards m_subscriptions. Delivery and readers share it, and changes take it exclusively. The
     * lock is not reentrant, so code holding the read lock must not ask for the write lock.
     */
    private WriterPreferenceReadWriteLock m_subscriptionLock; 
    /**
     * Guards both publisher lists. shutdown() takes it while holding the subscription write lock,
     * so that order must be kept.
     */
    private Object m_publishersLock = new Object();
    /**
     * Created on first register() and null until then.
     */
    private LinkedList m_pullPublishers = null;
    private LinkedList m_pushPublishers;
    
    public static int k_eventServiceId = 1401;
 
	private static EventService _instance = null;
	
	/**
	 * Shared counter for getNewId(). It starts at 0.
	 */
	private static int m_id = 0;
	
    /**
     * EventService Constructor
     */
    private EventService() {
        super("Event Service");
		_instance = this;
        try {
            m_eventClass = Class.forName("oracle.ias.container.event.Event");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        m_subscriptionLock = new WriterPreferenceReadWriteLock();
        m_subscriptions = new ArrayList();
        // Besides the SyncList locks, the code synchronizes on the list itself. Those blocks make
        // the copy-and-clear in doSubscriberPush atomic against additions from push and
        // doPublisherPull.
        m_eventsQueue = new SyncList(new LinkedList(), 
                new ReentrantLock(), new ReentrantLock());
        m_serviceId = k_eventServiceId;
    }
    
    /**
     * Event service instance
     * @return the event service instance.
     */
    static public synchronized EventService instance() {
    	if (_instance == null) {
    		_instance = new EventService();
    	}
    	return _instance;
    }

    /**
     * Ask each publisher pull mode to generate its events. This is done periodically from
     * the thread of the service.
     */
    private void doPublisherPull() {
        // Checked outside the lock. The list is created once in register() and never set back to
        // null.
        if (m_pullPublishers == null) {
            return;
        }
        // The lock is held while each publisher's pullEvents() runs, so register and unregister
        // wait for a whole round.
        synchronized (m_publishersLock) {
            Iterator iter = m_pullPublishers.iterator();
            while (iter.hasNext()) {
                PullPublisher publisher = (PullPublisher)iter.next();
                LinkedList events = publisher.pullEvents();
                synchronized (m_eventsQueue) {
                    m_eventsQueue.addAll(events);
                }
            }
        }
    }

    /**
     * Push the new events to the subscribers.
     */
    private void doSubscriberPush() {
        Event[] events = null;

        // Retrieve the new events.
        synchronized (m_eventsQueue) {
            // Copy and clear happen under one lock, so an event pushed meanwhile is neither lost
            // nor delivered twice.
            events = (Event[])m_eventsQueue.toArray(new Event[0]);
            m_eventsQueue.clear();
        }
        try {
            // Delivery runs outside the queue lock so push() does not wait on subscribers. If a
            // ConcurrentModificationException escapes, the rest of this batch is dropped, since it
            // was already cleared from the queue.
            for (int i = 0; i < events.length; i++) {
                Event event = events[i];
                inform(event);
            }
        } catch (ConcurrentModificationException e) {
            System.err.println("ConcurrentModificationException " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * This is a push publisher operation.
     * @param events a list of event to be used from push publisher.
     * @return true
     */
    public boolean push(Event[] events) {        
        synchronized (m_eventsQueue) {
            m_eventsQueue.addAll(Arrays.asList(events));
        }
        return true;
    }

    /**
     * This is a push publisher operation.
     * @param event a event to be used from push publisher.
     * @return true
     */
    public boolean push(Event event) {
        synchronized (m_eventsQueue) {
            m_eventsQueue.add(event);
        }        
        return true;
    }

    /**
     * Inform all the interested subscribers of an event. A push subscriber is
     * called directly; for any other subscriber the event is queued in its subscription.
     * @param event the event to deliver.
     */
    private boolean inform(Event event) {
        boolean locked = false;
        try {
            // Read lock: several deliveries may run together, while subscribe and unsubscribe wait
            // until it is released.
            m_subscriptionLock.readLock().acquire();
            locked = true;

            Iterator subscriptionIter = m_subscriptions.iterator();
            // Touched once per delivery, before any subscriber sees the event.
            event.touch();
            while (subscriptionIter.hasNext()) {
                // A subscription matches its event type and any subclass of it. A null filter or a
                // NullFilter lets every matching event through.
                Subscription subscription = (Subscription)subscriptionIter.next();
                // Check the event type
                if (subscription.eventType.isAssignableFrom(event.getClass())) {
                    // Grab the filter
                    if ((subscription.filter != null) && (subscription.filter.getClass() != NullFilter.class) &&
                        (subscription.filter.apply(event) == false)) {
                        // If false, we do not pass the filter. Stop here.
                        continue;
                    }
                    // Push subscribers are called at once. Every other subscriber gets the event
                    // queued in its subscription, to be taken by pull or pullAll.
                    if (subscription.subscriber instanceof PushSubscriber) {
                        // Call the push subscriber and let him notify the application class
                        PushSubscriber subscriber = (PushSubscriber)subscription.subscriber;
                        // Runs on the service thread with the read lock held. A push subscriber
                        // that subscribes or unsubscribes from here waits for the write lock
                        // forever, and a slow one delays all delivery.
                        subscriber.inform(event);
                    } else {
                        // Add the event to the queue
                        subscription.queue(event);
                    }
                }
             }
        } 
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.readLock().release();
            }
        }
        return true;
    }

    /**
    * subscribe to a set of event. The subscriber will be notify in case it
    * is the push implementation or it will be stored for the pull implementation.
    */
    public void subscribe(Class eventType, Filter filter, Subscriber subscriber)
    throws InvalidEventTypeException {
        // Ensure argument is the correct event type
        if (!m_eventClass.isAssignableFrom(eventType)) {
            // Only Event and its subclasses can be subscribed to.
            throw new InvalidEventTypeException();
        }

        // Create the Subscription object
        Subscription subscription = new Subscription(eventType, filter, subscriber);
        // Add the new Subscription to the collection.
        boolean locked = false;
        try {
            m_subscriptionLock.writeLock().acquire();
            locked = true;
            // Add only a unique subscription.
            if (m_subscriptions.contains(subscription) == false) {
                // An equal subscription already present is kept as is, so subscribing twice has no
                // effect.
                m_subscriptions.add(subscription);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        finally {
            if (locked) {
                m_subscriptionLock.writeLock().release();
            }
        }
    }

    /**
     * unsubscribe a subscriber; accordingly to the event type and a filter.
     *
     * @param eventType class for the event type.
     * @param filter item to include/exclude the event.
     * @param subscriber 
     * @exception InvalidEventTypeException is thrown when the specified
     * <code>eventType</code> class is not derived from <code>Event</code>.
     */
    public void unsubscribe(Class eventType, Filter filter, Subscriber subscriber)
    throws InvalidEventTypeException {
        if (!m_eventClass.isAssignableFrom(eventType)) {
            throw new InvalidEventTypeException();
        }
        // Create a Subscription object for comparison purposes
        Subscription sub = new Subscription(eventType, filter, subscriber);

        boolean locked = false;
        try {
            m_subscriptionLock.writeLock().acquire();
            locked = true;
            // Finds the stored instance equal to the probe. It is deactivated before removal
            // because pull() and pullAll() work on copies taken earlier and skip inactive
            // subscriptions.
            int index = m_subscriptions.indexOf(sub);
            if (index == -1) {
                return;
            }
            // Get the subscription
            sub = (Subscription)m_subscriptions.get(index);
            // Deactivate the subscription for detachment
            sub.deactivate();
            // Detach it
            m_subscriptions.remove(sub);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.writeLock().release();
            }
        }
    }

    /**
     * Returns all the subscriptions of a given subscriber.
     * @param subscriber the subscriber.
     * @return an ArrayList containing all the Subscription objects for this Subscriber.
     */
    private ArrayList getSubscriptions(Subscriber subscriber) {
        // Returns a copy so callers can dequeue without holding the read lock.
        ArrayList list = new ArrayList();
        boolean locked = false;
        try {
            m_subscriptionLock.readLock().acquire();
            locked = true;
            Iterator iter = m_subscriptions.iterator();
            while (iter.hasNext()) {
                Subscription subscription = (Subscription)iter.next();
                if (subscription.subscriber.equals(subscriber)) {
                    list.add(subscription);
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.readLock().release();
            }
        }
        return list;
    }

    /**
    * This is a convenience method for the ease of use (a subscriber may have
    * more than one subscription)
    * 
    * @param subscription
     */
    public void unsubscribe(Subscription subscription) {
        boolean locked = false;
        try {
            m_subscriptionLock.writeLock().acquire();
            locked = true;
            m_subscriptions.remove(subscription);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.writeLock().release();
            }
        }
    }
    
    /**
     * This is a poll subscription operation. The subscriber polls for events. This call
     * returns the first event found in one of its active subscriptions.
     * @param pullSubscriber The PullSubscription must returns events
     * @return the event dequeued or null.
     */
    public Event pull(PullSubscriber pullSubscriber) {
    	// Subscriptions are tried in subscription order. The first non-null event is returned, or
    	// null if every active queue is empty.
    	ArrayList subs = getSubscriptions(pullSubscriber);
        Event event = null;
        
    	// Iterates over all subscriptions
    	for (int i = 0; i < subs.size(); i++) {
    		Subscription sub = (Subscription)subs.get(i);
    		if (sub.isActive()) {
    		    event = sub.deQueue();
        		// If an event was found in one of the queue, we stop
        		if (event != null) {
             		return event;
        		}
    		}
    	}
    	return event;
    }
     
    
    /**
     * This is a poll subscription operation. The subscriber polls for events. This call
     * returns all events it has collected until now.
     * @param pullSubscriber The PullSubscription
     * @return a list of all events to be collected 
     */
    public ArrayList pullAll(PullSubscriber pullSubscriber) {
        ArrayList subs = getSubscriptions(pullSubscriber);
        // Stays null, rather than becoming an empty list, when no active subscription has events.
        ArrayList events = null;
        Iterator iter = subs.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            Subscription sub = (Subscription)obj;
            if (sub.isActive()) {
                ArrayList subEvents = sub.deQueueAll();
                if (subEvents != null) {
                    if (events == null) {
                        events = new ArrayList(subEvents.size());
                    }
                    events.addAll(subEvents);
                }
            }
        }  
        return events;
    }

    /**
     * This is called from a publisher for event publication.
     * It is called to register a pull type as well as a push one.
     * @see oracle.ias.container.event.Publisher
     * @param publisher The publisher can be a PullPublisher or a PushPublisher.
     * @return true
     */
    public boolean register(Publisher publisher) {
        synchronized (m_publishersLock) {
            // Depending on the type of the publisher interface, we save it in the right list.
            if (publisher instanceof PullPublisher) {
                // Lists are made on first use, so doPublisherPull and shutdown check for null.
                if (m_pullPublishers == null) {
                    m_pullPublishers = new LinkedList();
                }
                if (m_pullPublishers.contains(publisher) == false) {
                    m_pullPublishers.addLast(publisher);
                }
            } else {
                // Any publisher that is not a PullPublisher is kept in the push list.
                if (m_pushPublishers == null) {
                    m_pushPublishers = new LinkedList();
                    m_pushPublishers.addLast(publisher);
                }
                if (m_pushPublishers.contains(publisher) == false) {
                    m_pushPublishers.addLast(publisher);
                }
            }
        }
        return true;
    }

    /**
     * Unregister the publisher so that it will not get calls to publish more events.
     * @see oracle.ias.container.event.Publisher
     * @param publisher The publisher can be a PullPublisher or a PushPublisher.
     * @return true if the publisher was removed.
     */
    public boolean unregister(Publisher publisher) {
        // Becomes true only if the publisher was present and removed.
        boolean retCode = false;

        if (publisher instanceof PullPublisher) {
            synchronized (m_publishersLock) {
                if ((m_pullPublishers != null) && m_pullPublishers.contains(publisher)) {
                        retCode = m_pullPublishers.remove(publisher);
                }
            }
        } else {
            synchronized (m_publishersLock) {
                if ((m_pushPublishers != null) && m_pushPublishers.contains(publisher)) {
                        retCode = m_pushPublishers.remove(publisher);
                }
            }
        }
        return retCode;
    }

    /**
     * Returns all the current event types.
     * @return the current list of event types or an empty list.
     */
    public Collection getEventTypes() {
        ArrayList list = null;
        boolean locked = false;
        try {
            m_subscriptionLock.readLock().acquire();
            locked = true;
            list = new ArrayList(m_subscriptions.size());
            Iterator iter = m_subscriptions.iterator();
            while (iter.hasNext()) {
                Subscription subscription = (Subscription)iter.next();
                // Collects distinct types in subscription order. The list is empty if there are no
                // subscriptions.
                if (list.contains(subscription.eventType) == false) {
                    list.add(subscription.eventType);
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.readLock().release();
            }
        }
        return list;
    }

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
                // Collects distinct filters. null is included once if any subscription has no
                // filter.
                if (list.contains(subscription.filter) == false) {
                    list.add(subscription.filter);
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.readLock().release();
            }
        }
        return list;
    }

    /**
     * @see oracle.ias.container.ContainerService#initialize()
     */
    public boolean initialize() {
        // Unlike the base class, this service starts out stopped. startServices calls start() on
        // it anyway.
        m_status = k_stopped;
        return true;
    }
    
    /**
     * @see oracle.ias.container.Service#shutdown()
     */
    public boolean shutdown() {
        boolean locked = false;
        try {
            // Subscriptions and publishers are cleared together under both locks. The thread is
            // stopped only afterwards, in super.shutdown(), once the locks are released.
            m_subscriptionLock.writeLock().acquire();
            locked = true;
            m_subscriptions.clear();

            // Clear the Publishers
            if (m_pullPublishers != null) {
                synchronized (m_publishersLock) {
                    if (m_pullPublishers != null) {
                        m_pullPublishers.clear();
                    }
                    if (m_pushPublishers != null) {
                        m_pushPublishers.clear();
                    }
                }
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        finally {
            if (locked) {
                m_subscriptionLock.writeLock().release();
            }
        }
        return super.shutdown();
    }

// ContainerService Overrides.   
    /**
     * Runs the polling mechanism for both the publisher and consumer.
     * @see oracle.ias.container.ContainerService#doRun()
     */
    
    public void doRun() throws InterruptedException {
        // Ask the pull publisher for its events and save them in the queue.
        doPublisherPull();
        // Ask the subscriber push for the events and inform them.
        doSubscriberPush();
        // Each publisher has his way to inform its own subscribers.
        doPublisherInform();

        // Gives about 30 ms between delivery rounds. stop() or pause() wake it early.
        sleep(30);
    }

    private void doPublisherInform() {
    }

    public void doStop() throws InterruptedException {
       if (DEBUG) {
           System.out.println("doStop " + this);
       }
    }
                                                                                                                             
    public void doPause() throws InterruptedException {
       if (DEBUG) {
           System.out.println("doPause " + this);
       }
       // Sleeps up to 10 s. resume() or stop() wake it so the change is acted on at once.
       sleep(10000); // Sleep for ten seconds or until woken
    }
    
    public synchronized int getNewId() {
    	// Starts at 0 and counts up for the whole process, since m_id is static.
    	return m_id++;
    }

}
