package com.sun.jts.pi;

import com.dorbevel.server.ThreadState;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.oracle.iiop.server.POAProtocolMgr;
import com.sun.corba.ee.internal.Interceptors.PIORB;

import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.NotSupportedException;
import javax.transaction.Transaction;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.INVALID_TRANSACTION;
import org.omg.CORBA.INV_POLICY;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSACTION_REQUIRED;
import org.omg.CORBA.TRANSACTION_UNAVAILABLE;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CosTransactions.OTSPolicy;
import org.omg.CosTransactions.PropagationContext;
import org.omg.CosTransactions.PropagationContextHelper;
import org.omg.CosTransactions.PropagationContextHolder;
import org.omg.CosTransactions.TransIdentity;
import org.omg.CosTransactions.otid_t;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecPackage.FormatMismatch;
import org.omg.IOP.CodecPackage.InvalidTypeForEncoding;
import org.omg.IOP.CodecPackage.TypeMismatch;
import org.omg.IOP.ServiceContext;
import org.omg.PortableInterceptor.ClientRequestInfo;
import org.omg.PortableInterceptor.ClientRequestInterceptor;
import org.omg.PortableInterceptor.Current;
import org.omg.PortableInterceptor.ForwardRequest;
import org.omg.PortableInterceptor.ServerRequestInfo;
import org.omg.PortableInterceptor.ServerRequestInterceptor;

/**
  * Portable interceptor that adds a transaction service context to
  * outgoing requests and checks the context of incoming requests.
  */

