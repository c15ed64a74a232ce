/*
 * Supplies Spanish patterns for nine EJB interceptor log messages, J2EE EJB-100001 to 100009, as
 * one static key-to-text table that getContents hands out. Messages 100001 to 100005 trace
 * gathering a bean method's user interceptors, and 100006 to 100009 trace building its runtime
 * interceptor-binding object.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_es
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * In each pattern, {0} is the bean, {1} the method, and {2} the interceptor list or binding
   * definition. For bean Cart, method pay and list [A], entry 100003 reads "Los interceptores de
   * usuario para el método: pay del bean: Cart incluyen los interceptores de clase [A]."
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Empezar a obtener los interceptores de usuario para el método: {1} del bean: {0}." }, { "J2EE EJB-100002", "Los interceptores de usuario para el método: {1} del bean: {0} incluyen los interceptores por defecto {2}." }, { "J2EE EJB-100003", "Los interceptores de usuario para el método: {1} del bean: {0} incluyen los interceptores de clase {2}." }, { "J2EE EJB-100004", "Los interceptores de usuario para el método: {1} del bean: {0} incluyen los interceptores de método {2}." }, { "J2EE EJB-100005", "Se ha terminado de obtener los interceptores de usuario para el método: {1} del bean: {0}." }, { "J2EE EJB-100006", "Empezar a crear un objeto de enlace del interceptor de tiempo de ejecución para el método: {1} del bean: {0}." }, { "J2EE EJB-100007", "Aumentar la definición de enlace: {2} al objeto de enlace del interceptor de tiempo de ejecución del método: {1} del bean: {0}." }, { "J2EE EJB-100008", "Sustituir el objeto de enlace del interceptor de tiempo de ejecución del método: {1} del bean: {0} con la definición de enlace: {2}." }, { "J2EE EJB-100009", "Se ha terminado de crear un objeto de enlace del interceptor de tiempo de ejecución para el método: {1} del bean: {0}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
