package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Spanish patterns for the EJB transaction IDs. The rows are identical to the es_ES table, so a
 * change to one belongs in both.
 */
public class EJBTransactionMessageBundle_es extends LogMessageBundle
    implements EJBMessageIDs 
{
    /**
     * 08005 and 08007 each carry four placeholders, {0} to {3}, in the same order as in English.
     * The trailing comment on each row repeats its pattern and changes with it. Row 08004 is left
     * untranslated, as in every other locale table.
     */
    private static final Object[][] CONTENTS = {
      { "J2EE EJB-08001", // "Se ha producido una excepci\u00F3n al marcar la transacci\u00F3n para rollback: {0}"
        "Se ha producido una excepci\u00F3n al marcar la transacci\u00F3n para rollback: {0}"},
      { "J2EE EJB-08002", // "[{0}] El thread {1} ha encontrado una excepci\u00F3n al intentar terminar la transacci\u00F3n: {2}"
        "[{0}] El thread {1} ha encontrado una excepci\u00F3n al intentar terminar la transacci\u00F3n: {2}"},
      { "J2EE EJB-08003", // "[{0}] El thread {1} ha encontrado una excepci\u00F3n al intentar reanudar la transacci\u00F3n: {2}"
        "[{0}] El thread {1} ha encontrado una excepci\u00F3n al intentar reanudar la transacci\u00F3n: {2}"},
      { "J2EE EJB-08004", // "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"
        "Thr[{0}]-ApplicationServerTransactionSynchronization. {1});"},        
      { "J2EE EJB-08005", // "[{0}:{1}] reintentando transacci\u00F3n (intento {2} de {3})"
        "[{0}:{1}] reintentando transacci\u00F3n (intento {2} de {3})"},   
      { "J2EE EJB-08006", // "[{0}:{1}] Se ha producido una excepci\u00F3n durante la llamada al m\u00E9todo: {2}"
        "[{0}:{1}] Se ha producido una excepci\u00F3n durante la llamada al m\u00E9todo: {2}"},   
      { "J2EE EJB-08007", // "[{0}:{1}:{2}] Realizando rollback de la transacci\u00F3n gestionada por bean sin confirmar {3}"
        "[{0}:{1}:{2}] Realizando rollback de la transacci\u00F3n gestionada por bean sin confirmar {3}"},
    }; 
    
    /**
     * Every call returns this same static array, not a copy.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
