/*
 * Italian patterns for the nine interceptor log messages J2EE EJB-100001 to 100009, stored as
 * {key, pattern} rows in a static array that getContents returns unchanged on every call.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_it
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * {0} is the bean, {1} the method, and {2} the interceptors or binding definition. Rows 100007
   * and 100008 double the apostrophe (all''oggetto, l''oggetto) so that it prints once, rather
   * than starting quoted text that would swallow the placeholders after it.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Inizio del recupero degli interceptor utente per il metodo {1} del bean {0}." }, { "J2EE EJB-100002", "Gli interceptor utente per il metodo {1} del bean {0} comprendono gli interceptor predefiniti {2}." }, { "J2EE EJB-100003", "Gli interceptor utente per il metodo {1} del bean {0} comprendono gli interceptor di classe {2}." }, { "J2EE EJB-100004", "Gli interceptor utente per il metodo {1} del bean {0} comprendono gli interceptor di metodo {2}." }, { "J2EE EJB-100005", "Fine del recupero degli interceptor utente per il metodo {1} del bean {0}." }, { "J2EE EJB-100006", "Inizio della creazione di un interceptor-binding della fase di esecuzione per il metodo {1} del bean {0}." }, { "J2EE EJB-100007", "Aumenta la definizione di associazione: da {2} all''oggetto interceptor-binding in fase di esecuzione per il metodo {1} del bean {0}." }, { "J2EE EJB-100008", "Ignora l''oggetto interceptor-binding in fase di esecuzione per il metodo {1} del bean {0} con definizione di associazione {2}." }, { "J2EE EJB-100009", "Fine della creazione di un oggetto interceptor-binding in fase di esecuzione per il metodo {1} del bean {0}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
