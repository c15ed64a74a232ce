package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Canadian French patterns for the EJB transaction IDs. The text matches the fr table exactly, so
 * changes belong in both.
 */
public class EJBTransactionMessageBundle_fr_CA extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * Keep the doubled apostrophes: each pair prints as one apostrophe. A single apostrophe would
     * quote the rest of the pattern and suppress its placeholders. 08002 and 08003 need {0}, {1}
     * and {2}, and 08007 needs {0} through {3}.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-08001", // "Une exception s''est produite lors du marquage de la transaction pour annulation (rollback) : {0}"
        "Une exception s''est produite lors du marquage de la transaction pour annulation (rollback) : {0}"},
      { "J2EE EJB-08002", // "[{0}] le thread {1} a d\u00E9tect\u00E9 une exception lors de la tentative de mise fin \u00E0 la transaction {2}"
        "[{0}] le thread {1} a d\u00E9tect\u00E9 une exception lors de la tentative de mise fin \u00E0 la transaction {2}"},
      { "J2EE EJB-08003", // "[{0}] le thread {1} a d\u00E9tect\u00E9 une exception lors de la tentative de reprise de la transaction {2}"
        "[{0}] le thread {1} a d\u00E9tect\u00E9 une exception lors de la tentative de reprise de la transaction {2}"},
      { "J2EE EJB-08004", // "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"
        "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"},        
      { "J2EE EJB-08005", // "[{0}:{1}] nouvel essai de transaction (tentative {2} de {3})"
        "[{0}:{1}] nouvel essai de transaction (tentative {2} de {3})"},   
      { "J2EE EJB-08006", // "[{0}:{1}] une exception s''est produite lors de l''appel de m\u00E9thode : {2}"
        "[{0}:{1}] une exception s''est produite lors de l''appel de m\u00E9thode : {2}"},   
      { "J2EE EJB-08007", // "[{0}:{1}:{2}] Annulation (rollback) de la transaction g\u00E9r\u00E9e par bean non valid\u00E9e (uncommitted) {3}"
        "[{0}:{1}:{2}] Annulation (rollback) de la transaction g\u00E9r\u00E9e par bean non valid\u00E9e (uncommitted) {3}"},
    }; 
    
    /**
     * Every call returns the shared static array itself.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
