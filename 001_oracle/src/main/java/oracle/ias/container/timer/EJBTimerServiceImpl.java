/*
 * Gives one bean instance, identified by its context and optional primary key, access to the
 * shared TimerService: it creates timers, lists them and holds the flags stamped on each new
 * timer. Each create overload first runs checkCallPermission, then asks the TimerService to create
 * the timer with this object passed as the callback, and wraps the result after registering it
 * with the transaction. Overloads without a class name fill in _clsName, the app|jar|bean key
 * built at construction, and the listings use the same key to match timers to a bean. Static
 * helpers take a home object and cancel, passivate or activate the bean-created timers of that
 * bean's type and key.
 */
package oracle.ias.container.timer;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.MessageDrivenHome;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.logging.EJBTimerMessages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.ejb.EJBException;
import javax.ejb.NoSuchObjectLocalException;

import oracle.ias.container.logging.ContainerServiceTraceLogger;
import oracle.j2ee.ejb.timer.EJBTimer;
import oracle.j2ee.ejb.timer.EJBTimerService;

/**
 * Implementation of the EJBTimerService that resides in the container
 * 
 * The matching of timers at redeployment is done using the "Class Name"
 *
 */

public class EJBTimerServiceImpl implements EJBTimerService, TimerCallbacks  
{	
    /**
     * The single TimerService shared by all instances and by the static helpers.
     */
    private static TimerService _timerService = TimerService.instance();
    private static Logger m_logger = ContainerServiceTraceLogger.getTraceLogger(EJBTimerServiceImpl.class);
    
    public static final String CLSNAMEDELIM = "|";
    /**
     * Passed to setBeanInfo as the bean-created flag; both listing methods return only timers
     * whose isBeanCreated is true.
     */
    private final boolean IS_BEAN_CREATED = true;
    
    /**
     * Key of the form app|jar|bean that links timers to this bean.
     */
    private String      _clsName = null;
    private Object 		_pk = null;
    private boolean 	_local = false;
    
    private AbstractEJBContext 	_ctx = null;
    /**
     * Whether postInitTimer records the current thread's user on new timers; set by
     * saveSecurityContext and cleared by doNotSaveSecurityContext.
     */
    private boolean     _saveCreator = false;

    /**
     * A null context fails at once with a logged RuntimeException, so every instance that exists
     * has a non-null _ctx, which getBeanType, checkCallPermission and getTimers depend on.
     */
    private EJBTimerServiceImpl(AbstractEJBContext ctx, Object pk)
    { 
        if(ctx != null)
        {
            _ctx = ctx;
            _pk = pk; // for MDB this will be null
            // True when the context holds a local home; the value is handed to each new timer in
            // postInitTimer.
            _local = (_ctx.localHome != null) ? true : false;

            // Get the complete class name
            _clsName = extractClassName(_ctx.getBeanDescriptor());
        }
        else
        {
            RuntimeException anException = new RuntimeException("EJBTimerServiceImpl() - Bean without a context!!");
            EJBTimerMessages.warningException(anException);
            throw anException;
        }
    } 
    
    /**
     * Example: application "shop", jar "orders.jar" and bean "Cart" give "shop|orders.jar|Cart",
     * so beans with the same name in different jars or applications get different keys.
     */
    private static String extractClassName(BeanDescriptor descriptor)
    {
        // Just concatenate the Application+Jar+BeanName        
        String appName = descriptor.getPackage().getContainer().getApplication().getName();
        String jarName = descriptor.getPackage().getName();
        String beanName = descriptor.getName();
        return new StringBuffer().append(appName).append(CLSNAMEDELIM).append(jarName).append(CLSNAMEDELIM).append(beanName).toString();         
    }
    
    private int getBeanType() { return _ctx.getBeanDescriptor().getBeanType(); }

    /**
     * With no context the constructor throws, so this overload prints its message and then always
     * ends in a RuntimeException.
     */
    public static EJBTimerService create()
    {
    	System.out.println("This cannot be invoked by EJBs");
        return new EJBTimerServiceImpl(null, null);
    }  
    
