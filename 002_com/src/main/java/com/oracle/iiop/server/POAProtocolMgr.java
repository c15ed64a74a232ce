/*
 * Maps remote EJB objects and homes onto two CORBA portable object adapters that share one ORB: a
 * persistent adapter for entity objects and homes, and a transient adapter for everything else.
 * Registration loads the RMI-IIOP tie for a remote object, activates it under the byte key the
 * object supplies, and records its bean descriptor under that key for later lookups. When a
 * request arrives for a persistent key with no active servant, this object acts as the servant
 * activator. It parses the key back into an application name, a naming path and an optional
 * serialized primary key, looks up the bean and returns its tie. Every EJB object id starts with
 * an 8-byte type id, then a 4-byte instance-key length at offset 8, then the instance key from
 * offset 12.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.AbstractEJBObject;
import com.dorbevel.server.ejb.EJBObjectKey;
import com.dorbevel.server.ejb.EntityEJBHome;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.rmi.OrionRemoteException;
import com.oracle.iiop.util.MarshallingUtil;
import com.sun.corba.ee.internal.POA.POAORB;
import com.sun.corba.ee.internal.util.Utility;
import com.sun.enterprise.deployment.OrderedSet;
import com.sun.enterprise.iiop.POAEJBORB;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.AccessException;
import java.rmi.MarshalException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import javax.ejb.AccessLocalException;
import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.NoSuchObjectLocalException;
import javax.ejb.TransactionRequiredLocalException;
import javax.ejb.TransactionRolledbackLocalException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;
import javax.rmi.PortableRemoteObject;
import javax.transaction.InvalidTransactionException;
import javax.transaction.TransactionRequiredException;
import javax.transaction.TransactionRolledbackException;

import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.INVALID_TRANSACTION;
import org.omg.CORBA.LocalObject;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.TRANSACTION_REQUIRED;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.PortableServer.ForwardRequest;
import org.omg.PortableServer.LifespanPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAPackage.ObjectAlreadyActive;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;
import org.omg.PortableServer.RequestProcessingPolicyValue;
import org.omg.PortableServer.Servant;
import org.omg.PortableServer.ServantActivator;
import org.omg.PortableServer.ServantRetentionPolicyValue;

/**
 * Extends LocalObject because servant managers are local CORBA objects. One instance is installed
 * as the servant activator on both adapters, so incarnate serves missing ids from either adapter.
 * Instances are created only through the synchronized getManager overloads, which also register
 * the instance with the ORB.
 */
