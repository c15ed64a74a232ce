/*
 * Runs one timer's work when the executor launches it. init checks that the timer has a class
 * reference; run then, for an active timer, either calls ejbTimeout on a bean or runs a plain Java
 * class. On the bean path the class reference is split into application, jar and bean names, and
 * the home is found through the timer service's application server. The call runs under the run-as
 * or creator user, in a new transaction when ejbTimeout is RequiresNew, and is retried after a
 * rollback. A one-shot timer is then removed from the service and the persistent store, while a
 * repeating one is written back.
 */
package oracle.ias.container.scheduler;

import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServerTransaction;
import com.dorbevel.server.ApplicationServerTransactionManager;
import com.dorbevel.server.ContextContainer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.AbstractEJBContext;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.EJBContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.EntityEJBHome;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.MessageDrivenHome;
import com.dorbevel.server.ejb.StatelessSessionContext;
import com.dorbevel.server.ejb.StatelessSessionEJBHome;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.ejb.MessageDrivenBean;
import javax.ejb.SessionBean;
import javax.ejb.TimedObject;
import javax.transaction.RollbackException;

import oracle.ias.container.timer.EJBTimerImpl;
import oracle.ias.container.timer.Timer;
import oracle.ias.container.timer.TimerEvent;
import oracle.ias.container.timer.TimerService;

public class TimerTask extends Task {

  /**
   * Reference to the singleton
   */
  private static TimerService _timerService = TimerService.instance();

    /**
     * The constructor stores the event here, and the methods in this class read this field rather
     * than the one declared in Task.
     */
    TimerEvent _event = null;
    /**
     * numTxnRetry is incremented before the loop test, so with a value of 2 ejbTimeout runs at
     * most three times, at counts 1, 2 and 3.
     */
    public static final int MAXTXNRETRYCOUNT = 2;
    static Class javaxEjbTimerClass, stringArrayClass;
    
    
    public TimerTask(TimerEvent timerEvent) {
	
	_event = timerEvent;
	
	Timer timer = timerEvent.getTimer();
	
	if (ExecutorService.DEBUG) {
	    System.out.println("classRef: " + timer.getTimerEntry()._classRef);
	    System.out.println("info    : " + timer.getTimerEntry()._info);
	}
    }
    
