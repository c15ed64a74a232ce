/*
 * Supplies Brazilian Portuguese wording for the XML entity-resolver messages: one static table of
 * fifteen ID and template pairs exposed by getContents.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _pt_BR suffix carries both language and country, making this the most specific of the
 * Portuguese bundles here.
 */
public class XMLMessageBundle_pt_BR extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * IDs are the lookup keys and must stay identical to those in the other locales. Templates may
   * differ in word order, but each {n} keeps its argument; for example, XML-00015 expects the
   * exception as {0} and the resource being closed as {1}. Spacing inside templates, such as
   * "usando :{0}" and the double space before {1} in XML-00013, is printed as written.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
      "Arquivo de configuração do Resolvedor de Entidades {0} não encontrado. Este erro proibirá a validação do XML" }, 

    

    { "J2EE XML-00002", "IOException ao ler {0} . Verifique se o arquivo é legível" }, 
    { "J2EE XML-00003", "ID público {0} usado para registrar entidade no local {1}" }, 
    { "J2EE XML-00004", "ID do Sistema {0} usado para registrar entidade no local {1}" }, 
    { "J2EE XML-00005", "Exceção Encontrada" },
    
    { "J2EE XML-00006", "Entidade resolvida com sucesso usando o id público {0}, o id do sistema {1} ou o local {2} " },
    
    { "J2EE XML-00007", "Entidade não encontrada como um arquivo ou url de um arquivo; verificando o classpath para {0}" }, 
    
    { "J2EE XML-00008", "Entidade encontrada com sucesso como um arquivo ou url de um arquivo em {0}" }, 
    
    { "J2EE XML-00009", "Entidade {0} encontrada no classpath" } , 
   
    { "J2EE XML-00010", "Entidade {0} não encontrada no classpath" } , 
    
    
    { "J2EE XML-00011", "Resolvedor de Entidades criado com sucesso usando :{0}  " }, 

   
    { "J2EE XML-00012", "Resolvedor de Entidades criado com sucesso usando :{0} encontrado no classpath  " }, 
    { "J2EE XML-00013", "Lendo entity-resolver-config {0} resultante na IOException  {1}" }, 

    { "J2EE XML-00014", "Lendo entity-resolver-config {0} resultante na SAXException  {1}" },
    { "J2EE XML-00015", "{0} ocorreu ao fechar {1}" } };




  /**
   * Returns the static table directly, so every caller shares it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
