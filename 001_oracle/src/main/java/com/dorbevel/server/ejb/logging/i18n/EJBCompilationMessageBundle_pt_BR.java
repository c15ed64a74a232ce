/*
 * Holds Brazilian Portuguese patterns for the compilation message IDs J2EE EJB-00001 to 00010 as a
 * two-column table that getContents returns.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBCompilationMessageBundle_pt_BR extends LogMessageBundle implements EJBMessageIDs
{
  /**
   * Each row is {ID, pattern}. The pattern for EJB-00009 takes four arguments, {0} to {3}, while
   * EJB-00003 to EJB-00005 take only {0}.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE EJB-00001", "[{0}:{1}] Criando tabela automaticamente: {2}." }, 
    { "J2EE EJB-00002", "[{0}:{1}] Deletando tabela automaticamente: {2}." }, 
    { "J2EE EJB-00003", "Estado SQL: {0}." }, 
    { "J2EE EJB-00004", "Mensagem: {0}." }, 
    { "J2EE EJB-00005", "Fornecedor: {0}." }, 
    { "J2EE EJB-00006", "[{0}:{1}] Exceção gerada ao obter o nome da origem de dados {2}." }, 
    { "J2EE EJB-00007", "[{0}:{1}:{2}] Exceção gerada {3} ao tentar obter o tipo de origem de dados." }, 
    { "J2EE EJB-00008", "[{0}:{1}] Exceção ao criar o diretório especificado para a geração de código de encapsulador, {2}. O diretório default, {3}, será usado: {4}." }, 
    
    { "J2EE EJB-00009", "[{0}:{1}] O diretório especificado para a geração de código de encapsulador, {2}, não possui permissão para gravação. O diretório default, {3}, será usado." }, 
    { "J2EE EJB-00010", "[{0}:{1}] As classes para a geração de stubs são: {2}." } };
  
  /**
   * Returns the static table itself, so every call sees the same array instance.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