    public static EJBTimerService create(AbstractEJBContext ctx)
    {
        return new EJBTimerServiceImpl(ctx, null);
    }  

    public static EJBTimerService create(AbstractEJBContext ctx, Object pk)
    {    	
    	return new EJBTimerServiceImpl(ctx, pk);
    }       
    
    /**
     * Entity beans see only the timers of their own primary key; other bean types see every
     * bean-created timer of their type and class key.
     */
    public Collection getTimers()
      throws java.lang.IllegalStateException, javax.ejb.EJBException
    {
        checkCallPermission();
        if(_ctx.getBeanDescriptor().isEntity())
        	return getEntityBeanTimers(_clsName, _pk);
        return getEJBTimers(getBeanType(), _clsName);
    }
    
    /**
     * Scans every timer the service holds on each call, so the cost grows with the total count.
     * Each match is wrapped in a new EJBTimerImpl, and an empty list means nothing matched.
     */
    private static Collection getEJBTimers(int beanType, String className)
    {
    	m_logger.finest("EJBTimerServiceImpl -- getEJBTimers: ENTER");
        Collection col = _timerService.getTimers();
       
        // Get the timers of this type/class
        ArrayList list = new ArrayList();
       
        Iterator iterator = col.iterator();      
        while(iterator.hasNext())
        {
        	Timer t = (Timer)iterator.next();

        	// Timer must be created by bean
            if(t.isBeanCreated())
            {
                // The timer originator must match the beanManifestType
                if(t.getBeanType() == beanType)
                {
                    // The timer must belong to the same bean name (jar,app)
                    if(t.getTimerEntry().getFullClassName().equals(className))
                    {
                    	list.add(new EJBTimerImpl(t)); 
                    }
                }
            }
        }
        return list;   
    }
     
    /**
     * Cancels every timer of this entity instance; one already gone is skipped. No permission
     * check is made.
     */
    public void removeEntityBeanTimers()
    {
    	Collection timers = getEntityBeanTimers(_clsName, _pk);
        Iterator iterator = timers.iterator();
        while (iterator.hasNext()) 
        {
            EJBTimerImpl timer = (EJBTimerImpl)iterator.next();
            try { timer.cancel(); }
            catch(NoSuchObjectLocalException e) {}
        }
    }
    /**
     * Message-driven homes expose their descriptor through a separate accessor; any other home
     * must be an AbstractEJBHome, or the cast throws ClassCastException.
     */
    private static Collection getEJBTimers(Object home)
    {
        BeanDescriptor descriptor;
        if (home instanceof MessageDrivenHome)
            descriptor = ((MessageDrivenHome) home).getMessageDrivenBeanDescriptor();
        else
            descriptor = ((AbstractEJBHome) home).getBeanDescriptor();

        return getEJBTimers(descriptor.getBeanType(), extractClassName(descriptor));
    }

    private static Collection getEntityBeanTimers(String className, Object pk)
      throws java.lang.IllegalStateException, javax.ejb.EJBException
    {
    	m_logger.finest("EJBTimerServiceImpl -- getEntityBeanTimers: ENTER");
        Collection col = _timerService.getTimers();
       
        // Get the timers of this type/class
        ArrayList list = new ArrayList();
       
        Iterator iterator = col.iterator();      
        while(iterator.hasNext())
        {
            Timer t = (Timer)iterator.next();

            // Get the Timers that were created by a bean of entity bean type (0)
            if(t.isBeanCreated() && t.getBeanType() == 0)
            {
                // The timer must belong to the same bean name (jar,app)
                if(t.getTimerEntry().getFullClassName().equals(className))
                {
                    // Get also the EntityBean timers that match the PK
                    if(t.getPK().equals(pk))
                    {
                        list.add(new EJBTimerImpl(t));
                    }
                }
            }
        }
        return list;   
    }

