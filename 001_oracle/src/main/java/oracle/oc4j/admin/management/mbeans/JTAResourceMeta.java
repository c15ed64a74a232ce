/*
 * Builds the JMX Model MBean metadata for a transaction-management resource and registers it all
 * from the constructor. The metadata covers ten attributes, sixteen operations and four
 * notification types. Each add method builds a ModelMBeanAttributeInfo, ModelMBeanOperationInfo or
 * ModelMBeanNotificationInfo and hands it to the JTAResource given at construction. Attribute and
 * operation descriptors also carry one of several persistence-policy maps. Description texts come
 * from that resource's getLocalizedMessage, with keys formed as the jtaresource_ prefix plus a
 * suffix. Type names come from Class objects loaded lazily through classForName and cached in
 * static fields that every instance shares, so a class that cannot be loaded surfaces as a
 * NoClassDefFoundError while the constructor runs.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

/**
 * Instances keep no state but the resource reference, and all of their work happens in the
 * package-private constructor, so only code in this package can trigger registration.
 */
public class JTAResourceMeta
{
  /**
   * The target of every descriptor built here and the source of every localized description; it is
   * read by each add method, so it must be set before any of them runs.
   */
  JTAResource m_jtaResource;

  //
  // event names
  //
  public static final String JTA_THRESHOLD_EVENT                = "jtaThresholdEvent";
  /**
   * Each notification descriptor below advertises exactly one of these strings as its single
   * notification type.
   */
  public static final String JTA_PROTOCOL_ERROR_EVENT           = "jtaProtocolErrorEvent";
  public static final String JTA_SEVERE_MESSAGE_EVENT           = "jtaSevereMessageEvent";
  public static final String JTA_ABANDON_RECOVERY_EVENT         = "jtaAbandonRecoveryEvent";
  
  
  /**
   * The prefix to all keys in localisation message resource bundle
   */
  static final String JTARESOURCE_MESSAGE_PREFIX = "jtaresource_";

  //
  //  commonly used value of the Persistence Descriptor Properties.
  //

  public static final Map NEVER_PERSISTENCE_PROPERTIES;
  /**
   * Unlike the other two maps, this one has no persistPolicy key; it holds
   * extendedPersistPolicy=OnUnregister and requireRestart with the value shown below. It is used
   * for recoveryRetryInterval, configureCoordinator and the four abandon-recovery time and count
   * setters.
   */
  public static final Map ON_UNREGISTER_PERSISTENCE_PROPERTIES;
  public static final Map ON_UPDATE_PERSISTENCE_PROPERTIES;

  /**
   * Runs once at class load, so the maps are filled before any constructor can pass them on; the
   * same map objects are shared by every descriptor registered with them.
   */
  static
  {
    NEVER_PERSISTENCE_PROPERTIES           = new HashMap();
    // Used for the read-only attributes and for the per-transaction actions, whose effects are not
    // configuration.
    NEVER_PERSISTENCE_PROPERTIES.put("persistPolicy", "Never");

    ON_UNREGISTER_PERSISTENCE_PROPERTIES   = new HashMap();
    ON_UNREGISTER_PERSISTENCE_PROPERTIES.put("extendedPersistPolicy", "OnUnregister");
    ON_UNREGISTER_PERSISTENCE_PROPERTIES.put("requireRestart", "oc4jRestart");

    ON_UPDATE_PERSISTENCE_PROPERTIES = new HashMap();
    // Used for the writable transactionTimeout and maxConcurrentTransactions attributes and for
    // adding and removing threshold events.
    ON_UPDATE_PERSISTENCE_PROPERTIES.put("persistPolicy", "OnUpdate");
  }
  

