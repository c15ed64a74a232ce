/*
 * Runs one message delivery to a message-driven bean on the current thread. run() first puts the
 * user and home on the thread state. It then takes a bean instance from the home's pool through
 * getInstance and rolls back any transaction that creation left behind. For container-managed
 * delivery with a JMS server session, it resumes that session's transaction before onMessage is
 * called. Afterwards any transaction still on the thread is committed, the session is released,
 * and the bean context goes back to the pool or the home's active handler count is lowered. The
 * context field links getInstance and releaseInstance, and failures are logged rather than thrown.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ThreadState;
import com.dorbevel.server.jms.NorraDexSession;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.jms.Message;
import javax.jms.MessageListener;

public class MessageDrivenBeanInvocation implements Runnable
{
  //-------------------------------------------------------------------------
  // MEMBERS
  //-------------------------------------------------------------------------

  private MessageDrivenHome                 home;
  private Message                           message;
  private User                              user;

  /**
   * The JMS server session delivering the message, or null; when set, its transaction is resumed
   * for container-managed delivery, and the session is released and cleared at the end of run().
   */
  private NorraDexSession                serversession;

  /** The pooled context of the bean the delivery runs on, while it is held. */
  private MessageDrivenContextImpl          context;

  //-------------------------------------------------------------------------
  // CONSTRUCTORS
  //-------------------------------------------------------------------------

  public MessageDrivenBeanInvocation(     MessageDrivenHome home
                                     ,    NorraDexSession        serversession
                                     ,    Message          message
                                     ,    User             user
                                    )
  {
    this.home = home;
    this.message = message;
    this.user = user;
    this.serversession     = serversession;

  }

  //-------------------------------------------------------------------------
  // METHODS
  //-------------------------------------------------------------------------

  public void run()
  {
    if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
            +"MessageDrivenBeanInvocation::run: InvocationThread; begin");

    MessageDrivenBean bean = null;
    ThreadState state = ThreadState.getCurrentState();
    // Set only once a delivery with a server session has finished; the final finally block then
    // gives the bean back to the pool instead of only lowering the home's active handler count.
    boolean releaseBean_flag = false;

    // Be sure to return a handler
    boolean returnedHandler=false;
    // With a server session the final finally block settles the handler itself, through
    // releaseInstance or incrementActiveHandlers(-1), so the decrement at the end of run() must be
    // skipped.
    if (serversession!=null)
        returnedHandler = true;
    try
    {
        // These stay on the thread state for the whole delivery; the outer finally calls
        // state.reset afterwards.
        state.user = user;
        state.contextContainer = home;

        try
        {
            if(home.startTX) // Container Managed Transaction
            {
              if (ApplicationServer.DEBUG)
                  System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                      +"MessageDrivenBeanInvocation::run: CMT");

              if (serversession!=null)
              {
                  if (ApplicationServer.DEBUG)
                      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                          +"MessageDrivenBeanInvocation::run: ServerSession txn="+serversession.getTransaction());
                  try
                  {
                        bean = getInstance();
                  }
                  finally
                  {
                      // Rolls back any transaction that instance creation left on the thread; this
                      // must come before the resume below, or the session's own transaction would
                      // be the one rolled back.
                      cleanTransaction();
                  }
                  // Makes the session's transaction current on this thread so onMessage runs
                  // inside it; the finally block below commits whatever transaction is still
                  // current.
                  home.container.application.getServer().getTransactionManager().resume(serversession.getTransaction());
              }
            }else // Bean Managed Transaction
            {
              if (ApplicationServer.DEBUG)
                  System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                      +"MessageDrivenBeanInvocation::run: BMT");

              // Any JMS Transaction (Sender or Receiver) is started by bean.
              if (serversession!=null)
              {
                  if (ApplicationServer.DEBUG)
                      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                          +"MessageDrivenBeanInvocation::run: ServerSession");
                  try
                  {
                      bean = getInstance();
                  }
                  finally
                  {
                      cleanTransaction();
                  }
              }
            }
            // Without a server session neither branch above obtained an instance, so one is taken
            // here. Anything left over from instance creation is rolled back.
            if (serversession == null)
            {
                try
                {
                    bean = getInstance();
                }
                finally
                {
                    cleanTransaction();
                }
            }
            try
            {
              // Start run loop
              while (true)
              {
                // Call the bean
                  if (ApplicationServer.DEBUG)
                      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                          +"MessageDrivenBeanInvocation::run: before bean.onMesage()");
                if (message != null)
                {          
                  // actionTaken tells the context which callback is running; it is switched to
                  // onMessage for the call and set back to the earlier value afterwards.
                  byte prevAction=context.actionTaken;
                  context.actionTaken=AbstractEJBContext.ACTION_OnMessage;
                  ((MessageListener) bean).onMessage(message);
                  context.actionTaken=prevAction; 
                  if (ApplicationServer.DEBUG)
                      System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                          +"MessageDrivenBeanInvocation::run: after bean.onMesage()");
                }
                // JMS - In session state consuming releasing at end.
                MessageDrivenBeanInvocation thisInv = null;

                if(serversession!=null)
                {
                    if (ApplicationServer.DEBUG)
                        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                            +"MessageDrivenBeanInvocation::run: release bean instance");
                    releaseBean_flag = true;
                }

                if (thisInv == null)
                {
                  // Marks the delivery as finished, so the decrement at the end of run() is not
                  // done.
                  returnedHandler = true;
                  break;
                }

                // Move to the next invocation
                message = thisInv.message;
                state.user = thisInv.user;
              }
            }
            catch( Throwable t )
            {
              home.getContainer().getApplication().log("Error in executing MessageDrivenBean::onMessage method "+home.descriptor.getName()+": "+t, t);
              // A failure in onMessage is logged, and the thread's transaction, if any, is marked
              // rollback-only before the finally block tries to commit it.
              setRollbackOnly();
            }
        }
        catch (InvocationTargetException e)
        {
          // getInstance unwraps the pool's EJBException into these creation exceptions; for an
          // InvocationTargetException the exception thrown by the bean's own code is logged as the
          // cause.
          home.getContainer().getApplication().log( "Error creating MessageDrivenBean "
                                +home.descriptor.getName()
                                +" instance: "+e, e.getTargetException());

        }
        catch (java.lang.InstantiationException e)
        {
            home.getContainer().getApplication().log( "Error creating MessageDrivenBean "
                                  +home.descriptor.getName()
                                  +" instance: "+e, e);

        }
        catch (IllegalAccessException e)
        {
            home.getContainer().getApplication().log( "Error creating MessageDrivenBean "
                                  +home.descriptor.getName()
                                  +" instance: "+e, e);

        }
        catch (Throwable t)
        {
            // Any other failure in the block, including one from resume or an EJBException
            // rethrown by getInstance, is logged under the same creation message.
            home.getContainer().getApplication().log( "Error creating MessageDrivenBean "
                                  +home.descriptor.getName()
                                  +" instance: "+t, t);

        }
        finally
        {
            // Whatever transaction is still associated with the thread after delivery is
            // committed; a commit failure is only logged, and the session then drops its reference
            // to the transaction.
            if(EJBTransactionManager.getTransaction()!=null)
            {
              if (ApplicationServer.DEBUG)
                System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                    +"MessageDrivenBeanInvocation::run: finally-1 CMT txn="+EJBTransactionManager.getTransaction());
              try {
              home.container.application.getServer().getTransactionManager().commit();
            } catch (Throwable t) {
                home.container.application.log("MessageDrivenBeanInvocation::run: Error in transaction", t);
            }
              if (serversession!=null)
              {
                  if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                        +"MessageDrivenBeanInvocation::run: finally-1 Setting serversession transaction to null");
                  serversession.setTransaction(null);
              }
            }
        }
    }
    finally
    {
        if (serversession != null)  // a jms distribution
        {
          if (ApplicationServer.DEBUG)
            System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                  +"MessageDrivenBeanInvocation::run: finally-2 OJMS");

            // release(false) hands the session back, and the field is cleared so this invocation
            // no longer refers to it.
            serversession.release(false);
            serversession = null;
            // releaseBean_flag is still false when creation or onMessage failed; in that case the
            // context is not returned to the pool, and only the home's handler count is lowered.
            if (releaseBean_flag==true)
            {
                if (ApplicationServer.DEBUG)
                    System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
                        +"MessageDrivenBeanInvocation::run: finally-2 OJMS Releasing bean instance");
                releaseInstance(bean);
            }
            else
            {
                home.incrementActiveHandlers(-1);
            }

        }
        else if (bean != null)
        {
            // Without a server session, the instance taken for this delivery goes back to the pool.
            releaseInstance(bean);
        }
        // Reached on every path, after the session and bean have been handled.
        state.reset(home.container.application);
    }
    // Reached with false only when there was no server session and the delivery did not finish,
    // for example when creation failed or onMessage threw; each such run lowers the home's active
    // handler count by one.
    if (returnedHandler == false)
      home.incrementActiveHandlers(-1);
  }

  /**
   * Rolls back the transaction on the current thread, if one exists, and clears it from the thread
   * state; a rollback failure is only logged, and the clearing still happens.
   */
  public void cleanTransaction()
  {
    ThreadState state = ThreadState.getCurrentState();
    if(EJBTransactionManager.getTransaction() != null)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
            +"MessageDrivenBeanInvocation::cleanTransaction: after ejbCreate; rollback active txn=" + EJBTransactionManager.getTransaction());
      try {
        home.container.application.getServer().getTransactionManager().rollback();
    } catch (Throwable t) {
        home.container.application.log("MessageDrivenBeanInvocation::cleanTransaction: Error in transaction", t);
    }
      state.clearTransaction();
    }
  }

  /**
   * Marks the current thread's transaction rollback-only; it does nothing when the thread has no
   * transaction, and failures are logged, not thrown.
   */
  public void setRollbackOnly()
  {
    ThreadState state = ThreadState.getCurrentState();
    if(EJBTransactionManager.getTransaction() != null)
    {
      if (ApplicationServer.DEBUG)
        System.out.println("Thr[" + ThreadState.getCurrentState().toString() + "]-"
            +"MessageDrivenBeanInvocation::setRollbackOnly: "+ "set txn.setRollbackOnly active txn=" + EJBTransactionManager.getTransaction());
      try {
        state.getCurrentTransaction().setRollbackOnly();
      } catch (Throwable t) {
        home.container.application.log("MessageDrivenBeanInvocation::setRollbackOnly: Error in transaction", t);
      }
    }
  }

  /**
   * Takes a bean context from the home's pool and returns its bean. A creation failure the pool
   * wrapped is thrown as the original exception.
   */
  private MessageDrivenBean getInstance()
    throws InvocationTargetException, java.lang.InstantiationException, IllegalAccessException
  {
    try
    {
      context = home.getContextInstance();
    }
    catch (EJBException e)
    {
      // The pool reports creation failures as EJBException; unwrapping the three reflective
      // creation exceptions lets run() log each with its own catch block, while any other cause is
      // rethrown as the EJBException itself.
      Exception cause = e.getCausedByException();
      if (cause instanceof InvocationTargetException)
        throw (InvocationTargetException) cause;
      if (cause instanceof java.lang.InstantiationException)
        throw (java.lang.InstantiationException) cause;
      if (cause instanceof IllegalAccessException)
        throw (IllegalAccessException) cause;
      throw e;
    }
    // The context stays in the field so releaseInstance can return it to the pool later.
    return (MessageDrivenBean) context.getBean();
  }

  /**
   * Gives the context of the bean back to the home's pool.
   */
  private void releaseInstance(MessageDrivenBean bean)
  {
    // Only a context that still holds this bean is returned, and the field is cleared afterwards,
    // so a null bean or a second call does nothing instead of releasing a context twice.
    if (context != null && context.getBean() == bean)
    {
      home.releaseContextInstance(context);
      context = null;
    }
  }

  public String toString()
  {
    return "MessageDrivenBean invocation: '"+ message + "', "+home;
  }
}
