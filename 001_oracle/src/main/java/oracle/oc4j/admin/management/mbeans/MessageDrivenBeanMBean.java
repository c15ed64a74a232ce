package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.MessageDrivenBeanMBeanProxy;

/**
 * MessageDrivenBeanMBean interface - The interface for OC4J Message Driven
 *                                    Beans. 
 */
public interface MessageDrivenBeanMBean 
       extends MessageDrivenBeanMBeanProxy,
               Ejb,
               StateManageable  // decides if this can be managed.
{
    //
    // MessageDrivenBean attribute getters/setters.
    //

    /**
     * Gets the name of this MDB.
     */    
    public 
    String
    getname();

    /**
     * Gets the transactionType for this MDB.
     */    
    public 
    String
    gettransactionType();

    /**
     * Gets the transactionAttribute for this MDB.
     */    
    public 
    String
    gettransactionAttribute();

    /**
     * Gets the isRAEnabled for this MDB.
     */    
    public 
    Boolean
    getraEnabled();

    /**
     * Gets the destination for this MDB.
     */    
    public 
    String
    getdestination();

    /**
     * Gets the connection factory name for this MDB.
     */    
    public 
    String
    getconnectionFactory();

    /**
     * Gets the messagingType for this MDB.
     */    
    public 
    String
    getmessagingType();

    /**
     * Gets the destinationType for this MDB.
     */    
    public 
    String
    getdestinationType();

    /**
     * Gets the subscriptionName for this MDB.
     */    
    public 
    String
    getsubscriptionName();

    /**
     * Gets the number of listener threads for this MDB.
     */    
    public 
    int
    getlistenerThreads();

    /**
     * Gets the transaction timeout for this MDB.
     */    
    public 
    int
    gettransactionTimeout();

    /**
     * Gets the message selector for this MDB.
     */    
    public 
    String
    getmessageSelector();

    /**
     * Gets the message acknowledgement mode for this MDB.
     */    
    public 
    String
    getacknowledgeMode();

    /**
     * Gets the subscript durability (isDurable) for this MDB.
     */    
    public 
    String
    getsubscriptionDurability();


    /**
     * Returns true if this MDB is enabled, false otherwise.
     */    
    public 
    boolean
    getenabled();
    
    /**
     * setenabled method - Sets the enabled state of the MDB.
     * <p>
     * @param enabled The boolean value to set for the MDB.
     *                If false, undeploy of the MDB occurs
     *                and the mdb is disabled.
     *                If true, the MDB deploys and is enabled.
     * @return none 
     */
    public 
    void
    setenabled(boolean enabled);
    

    /**
     * Get the number of active MDB instances.
     */
    public 
    int
    getactiveInstances();


    //
    // Operations.
    //
    /**
     * stop - Stop this MDB.
     */
    public 
    void
    stop();

    /**
     * start - Start this MDB.
     */
    public 
    void
    start();

    /**
     * persistConfigChange method - Pesist changed props. to config plist.
     * <p>
     * @param  none
     * @return none 
     */
    public
    void
    persistConfigChange();


}
