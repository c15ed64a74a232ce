package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Default English texts for the EJB transaction log IDs 08001 to 08007. Every locale-suffixed
 * transaction table here repeats exactly these keys.
 */
public class EJBTransactionMessageBundle extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * Arguments per ID are: 08001 one, 08002 three, 08003 three, 08004 two, 08005 four, 08006
     * three, 08007 four. Each index is bound to a value by its position in the argument list.
     * Renumbering an index here changes which value prints in every locale.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-08001", // "Exception occurred marking transaction for rollback: {0}"
        "Exception occurred marking transaction for rollback: {0}"},
      { "J2EE EJB-08002", // "[{0}] thread {1} encountered an exception while trying to end the transaction: {2}"
        "[{0}] thread {1} encountered an exception while trying to end the transaction: {2}"},
      { "J2EE EJB-08003", // "[{0}] thread {1} encountered an exception while trying to resume the transaction: {2}"
        "[{0}] thread {1} encountered an exception while trying to resume the transaction: {2}"},
      { "J2EE EJB-08004", // "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"
        "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"},        
      { "J2EE EJB-08005", // "[{0}:{1}] retrying transaction (attempt {2} of {3})"
        "[{0}:{1}] retrying transaction (attempt {2} of {3})"},   
      { "J2EE EJB-08006", // "[{0}:{1}] exception occurred during method invocation: {2}"
        "[{0}:{1}] exception occurred during method invocation: {2}"},   
      { "J2EE EJB-08007", // "[{0}:{1}:{2}] Rolling back uncommitted bean managed transaction {3}"
        "[{0}:{1}:{2}] Rolling back uncommitted bean managed transaction {3}"},
    }; 
    
    /**
     * Every call returns the same static array, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
