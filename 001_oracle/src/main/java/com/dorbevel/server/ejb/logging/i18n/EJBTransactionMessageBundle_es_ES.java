package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Spanish (Spain) patterns for the EJB transaction IDs. The text matches the es table row for row,
 * so an edit to one belongs in both.
 */
public class EJBTransactionMessageBundle_es_ES extends LogMessageBundle
    implements EJBMessageIDs 
{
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
     * Every call returns the shared static array itself.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
