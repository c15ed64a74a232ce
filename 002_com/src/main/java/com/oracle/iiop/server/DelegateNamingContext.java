/*
 * Serves a CORBA naming context that keeps its own bindings in a private hash table and falls back
 * to the server's JNDI tree on a miss. Resolve checks the table first. On a miss, a context
 * without an application context treats the name id as an application name and returns a new child
 * context that wraps that application's JNDI context. A context with an application context looks
 * the id up there instead and converts the result in getTie. Every child context and binding
 * iterator is activated in the same nsPOA and shares localRoot, and the static server must be set
 * through setAppServer before lookups reach JNDI.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.ApplicationServer;
import com.sun.corba.ee.internal.CosNaming.InternalBindingKey;
import com.sun.corba.ee.internal.CosNaming.InternalBindingValue;
import com.sun.corba.ee.internal.CosNaming.NamingContextDataStore;
import com.sun.corba.ee.internal.CosNaming.NamingContextImpl;
import com.sun.corba.ee.internal.CosNaming.NamingUtils;
import com.sun.corba.ee.internal.CosNaming.TransientBindingIterator;
import com.sun.corba.ee.internal.POA.POAORB;

import java.rmi.Remote;
import java.util.Hashtable;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Context;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INTERNAL;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.Binding;
import org.omg.CosNaming.BindingIterator;
import org.omg.CosNaming.BindingIteratorHelper;
import org.omg.CosNaming.BindingIteratorHolder;
import org.omg.CosNaming.BindingListHolder;
import org.omg.CosNaming.BindingType;
import org.omg.CosNaming.BindingTypeHolder;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.PortableServer.POA;

public class DelegateNamingContext
    extends NamingContextImpl
    implements NamingContextDataStore
{
  /**
   * POA that activates this context's children and iterators and from which Destroy deactivates
   * this servant; it is passed unchanged to every context created here.
   */
  private POA nsPOA;

  public DelegateNamingContext(POAORB orb, org.omg.CORBA.Object initial,
                               POA nsPOA)
      throws Exception
  {
    super(orb);
    this.localRoot = initial;
    this.nsPOA = nsPOA;
  }

  /**
   * Stores a single-component binding that holds the object reference directly; the value is built
   * with a null second argument and the reference is set afterwards. If the key was already bound,
   * put returns a non-null previous value and the call ends with INTERNAL.
   */
  public final void Bind(NameComponent n,
                         org.omg.CORBA.Object obj,
                         BindingType bt)
      throws SystemException
  {
    InternalBindingKey key = new InternalBindingKey(n);
    // Create the name component array from the given component.
    NameComponent[] name = new NameComponent[1];
    name[0] = n;
    Binding b = new Binding(name, bt);
    InternalBindingValue value = new InternalBindingValue(b, null);
    value.theObjectRef = obj;
    InternalBindingValue oldValue = (InternalBindingValue)
        theHashtable.put(key, value);

    if( oldValue != null )
      throw new INTERNAL(1398080238, CompletionStatus.COMPLETED_NO);
    else
      return;
  }

  public final org.omg.CORBA.Object Resolve(NameComponent n,
                                            BindingTypeHolder bth)
      throws SystemException
  {
    if (debug)
      System.out.println("Looking up name : " + n.id +
                         ", kind = " + n.kind);

    // A name whose id and kind are both empty resolves to the shared root as a naming context,
    // without touching the table or JNDI.
    if( n.id.length() == 0 && n.kind.length() == 0  )
    {
      bth.value = BindingType.ncontext;
      return localRoot;
    }

    InternalBindingKey key = new InternalBindingKey(n);
    InternalBindingValue value =
        (InternalBindingValue) theHashtable.get(key);

    // if we can't find it in the hashtable, look in the
    // application context
    if( value == null ) {
      try
      {
        Object obj;
        // With no application context this is a top-level context, so for an id "shop" the
        // server's application of that name supplies a JNDI context, a fresh child wraps it, and
        // the child's reference comes back as ncontext. The child is not stored in the table, so
        // each such resolve activates a new servant. A null static server makes this throw, which
        // ends as OBJECT_NOT_EXIST below.
        if (appContext == null) {
          Context ctx = server.getApplication(n.id, ApplicationServer.getDefaultErrorHandler()).getContext();
          DelegateNamingContext dctx = new DelegateNamingContext((POAORB) orb, localRoot, nsPOA);
          dctx.setAppContext(ctx);
          byte[] objectId = nsPOA.activate_object(dctx);
          org.omg.CORBA.Object reference = nsPOA.id_to_reference(objectId);

          bth.value = BindingType.ncontext;
          return NamingContextHelper.narrow(reference);
        } else {
          obj = appContext.lookup(n.id);
          return getTie(obj, bth);
        }
      }
      catch (Throwable t)
      {
        // Any failure on the JNDI side, including a ClassCastException from getTie, reaches the
        // caller as OBJECT_NOT_EXIST carrying only the original message.
        if (debug) {
          t.printStackTrace();
          System.out.println("Error looking up in the JNDI tree: " +
                             t.getMessage());
        }
        throw new OBJECT_NOT_EXIST(t.getMessage());
      }
    }

    // On a table hit, the binding type and reference stored by Bind are returned as they were
    // bound.
    bth.value = value.theBinding.binding_type;
    return value.theObjectRef;
  }


  /**
   * Removes the binding from the private table only, so a name that is visible only through JNDI
   * yields null, just as an unknown name does.
   */
  public final org.omg.CORBA.Object Unbind(NameComponent n)
      throws SystemException
  {
    // Create a hash key from the given name.
    InternalBindingKey key = new InternalBindingKey(n);

    // Look up key in the hash table.
    InternalBindingValue value = (InternalBindingValue)
        theHashtable.remove(key);

    if( value == null )
    {
      // We did not find an entry in the hash table.
      return null;
    }
    else
      return value.theObjectRef;
  }


  public final void List(int how_many,
                         BindingListHolder bl,
                         BindingIteratorHolder bi)
      throws SystemException
  {
    // The iterator works on a clone of the table, so later Bind or Unbind calls do not change what
    // it returns, and JNDI entries are never listed. The first how_many bindings go into bl before
    // the iterator servant is activated in nsPOA.
    try
    {
      // Create the servant for the iterator.
      TransientBindingIterator bindingIterator =
          new TransientBindingIterator(orb, (Hashtable) theHashtable.clone(),
                                       nsPOA);
      // Initialize the BindingListHolder.
      bindingIterator.list(how_many, bl);

      byte[] objectId = nsPOA.activate_object(bindingIterator);
      org.omg.CORBA.Object ref = nsPOA.id_to_reference(objectId);
      BindingIterator bindingRef = BindingIteratorHelper.narrow(ref);

      // Initialize the iterator holder.
      bi.value = bindingRef;
    }
    catch (SystemException e) {
      // CORBA system exceptions are logged and rethrown unchanged; any other exception is logged
      // and replaced by INTERNAL with COMPLETED_NO, the same pattern NewContext and Destroy use.
      NamingUtils.errprint("List(): caught System Exception:");
      NamingUtils.printException(e);
      throw e;
    }
    catch (Exception e)
    {
      NamingUtils.errprint("List(): caught exception:");
      NamingUtils.printException( e );
      throw new INTERNAL(1398080239, CompletionStatus.COMPLETED_NO);
    }
  }

  /**
   * The new context has no application context, so names missing from its table are resolved as
   * application names, just as in a top-level context.
   */
  public final NamingContext NewContext()
      throws SystemException
  {
    try
    {
      DelegateNamingContext dctx = new DelegateNamingContext((POAORB) orb, localRoot, nsPOA);

      byte[] objectId = nsPOA.activate_object(dctx);
      org.omg.CORBA.Object obj = nsPOA.id_to_reference(objectId);

      return NamingContextHelper.narrow(obj);
    }
    catch (SystemException e) {
      NamingUtils.errprint("NewContext(): caught System Exception:");
      NamingUtils.printException(e);
      throw e;
    }
    catch (Exception e)
    {
      NamingUtils.errprint("NewContext(): caught Exception:");
      NamingUtils.printException( e );
      throw new INTERNAL(1398080240, CompletionStatus.COMPLETED_NO);
    }
  }

  public final void Destroy()
      throws SystemException
  {
    try
    {
      // Only deactivates this servant in nsPOA; the bindings in the table stay as they are.
      byte[] objectId = nsPOA.servant_to_id(this);
      if (objectId != null)
        nsPOA.deactivate_object(objectId);
    }
    catch (SystemException e) {
      NamingUtils.errprint("Destroy(): caught System Exception:");
      NamingUtils.printException(e);
      throw e;
    }
    catch (Exception e)
    {
      NamingUtils.errprint("Destroy(): caught exception:");
      NamingUtils.printException( e );
      throw new INTERNAL(1398080241, CompletionStatus.COMPLETED_NO);
    }
  }

  public final boolean IsEmpty()
  {
    // Counts only bindings made through Bind, so a context backed by JNDI entries still reports
    // empty.
    return theHashtable.isEmpty();
  }

  // The hash table that keeps track of the
  // bindings in the context.
  private final Hashtable theHashtable =
      new Hashtable();

  /**
   * Reference returned for an empty name; every context created here inherits the same value.
   */
  public org.omg.CORBA.Object localRoot;

  /**
   * Shared by all instances. Resolve and getProtocolMgr read it, so setAppServer must run first.
   */
  static ApplicationServer server;

  /**
   * JNDI context consulted on table misses. A null value marks a context that resolves names as
   * application names instead.
   */
  private Context appContext;

  /**
   * Copied from IIOPUtil once per instance, so later changes to that flag do not affect existing
   * contexts.
   */
  private boolean debug = IIOPUtil.iiopRuntimeDebug;

  static void setAppServer(ApplicationServer serv) {
    server = serv;
  }

  void setAppContext(Context ctx) {
    appContext = ctx;
  }


  /**
   * Turns a JNDI lookup result into a CORBA reference. EJB objects and homes are fetched from the
   * protocol manager with getObject, and any other Remote is registered with registerObject; a
   * null result is raised as OBJECT_NOT_EXIST. A nested JNDI Context is wrapped in a new child
   * context and returned with the holder set to ncontext. Anything else is cast to a CORBA object,
   * which throws ClassCastException if it is not one.
   */
  org.omg.CORBA.Object getTie(Object obj, BindingTypeHolder bth)
      throws Exception {

    org.omg.CORBA.Object _obj = null;
    if (debug)
      System.out.println("Trying to get tie for object : " + obj);


    if( obj instanceof Remote )
    {
      try {
        Remote ro = (Remote)obj;

        if (obj instanceof EJBObject || obj instanceof EJBHome)
          _obj = getProtocolMgr().getObject(ro);
        else
          _obj = getProtocolMgr().registerObject(ro);

        if (_obj == null)
          throw new OBJECT_NOT_EXIST("Error registering the object with POA");

        if (debug)
          System.out.println("looked up value is an instance of Remote, returning " + _obj);
        return _obj;
      }
      catch (Exception e) {
        if (debug) {
          System.out.println("Error activating the tie object: " + e.getMessage());
          e.printStackTrace();
        }
        throw e;
      }
    }
    else if (obj instanceof Context) {
      DelegateNamingContext dctx = new DelegateNamingContext((POAORB) orb, localRoot, nsPOA);
      dctx.setAppContext((Context) obj);
      byte[] objectId = nsPOA.activate_object(dctx);
      org.omg.CORBA.Object o =  nsPOA.id_to_reference(objectId);

      if (debug)
        System.out.println("looked up value is an instance of Context, returning " + o);

      bth.value = BindingType.ncontext;

      return NamingContextHelper.narrow(o);
    }
    else
      return (org.omg.CORBA.Object) obj;
  }

  /**
   * Fetches the manager for the static server on each call rather than caching it.
   */
  POAProtocolMgr getProtocolMgr() {
    return POAProtocolMgr.getManager( server );
  }


}
