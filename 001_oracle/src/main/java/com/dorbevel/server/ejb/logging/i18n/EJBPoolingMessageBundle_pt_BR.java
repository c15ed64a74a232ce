/*
 * Supplies Brazilian Portuguese log text for bean pooling events, pairing each message ID key with
 * a pattern containing numbered placeholders such as {0}; getContents returns the table unchanged.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBPoolingMessageBundle_pt_BR extends LogMessageBundle implements EJBMessageIDs
{
  /**
   * Every pattern leads with {0}, and 06009 also takes {1} and {2}, so a translation must keep
   * those indices the same as in the other locales.
   */
  private static final Object[][] _contents = { 
    { "J2EE EJB-06001", "{0} Inicializando pool de bean. Instâncias mínimas: {1}, Instâncias máximas: {2}, Timeout de Pool: {3}, Espera máxima: {4}." }, 
    { "J2EE EJB-06002", "{0} Fazendo shutdown de pool de bean." }, 
    { "J2EE EJB-06003", "{0} Expirando instâncias de bean do pool." }, 
    { "J2EE EJB-06004", "{0} Instâncias mínimas atualizadas para {1}, redimensionando pool." }, 
    { "J2EE EJB-06005", "{0} Instâncias máximas atualizadas para {1}, redimensionando pool." }, 
    { "J2EE EJB-06006", "{0} Alocando instância e contexto de bean: {1}." }, 
    { "J2EE EJB-06007", "{0} Liberando instância e contexto de bean: {1}." }, 
    { "J2EE EJB-06008", "{0} Criando nova instância e contexto de bean." }, 
    { "J2EE EJB-06009", "{0} Destruindo instância e contexto de bean: {1}, marcar para descarte: {2}." }, 
    { "J2EE EJB-06010", "{0} Timeout ao aguardar instância de bean." } };

  /**
   * Hands back the same static array on each call; no copy is made.
   */
  protected Object[][] getContents()
  {
    return _contents;
  }
}