    /**
     * Cancels each bean-created timer of the home's bean. A NoSuchObjectLocalException on one
     * timer is swallowed so the loop goes on to the rest.
     */
    public static void removeBeanTimers(Object home)
    {
    	m_logger.finest("EJBTimerServiceImpl -- removeBeanTimers: ENTER");
    	Collection col = getEJBTimers(home);
    	for(Iterator iterator = col.iterator(); iterator.hasNext();)
    	{
    		EJBTimerImpl t = (EJBTimerImpl)iterator.next();
            try { t.cancel();}
            catch(NoSuchObjectLocalException e) {}
    		m_logger.finest("EJBTimerServiceImpl -- removeBeanTimers: Cancelled timer");
    	}
    }
    
    /**
     * Selects timers the same way as activateBeanTimers, through getEJBTimers(home), so the two
     * act on the same set.
     */
    public static void passivateBeanTimers(Object home)
    {
    	m_logger.finest("EJBTimerServiceImpl -- passivateBeanTimers: ENTER");
    	Collection col = getEJBTimers(home);
    	for(Iterator iterator = col.iterator(); iterator.hasNext();)
    	{
    		EJBTimerImpl t = (EJBTimerImpl)iterator.next();
            t.passivate();
    		m_logger.finest("EJBTimerServiceImpl -- passivateBeanTimers: Passivated timer");
    	}
    }
    

    public static void activateBeanTimers(Object home)
    {
    	m_logger.finest("EJBTimerServiceImpl -- activateBeanTimers: ENTER");
    	Collection col = getEJBTimers(home);    	
    	for(Iterator iterator = col.iterator(); iterator.hasNext();)
    	{
    		EJBTimerImpl t = (EJBTimerImpl)iterator.next();
            t.activate();
    		m_logger.finest("EJBTimerServiceImpl -- activateBeanTimers: Activated timer");
    	}
    }
    
    /**
     * Every create path has this shape: the permission check, then the TimerService creates the
     * timer with this object as its TimerCallbacks, then buildEJBTimer wraps it. A refused call
     * throws before any timer exists.
     */
    public EJBTimer createTimer(long duration, String className, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException  
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(duration, className, info, this);
        return buildEJBTimer(timer);
    }
    
    public EJBTimer createTimer(long initialDuration, long intervalDuration, String className, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(initialDuration, intervalDuration, className, info, this);
        return buildEJBTimer(timer);
    }
    
    public EJBTimer createTimer(Date expiration, String className, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(expiration, className, info, this);
        return buildEJBTimer(timer);
    }
    
    public EJBTimer createTimer(Date initialExpiration, long intervalDuration, String className, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException 
    {    
        checkCallPermission();
        Timer timer = _timerService._createTimer(initialExpiration, intervalDuration, className, info, this);
        return buildEJBTimer(timer);
    }
    
    /**
     * The bean-facing overloads supply _clsName, so the timers they make are found again by
     * getTimers for the same bean.
     */
    public javax.ejb.Timer createTimer(long l, Serializable serializable)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException, javax.ejb.EJBException 
    {
        return createTimer(l, _clsName, serializable);
    }
    
    public javax.ejb.Timer createTimer(long initialDuration, long intervalDuration, Serializable serializable)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException, javax.ejb.EJBException 
    {
        return createTimer(initialDuration, intervalDuration, _clsName, serializable);
    }
    
    public javax.ejb.Timer createTimer(Date date, Serializable serializable)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException, 
        javax.ejb.EJBException 
    {
        return createTimer(date, _clsName, serializable);
    }

    public javax.ejb.Timer createTimer(Date date, long intervalDuration, Serializable serializable)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException, javax.ejb.EJBException 
    {
        return createTimer(date, intervalDuration, _clsName, serializable);
    }

    /**
     * The schedule fields are passed unchanged to TimerService._createTimer; this class checks no
     * ranges.
     */
    public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, String className, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(minute, hour, dayOfMonth, month, dayOfWeek, className, info, this);
        return buildEJBTimer(timer);
    }
       