  /**
   * Creates an instance of this class.
   *
   * @param jtaResource the management interface to which all requests are delegated
   */
  JTAResourceMeta(JTAResource jtaResource)
  {
    // Assigned before any add call because each of them dereferences m_jtaResource; a null
    // argument fails with NullPointerException at the first call below. If a class load throws
    // partway through, the descriptors added before it stay registered on the resource and the
    // rest are never added.
    m_jtaResource = jtaResource;

    // register the metadata of all attributes, operations and notifications
    //
    addInDoubtXidsAttributeMetaData();
    addActiveXidsAttributeMetaData();
    addHeuristicCommittedXidsAttributeMetaData();
    addHeuristicRolledbackXidsAttributeMetaData();
    addCurrentTransactionDetailAttributeMetaData();
    addTransactionManagerConfigurationAttributeMetaData();

    // The three writable configuration attributes come after the six read-only views.
    addTransactionTimeoutAttributeMetaData();
    addMaxConcurrentTransactionsAttributeMetaData();
    addRecoveryRetryIntervalAttributeMetaData();
    
    // Per-transaction actions, then the coordinator and logging configuration operations.
    addSetRollbackOnlyTransactionMetadata();
    addRollbackTransactionMetadata();
    addHeuristicRollbackMetadata();
    addHeuristicCommitMetadata();
    addConfigureCoordinatorMetaData();
    addConfigureFileLoggingPerformanceMetaData();
    addConfigureDatabaseLoggingPerformanceMetaData();
      
    // Threshold management operations, and the notification that reports abandoned recovery.
    addAddThresholdEventMetaData();
    addRemoveThresholdEventMetaData();
    addAbandonRecoveryEventNotificationMetaData();
    
    // Abandon-recovery operations: a single Xid, a whole type, and per-type or per-participant
    // time and count limits.
    addAbandonRecoveryMetadata();
    addAbandonRecoveryForTypeMetadata();
    addSetAbandonRecoveryTimeForTypeMetadata();
    addSetAbandonRecoveryTimeForResourceManagerMetadata();
    addSetAbandonRecoveryCountForTypeMetadata();
    addSetAbandonRecoveryCountForResourceManagerMetadata();
    
    addProtocolErrorEventNotificationMetaData();
    addSevereMessageEventNotificationMetaData();
    addThresholdEventNoficationMetaData();

    // Statistics: a no-argument clear operation and the read-only stats attribute.
    addClearStatsMetaData();
    addStatsAttributeMetaData();
  };
  // Active Transaction MetaData

  static Class xidClass;
  /**
   * Describes setRollbackOnly as a void ACTION taking one Xid, with the Never policy. Unlike the
   * operation description, the parameter description is fixed English text and is not looked up
   * through getLocalizedMessage.
   */
  private void addSetRollbackOnlyTransactionMetadata()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    // On the first use xidClass is null, so the ternary loads javax.transaction.xa.Xid, stores it
    // and takes its name. Later uses skip the load, and all four Xid-taking operations here share
    // the cache. Only getName() is kept, so the descriptor records the type as a string.
    params[0] = new MBeanParameterInfo("xid", (xidClass == null ? xidClass = JTAResourceMeta.classForName("javax.transaction.xa.Xid") : xidClass).getName(), "transaction to setRollbackOnly on");
  
