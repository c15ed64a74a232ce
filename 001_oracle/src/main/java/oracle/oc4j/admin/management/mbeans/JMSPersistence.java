package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSPersistenceCallBackIf;

/**
 * JMSPersistence
 */
public class JMSPersistence
        extends J2EEServerDependentObjectBase implements JMSPersistenceMBean {
    /**
     * The callback supplies the live values: lastUsed, usedPages, holePages and isOpen. The file
     * and destination are fixed at construction.
     */
    private JMSPersistenceCallBackIf m_callback;
    private String m_file;
    private String m_dest;

    /**
     * Create a new JMSPersistence MBean
     *
     * @param callback
     * @param pFile
     * @param destId the id of the destination
     */
     public JMSPersistence(
             JMSPersistenceCallBackIf callback,
             String id,
             String pFile,
             String dest,
             String destId) {
         m_callback = callback;
         m_file = pFile;
         // dest is kept whenever it is supplied, whether or not destId is null. getdestination
         // returns null only when no dest was passed.
         if (dest != null) {
             m_dest = dest;
         }
         // A non-null destId nests this object under its destination. For example, destId "d1"
         // inserts ",JMSDestinationResource=" + quote("d1") between the name and JMSResource keys.
         // A null destId omits that key entirely.
         setBaseObjectName(
             ":j2eeType=JMSPersistenceResource,name=" +
             ObjectNameUtil.quote(id) +
             (destId == null ? "" :
                     ",JMSDestinationResource=" +
                     ObjectNameUtil.quote(destId)) +
                     ",JMSResource=" +
                     ObjectNameUtil.quote("JMS") + ",J2EEServer=" +
                     "standalone");
         init();
     }
 
     /**
      * Create a new JMSPersistence MBean
      *
      * @param loc
      */
     public JMSPersistence(Locale loc) {
         // With this constructor the file and destination stay null, and m_callback is null. The
         // callback-backed getters need the other constructor.
         super(loc);
         init();
     }
 
     /**
      * Initialize the JMSPersistence MBean
      */
     private void init() {
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "destination",
                 "java.lang.String",
                 getLocalizedMessage("jmspersistence_destination"),
                 true,
                 false,
                 false));
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "persistenceFile",
                 "java.lang.String",
                 getLocalizedMessage("jmspersistence_persistencefile"),
                 true,
                 false,
                 false));
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "lastUsed",
                 "long",
                 getLocalizedMessage("jmspersistence_lastused"),
                 true,
                 false,
                 false));
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "usedPages",
                 "int",
                 getLocalizedMessage("jmspersistence_usedpagecount"),
                 true,
                 false,
                 false));
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "holePages",
                 "int",
                 getLocalizedMessage("jmspersistence_holepagecount"),
                 true,
                 false,
                 false));
         // The is-getter flag is false because the method is getisOpen, which is get-prefixed, not
         // is-prefixed.
         addModelMBeanAttributeInfo(
             new ModelMBeanAttributeInfo(
                 "isOpen",
                 "boolean",
                 getLocalizedMessage("jmspersistence_isopen"),
                 true,
                 false,
                 false));
     }
 
     /**
      * Get the destination to which this persistence belongs
      *
      * @return the destination to which this persistence belongs
      */
     public String getdestination() {
         return m_dest;
     }
 
     /**
      * Get the persistence file associated with this persistence instance
      *
      * @return the persistenceFile associated with this persistence instance
      */
     public String getpersistenceFile() {
         return m_file;
     }
 
     /**
      * Get the lastUsed property of this persistence instance
      *
      * @return the lastUsed property of this persistence instance
      */
     public long getlastUsed() {
         // This value and the three getters below it are fetched from the callback on every call.
         // None of them is cached.
         return m_callback.getLastUsed();
     }
 
     /**
      * Get the number of pages used by this persistence instance
      *
      * @return the number of pages used by this persistence instance
      */
     public int getusedPages() {
         return m_callback.usedPageCount();
     }
 
     /**
      * Get the number of holes in this persistence instance
      *
      * @return the number of holes in this persistence instance
      */
     public int getholePages() {
         return m_callback.holePageCount();
     }
 
     /**
      * Get whether the persistence is currently open or not
      *
      * @return true if the persistence is open, false otherwise
      */
     public boolean getisOpen() {
         return m_callback.isOpen();
     }
}