    /**
     * Walks from application to EJB container to home, using the timer's local flag for the home
     * lookup. Each null link is reported through the timer service, and any exception is printed;
     * both cases return null.
     */
    private AbstractEJBHome getAbstractEJBHome(
	String         appName,
	String         jarName,
	String         beanName,
	Timer          timer)  {
    
      AbstractEJBHome aHome = null;


      try {
        Application app = _timerService.
          getAppServer().
            getApplication(appName, null);
        if (app != null) {
          EJBContainer ec = app.getEJBContainer();
          if (ec != null) {
            aHome = ec.getHome(jarName, beanName, timer.isLocal());
            if (aHome == null) {
              _timerService.error("TimerTask", "NULL EJBHome!!");
            }
          } else {
            _timerService.error("TimerTask", "NULL EJBContainer!!");
          }
        } else {
          _timerService.error("TimerTask", "NULL Application!!");
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
 
      return aHome;
    }


    /**
     * The same chain for message-driven beans, going through the jar's package deployment; it
     * returns null on any missing link or exception.
     */
    private MessageDrivenHome getMessageDrivenHome(
	String         appName,
	String         jarName,
	String         beanName)  {
    
      MessageDrivenHome mHome = null;

      try {
        Application app = _timerService.
          getAppServer().
            getApplication(appName, null);
        if (app != null) {
          EJBContainer ec = app.getEJBContainer();
          if (ec != null) {
            EJBPackageDeployment epd = ec.getEJBPackage(jarName);
            if (epd != null) {
              mHome = epd.getMessageDrivenHome(beanName);
              if (mHome == null) {
                _timerService.error("TimerTask", "NULL MessageDrivenHome!!");
              }
            } else {
              _timerService.error("TimerTask", "NULL EJBPackageDeployment!!");
            }
          } else {
            _timerService.error("TimerTask", "NULL EJBContainer!!");
          }
        } else {
          _timerService.error("TimerTask", "NULL Application!!");
        }
      } catch(Exception e) {
        e.printStackTrace();
      }

      return mHome;
    }


    /**
     * Finds the entity instance for the timer's primary key within the thread's current
     * transaction. A null key or a null lookup result is reported, and null is returned.
     */
    private AbstractEJBObject getAbstractEJBObject(
	AbstractEJBHome aHome, 
	Object          pk,
	ThreadState     state) {
    
      AbstractEJBObject aObj = null;
    
      try {

          if (pk == null) {
            _timerService.error("TimerTask", "NULL primary key for entity bean!!");
	} else {
    
	  aObj =	((EntityEJBHome)aHome).getWrapperByPK(state.transaction, pk);
	  if (aObj == null) {
	    _timerService.error("TimerTask", "NULL EJBObject!!");
          }
        }
    
      } catch (Exception e) {
	  e.printStackTrace();
      }
  
      return aObj;
    }


  /**
   * End the local transaction
   */
  private boolean finishTransaction(ApplicationServerTransactionManager txnMgr,
                                    Timer                               timer,
                                    ApplicationServerTransaction        oldTxn,
                                    ThreadState                         state,
                                    ContextContainer                    previousContainer) {

      boolean redoTxn = false;

      // The caller's context container is put back before the commit, so it is restored whatever
      // the commit does.
      state.contextContainer = previousContainer;

      try {
	  // A rollback makes this method return true, and runBeanTimer then runs the loop again; any
	  // other commit failure is printed and not retried.
	  txnMgr.commit();
      } catch (RollbackException e) {
          // back to active so the timeout is retried
          timer.setState(Timer.k_scheduled);
	  redoTxn = true;
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
	if (oldTxn!= null){
	  txnMgr.resume(oldTxn);
	}
	// The thread's transaction goes back to the suspended one, or to null when none was suspended.
	state.transaction= oldTxn;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return redoTxn;
  }

  /**
   * @return       True  - New TXN required for EjbTimeout
   *               False - Other TXN semantic
   */
  private boolean ejbTimeoutRequiresNew(EJBPackage ejbPkg, String beanName, BeanDescriptor beanDesc) {

      int txnAttr;
      boolean startNewTxn = false;

      try {
	  // Reads the declared transaction attribute of ejbTimeout(javax.ejb.Timer) on the bean class.
	  // If the bean has no such method, the error is reported and false is returned, so no new
	  // transaction is started.
	  txnAttr = ejbPkg.getTransactionType(beanName,
					      beanDesc.getEJBClass().getMethod("ejbTimeout",
									       new Class[] {(javaxEjbTimerClass==null?
											     (javaxEjbTimerClass = classForName("javax.ejb.Timer")):
											     javaxEjbTimerClass)}),
					      false,
					      false);
	  // 6 = RequiresNew
	  startNewTxn = (txnAttr == 6);
	  
      } catch (NoSuchMethodException e){
	  _timerService.error("TimerTask", "Bean doesn't implement TimedObject interface (has no ejbTimeout() method)!!");
	  e.printStackTrace();
      }	  
      return startNewTxn;
  }
    

    private void runBeanTimer(Timer timer,  
			      String className) {
	
      try {

          // mark as running
          _event.setState(3, true);

          // The running state is published before any lookup, and the finally block at the end
          // sets state 4 whatever the outcome.
          _timerService.publish(_event);
	
          boolean startNewTxn = false;
          boolean redoTxn     = false;
          ThreadState     state      = ThreadState.getCurrentState();
          ApplicationServerTransactionManager txnMgr = 
              _timerService.getAppServer().getTransactionManager();
          ApplicationServerTransaction        oldTxn = null;
          ApplicationServerTransaction        currTxn = null;
          User prevUser = state.user;


	
        String appName = null;
        String jarName = null;
        String beanName = null;
        AbstractEJBHome     aHome = null;
        MessageDrivenHome     mHome = null;
        EJBPackage          ejbPkg = null;
	int beanType;
        BeanDescriptor      beanDesc = null;
      
	try {
	  // The class reference must look like app|jar|bean. Fewer than three tokens raises a
	  // RuntimeException that includes the bad value, and extra tokens are ignored.
	  StringTokenizer st = new StringTokenizer(className,"|");
          appName = st.nextToken();
	  jarName = st.nextToken();
	  beanName = st.nextToken(); 
	} catch (NoSuchElementException e) {
	  throw new RuntimeException("TimerTask.run() Invalid className: ("+className+") format"+e);
	} catch (Exception e) {
	  e.printStackTrace();
	}
      
    beanType = timer.getBeanType();

    // 0 = entity, 2 = stateless session, 3 = message driven
    if ( (beanType == 0) ||
         (beanType == 2) ||
         (beanType == 3) ) {
     
    try { 

      // Message-driven beans are found through the package deployment; entity and stateless
      // session beans through the container's home lookup.
      if(beanType != 3)
        aHome = (AbstractEJBHome)getAbstractEJBHome(appName, jarName, beanName, timer);
      else
        mHome = (MessageDrivenHome)getMessageDrivenHome(appName, jarName, beanName);

      if ( (aHome != null) || (mHome != null) ) {
        if (aHome != null)
          ejbPkg = aHome.getEJBPackage().getPackage();
        else
          ejbPkg = mHome.getEJBPackage();

	// Entity beans are read with getBeanX and other types with getBean; the descriptor feeds both
	// the transaction check and the run-as check.
	if(beanType == 0)
          beanDesc = ejbPkg.getBeanX(beanName);
	else
          beanDesc = ejbPkg.getBean(beanName);
        
        startNewTxn = ejbTimeoutRequiresNew(ejbPkg, beanName, beanDesc);


        // Save current User
        prevUser = state.user;
        
        // Set state.user to appropriate user
        state.shieldedUser = beanDesc.getSecurityIdentity() != null &&
                             beanDesc.getSecurityIdentity().getSpecifiedIdentity() !=null;
        if (state.shieldedUser) {
          if(beanType != 3)
            state.user = aHome.getRunAsUser(prevUser, null);
          else
            state.user = mHome.getRunAsUser();
        }

        // A saved creator replaces any run-as user chosen above.
        if (timer.savedCreator()) {
          state.user = timer.getCreator();
        }

        int numTxnRetry = 0;
          
        do {

	  redoTxn = false;            
          numTxnRetry++;

	  ContextContainer previousContainer =  state.contextContainer;
          
          if(beanType != 3)
            state.contextContainer = aHome;
          else
            state.contextContainer = mHome;
          
          // For RequiresNew, any transaction already on the thread is suspended and kept in
          // oldTxn, and a fresh one is made current for this attempt.
          if (startNewTxn) {
            oldTxn = state.transaction;
            if (oldTxn != null) {
              txnMgr.suspend();
            }
            currTxn = txnMgr.createTransaction(state);
            state.transaction= currTxn;
          }

          // The home's type selects which of the three blocks below runs: the entity instance by
          // primary key, a pooled stateless session instance, or a message-driven instance.
          if (aHome!= null && aHome instanceof EntityEJBHome) {
            EntityEJBObject aObj = 
              (EntityEJBObject)getAbstractEJBObject(aHome, timer.getPK(), state);
            if (aObj != null) {
              EJBTimerImpl timerImpl = new EJBTimerImpl(timer);
              aObj.invokeEjbTimeout(timerImpl);
            }
          }


          if (aHome!= null && aHome instanceof StatelessSessionEJBHome) {
            StatelessSessionContext context = 
              ((StatelessSessionEJBHome)aHome).getContextInstance();
            SessionBean bean = context.object;
            byte prevAction = context.actionTaken ;
            // actionTaken is switched to the ejbTimeout action for the call and set back before
            // the instance is released to the home.
            context.actionTaken = AbstractEJBContext.ACTION_EjbTimeout;
            EJBTimerImpl timerImpl = new EJBTimerImpl(timer);

            ((TimedObject)bean).ejbTimeout(timerImpl);
      
            context.actionTaken = prevAction;
            ((StatelessSessionEJBHome)aHome).releaseContextInstance((StatelessSessionContext)context);
          }

          if (mHome!= null) {

            MessageDrivenBean bean = mHome.getInstance();

            byte prevAction = mHome.actionTaken ;
            mHome.actionTaken = AbstractEJBContext.ACTION_EjbTimeout;

            EJBTimerImpl timerImpl = new EJBTimerImpl(timer);
            ((TimedObject)bean).ejbTimeout(timerImpl);
      
            mHome.actionTaken = prevAction;
            mHome.releaseInstance(bean);
          }

          // Without a new transaction there is nothing to commit, so only the context container is
          // restored and redoTxn stays false.
          if (startNewTxn) {
             redoTxn = finishTransaction(txnMgr, timer, oldTxn, state, previousContainer);    
          } else {
             state.contextContainer = previousContainer;
          }

	  // A one-shot timer is marked delivered only after an attempt that did not roll back; a
	  // repeating timer keeps its state.
	  if ((redoTxn == false) && (timer.getTimerEntry().repeats() == false)){
	    // mark as complete
	    timer.setState(Timer.k_delivered);
	  }

        } while (redoTxn && (numTxnRetry <= MAXTXNRETRYCOUNT));
      
        // A one-shot timer is removed from the service and the store even when every retry rolled
        // back.
        if(timer.getTimerEntry().repeats()) {
	  _timerService.writePersistentStore(timer);
        } else {
	  _timerService.rmTimer(timer);
	  _timerService.rmPersistentStore(timer);
        }
        // Restore 
        state.user = prevUser;
      } else {
        // No home was found, so the timer is discarded without ejbTimeout being called.
        _timerService.rmTimer(timer);
        _timerService.rmPersistentStore(timer);

        }
      } catch (Exception e) {
        // The caller's user is restored for any failure, including lookup errors, before the
        // transaction cleanup below.
        state.user = prevUser;
        // An ejbTimeout that threw left its own transaction on the thread: it is rolled back and
        // the suspended one resumed.
        if (startNewTxn && currTxn != null && state.transaction == currTxn) {
          try {
            // This runs only when the failure happened before finishTransaction switched the
            // thread back to oldTxn.
            txnMgr.rollback();
          } catch (Exception re) {
            re.printStackTrace();
          }
          try {
            if (oldTxn != null){
              txnMgr.resume(oldTxn);
            }
            state.transaction = oldTxn;
          } catch (Exception re) {
            re.printStackTrace();
          }
        }
        e.printStackTrace();
      }
    } else { // EntityBean & StatelessSession & MessageDriven
      // Any other bean type fails the task, and the finally block still sets the event to state 4.
      throw new RuntimeException("TimerTask.run() - Only Entity/StatelessSession/MessageDriven beans can use Timers!!");
    }
      } finally {
	// mark as completed
	_event.setState(4, true);
      }
    }


    /**
     * Runs a plain class named by the class reference, passing the timer's _info as a String
     * array. It prefers a static main(String[]), then a public String[] constructor, then the
     * no-argument constructor, whose object must implement Runnable. Every failure, including a
     * missing class or a failed cast, is printed and not rethrown.
     */
    private void runJavaClientTimer(Timer timer,   
				    String className){

      try {

	Class cl = Class.forName(className);
        // [Ljava.lang.String; is the JVM name of String[], so argTypes matches both main(String[])
        // and a String[] constructor.
        Class[] argTypes = { (stringArrayClass==null?
                              (stringArrayClass = classForName("[Ljava.lang.String;")):
                              stringArrayClass) };
        // _info must be a String[] or null; anything else fails this cast, and the timer is
        // skipped after the trace is printed.
        Object[] arg = { (String[])timer.getTimerEntry()._info };

        try {
          // try the main first ...
          Method main =cl.getMethod("main", argTypes);
          main.invoke(null,arg);
        } catch (NoSuchMethodException e) {

        Runnable runMe = null;
      
          // instantiate a new object of the class and run it
          try {
            Constructor con = cl.getConstructor(argTypes);
            runMe = (Runnable)con.newInstance(arg);
        } catch(NoSuchMethodException e2) {
          runMe = (Runnable)cl.newInstance();
        }

      if (runMe != null) {
         runMe.run();
      }

      }

      } catch (Exception e) {
         e.printStackTrace();
      }
    }

    /**
     * Inactive timers are skipped. Any Throwable from either path, including an Error, is wrapped
     * in a RuntimeException for the launcher.
     */
    public void run() {

    	try {

	    Timer timer = _event.getTimer();
	    String     className = timer.getTimerEntry()._classRef; 	

	    if ( timer.isActive() == true) {
		
		if (timer.isBeanCreated()) {
		    
		    runBeanTimer(timer, className);
		
		} else {
			
		    runJavaClientTimer(timer, className);
		}
	    }
    	} catch (Throwable t) {

     	    throw new RuntimeException(t);	
	}
    }
    
    
    /**
     * ExecutorService calls this right after construction, so a timer without a class reference
     * fails here before launch; the inherited _task is pointed at this object.
     */
    public void init() {
	
	
	Timer timer = _event.getTimer();
	
	String className = timer.getTimerEntry()._classRef; 
	
	if (className == null) {
	    throw new RuntimeException("No class specified for timer "+timer);
	}
	_task = this;
    }

    
    static Class classForName(
	String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }


}
