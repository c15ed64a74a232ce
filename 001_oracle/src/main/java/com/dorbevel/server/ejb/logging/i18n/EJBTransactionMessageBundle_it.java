package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Italian patterns for the EJB transaction IDs 08001 to 08007. Keys are identical to the English
 * table.
 */
public class EJBTransactionMessageBundle_it extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * Apostrophes are doubled throughout, as in un''eccezione and l''esecuzione. A single one
     * would open a MessageFormat quote, and the {n} after it would print as literal text. 08007
     * has several apostrophes before {3}, so each must stay doubled for the transaction to appear.
     * Row 08004 stays in English, as in every locale table.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-08001", // "Si \u00E8 verificata un''eccezione durante l''operazione per contrassegnare la transazione per il rollback {0}."
        "Si \u00E8 verificata un''eccezione durante l''operazione per contrassegnare la transazione per il rollback {0}."},
      { "J2EE EJB-08002", // "[{0}] Il thread {1} ha rilevato un''eccezione durante il tentativo di terminare la transazione {2}"
        "[{0}] Il thread {1} ha rilevato un''eccezione durante il tentativo di terminare la transazione {2}"},
      { "J2EE EJB-08003", // "[{0}] Il thread {1} ha rilevato un''eccezione durante il tentativo di riprendere la transazione {2}"
        "[{0}] Il thread {1} ha rilevato un''eccezione durante il tentativo di riprendere la transazione {2}"},
      { "J2EE EJB-08004", // "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"
        "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"},        
      { "J2EE EJB-08005", // "[{0}:{1}] Nuovo tentativo di esecuzione della transazione (tentativo {2} di {3})"
        "[{0}:{1}] Nuovo tentativo di esecuzione della transazione (tentativo {2} di {3})"},   
      { "J2EE EJB-08006", // "[{0}:{1}] Si \u00E8 verificata un''eccezione durante il richiamo del metodo {2}"
        "[{0}:{1}] Si \u00E8 verificata un''eccezione durante il richiamo del metodo {2}"},   
      { "J2EE EJB-08007", // "[{0}:{1}:{2}] L''esecuzione del rollback ha causato l''annullamento del commit della transazione Bean Managed {3}"
        "[{0}:{1}:{2}] L''esecuzione del rollback ha causato l''annullamento del commit della transazione Bean Managed {3}"},
    }; 
    
    /**
     * Every call returns this same static array, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
