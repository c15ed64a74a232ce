package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.mbeans.proxies.JMSPersistenceMBeanProxy;

/**
 * JMSPersistenceMBean
 */
public interface JMSPersistenceMBean
        extends JMSPersistenceMBeanProxy, J2EEManagedObject {
    /**
     * Get the destination associated with this persistence instance
     *
     * @return the destination associated with this persistence instance
     */
    public String getdestination();

    /**
     * Get the persistence file associated with this persistence instance
     *
     * @return the persistenceFile associated with this persistence instance
     */
    public String getpersistenceFile();

    /**
     * Get the lastUsed property of this persistence instance
     *
     * @return the lastUsed property of this persistence instance
     */
    public long getlastUsed();

    /**
     * Get the number of pages used by this persistence instance
     *
     * @return the number of pages used by this persistence instance
     */
    public int getusedPages();

    /**
     * Get the number of holes in this persistence instance
     *
     * @return the number of holes in this persistence instance
     */
    public int getholePages();

    /**
     * Get whether the persistence is currently open or not
     *
     * @return true if the persistence is open, false otherwise
     */
    public boolean getisOpen();
}