    // The description key here resolves to jtaresource_SetRollbackOnly.
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "setRollbackOnly",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "SetRollbackOnly"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  }
  /**
   * Same shape as setRollbackOnly; only the operation name, message key and parameter text differ.
   */
  private void addRollbackTransactionMetadata()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("xid", (xidClass == null ? xidClass = JTAResourceMeta.classForName("javax.transaction.xa.Xid") : xidClass).getName(), "transaction to be rolledback");
  
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "rollbackTransaction",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "RollbackTransaction"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };
  /**
   * Registers heuristicRollback with one Xid parameter; the operation itself is carried out by the
   * resource, not here.
   */
  private void addHeuristicRollbackMetadata()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("xid", (xidClass == null ? xidClass = JTAResourceMeta.classForName("javax.transaction.xa.Xid") : xidClass).getName(), "branch to be rolledback");
  
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "heuristicRollback",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "HeuristicRollback"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };
  /**
   * Mirror of heuristicRollback for heuristicCommit, with the same parameter type and Never
   * policy.
   */
  private void addHeuristicCommitMetadata()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo("xid", (xidClass == null ? xidClass = JTAResourceMeta.classForName("javax.transaction.xa.Xid") : xidClass).getName(), "branch to be committed");
  
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "heuristicCommit",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "HeuristicCommit"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };

    /**
     * Cache for java.lang.String, filled by whichever String-typed parameter is built first; its
     * name is always the string java.lang.String.
     */
    static Class stringClass;
    /**
     * Unlike the four Xid operations above, the xid parameter here gets a localized description
     * (key jtaresource_AbandonRecovery_xid). This method and the next five have package access
     * rather than private.
     */
    void addAbandonRecoveryMetadata()
    {
        MBeanParameterInfo[] params = new MBeanParameterInfo[1];
        params[0] = new MBeanParameterInfo
          ("xid",
           (xidClass == null 
            ? xidClass = JTAResourceMeta.classForName("javax.transaction.xa.Xid")
            : xidClass).getName(),
            m_jtaResource.getLocalizedMessage
              (JTARESOURCE_MESSAGE_PREFIX + "AbandonRecovery_xid"));

        m_jtaResource.addModelMBeanOperationInfo
          (new ModelMBeanOperationInfo
               ("abandonRecovery",
                m_jtaResource.getLocalizedMessage
                   (JTARESOURCE_MESSAGE_PREFIX + "AbandonRecovery"),
                params,
                "void",
                MBeanOperationInfo.ACTION),
                NEVER_PERSISTENCE_PROPERTIES);
    }
    
    /**
     * Registers abandonRecoveryForType with one String parameter named type. The parameter key is
     * the operation key plus _type, a pattern the following setters repeat.
     */
    void addAbandonRecoveryForTypeMetadata()
    {
        MBeanParameterInfo[] params = new MBeanParameterInfo[1];
        params[0] = new MBeanParameterInfo
          ("type",
           (stringClass == null 
            ? stringClass = JTAResourceMeta.classForName("java.lang.String")
            : stringClass).getName(),
            m_jtaResource.getLocalizedMessage
              (JTARESOURCE_MESSAGE_PREFIX + "AbandonRecoveryForType_type"));

        m_jtaResource.addModelMBeanOperationInfo
          (new ModelMBeanOperationInfo
               ("abandonRecoveryForType",
                m_jtaResource.getLocalizedMessage
                   (JTARESOURCE_MESSAGE_PREFIX + "AbandonRecoveryForType"),
                params,
                "void",
                MBeanOperationInfo.ACTION),
                NEVER_PERSISTENCE_PROPERTIES);
    }
    
    /**
     * Two parameters, in order: type (String) and time (int). The order matters because a Model
     * MBean matches an invocation by the parameter type signature.
     */
    void addSetAbandonRecoveryTimeForTypeMetadata()
    {
        MBeanParameterInfo[] params = new MBeanParameterInfo[2];
        params[0] = new MBeanParameterInfo
        ("type",
         (stringClass == null 
          ? stringClass = JTAResourceMeta.classForName("java.lang.String")
          : stringClass).getName(),
          m_jtaResource.getLocalizedMessage
            (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForType_type"));
        // int.class.getName() yields the primitive name int; no class loading or caching is needed
        // for primitives.
        params[1] = new MBeanParameterInfo
        ("time",
            int.class.getName(),
            m_jtaResource.getLocalizedMessage
              (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForType_time"));

        // This setter and the other three abandon-recovery setters use the OnUnregister map rather
        // than Never.
        m_jtaResource.addModelMBeanOperationInfo
        (new ModelMBeanOperationInfo
               ("setAbandonRecoveryTimeForType",
                m_jtaResource.getLocalizedMessage
                   (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForType"),
                params,
                "void",
                MBeanOperationInfo.ACTION),
                ON_UNREGISTER_PERSISTENCE_PROPERTIES);
    }
    
    /**
     * Three parameters: type and participant, both String, then time as int. The signature is
     * therefore String, String, int.
     */
    void addSetAbandonRecoveryTimeForResourceManagerMetadata()
{
    MBeanParameterInfo[] params = new MBeanParameterInfo[3];
    params[0] = new MBeanParameterInfo
    ("type",
     (stringClass == null 
      ? stringClass = JTAResourceMeta.classForName("java.lang.String")
      : stringClass).getName(),
      m_jtaResource.getLocalizedMessage
        (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForResourceManager_type"));
    // Reads the String cache the same way as params[0]; by now it is already filled, so no load
    // happens.
    params[1] = new MBeanParameterInfo
    ("participant",
     (stringClass == null 
      ? stringClass = JTAResourceMeta.classForName("java.lang.String")
      : stringClass).getName(),
      m_jtaResource.getLocalizedMessage
        (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForResourceManager_participant"));
    params[2] = new MBeanParameterInfo
    ("time",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage
          (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForResourceManager_time"));

    m_jtaResource.addModelMBeanOperationInfo
    (new ModelMBeanOperationInfo
           ("setAbandonRecoveryTimeForResourceManager",
            m_jtaResource.getLocalizedMessage
               (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryTimeForResourceManager"),
            params,
            "void",
            MBeanOperationInfo.ACTION),
            ON_UNREGISTER_PERSISTENCE_PROPERTIES);
    }
    
    /**
     * Count counterpart of setAbandonRecoveryTimeForType: the same two-parameter layout, with
     * count in place of time.
     */
    void addSetAbandonRecoveryCountForTypeMetadata()
    {
        MBeanParameterInfo[] params = new MBeanParameterInfo[2];
        params[0] = new MBeanParameterInfo
        ("type",
         (stringClass == null 
          ? stringClass = JTAResourceMeta.classForName("java.lang.String")
          : stringClass).getName(),
          m_jtaResource.getLocalizedMessage
            (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForType_type"));
        params[1] = new MBeanParameterInfo
        ("count",
            int.class.getName(),
            m_jtaResource.getLocalizedMessage
              (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForType_count"));

        m_jtaResource.addModelMBeanOperationInfo
        (new ModelMBeanOperationInfo
               ("setAbandonRecoveryCountForType",
                m_jtaResource.getLocalizedMessage
                   (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForType"),
                params,
                "void",
                MBeanOperationInfo.ACTION),
                ON_UNREGISTER_PERSISTENCE_PROPERTIES);
    }
    
    /**
     * Count counterpart of the resource-manager time setter, with the parameter order type,
     * participant, count.
     */
    void addSetAbandonRecoveryCountForResourceManagerMetadata()
    {
    MBeanParameterInfo[] params = new MBeanParameterInfo[3];
    params[0] = new MBeanParameterInfo
    ("type",
     (stringClass == null 
      ? stringClass = JTAResourceMeta.classForName("java.lang.String")
      : stringClass).getName(),
      m_jtaResource.getLocalizedMessage
        (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForResourceManager_type"));
    params[1] = new MBeanParameterInfo
    ("participant",
     (stringClass == null 
      ? stringClass = JTAResourceMeta.classForName("java.lang.String")
      : stringClass).getName(),
      m_jtaResource.getLocalizedMessage
        (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForResourceManager_participant"));
    params[2] = new MBeanParameterInfo
    ("count",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage
          (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForResourceManager_count"));

    m_jtaResource.addModelMBeanOperationInfo
    (new ModelMBeanOperationInfo
           ("setAbandonRecoveryCountForResourceManager",
            m_jtaResource.getLocalizedMessage
               (JTARESOURCE_MESSAGE_PREFIX + "SetAbandonRecoveryCountForResourceManager"),
            params,
            "void",
            MBeanOperationInfo.ACTION),
            ON_UNREGISTER_PERSISTENCE_PROPERTIES);
    }
    
    // configuration attributes
  private void addTransactionTimeoutAttributeMetaData()
  {
    // A readable and writable int attribute. isIs is false, so it is described as a get/set pair
    // rather than a boolean is-getter. It uses the OnUpdate policy.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo(
        "transactionTimeout",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "TransactionTimeout"),
        true,  //isReadable
        true,  //isWritable
        false  //isIs
      ),
      ON_UPDATE_PERSISTENCE_PROPERTIES
    );
  }
  private void addMaxConcurrentTransactionsAttributeMetaData()
  {
    // Same form as transactionTimeout: a writable int with the OnUpdate policy.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo(
        "maxConcurrentTransactions",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "MaxConcurrentTransactions"),
        true,  //isReadable
        true,  //isWritable
        false  //isIs
      ),
      ON_UPDATE_PERSISTENCE_PROPERTIES
    );
  }
  private void addRecoveryRetryIntervalAttributeMetaData()
  {
    // Also a writable int, but it uses the OnUnregister map instead of OnUpdate.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo(
        "recoveryRetryInterval",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "RecoveryRetryInterval"),
        true,  //isReadable
        true,  //isWritable
        false  //isIs
      ),
      ON_UNREGISTER_PERSISTENCE_PROPERTIES
    );
  }


  // general attribute
  
  static Class transactionDetailArrayClass;
  /**
   * Read-only attribute typed as an array of TransactionDetail. Class.forName with the [L...;
   * descriptor returns the array class, and getName() on it returns that same descriptor form, not
   * Type[] source syntax.
   */
  private void addCurrentTransactionDetailAttributeMetaData()
  {
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo(
        "currentTransactionDetail",
        (transactionDetailArrayClass == null 
          ? transactionDetailArrayClass = JTAResourceMeta.classForName("[Loracle.j2ee.transaction.TransactionDetail;")
          : transactionDetailArrayClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "CurrentTransactionDetail"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  }
  
  static Class transactionManagerConfigurationDetailClass;
  /**
   * A single read-only configuration-detail object attribute, loaded and cached the same way as
   * the other non-primitive types.
   */
  private void addTransactionManagerConfigurationAttributeMetaData()
  {
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo(
        "transactionManagerConfigurationDetail",
        (transactionManagerConfigurationDetailClass == null 
          ? transactionManagerConfigurationDetailClass = JTAResourceMeta.classForName("oracle.j2ee.transaction.TransactionManagerConfigurationDetail")
          : transactionManagerConfigurationDetailClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "TransactionManagerConfigurationDetail"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  }
  
  /**
   * Shared by the four Xid-array attributes below; the first one to run loads the class and the
   * other three reuse it.
   */
  static Class xidArrayClass;
  private void addInDoubtXidsAttributeMetaData()
  {
    // inDoubtXids is read-only with the Never policy; its value is produced by the resource, not
    // by this class.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("inDoubtXids",
        (xidArrayClass == null 
          ? xidArrayClass = JTAResourceMeta.classForName("[Ljavax.transaction.xa.Xid;")
          : xidArrayClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "InDoubtXids"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };
  private void addActiveXidsAttributeMetaData()
  {
    // Identical in form to inDoubtXids, differing only in the attribute name and message key.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("activeXids",
        (xidArrayClass == null 
          ? xidArrayClass = JTAResourceMeta.classForName("[Ljavax.transaction.xa.Xid;")
          : xidArrayClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ActiveXids"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };
  private void addHeuristicCommittedXidsAttributeMetaData()
  {
    // Same Xid-array type and read-only flags as the other Xid lists.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("heuristicCommittedXids",
        (xidArrayClass == null 
          ? xidArrayClass = JTAResourceMeta.classForName("[Ljavax.transaction.xa.Xid;")
          : xidArrayClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "HeuristicCommittedXids"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  };
  private void addHeuristicRolledbackXidsAttributeMetaData()
  {
    // Same form as the other Xid-array attributes, for the heuristically rolled back set.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("heuristicRolledbackXids",
        (xidArrayClass == null 
          ? xidArrayClass = JTAResourceMeta.classForName("[Ljavax.transaction.xa.Xid;")
          : xidArrayClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "HeuristicRolledbackXids"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  }

    //Stats
  private void addClearStatsMetaData()
  {
    // A zero-length array describes an operation that takes no arguments.
    MBeanParameterInfo[] params = new MBeanParameterInfo[0];

    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "clearStats",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ClearStats"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      
      NEVER_PERSISTENCE_PROPERTIES
    );
  }

  
  static Class statsClass;
  private void addStatsAttributeMetaData()
  {
    // Typed by the J2EE management Stats interface name; read-only with the Never policy.
    m_jtaResource.addModelMBeanAttributeInfo(
      new ModelMBeanAttributeInfo("stats",
        (statsClass == null
          ? statsClass = JTAResourceMeta.classForName("javax.management.j2ee.statistics.Stats")
          : statsClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "stats"),
        true,  //isReadable
        false, //isWritable
        false  //isIs
      ),
      NEVER_PERSISTENCE_PROPERTIES
    );
  }

  private void addConfigureCoordinatorMetaData()
  {
    // Six parameters in the order commitcoordinator, logType, logLocation, userName, password (all
    // String), then retryCount (int). Callers must pass them in exactly this order.
    MBeanParameterInfo[] params = new MBeanParameterInfo[6];
    params[0] = new MBeanParameterInfo
    ("commitcoordinator",
        (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator_commitcoordinator"));
    params[1] = new MBeanParameterInfo
    ("logType",
        (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator_logType"));
    params[2] = new MBeanParameterInfo
    ("logLocation",
        (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator_logLocation"));
    params[3] = new MBeanParameterInfo
    ("userName",
      (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
      m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator_userName"));
    params[4] = new MBeanParameterInfo
    ("password",
      (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
      m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator_password"));
    params[5] = new MBeanParameterInfo
    ("retryCount", int.class.getName(),
      "jtaresource_ConfigureCoordinator_retryCount");
    
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "configureCoordinator",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureCoordinator"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      ON_UNREGISTER_PERSISTENCE_PROPERTIES
    );
  };

  private void addConfigureFileLoggingPerformanceMetaData()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[3];
    params[0] =
      new MBeanParameterInfo("minPoolSize", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureFileLoggingPerformance_minPoolSize"));
    params[1] =
      new MBeanParameterInfo("maxOpenFiles", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureFileLoggingPerformance_maxOpenFiles"));
    params[2] =
      new MBeanParameterInfo("oldFileReleaseSize", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureFileLoggingPerformance_oldFileReleaseSize"));

    // A new map with the same two entries as ON_UNREGISTER_PERSISTENCE_PROPERTIES, built on each
    // call, so this descriptor does not share its map object with any other.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("extendedPersistPolicy", "OnUnregister");
    persistenceDescriptorProperties.put("requireRestart", "oc4jRestart");

    // Registers a void ACTION taking three ints: minPoolSize, maxOpenFiles and oldFileReleaseSize.
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "configureFileLoggingPerformance",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureFileLoggingPerformance"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      persistenceDescriptorProperties
    );
  }



  private void addConfigureDatabaseLoggingPerformanceMetaData()
  {
    MBeanParameterInfo[] params = new MBeanParameterInfo[3];
    params[0] =
      new MBeanParameterInfo("batchCreateInterval", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureDatabaseLoggingPerformance_batchCreateInterval"));
    params[1] =
      new MBeanParameterInfo("batchStateInterval", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureDatabaseLoggingPerformance_batchStateInterval"));
    params[2] =
      new MBeanParameterInfo("batchPurgeInterval", int.class.getName(), m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureDatabaseLoggingPerformance_batchPurgeInterval"));

    // Like the file-logging method, this builds its own OnUnregister-style map rather than using
    // the static one.
    Map persistenceDescriptorProperties = new HashMap();
    persistenceDescriptorProperties.put("extendedPersistPolicy", "OnUnregister");
    persistenceDescriptorProperties.put("requireRestart", "oc4jRestart");

    // Registers a void ACTION taking three int batch intervals for create, state and purge, in
    // that order.
    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "configureDatabaseLoggingPerformance",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ConfigureDatabaseLoggingPerformance"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      persistenceDescriptorProperties
    );
  }




  private void addAddThresholdEventMetaData()
  {
    // The signature is String statName, int threshold, int repeatNotificationInterval. It is
    // registered with the OnUpdate policy.
    MBeanParameterInfo[] params = new MBeanParameterInfo[3];
    params[0] = new MBeanParameterInfo
    ("statName",
        (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "AddThresholdEvent_statName"));
    
      
    params[1] = new MBeanParameterInfo
    ("threshold",
        int.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "AddThresholdEvent_threshold"));
    params[2] = new MBeanParameterInfo
    ("repeatNotificationInterval",
      int.class.getName(),
      m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "AddThresholdEvent_repeatNotificationInterval"));


    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "addThresholdEvent",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "AddThresholdEvent"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      ON_UPDATE_PERSISTENCE_PROPERTIES
    );
  }
  private void addRemoveThresholdEventMetaData()
  {
    // Takes only statName, so the threshold event to remove is identified by the statistic name
    // alone.
    MBeanParameterInfo[] params = new MBeanParameterInfo[1];
    params[0] = new MBeanParameterInfo
    ("statName",
        (stringClass == null ? stringClass = JTAResourceMeta.classForName("java.lang.String") : stringClass).getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "RemoveThresholdEvent_statName"));

    m_jtaResource.addModelMBeanOperationInfo(
      new ModelMBeanOperationInfo(
        "removeThresholdEvent",
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "RemoveThresholdEvent"),
        params,
        "void",
        MBeanOperationInfo.ACTION
      ),
      ON_UPDATE_PERSISTENCE_PROPERTIES
    );
  }
  /**
   * The notification type is JTA_THRESHOLD_EVENT, with javax.management.Notification as the class
   * name. addModelMBeanNotificationInfo takes no persistence map, unlike the attribute and
   * operation registrations.
   */
  private void addThresholdEventNoficationMetaData()
  {
    m_jtaResource.addModelMBeanNotificationInfo(
      new ModelMBeanNotificationInfo(
        new String[]{JTA_THRESHOLD_EVENT},
        Notification.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ThresholdEventNotification")
      )
    );
  }

  /**
   * Same form as the threshold notification, advertising the protocol-error type.
   */
  private void addProtocolErrorEventNotificationMetaData()
  {
    m_jtaResource.addModelMBeanNotificationInfo(
      new ModelMBeanNotificationInfo(
        new String[]{JTA_PROTOCOL_ERROR_EVENT},
        Notification.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "ProtocolErrorEventNotification")
      )
    );
  }

  /**
   * Same form again, advertising the severe-message type.
   */
  private void addSevereMessageEventNotificationMetaData()
  {
    m_jtaResource.addModelMBeanNotificationInfo(
      new ModelMBeanNotificationInfo(
        new String[]{JTA_SEVERE_MESSAGE_EVENT},
        Notification.class.getName(),
        m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "SevereMessageEventNotification")
      )
    );
  }
  
    /**
     * Registered in the constructor just after the threshold operations rather than with the other
     * three notifications.
     */
    private void addAbandonRecoveryEventNotificationMetaData()
    {
      m_jtaResource.addModelMBeanNotificationInfo(
        new ModelMBeanNotificationInfo(
          new String[]{JTA_ABANDON_RECOVERY_EVENT},
          Notification.class.getName(),
          m_jtaResource.getLocalizedMessage(JTARESOURCE_MESSAGE_PREFIX + "AbandonRecoveryEventNotification")
        )
      );
    }

  /**
   *  Not supported; always throws an UnsupportedOperationException.
   */
  public final MBeanNotificationInfo[] getNotificationInfo()
  {
    throw new UnsupportedOperationException("CANNOT DELEGATE the getNotificationInfo() method");
  }

    // Loads a class by name, turning a missing class into a NoClassDefFoundError.
    static Class classForName(String className) {
        // Single-argument Class.forName resolves the name with this class's defining loader and
        // initializes the class. Array descriptors such as [Ljavax.transaction.xa.Xid; are
        // accepted.
        try {
            return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
            // initCause returns Throwable, hence the cast back. The error has no message of its
            // own, so the class name is carried by the ClassNotFoundException cause. Being an
            // Error, it needs no throws clause and propagates out of the constructor.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
