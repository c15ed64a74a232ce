package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.management.mbeans.proxies.MessageDrivenBeanJCAMBeanProxy;

/**
 * MessageDrivenBeanJCAMBean interface - The interface for JCA message driven beans.
 */
public interface MessageDrivenBeanJCAMBean 
       extends MessageDrivenBeanJCAMBeanProxy,
               Ejb,
               StateManageable  // event provider for state mgmt.
{
        //
    // MessageDrivenBeanJCA attribute getters/setters.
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
     * Gets the resource adapter name for this MDB.
     */    
    public 
    String
    getresourceAdapter();

    /**
     * Gets the messagingType for this MDB.
     */    
    public 
    String
    getmessagingType();

    /**
     * Returns true if this MDB is enabled, false otherwise.
     */    
    public 
    boolean
    getenabled();

    /**
     * Get the number of active MDB instances.
     */
    public 
    int
    getactiveInstances();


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
     * Gets the activation configuration properties for this MDB.
     */    
    public 
    List 
    getactivationConfigProperties();

    /**
     * Sets the resource adapter name for this MDB.
     */    
    public 
    void
    setresourceAdapter(String raName);

    /**
     * setactivationConfigProperties method - Sets the activation 
     *        configuration properties for this MDB.
     * @param  params A <code>Map</code> containing name-value data pairs.
     */    
    public 
    void
    setactivationConfigProperties(Map params);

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