public class InterceptorImpl extends LocalObject
    implements ClientRequestInterceptor, ServerRequestInterceptor
{

    /**
      * Name of this interceptor
      */
    private static final String name = "com.sun.jts.pi";

    /*
     * Implementation constant
     */
    private static final int TransactionServiceId = 0;
    /**
     * Anonymous subclass, because SystemException itself is abstract; it carries an empty message,
     * minor code 0 and COMPLETED_MAYBE.
     */
    private static final SystemException SYS_EXC =
        new SystemException ("", 0, CompletionStatus.COMPLETED_MAYBE) {};

    /*
     * The portable interceptor currently operates with 2 different
     * slot ID
     */
    public static final int NO_REPLY_SLOT   = 0;
    /**
     * Slot numbers index the per-thread array built by otsThreadLocal, so each must be 0 or 1.
     */
    public static final int NULL_CTX_SLOT   = 1;

    /*
     * Values for those two slots above.
     */
    public static final Integer PROPER_CTX =  new Integer(0);
    /**
     * PROPER_CTX and REPLY are both 0 and NULL_CTX and NO_REPLY are both 1, so a popped value
     * means something only together with the slot it came from.
     */
    public static final Integer NULL_CTX   =  new Integer(1);
    public static final Integer REPLY      =  new Integer(0);
    public static final Integer NO_REPLY   =  new Integer(1);

    /**
     * system property switch to turn off client policy checking
     */
    public static final String CLIENT_POLICY_CHECKING =
                "com.sun.jts.pi.CLIENT_POLICY_CHECKING";
    /**
     * system property switch to turn on/off interop mode (i.e.
     * transaction contexts with no coordinators/log id's, and
     * corresponding lenient checks, as required by the OTS spec).
     */
    public static final String INTEROP_MODE =
                "com.sun.jts.pi.INTEROP_MODE";

    /**
     * Per-thread stacks holding the values of the reply slot and
     * the null context slot.
     */
    public static ThreadLocal otsThreadLocal = new ThreadLocal() {
        protected Object initialValue()
        {
            // Each thread gets its own pair of stacks, one per slot. Nested requests on a thread
            // therefore keep separate entries instead of overwriting each other.
            Object [] otsLocalState = new Object [2];
            otsLocalState[NO_REPLY_SLOT]  = new Stack();
            otsLocalState[NULL_CTX_SLOT]  = new Stack();
            return otsLocalState;
        }
    };

    /**
      * Standard stuff for dummy and null contexts.
      */
    private static PropagationContext nullContext = null;
    /**
     * The dummy context is told apart from the null context only by timeout -1 and a true boolean
     * in the implementation data. isDummyContext tests exactly those fields.
     */
    private static PropagationContext dummyContext = null;
    static {
        Any a = ORB.init().create_any();

        a.insert_boolean(false);
        nullContext = new PropagationContext(
                          (int) 0,
                          new TransIdentity(null,null,
                                              new otid_t(0,0,new byte[0])),
                          new TransIdentity[0],
                          a);

        a.insert_boolean(true);
        dummyContext = new PropagationContext(
                           (int)-1,
                           new TransIdentity(null,null,
                                               new otid_t(-1,0,new byte[0])),
                           new TransIdentity[0],
                           a);
    }


    Current pic = null;
    Codec codec = null;
    int [] slotIds = null;

    /**
     * Must be set through setOrb before any request is sent from a thread that has a transaction,
     * since send_request uses it to create the Any.
     */
    public static PIORB txOrb = null;

    /**
     * flag so we can track whether this transaction
     * was created by us, or was associated with this
     * servant beforehand
     */
    private boolean created = false;

    /**
     * per-thread record of whether receive_request began the
     * transaction associated with the thread
     */
    private final ThreadLocal createdTransaction = new ThreadLocal();

    /**
     * whether to do client policy checking
     */
    private boolean checkPolicy = true;

    /**
     * flag to set interop mode (null transaction contexts)
     */
    private boolean interopMode = true;

    private boolean DEBUG = false;

    public InterceptorImpl(Current pic, Codec codec, int [] slotIds)
    {
        this.pic = pic;
        this.codec = codec;
        this.slotIds = slotIds;
        // A missing property counts as "true". Any other value, including "TRUE", turns the
        // feature off, unlike the debug switch, which ignores case.
        String prop = System.getProperty(CLIENT_POLICY_CHECKING, "true");
        this.checkPolicy = prop.equals("true");
        prop = System.getProperty(INTEROP_MODE, "true");
        this.interopMode = prop.equals("true");

        String dbg = System.getProperty("transaction.debug");

        if ( "true".equalsIgnoreCase(dbg) )
          this.DEBUG = true;

    }

    public String name()
    {
        return name;
    }

    public void destroy()
    {
    }


    /**
      * Add the service context containing the encoded
      * PropagationContext.
      * @param ri the client request interceptor info
      * @exception ForwardRequest thrown if the
      * request is not to be invoked
      */
    public void send_request(ClientRequestInfo ri)
        throws ForwardRequest
    {
        if ( DEBUG )
          debug("send_request(ri): begin");

        OTSPolicyImpl._ADAPTS.value();

        ThreadState ts = ThreadState.getCurrentState();

        if ( currentTransaction(ts) == null )
        {
          if ( DEBUG )
            debug("send_request(ri): end--No Txn associated with the thread");

          return;
        }

        if ( DEBUG )
          debug("send_request(ri)" + "---sending_request[" +
                ri.request_id() + "] : " + ri.operation());

        PropagationContextHolder hctx = new PropagationContextHolder();

        // Only the local target and the non-interop cases put a context into the holder here. Both
        // are fixed static instances, not built from the thread's transaction.
        ObjectImpl obj = (ObjectImpl) ri.effective_target();

        // local targets get the dummy context (timeout -1)
        if (obj._is_local())
        {
            hctx.value = dummyContext;
        }
        else if (! interopMode)
        {
          hctx.value = nullContext;
        }

        Any any = txOrb.create_any();
        PropagationContextHelper.insert(any, hctx.value);

        byte[] data = null;

        try
        {
            data = codec.encode_value(any);
        }
        catch (InvalidTypeForEncoding e)
        {
            throw new INTERNAL();
        }

        ServiceContext svc = new ServiceContext(TransactionServiceId, data);
        // With replace set to false, the ORB raises BAD_INV_ORDER if a context with id 0 was
        // already added to this request.
        ri.add_request_service_context(svc, false);

        if ( DEBUG )
          debug("send_request(ri): end");

    }

    /**
      * No action for poll requests.
      * @param ri the client request interceptor info
      */
    public void send_poll(ClientRequestInfo ri)
    {
        if ( DEBUG )
          debug("send_poll(ri): begin");

        if ( DEBUG )
          debug("send_poll(ri): end");
    }

    /**
      * No action on a received reply.
      * @param ri the client request interceptor info
      */
    public void receive_reply(ClientRequestInfo ri)
    {
        if ( DEBUG )
          debug("receive_reply(ri): begin");

        if ( DEBUG )
          debug("receive_reply(ri): end");
    }

    /**
      * No action on a received exception.
      * @param ri the client request interceptor info
      * @exception ForwardRequest never thrown
      */
    public void receive_exception(ClientRequestInfo ri)
        throws ForwardRequest
    {
        if ( DEBUG )
          debug("receive_exception(ri): begin");

        if ( DEBUG )
          debug("receive_exception(ri): end");

    }

    /**
      * No action on other received results.
      * @param ri the client request interceptor info
      * @exception ForwardRequest never thrown
      */
    public void receive_other(ClientRequestInfo ri)
        throws ForwardRequest
    {
        if ( DEBUG )
          debug("receive_other(ri): begin");

        if ( DEBUG )
          debug("receive_other(ri): end");

    }

    /**
      * Validate policy usage
      * @param ri the server request interceptor info
      * @exception ForwardRequest never thrown
      */
    public void receive_request_service_contexts(ServerRequestInfo ri)
        throws ForwardRequest
    {

        if ( DEBUG )
          debug("receive_request_service_contexts(ri): begin");

        // Default when the target has no OTS policy: INV_POLICY is swallowed and the ADAPTS value
        // is used.
        OTSPolicy otspol = null;
        short otsPolicyValue = -1;
        try
        {
            // 56 is the OTS policy type
            otspol = (OTSPolicy) ri.get_server_policy(56);
        }
        catch (INV_POLICY e)
        {
          /* ignore */
        }

        if (otspol == null)
        {
            otsPolicyValue = OTSPolicyImpl._ADAPTS.value();
        }
        else
            otsPolicyValue = otspol.value();

        if ( DEBUG )
          debug("receive_request_service_contexts(ri)---recd-otsPolicyValue=" + otsPolicyValue);

        ServiceContext svc = null;
        try
        {
          svc = ri.get_request_service_context(TransactionServiceId);
        }
        catch (BAD_PARAM e)
        {
          /* ignore since it is default init to NULL */
        }

        if ( svc == null )
        {
          if ( DEBUG )
            debug("receive_request_service_contexts(ri)---recd-Txnal_ServiceContext is NULL");

          // Every path below first pushes one entry on each stack. On normal return exactly one
          // entry per slot stays pushed; on a runtime exception both are popped again, so the
          // stacks end as they were before the call.
          setThreadLocalData(NO_REPLY_SLOT, NO_REPLY);
        }
        else
        {
          if ( DEBUG )
            debug("receive_request_service_contexts(ri)---recd-Txnal_ServiceContext is NOT_NULL--need to send-reply");

          setThreadLocalData(NO_REPLY_SLOT, REPLY);
        }

        setThreadLocalData(NULL_CTX_SLOT, PROPER_CTX);

        // Rules by policy value: 1 rejects a request without a context, with
        // TRANSACTION_REQUIRED. 2 rejects any request that carries a
        // context. Any other value lets a request without a context through.
        try
        {
          // policy value 1: REQUIRES
          if (svc == null)
          {
            if (otsPolicyValue == 1)
            {

              if ( DEBUG )
                debug("receive_request_service_contexts(ri)---otsPolicyValue == REQUIRES.value");
              throw new TRANSACTION_REQUIRED();
            }

            if ( DEBUG )
              debug("receive_request_service_contexts(ri): end---recd-Txnal ServiceContext is NULL");

            return;
          }

          // a NULL context or a valid context was found; policy value 2: FORBIDS
          if (otsPolicyValue == 2)
          {
              if ( DEBUG )
                debug("receive_request_service_contexts(ri)---recd_otsPolicyValue == FORBIDS.value");

              throw new INVALID_TRANSACTION();
          }
                
          if (svc.context_id != TransactionServiceId)
          {
              if ( DEBUG )
                debug("receive_request_service_contexts(ri)---" + "svc.context_id != TransactionServiceId---Something is WRONG");

              throw new INVALID_TRANSACTION();
          }
                
          // The dummy test must come before the null test, because a dummy context also has a null
          // coordinator and terminator and would otherwise be taken as a null context. Decoding a
          // malformed context throws INTERNAL, which the catch below handles like any other
          // runtime exception.
          if (isDummyContext(svc))
          {
              // Replace the reply flag: no reply context is needed
              getThreadLocalData(NO_REPLY_SLOT);
              // Pop then push replaces the top entry, so the stack depth stays one above its
              // starting level.
              setThreadLocalData(NO_REPLY_SLOT, NO_REPLY);

              if ( DEBUG )
                debug("receive_request_service_contexts(ri): end---received dummyContext");

              return;
          }
              
          if (isNullContext(svc))
          {
              // A null context switches both slots: the null-context flag is set and no reply
              // context is wanted.
              getThreadLocalData(NULL_CTX_SLOT);
              setThreadLocalData(NULL_CTX_SLOT, NULL_CTX);

              getThreadLocalData(NO_REPLY_SLOT);
              setThreadLocalData(NO_REPLY_SLOT, NO_REPLY);
          }

        } catch (RuntimeException r)
        {
          //Pop off stack elements above
          getThreadLocalData(NO_REPLY_SLOT);
          getThreadLocalData(NULL_CTX_SLOT);
          throw r;
        }

        if ( DEBUG )
          debug("receive_request_service_contexts(ri): end");
    }

    /**
     * For container-managed beans whose method needs a transaction and
     * no transaction is associated with the thread, begin a new
     * rollback-only transaction.
     * @param ri the server request interceptor info
     * @exception ForwardRequest never thrown
     */
    public void receive_request(ServerRequestInfo ri) throws ForwardRequest
    {
        if ( DEBUG )
        {
          debug("receive_request(ri): begin");
          debug("receive_request(ri)---received_request[" +
                ri.request_id() + "] : " + ri.operation());
        }

        ServiceContext svc = null;

        try {
            svc = ri.get_request_service_context(TransactionServiceId);
        }
        catch (BAD_PARAM e)
        {
          /* ignore since it is default init to NULL */
        }

        if ( svc == null )
        {
          // Everything is ok, no context received

          if ( DEBUG )
            debug("receive_request(ri): end--No txnal Context recd");

          return;
        }

        // Dummy contexts come from local callers, and the method returns before any bean lookup or
        // transaction creation.
        if (isDummyContext(svc))
        {
            if ( DEBUG )
              debug("receive_request(ri): end---received a dummyContext");

            return;
        }

        int txnAttr;      // container managed transaction attribute
        byte [] objectId = ri.object_id();

        POAProtocolMgr pm = POAProtocolMgr.getManager();

        BeanDescriptor desc = null;

        // Without a protocol manager there is no descriptor, so the request goes on with no
        // transaction handling.
        if(pm != null)
        {
          desc = pm.getBeanDescriptor(objectId);
        }
        else if ( DEBUG )
        {
          debug("receive_request(ri)---poaProtocolMgr is NULL");
        }

        String methodName = ri.operation();
        String [] parameters = null;

        // Check the method name for  __CORBA_
        // The stub name_of_meth will be called server side as
        // name_of_meth__CORBA_arg1_arg2 ...

        if (methodName.indexOf("__CORBA_") > 0)
        {
          StringTokenizer st = null;
          Vector v = null;
          st = new StringTokenizer(methodName, "_");

          if ( DEBUG )
          {
            debug("receive_request(ri)---stringTokenizer.countTokens()=" + st.countTokens());
          }

          // With two tokens or fewer (e.g. "foo__CORBA_") the loop never reaches index 2, so v
          // stays null and parameters stays null.
          if (st.countTokens() > 2)
          {
            v = new Vector();
          }

          int index = 0;
          while(st.hasMoreTokens())
          {
            String ss = st.nextToken();
            if(index == 0)
            {
              methodName  = ss;
            }
            if(index > 1)
            {
              v.add(ss);
            }
            index++;
          }

          if(v != null) parameters = new String[v.size()];
          for(int i = 0; ((v != null) && i < v.size()); i++ )
          {
            String param = (String) v.elementAt(i);
            parameters[i] = getJavaMapping(param);
          }
        }

        if ( DEBUG )
        {
          debug("receive_request(ri)---BeanDescriptor=" + desc);
          debug("receive_request(ri)---methodName=" + methodName);
          for(int i = 0; ((parameters != null) && i < parameters.length); i++ )
          {
            debug("receive_request(ri)---parameters[" + i + "]=" + parameters[i]);
          }

          if(desc != null)
          {
            debug("receive_request(ri)---ejb-name=" + desc.getName());
            debug("receive_request(ri)---txn-Type(Container-Managed=0, Bean-Managed=1)=" +
                                              desc.getTransactionType());
          }
        }

        if(desc != null)
        {
          // bean-managed transactions
          if(desc.getTransactionType() == BeanDescriptor.TRANSACTION_BEAN)
          {
            if ( DEBUG )
              debug("receive_request(ri): end--Bean Managed Txn");

            return;
          }

          txnAttr = desc.getTransactionType(methodName, parameters, false, false);

          if ( DEBUG )
            debug("receive_request(ri)---txnAttr = " + ContainerTransaction.getTransactionName(txnAttr));

          // These attribute values reject the call with UNKNOWN before the thread state is
          // examined.
          if(txnAttr == 3 || txnAttr == 1 || txnAttr == 4)
          {
            throw new UNKNOWN();
          }
          else
          {
            ThreadState ts = ThreadState.getCurrentState();

            if(currentTransaction(ts) == null)
            {
              if((txnAttr == 6) ||
                      (txnAttr == 2) ||
                      (txnAttr == 5) )
              {
                if ( DEBUG )
                  debug("receive_request(ri)---Creating a new Transaction..." );

                try
                {
                  // A new transaction is created only when the thread has none and the attribute
                  // is 6, 2 or 5. It is marked rollback-only at once, so it can never commit.
                  desc.getPackage().getContainer().getApplication().getServer()
                          .getTransactionManager().begin();

                  ts.getCurrentTransaction().setRollbackOnly();

                  // The flag is kept per thread. The send_* methods read and clear it to
                  // decide whether to detach the thread's transaction.
                  createdTransaction.set(Boolean.TRUE);

                  if (DEBUG)
                  {
                    if (ts.getCurrentTransaction() != null)
                    {
                      debug("receive_request(ri)---" + "state.transaction = " + ts.getCurrentTransaction());
                    }
                    else
                    {
                      debug("receive_request(ri)---state.transaction is NULL after trying to start a NEW-Txn");
                    }
                  }

                }
                catch (NotSupportedException e)
                {
                  if ( DEBUG )
                  {
                    debug("receive_request(ri)---NotSupportedException caught...");
                    e.printStackTrace();
                  }
                }
                catch (javax.transaction.SystemException e)
                {
                  if ( DEBUG )
                  {
                    debug("receive_request(ri)---javax.transaction.SystemException caught...");
                    e.printStackTrace();
                  }
                }
              }
            }
          }
        }

        if ( DEBUG )
          debug("receive_request(ri): end");
    }

    /**
      * The transaction the transaction manager associates with the
      * current thread, or null if it has none or cannot tell
      * @param ts the state of the current thread
      */
    private static Transaction currentTransaction(ThreadState ts)
    {
        try
        {
            return ts.getCurrentTransaction();
        }
        catch (javax.transaction.SystemException e)
        {
            return null;
        }
    }

    /**
      * Clear a transaction created in receive_request
      * after the reply is sent
      * @param ri the server request interceptor info
      */
    public void send_reply(ServerRequestInfo ri)
    {
        if ( DEBUG )
        {
          debug("send_reply(ri): begin");
          printServerRequestInfo(ri, "send_reply(ri)---");
        }
        ThreadState ts = ThreadState.getCurrentState();
        
        // Only detaches the transaction from the thread; it is neither committed nor rolled back
        // here.
        boolean created = Boolean.TRUE.equals(createdTransaction.get());
        createdTransaction.set(null);
        if(created && currentTransaction(ts) != null)
        {
            if ( DEBUG )
              debug("send_reply(ri)---" + "resetting the state.transaction to NULL...");
            ts.clearTransaction();
        }

        if ( DEBUG )
          debug("send_reply(ri): end");

    }

    /**
      * Clear a transaction created in receive_request
      * after an exception is sent
      * @param ri the server request interceptor info
      * @exception ForwardRequest never thrown
      */
    public void send_exception(ServerRequestInfo ri)
        throws ForwardRequest
    {
        if ( DEBUG )
        {
          debug("send_exception(ri): begin");
          printServerRequestInfo(ri, "send_exception(ri)---");
        }

        ThreadState ts = ThreadState.getCurrentState();
        boolean created = Boolean.TRUE.equals(createdTransaction.get());
        createdTransaction.set(null);
        if(created && currentTransaction(ts) != null)
        {
            if ( DEBUG )
              debug("send_exception(ri)---" + "resetting the state.transaction to NULL...");

            ts.clearTransaction();
        }

        if ( DEBUG )
          debug("send_exception(ri): end");

    }

    /**
      * Clear a transaction created in receive_request
      * after another result is sent
      * @param ri the server request interceptor info
      * @exception ForwardRequest never thrown
      */
    public void send_other(ServerRequestInfo ri)
        throws ForwardRequest
    {
        if ( DEBUG )
        {
          debug("send_other(ri): begin");
          printServerRequestInfo(ri, "send_other(ri)---");
        }

        ThreadState ts = ThreadState.getCurrentState();
        boolean created = Boolean.TRUE.equals(createdTransaction.get());
        createdTransaction.set(null);
        if(created && currentTransaction(ts) != null)
        {
            if ( DEBUG )
              debug("send_other(ri)---" + "resetting the state.transaction to NULL...");
            ts.clearTransaction();
        }

        if ( DEBUG )
          debug("send_other(ri): end");
    }

    public boolean isNullContext(ServiceContext svc)
        throws INTERNAL
    {
        // Decoding failures surface as INTERNAL from getPropagationContext.
        return isNullContext(getPropagationContext(svc));
    }


    /**
      * Is this a NULL context?
      * @param ctx to check
      */
    public boolean isNullContext(PropagationContext ctx)
    {
        // A context counts as null when both coordinator and terminator are absent; timeout and
        // otid are ignored.
        return ( ctx.current.coord == null &&
                 ctx.current.term == null );
    }


    public boolean isDummyContext(ServiceContext svc)
        throws INTERNAL
    {
        return isDummyContext(getPropagationContext(svc));
    }


    /**
     * Is this a DUMMY context?
     * @param ctx to check
     */
    public boolean isDummyContext(PropagationContext ctx)
    {
        boolean proceed = false;
        try
        {
            // Implementation data that does not hold a boolean raises BAD_OPERATION, and such a
            // context is treated as not dummy.
            proceed =
                ctx.implementation_specific_data.extract_boolean();
        }
        catch (BAD_OPERATION e)
        {
            return false;
        }


        return proceed && isNullContext(ctx) &&
                          (ctx.timeout == -1);
    }

    /**
      * Push the data on the stack associated with the slot.
      * @param slot thread local stack
      * @param data to thread local stack
      */
    public static void setThreadLocalData(int slot, Integer data)
    {
        // Pushes onto the calling thread's stack, creating the pair on first use. slot must be
        // NO_REPLY_SLOT or NULL_CTX_SLOT, or the array access fails.
        Object [] otsLocalState = (Object [] ) otsThreadLocal.get();
        ((Stack) otsLocalState[slot]).push(data);
    }

    /**
      * Pop the data from the stack associated with the slot.
      * @param slot thread local stack
      */
    public static Integer getThreadLocalData(int slot)
    {
        Object [] otsLocalState = (Object [] ) otsThreadLocal.get();
        // java.util.Stack.pop throws EmptyStackException when nothing was pushed for this slot on
        // this thread, so every pop must follow a matching push.
        return (Integer) ((Stack) otsLocalState[slot]).pop();
    }


    public static void setOrb(PIORB orb)
    {
        txOrb = orb;
    }


    /**
      * Extract out the propagation context.
      * @exception INTERNAL thrown if the service context
      * does not contain a propagation context
      */
    private PropagationContext getPropagationContext(ServiceContext svc)
        throws INTERNAL
    {
        // A null service context is reported the same way as undecodable data.
        if (svc == null)
        {
            throw new INTERNAL();
        }

        Any any = null;

        try
        {
            TypeCode type = PropagationContextHelper.type();
            // Decodes with the PropagationContext type code given explicitly, so the data must
            // have been written by encode_value as in send_request.
            any = codec.decode_value(svc.context_data, type);
        }
        catch (TypeMismatch e)
        {
            throw new INTERNAL();
        }
        catch (FormatMismatch e)
        {
            throw new INTERNAL();
        }

        return PropagationContextHelper.extract(any);

    }

    protected void debug( final String msg )
    {
      System.out.println( "Thr[" + ThreadState.getCurrentState().toString() + "]-InterceptorImpl." + msg );
    }

    private void printServerRequestInfo(ServerRequestInfo ri, String s)
    {
      debug(s + "ri.request_id = " + ri.request_id());
      debug(s + "ri.operation = " + ri.operation());
      if(ri.response_expected())
      {
        debug(s + "ri.response_expected is TRUE");
      }
      else
      {
        debug(s + "ri.response_expected is FALSE");
      }

      if(ri.reply_status() == 0)
      {
        debug(s + "ri.reply_status = SUCCESSFUL");
      }
      else if(ri.reply_status() == 1)
      {
        debug(s + "ri.reply_status = SYSTEM_EXCEPTION");
      }
      else if(ri.reply_status() == 2)
      {
        debug(s + "ri.reply_status = USER_EXCEPTION");
      }
      else if(ri.reply_status() == 3)
      {
        debug(s + "ri.reply_status = LOCATION_FORWARD");
      }
      else if(ri.reply_status() == 4)
      {
        debug(s + "ri.reply_status = TRANSPORT_RETRY");
      }
      else
      {
        debug(s + "ri.reply_status = UNKNOWN");
      }
    }

    private String getJavaMapping(String idlConstruct)
    {
      // Maps an IDL type name from a mangled operation name to the Java type name used in bean
      // descriptors. Unknown names are returned unchanged and null gives null. The "unsigned" and
      // "long long" forms contain spaces, so they never arrive from the "_" tokenizer.
      if(idlConstruct == null) return null;

      if(idlConstruct.equals("wchar"))
      {
        return "char";
      }
      else if(idlConstruct.equals("octet"))
      {
        return "byte";
      }
      else if(idlConstruct.equals("string") || idlConstruct.equals("WStringValue"))
      {
        return "java.lang.String";
      }
      else if(idlConstruct.equals("short") || idlConstruct.equals("unsigned short"))
      {
        return "short";
      }
      else if(idlConstruct.equals("long") || idlConstruct.equals("unsigned long"))
      {
        return "int";
      }
      else if(idlConstruct.equals("long long") || idlConstruct.equals("unsigned long long"))
      {
        return "long";
      }
      else if(idlConstruct.equals("fixed"))
      {
        return "java.math.BigDecimal";
      }
      else
      {
        return idlConstruct;
      }
    }
}
