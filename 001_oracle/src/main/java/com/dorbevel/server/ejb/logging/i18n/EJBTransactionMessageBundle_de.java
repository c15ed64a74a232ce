package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * German patterns for the EJB transaction IDs 08001 to 08007. Keys are identical to the English
 * table.
 */
public class EJBTransactionMessageBundle_de extends LogMessageBundle
    implements EJBMessageIDs 
{
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-08001", // "Beim Markieren der Transaktion f\u00FCr das Rollback ist eine Exception aufgetreten: {0}"
        "Beim Markieren der Transaktion f\u00FCr das Rollback ist eine Exception aufgetreten: {0}"},
      { "J2EE EJB-08002", // "[{0}] In Thread {1} ist eine Exception bei dem Versuch aufgetreten, die Transaktion zu beenden: {2}"
        "[{0}] In Thread {1} ist eine Exception bei dem Versuch aufgetreten, die Transaktion zu beenden: {2}"},
      { "J2EE EJB-08003", // "[{0}] In Thread {1} ist eine Exception bei dem Versuch aufgetreten, die Transaktion fortzusetzen: {2}"
        "[{0}] In Thread {1} ist eine Exception bei dem Versuch aufgetreten, die Transaktion fortzusetzen: {2}"},
      { "J2EE EJB-08004", // "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"
        "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"},        
      { "J2EE EJB-08005", // "[{0}:{1}] Wiederholungsversuch f\u00FCr Transaktion (Versuch {2} von {3})."
        "[{0}:{1}] Wiederholungsversuch f\u00FCr Transaktion (Versuch {2} von {3})."},   
      { "J2EE EJB-08006", // "[{0}:{1}] Exception beim Aufruf von Methode aufgetreten: {2}"
        "[{0}:{1}] Exception beim Aufruf von Methode aufgetreten: {2}"},   
      { "J2EE EJB-08007", // "[{0}:{1}:{2}] Rollback von nicht festgeschriebener Bean-verwalteter Transaktion {3}"
        "[{0}:{1}:{2}] Rollback von nicht festgeschriebener Bean-verwalteter Transaktion {3}"},
    }; 
    
    /**
     * Every call returns the shared static table itself.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