public final class POAProtocolMgr extends LocalObject 
        implements ServantActivator
{
    /**
     * Takes only the application server from the key. Both constructors build the adapters
     * immediately, so the ORB must already resolve RootPOA when getManager first runs.
     */
    private POAProtocolMgr(ORB baseOrb, EJBObjectKey key) {
        m_orb = (POAORB)baseOrb;
        server = key.getServer();
        initializePOAs();
    }

    /**
     * Same as the key constructor, but the server is passed in directly.
     */
    private POAProtocolMgr(ORB baseOrb, ApplicationServer serv) {
        m_orb = (POAORB)baseOrb;
        server = serv;
        initializePOAs();
    }

    public POAORB getORB() {
        return m_orb;
    }

    /**
     * Requires more than 16 bytes so the 8-byte type id and the 4-byte length at offset 8 both
     * fit. It then accepts any of the six EJB type ids. An empty or 16-byte array gives false
     * without reading anything.
     */
    public boolean isEJB(byte[] oid) {
        if ( oid.length <= 16 ) {
            return false;
        }
        long typeId = MarshallingUtil.bytesToLong(oid, 0);
        return isEJB(typeId);
    }

    /**
     * Uses the same length guard as isEJB, but only the entity object type id passes, so an entity
     * home id gives false.
     */
    public boolean isEntityEJBObject(byte[] oid) {
        if ( oid.length <= 16 ) {
            return false;
        }
        long typeId = MarshallingUtil.bytesToLong( oid, 0 );
        return typeId == IIOPUtil.ENTITY_OBJECT_ID;
    }

    /**
     * Both ids must carry the entity object type id. The comparison then ignores the last 8 bytes
     * of each, so for two 40-byte ids only the first 32 bytes are compared. Ids of different
     * lengths never compare equal.
     */
    public boolean areEqualEntityIds(byte[] oid1, byte[] oid2) {
        long typeId1 = MarshallingUtil.bytesToLong(oid1, 0);
        long typeId2 = MarshallingUtil.bytesToLong(oid2, 0);

        if ( typeId1 != IIOPUtil.ENTITY_OBJECT_ID ||
                typeId2 != IIOPUtil.ENTITY_OBJECT_ID ) {
            return false;
        }

        // Since this is entity, strip off the last 8 bytes..
        byte[] noid1 = new byte[oid1.length - 8];
        byte[] noid2 = new byte[oid2.length - 8];

        System.arraycopy(oid1, 0, noid1, 0, oid1.length - 8);
        System.arraycopy(oid2, 0, noid2, 0, oid2.length - 8);

        return Arrays.equals(noid1, noid2);
    }

    /**
     * Activates the root adapter's manager, then creates both child adapters and installs this
     * object as their servant manager. Only after that are the child managers activated, so
     * requests reach an adapter only once incarnate is available. Any failure becomes a
     * RuntimeException that carries only the message.
     */
    public void initializePOAs() {
        try {
            POA rootPOA = (POA)m_orb.resolve_initial_references("RootPOA");
            rootPOA.the_POAManager().activate();

            m_transientPOA = createPOA(rootPOA, true);
            m_persistentPOA = createPOA(rootPOA, false);
            
            m_persistentPOA.set_servant_manager(this);
            m_transientPOA.set_servant_manager(this);
            
            m_transientPOA.the_POAManager().activate();
            m_persistentPOA.the_POAManager().activate();
        } catch ( Exception e ) {
            throw new RuntimeException("Error initializing POAs : " + e.getMessage());
        }
    }

    /**
     * Builds three policies. Lifespan is chosen by trans. USE_SERVANT_MANAGER sends unknown ids to
     * incarnate. RETAIN keeps incarnated servants in the active object map, so each id is
     * incarnated once until it is deactivated. Passing null as the manager gives each child
     * adapter its own POA manager, which is why initializePOAs activates them one by one. On
     * failure the cause is dropped.
     */
    private POA createPOA(POA rootPOA, boolean trans) {
        Policy[] policy = new Policy[3];

        if ( trans ) {
            policy[0] = rootPOA.create_lifespan_policy(LifespanPolicyValue.TRANSIENT);
        } else {
            policy[0] = rootPOA.create_lifespan_policy(LifespanPolicyValue.PERSISTENT);
        }

        policy[1] = rootPOA.create_request_processing_policy(RequestProcessingPolicyValue.USE_SERVANT_MANAGER);
        policy[2] = rootPOA.create_servant_retention_policy(ServantRetentionPolicyValue.RETAIN);

        POA poa = null;
        try {
            if ( trans ) {
                poa = rootPOA.create_POA("TransientPOA", null, policy);
            } else {
                poa = rootPOA.create_POA("PersistentPOA", null, policy);
            }
        } catch ( Exception e ) {
            throw new RuntimeException("Unable to create POA");
        }
        
        return poa;
    }

    /**
     * Translates RMI and EJB exceptions into CORBA system exceptions with the MAPEXCEPTION_CODE
     * minor code and COMPLETED_MAYBE, because the call may have partly run. Remote and local
     * variants map alike. An EJBException becomes a RemoteException that holds its caused-by
     * exception. Any other throwable, and null, is returned unchanged.
     */
    public Throwable mapException(Throwable exception) {
        if ( exception instanceof NoSuchObjectException ||
                exception instanceof NoSuchObjectLocalException ) {
            // no such object
            return (new OBJECT_NOT_EXIST(MAPEXCEPTION_CODE, 
                            CompletionStatus.COMPLETED_MAYBE));
        }

        if ( exception instanceof AccessException ||
                exception instanceof AccessLocalException ) {
            // no permission
            return (new NO_PERMISSION(MAPEXCEPTION_CODE, 
                        CompletionStatus.COMPLETED_MAYBE));
        }

        if ( exception instanceof MarshalException ) {
            return (new MARSHAL(MAPEXCEPTION_CODE, 
                        CompletionStatus.COMPLETED_MAYBE));
        }

        if ( exception instanceof TransactionRolledbackException ||
                exception instanceof TransactionRolledbackLocalException ) {
            return (new TRANSACTION_ROLLEDBACK(MAPEXCEPTION_CODE,
                        CompletionStatus.COMPLETED_MAYBE));
        }

        if ( exception instanceof TransactionRequiredException ||
                exception instanceof TransactionRequiredLocalException ) {
            return (new TRANSACTION_REQUIRED(MAPEXCEPTION_CODE,
                        CompletionStatus.COMPLETED_MAYBE ));
        }

        if ( exception instanceof InvalidTransactionException ) {
            return (new INVALID_TRANSACTION(MAPEXCEPTION_CODE,
                        CompletionStatus.COMPLETED_MAYBE));
        }

        if ( exception instanceof EJBException ) {
            // mark as a RemoteException
            EJBException ex = (EJBException)exception;
            return ( new RemoteException(ex.getMessage(), ex.getCausedByException()));
        }

        return exception;
    }
    
    // Loads the tie for the object and activates it with the given key
    // in the appropriate POA ...
    // 
    public Servant activateObject(Remote obj, byte[] key) {
        Tie tie = null;
        try {
            // loadTie finds the generated tie for obj. A null tie is turned into a
            // RuntimeException, which the generic catch below wraps again with the object's text.
            tie = Utility.loadTie(obj);

            if ( tie == null ) {
                throw new RuntimeException("Unable to load the tie object for : " + obj);
            }

            // Set the target
            tie.setTarget(obj);

            // The adapter is chosen here by the object's class, while registerObject and getObject
            // choose by the key's type id. The two must agree, or the later reference lookup
            // searches the wrong adapter.
            if ( obj instanceof EntityEJBObject || 
                    obj instanceof EntityEJBHome ) {
                m_persistentPOA.activate_object_with_id(key, (Servant)tie);
            } else {
                m_transientPOA.activate_object_with_id(key, (Servant)tie);
            }

            // Now set the orb..
            PortableRemoteObject.exportObject(obj);
            // Exporting registers obj with the RMI-IIOP runtime. The tie that runtime holds is
            // then bound to this manager's ORB so references made from it use the same ORB.
            Util.getTie(obj).orb(m_orb);

            // Add to descriptor hash table..
            if ( obj instanceof EJBObjectKey ) {
                addToDescriptors((EJBObjectKey)obj, key);
            }
            
            return (Servant)tie;
        } catch (ObjectAlreadyActive e) {
            // An already active key is only logged. The newly loaded tie, which was never
            // activated, is returned, and nothing is exported or recorded.
            System.out.println("Object already active .." + obj);
        } catch ( Exception e ) {
            throw new RuntimeException("Unable to activate object: " + obj + ", " + e);
        }

        return (Servant)tie;
    }
    
    // This operation does the following.
    // 1. Get the object key of the remote reference.
    // 2. Get the servant using the tie.
    // 3. Activate the servant to the appropriate POA
    // 4. Get the object reference from the POA.
    public org.omg.CORBA.Object registerObject(Remote obj) {
        org.omg.CORBA.Object rv = null;
        // Keyed objects keep their own key as object id, so getObject, getStub and incarnate can
        // rebuild the same id later. Every failure in this branch becomes a RuntimeException.
        if ( obj instanceof EJBObjectKey ) {
            try {
                EJBObjectKey aeo = (EJBObjectKey)obj;
                byte[] key = aeo.getEjbObjectKey();

                Servant servant = activateObject(obj, key);

                // Now get the reference from the POA..
                long typeId = MarshallingUtil.bytesToLong(key, 0);
                // Only the two entity type ids use the persistent adapter; for example, a
                // stateless object id goes to the transient one.
                if ( ( typeId != IIOPUtil.ENTITY_HOME_ID ) && 
                        ( typeId != IIOPUtil.ENTITY_OBJECT_ID ) ) {
                    rv = m_transientPOA.servant_to_reference(servant);
                } else {
                    rv = m_persistentPOA.servant_to_reference(servant);
                }
                
                // Add to descriptor hash table..
                addToDescriptors(aeo, key);
            } catch ( Exception e ) {
                throw new RuntimeException("Unable to activate/register object: "
                        + obj + ", " + e);
            }
        } else {
            try {
                Tie tie = Utility.loadTie(obj);

                if ( tie == null ) {
                    throw new RuntimeException("Unable to load the tie object for : " + obj);
                }

                // Set the target
                tie.setTarget(obj);
                // Objects without a key get a system-generated id in the transient adapter. They
                // are not added to the descriptor map, so getBeanDescriptor cannot find them.
                m_transientPOA.activate_object((Servant)tie);
                rv = m_transientPOA.servant_to_reference((Servant)tie);
            } catch ( Exception e ) { 
                throw new RuntimeException("Unable to activate/register object: "
                        + obj + ", " + e);
            }
        }
        return rv;
    }

    /**
     * Returns a reference for an object already active under its own key, without activating
     * anything. Objects without a key yield null. An inactive key makes id_to_reference throw, and
     * that surfaces as a RuntimeException.
     */
    public org.omg.CORBA.Object getObject(Remote obj) {
        org.omg.CORBA.Object rv = null;
        if ( obj instanceof EJBObjectKey ) {
            try {
                EJBObjectKey aeo = (EJBObjectKey)obj;
                byte[] key = aeo.getEjbObjectKey();

                // Now get the reference from the POA..
                long typeId = MarshallingUtil.bytesToLong(key, 0);
                if ( ( typeId != IIOPUtil.ENTITY_HOME_ID ) && 
                        ( typeId != IIOPUtil.ENTITY_OBJECT_ID ) ) {
                    rv = m_transientPOA.id_to_reference(key);
                } else {
                    rv = m_persistentPOA.id_to_reference(key);
                }
            } catch ( Exception e ) {
                throw new RuntimeException("Unable to activate/register object: "
                        + obj + ", " + e);
            }
        }
        return rv;
    }

    /**
     * Creates the shared manager on the first call, using the key's server, and installs it on the
     * ORB. Later calls ignore key and return the same instance. Both creating overloads
     * synchronize on the class, so only one instance is built. The ORB returned must be a
     * POAEJBORB, or the cast fails.
     */
    public static final synchronized POAProtocolMgr getManager(EJBObjectKey key) {
        POAEJBORB orb = (POAEJBORB)IIOPUtil.getORB(false); 

        if ( m_theManager == null ) {
            m_theManager = new POAProtocolMgr(orb, key);
            orb.setManager(m_theManager);
        }

        return m_theManager;
    }
    
    /**
     * Same as the key overload, but takes the server directly. Once any overload has run, serv is
     * ignored.
     */
    public static final synchronized POAProtocolMgr getManager(ApplicationServer serv) {
        POAEJBORB orb = (POAEJBORB)IIOPUtil.getORB(false); 

        if ( m_theManager == null ) {
            m_theManager = new POAProtocolMgr(orb, serv);
            orb.setManager(m_theManager);
        }

        return m_theManager;
    }

    /**
     * Not synchronized. Returns null until one of the creating overloads has run.
     */
    public static final POAProtocolMgr getManager() {
        return m_theManager;
    }

    // This method will lazily create the servant (this is only called 
    // when the first request for this object is made by the ORB ..
    public Servant incarnate(byte[] oid, POA adapter) throws ForwardRequest {
        long typeId = MarshallingUtil.bytesToLong(oid, 0);
        
        // Only entity homes and objects can be rebuilt from their id alone. Any other type id gets
        // OBJECT_NOT_EXIST with COMPLETED_NO, since no bean code ran.
        if ( ( typeId != IIOPUtil.ENTITY_HOME_ID ) &&
                ( typeId != IIOPUtil.ENTITY_OBJECT_ID ) ) {
            throw new OBJECT_NOT_EXIST(GET_TIE_EXCEPTION_CODE, CompletionStatus.COMPLETED_NO);
        }

        // The length at offset 8 is not checked here. A negative or oversized value throws a
        // runtime exception before the try, while lookup failures inside the try become
        // OBJECT_NOT_EXIST.
        int keyLen = MarshallingUtil.bytesToInt(oid, 8);       
        byte[] instanceKey = new byte[keyLen];
        System.arraycopy(oid, 12, instanceKey, 0, keyLen);
        Servant servant = null;
        
        // Now get the bean info and then get the
        // specific object ..
        try {
            // The servant handed back to the adapter is the tie already registered for the
            // looked-up bean. Because of RETAIN, the adapter keeps it for later requests on the
            // same id.
            Remote rmiobj = getTargetObject(typeId, instanceKey);
            servant = (Servant)Util.getTie(rmiobj);
        } catch( Exception e ) { 
            throw new OBJECT_NOT_EXIST(GET_TIE_EXCEPTION_CODE, CompletionStatus.COMPLETED_NO);
        }

        return servant;
    }
    
    /**
     * Leaves servants untouched; deactivateObject does the unexporting instead.
     */
    public void etherealize(byte[] oid, POA adapter, Servant serv,
            boolean cleanup_in_progress, boolean remaining_activations) {
        // Nothing to do ..
    }

    /**
     * Entity home ids resolve by a naming lookup of the home. Every other id that reaches this
     * point, which is only entity objects, resolves through a primary-key lookup on the home.
     */
    private Remote getTargetObject(long typeId, byte[] instanceKey) {
        if ( typeId == IIOPUtil.ENTITY_HOME_ID ) {
            return getTargetHomeObject(instanceKey);
        } else {
            return getTargetComponentObject(instanceKey);
        }
    }

    /**
     * Instance key layout: a 4-byte app length, the app name, a 4-byte path length, the path, a
     * 4-byte serialized-key length, then the serialized key. With app length 3 and path length 5,
     * the path length sits at offset 7, the path at 11 to 15, the key length at 16 and the key
     * bytes from 20. keyLen counts the bytes left after each field; the last check requires the
     * serialized key plus 8 more bytes. Strings are decoded with the platform charset.
     */
    private Remote getTargetComponentObject(byte[] instanceKey) {
        int keyLen = instanceKey.length;

        if ( keyLen < 20 ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..1");
        }

        int appLen = MarshallingUtil.bytesToInt(instanceKey, 0);
        byte[] appBytes = new byte[appLen];
        keyLen -= 4;

        if ( keyLen < appLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..2");
        }

        System.arraycopy(instanceKey, 4, appBytes, 0, appLen);
        String app = new String(appBytes);
        keyLen -= appLen;

        int pathLen = MarshallingUtil.bytesToInt(instanceKey, 4+appLen);
        byte[] pathBytes = new byte[pathLen];
        keyLen -= 4;

        if ( keyLen < pathLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..");
        }

        System.arraycopy(instanceKey, 4+appLen+4, pathBytes, 0, pathLen);
        String path = new String(pathBytes);
        keyLen -= pathLen;

        int skLen = MarshallingUtil.bytesToInt(instanceKey, 8+pathLen+appLen);
        byte[] skBytes = new byte[skLen];
        keyLen -= 4;

        if ( keyLen < 8 + skLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..");
        }

        System.arraycopy(instanceKey, 12+pathLen+appLen, skBytes, 0, skLen);

        // resolve the object
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(skBytes);
            ObjectInputStream istream = new ObjectInputStream(bis);
            // Deserializes the primary key, so its class must be loadable in this thread. Any
            // failure, including a failed bean lookup, becomes OBJECT_NOT_EXIST.
            Object key = istream.readObject();
            return getEJBObject(app, path, key);
        } catch (Exception e) {
            throw new OBJECT_NOT_EXIST(
                    "Error occured while finding the object ..: " + e.getMessage());
        }
    }

    /**
     * Reads the same app and path prefix as component keys, but no primary key. The path is looked
     * up in the application's naming context, and a lookup failure or a non-Remote result becomes
     * OBJECT_NOT_EXIST.
     */
    private Remote getTargetHomeObject(byte[] instanceKey) {
        int keyLen = instanceKey.length;

        if ( keyLen < 20 ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..1");
        }

        int appLen = MarshallingUtil.bytesToInt(instanceKey, 0);
        byte[] appBytes = new byte[appLen];
        keyLen -= 4;

        if ( keyLen < appLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..2");
        }

        System.arraycopy(instanceKey, 4, appBytes, 0, appLen);
        String app = new String(appBytes);
        keyLen -= appLen;

        int pathLen = MarshallingUtil.bytesToInt(instanceKey, 4+appLen);
        byte[] pathBytes = new byte[pathLen];
        keyLen -= 4;

        if ( keyLen < pathLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..");
        }

        System.arraycopy(instanceKey, 4+appLen+4, pathBytes, 0, pathLen);
        String path = new String(pathBytes);

        // resolve the object
        try {
            Context ctx = getContext(app);
            Object obj = ctx.lookup(path);
            return (Remote)obj;
        } catch (Exception e) {
            throw new OBJECT_NOT_EXIST(
                    "Error occured while finding the home ..: " + e.getMessage());
        }
    }

    /**
     * Resolves the named application through the server with the default error handler and returns
     * its naming context. An InstantiationException becomes a RuntimeException.
     */
    private Context getContext(String appName) {
        try {
            // Use the default error handler..
            Context ctx = server.getApplication(appName, 
                ApplicationServer.getDefaultErrorHandler()).getContext();
            return ctx;
        } catch (InstantiationException e) {
            throw new RuntimeException("Can not get initial context .." + e);
        }
    }

    /**
     * Wraps every failure, including remote exceptions from the lookup below, in a new remote
     * exception whose message starts with "Error creating InitialContext". The real cause is kept
     * only as the nested exception.
     */
    private EJBObject getEJBObject(String appName, String homePath, Object key) throws RemoteException {
        try {
            return (getEJBObject(homePath, key, getContext(appName)));
        } catch (Exception e ) {
            RemoteException re = new OrionRemoteException(
                    "Error creating InitialContext: " + e.getMessage(), e);
            throw re;
        }
    }

    private EJBObject getEJBObject(String path, Object key, Context context) throws RemoteException {
        // this method deserves some comment as it does something uncommon
        // this method, for the incoming home path, will cast the object
        // to a home interface, then do a .getEJBObject(key) or
        // a .findByPrimaryKey(key) via introspection, then cast
        // the returned value to an EJBObject
        //
        try {
            Object home = context.lookup(path);
            // Entity homes built by this server answer getEJBObject(key) directly, with no
            // reflection.
            if ( home instanceof EntityEJBHome ) {
                EntityEJBHome entityHome = (EntityEJBHome)home;
                return (entityHome.getEJBObject(key));
            }

            // ok, we're going to use introspection to call
            // .findByPrimaryKey(...)
            // then return the result
            //
            Class clazz = home.getClass();
            Method[] methods = clazz.getMethods();
            // Calls the first public method named findByPrimaryKey, whatever its parameter types.
            // A target exception is unwrapped before wrapping. A result that is not an EJBObject
            // throws ClassCastException, which the Throwable handler wraps.
            for (int i=0;i<methods.length;i++) {
                if (methods[i].getName().equals("findByPrimaryKey")) {
                    try {
                        Object response = methods[i].invoke(home,new Object[] { key });
                        /* the following will throw a ClassCastException in case it is not
                           of the correct type
                           */
                        return ((EJBObject) response);
                    }
                    catch (InvocationTargetException e) {
                        RemoteException re = new OrionRemoteException("Error invoking findByPrimaryKey(...)", e.getTargetException());
                        throw re;
                    }
                    catch (Throwable t) {
                        RemoteException re = new OrionRemoteException("Error invoking findByPrimaryKey(...)", t);
                        throw re;
                    }
                }
            }
            
            // Reached only when the home has no public findByPrimaryKey.
            throw new OrionRemoteException("findByPrimaryKey(...) method not found in home object");
        }
        catch (FinderException e) {
            // FinderException can come only from the entity home call, because the reflective
            // call's failures are wrapped by the inner catches first. NameNotFoundException must
            // stay before NamingException so a missing home gets the location message.
            throw new OrionRemoteException("The EJBObject could not be found within the home" + ((e.getMessage() == null)?"":(" (" + e.getMessage() + ")")));
        }
        catch (EJBException e) {
            throw new OrionRemoteException("The EJBObject could not be found within the home" + ((e.getMessage() == null)?"":(" (" + e.getMessage() + ")")), e.getCausedByException());
        }
        catch (NameNotFoundException e) {
            throw new OrionRemoteException("The EJBHome could not be found at location '"+path+"' (possibly due to connection errors)");
        }
        catch (NamingException e) {
            RemoteException re = new OrionRemoteException("Error looking up EJBHome at location '"+path+"': " + e, e);
            throw re;
        }
    }
    
    /**
     * Picks the adapter by class, as activateObject does. An inactive key is ignored, and since
     * deactivation throws first, unexportObject is then skipped. WrongPolicy is only logged, and a
     * NoSuchObjectException from unexporting is ignored. The descriptor map entry is kept.
     */
    public void deactivateObject(Remote obj, byte[] ejbKey) {
        try {
            if ( obj instanceof EntityEJBObject || 
                    obj instanceof EntityEJBHome ) {
                m_persistentPOA.deactivate_object(ejbKey);
            } else {
                m_transientPOA.deactivate_object(ejbKey);
            }
            // Now unexport ..
            PortableRemoteObject.unexportObject(obj);
        } catch ( ObjectNotActive e ) {
        } catch ( WrongPolicy e ) {
            System.out.println("Caught WrongPolicy exception while deactivating .." + 
                    e);
        } catch ( NoSuchObjectException e ) {
        }
    }

    // Registers the POA and object key for the current thread ..
    public void doMagic(Remote obj, byte[] key) {
        try {
            POA poa = null;
            if ( obj instanceof EntityEJBObject || 
                    obj instanceof EntityEJBHome ) {
                poa = m_persistentPOA;
            } else {
                poa = m_transientPOA;
            }
            // Adds the adapter and key to the ORB's current-thread info, so the ORB's current
            // reports this object for the calling thread. Each call should be matched by undoMagic
            // on the same thread.
            m_orb.getCurrent().addThreadInfo(poa, key, null, null);
        } catch ( Exception e ) {
            throw new RuntimeException("Unable to do magic: " + obj + ", " + e);
        }
    }

    public void undoMagic(Remote obj, byte[] key) {
        try {
            // Removes the thread info that doMagic added. obj and key appear only in the error
            // message.
            m_orb.getCurrent().removeThreadInfo();
        } catch ( Exception e ) {
            throw new RuntimeException("Unable to undo magic: " + obj + ", " + e);
        }
    }
    
    /**
     * Returns the <code>IORConfigurationDescriptor</code>s for the given local object.
     */
    public Set getIORConfigurationDescriptors(byte[] oid) {
        // Map keys are strings decoded from the id bytes with the platform charset, the same way
        // addToDescriptors builds them. An unknown id yields a new empty OrderedSet, not null.
        String hashValue = new String(oid);
        synchronized(_descriptors) {
            BeanDescriptor desc = 
                            (BeanDescriptor)_descriptors.get(hashValue);
            if ( desc != null ) {
                return desc.getIORConfigurationDescriptors();
            } else {
                return new OrderedSet();
            }
        }
    }

    /**
     * Stores the object's bean descriptor under its key once. A later registration with the same
     * key keeps the first descriptor.
     */
    private void addToDescriptors(EJBObjectKey obj, byte[] key) {
        String hashValue = new String(key);
        if ( !_descriptors.containsKey(hashValue) ) {
            synchronized (_descriptors) {
                BeanDescriptor desc = obj.getBeanDescriptor();
                _descriptors.put(hashValue, desc);
            }
        }
    }

    /**
     * Non-EJB ids give null. Otherwise the length at offset 8 must fit in the bytes after the
     * 12-byte header; a 50-byte id allows up to 38.
     */
    public Application getApplication(byte[] oid) {
        if ( !isEJB(oid) ) {
            // return null for non-ejb..
            return null;
        }
        long typeId = MarshallingUtil.bytesToLong(oid, 0);
        int keyLen = MarshallingUtil.bytesToInt(oid, 8);
        if ( keyLen < 0 || keyLen > oid.length - 12 ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..");
        }
        byte[] instanceKey = new byte[keyLen];
        System.arraycopy(oid, 12, instanceKey, 0, keyLen);
        return getApplication(typeId, instanceKey);
    }

    /**
     * Reads only the application-name prefix that home and component keys share, and needs at
     * least 4 bytes. An application the server cannot instantiate becomes OBJECT_NOT_EXIST.
     */
    private Application getApplication(long typeId, byte[] instanceKey) {
        int keyLen = instanceKey.length;

        if ( keyLen < 4 ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..1");
        }

        int appLen = MarshallingUtil.bytesToInt(instanceKey, 0);
        byte[] appBytes = new byte[appLen];
        keyLen -= 4;

        if ( keyLen < appLen ) {
            throw new OBJECT_NOT_EXIST("Invalid instance key ..2");
        }

        System.arraycopy(instanceKey, 4, appBytes, 0, appLen);
        String app = new String(appBytes);
        
        Application appl = null;
        try {
            appl = server.getApplication(app, 
                ApplicationServer.getDefaultErrorHandler());
        } catch (InstantiationException e) {
            throw new OBJECT_NOT_EXIST(
                    "Couldn't get the application: " + e.getMessage());
        }
        return appl;
    }

    /**
     * True for the six type ids that cover entity, stateless and stateful homes and objects; any
     * other id gives false.
     */
    private boolean isEJB(long typeId) {
        if ( ( typeId != IIOPUtil.ENTITY_HOME_ID ) && 
                ( typeId != IIOPUtil.ENTITY_OBJECT_ID ) && 
                ( typeId != IIOPUtil.STATELESS_OBJECT_ID ) &&
                ( typeId != IIOPUtil.STATEFULL_OBJECT_ID ) &&
                ( typeId != IIOPUtil.STATELESS_HOME_ID ) &&
                ( typeId != IIOPUtil.STATEFULL_HOME_ID ) ) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the <code>BeanDescriptor</code> for the given local object.
     */
    public BeanDescriptor getBeanDescriptor(byte[] oid) {
        BeanDescriptor descriptor;
        // Uses the same key conversion as addToDescriptors. Returns null when nothing was
        // recorded, unlike getIORConfigurationDescriptors.
        String hashValue = new String(oid);
        synchronized(_descriptors) {
            descriptor = (BeanDescriptor)_descriptors.get(hashValue);
        }
        return descriptor;
    }

    // This is for EJB service ..
    public boolean isIdentical(AbstractEJBObject aeo, Stub stub2, ClassLoader loader) {
        boolean result = false;

        // Swaps in loader so that stub classes resolved during the comparison come through it, and
        // restores the old loader in finally even on exceptions. A null loader returns false
        // without comparing.
        if (loader != null) {
            ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();

            try {
                Thread.currentThread().setContextClassLoader(loader);
                result = isIdentical(aeo, stub2);
            } finally {
                Thread.currentThread().setContextClassLoader(oldLoader);
            }
        }

        return result;
    }

    /**
     * Uses the object's cached stub, or builds one from its key and caches it on the object. If
     * the key is not active the result is false. _is_equivalent compares the two references at the
     * ORB level.
     */
    public boolean isIdentical(AbstractEJBObject aeo, Stub stub2) {
        Stub stub1 = aeo.getStub();
        if ( stub1 == null ) {
            stub1 = getStub(aeo);
            if ( stub1 == null ) {
                return false;
            }
            aeo.setStub(stub1);
        }

        return stub1._is_equivalent(stub2);
    }

    /**
     * Only entity object ids are looked up in the persistent adapter; every other type uses the
     * transient one. An inactive key or wrong policy returns null. The bean descriptor must be an
     * ExposableBeanDescriptor, whose remote interface drives the narrow. The stub is not cached
     * here; isIdentical caches it.
     */
    public Stub getStub(AbstractEJBObject aeo) {
        
        Stub stub1 = null;
        byte[] keyBytes = aeo.getEjbObjectKey();
        ExposableBeanDescriptor desc = 
            (ExposableBeanDescriptor)aeo.getBeanDescriptor();
        Class remoteIntf = desc.getRemote();
        org.omg.CORBA.Object obj = null;

        // Get the type from bytes ..
        long typeId = MarshallingUtil.bytesToLong(keyBytes, 0);
        try {
            if ( typeId == IIOPUtil.ENTITY_OBJECT_ID ) {
                obj = m_persistentPOA.id_to_reference(keyBytes);
            } else {
                obj = m_transientPOA.id_to_reference(keyBytes);
            }
        } catch (ObjectNotActive e) {
            return null;
        } catch (WrongPolicy e) {
            return null;
        }
        // Look it up
        if ( obj != null ) {
            stub1 = (Stub)PortableRemoteObject.narrow( obj, remoteIntf );
        }

        return stub1;
    }

    /**
     * Returns the stub cached on the home, or builds one from the home's key and caches it. Entity
     * home ids use the persistent adapter, and the result is narrowed to the descriptor's home
     * interface. An inactive key returns null without caching.
     */
    public EJBHome getStub(AbstractEJBHome aem) {
        Stub stub1 = aem.getStub();
        byte[] keyBytes;
        ExposableBeanDescriptor desc;
        Class homeIntf;

        if ( stub1 == null ) {
            keyBytes = aem.getEjbObjectKey();
            desc = (ExposableBeanDescriptor)aem.getBeanDescriptor();
            homeIntf = desc.getHome();
            org.omg.CORBA.Object obj = null;
            // Get the type from bytes ..
            long typeId = MarshallingUtil.bytesToLong(keyBytes, 0);

            try {
                if ( typeId == IIOPUtil.ENTITY_HOME_ID ) {
                    obj = m_persistentPOA.id_to_reference(keyBytes);
                } else {
                    obj = m_transientPOA.id_to_reference(keyBytes);
                }
                
            } catch (ObjectNotActive e) {
                return null;
            } catch (WrongPolicy e) {
                return null;
            }

            stub1 = (Stub)PortableRemoteObject.narrow(obj,
                    homeIntf);
            aem.setStub(stub1);
        }

        return (EJBHome)stub1;
    }
    
    public EJBHome getStub(AbstractEJBHome aem, ClassLoader loader) {
        EJBHome result = null;

        // Runs getStub with loader as the thread's context class loader and restores the old
        // loader in finally. A null loader returns null without building a stub.
        if (loader != null) {
            ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();

            try {
                Thread.currentThread().setContextClassLoader(loader);
                result = getStub(aem);
            } finally {
                Thread.currentThread().setContextClassLoader(oldLoader);
            }
        }

        return result;
    }


    /**
     * The ORB from construction, shared by both adapters and bound to every tie activateObject
     * exports.
     */
    private POAORB m_orb;
    private static final boolean debug = false;
    /**
     * Holds non-entity objects; its references stay valid only while this adapter lives.
     */
    private POA m_transientPOA;
    /**
     * Holds entity objects and homes; ids it does not know are handed to incarnate.
     */
    private POA m_persistentPOA;
    /**
     * Minor code on the OBJECT_NOT_EXIST raised by incarnate.
     */
    private static final int GET_TIE_EXCEPTION_CODE = 9999;
    /**
     * Minor code on every CORBA exception mapException builds.
     */
    private static final int MAPEXCEPTION_CODE = 9998;
    /**
     * The shared instance; it is written only inside the synchronized creating overloads.
     */
    private static POAProtocolMgr m_theManager = null;
    /**
     * Bean descriptors keyed by the string form of the object key. Reads and writes of entries
     * synchronize on the map itself.
     */
    private HashMap _descriptors = new HashMap();
    /**
     * Resolves application names from object keys into applications and their naming contexts.
     */
    ApplicationServer server;
}
