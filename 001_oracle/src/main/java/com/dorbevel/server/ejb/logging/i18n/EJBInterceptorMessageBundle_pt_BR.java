/*
 * Brazilian Portuguese patterns for the nine interceptor log messages, one {key, pattern} row
 * each, kept in a static table that getContents returns.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_pt_BR
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Keys must stay identical to those in the other locale classes so that the same message ID
   * resolves in each language. {0} is the bean, {1} the method, and {2} the interceptor list or
   * binding definition. With Cart, pay and [B], entry 100004 gives "Os interceptores do usuário
   * para o método: pay do bean: Cart incluem os interceptores de método [B]."
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Começar a obter interceptores do usuário para o método: {1} do bean: {0}." }, { "J2EE EJB-100002", "Os interceptores do usuário para o método: {1} do bean: {0} incluem os interceptores default {2}." }, { "J2EE EJB-100003", "Os interceptores do usuário para o método: {1} do bean: {0} incluem os interceptores de classe {2}." }, { "J2EE EJB-100004", "Os interceptores do usuário para o método: {1} do bean: {0} incluem os interceptores de método {2}." }, { "J2EE EJB-100005", "Foi finalizada a obtenção de interceptores do usuário para o método: {1} do bean: {0}." }, { "J2EE EJB-100006", "Começar a criar um objeto de bind de interceptor de runtime para o método: {1} do bean: {0}." }, { "J2EE EJB-100007", "Aumentar a definição de bind: {2} para o objeto de bind do interceptor de runtime do método: {1} do bean: {0}." }, { "J2EE EJB-100008", "Sobrepor o objeto de bind do interceptor de runtime do método: {1} do bean: {0} com a definição de bind: {2}." }, { "J2EE EJB-100009", "Foi finalizada a criação de um objeto de bind do interceptor de runtime para o método: {1} do bean: {0}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