    public EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month, String dayOfWeek, String className, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(minute, hour, dayOfMonth, month, dayOfWeek, className, info, this);
        return buildEJBTimer(timer);
    }

    public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year, String className, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, className, info, this);
        return buildEJBTimer(timer);
    }
       
    public EJBTimer createTimer(String minute, String hour, String dayOfMonth, String month, String dayOfWeek, String year, String className, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, className, info, this);
        return buildEJBTimer(timer);
    }
    
    public EJBTimer createTimer(String cronline, String className, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        checkCallPermission();
        Timer timer = _timerService._createTimer(cronline, className, info, this);
        return buildEJBTimer(timer);
    }
        
    public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException
    {
        return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, _clsName, info);
    }
    
    public EJBTimer createTimer(String minute, String hour, String dayOfMonth,  String month, String dayOfWeek, Serializable info)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, _clsName, info);
    }
    
    public EJBTimer createTimer(int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException
    {
        return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, _clsName, info);
    }
    
    /**
     * Info comes first here because six Strings followed by a Serializable would have the same
     * parameter types as the overload taking minute through dayOfWeek plus className.
     */
    public EJBTimer createTimer(Serializable info, String minute, String hour, String dayOfMonth,  String month, String dayOfWeek, String year)
        throws java.lang.IllegalArgumentException,
               java.lang.IllegalStateException 
    {
        return createTimer(minute, hour, dayOfMonth, month, dayOfWeek, year, _clsName, info);
    }
    
    public EJBTimer createTimer(String cronline, Serializable info)
        throws java.lang.IllegalArgumentException, java.lang.IllegalStateException
    {
        return createTimer(cronline, _clsName, info);
    }
    
    /**
     * Checks whether allowed to call the timerbean methods.
     * @throws IllegalStateException
     */
    private void checkCallPermission()
        throws java.lang.IllegalStateException
    {
        // Timer calls are refused during ejbCreate of any bean that is not message-driven, judged
        // by the home's inEjbCreate flag, and also whenever the context's actionTaken is 2 or 6.
        boolean noTimerAllowed =((!_ctx.getBeanDescriptor().isMessageDriven() && _ctx.getDorbevelHome().inEjbCreate) ||
                                 _ctx.actionTaken == 6 ||
                                 _ctx.actionTaken == 2);
        if (noTimerAllowed)
        {
            IllegalStateException anException = new IllegalStateException("Cannot call TimerInterface methods from ejbCreate!!");
            EJBTimerMessages.warningException(_ctx.getBeanDescriptor(), anException);
            throw anException;
        }
    }

    public void saveSecurityContext()
    { 
        _saveCreator = true;
    }
    
    public void doNotSaveSecurityContext()
    {
        _saveCreator = false;
    }
    
    public boolean saveCreator()
    {
    	return this._saveCreator;
    }
        
    /**
     * False for instances made by create(ctx), which is the path message-driven beans use, since
     * they have no primary key.
     */
    public boolean internalHasPK()
    {
    	return _pk != null;
    }
    
    private EJBTimer buildEJBTimer(Timer timer)
    {
        // Every create overload ends here, so each new timer is registered with the transaction
        // once before its wrapper is handed out.
        timer.registerForTxn();
        return new EJBTimerImpl(timer);
    }
    
    /**
     * Stamps the new timer with this instance's key, the bean-created flag, the local-home flag,
     * the bean type and the creator flag. The thread's current user is stored only when the
     * creator flag is set; otherwise null is passed.
     */
    public void postInitTimer(Timer timer)
    {
    	Object pk = this._pk;
        timer.setBeanInfo(pk , IS_BEAN_CREATED, _local, getBeanType(), _saveCreator, (_saveCreator ? ThreadState.getCurrentState().user : null ));
    }
   
}// EJBTimerServiceImpl
