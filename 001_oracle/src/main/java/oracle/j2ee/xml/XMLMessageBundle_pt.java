/*
 * Maps each of the fifteen XML log message IDs to its European Portuguese template, kept in one
 * static table that is read through getContents.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The plain _pt suffix sits beside a separate _pt_BR class, so the Brazilian variant has its own
 * wording, such as "ficheiro" here against "arquivo" there.
 */
public class XMLMessageBundle_pt extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Every row pairs an ID string with a template whose {n} markers are argument positions. In
   * XML-00006, for instance, {0} is the public ID, {1} the system ID and {2} the location, so one
   * call supplying those three values yields a sentence naming all of them. Trailing spaces in
   * XML-00006, 00011 and 00012 are part of the text.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
      "O ficheiro de configuração do Decifrador de Entidades {0} não foi encontrado. Este erro proibirá a validação de XML" }, 

    

    { "J2EE XML-00002", "Ocorrência de IOException na leitura de {0}. Certifique-se de que este ficheiro é legível" }, 
    { "J2EE XML-00003", "Foi utilizada a ID pública {0} para registar a entidade na localização {1}" }, 
    { "J2EE XML-00004", "Foi utilizada a ID do sistema {0} para registar a entidade na localização {1}" }, 
    { "J2EE XML-00005", "Foi Encontrada uma Excepção" },
    
    { "J2EE XML-00006", "A entidade foi decifrada com êxito através da utilização da ID pública {0}, ID do sistema {1} ou localização {2} " },
    
    { "J2EE XML-00007", "A entidade não foi encontrada como ficheiro ou URL de ficheiro; a procurar agora {0} no classpath" }, 
    
    { "J2EE XML-00008", "A entidade foi encontrada com êxito como ficheiro ou URL de ficheiro em {0}" }, 
    
    { "J2EE XML-00009", "A entidade {0} foi encontrada no classpath" } , 
   
    { "J2EE XML-00010", "A entidade {0} não foi encontrada no classpath" } , 
    
    
    { "J2EE XML-00011", "O Decifrador de Entidades foi criado com êxito através da utilização de: {0}  " }, 

   
    { "J2EE XML-00012", "O Decifrador de Entidades foi criado com êxito através da utilização de: {0} encontrado no classpath  " }, 
    { "J2EE XML-00013", "A leitura de entity-resolver-config {0} resultou na IOException {1}" }, 

    { "J2EE XML-00014", "A leitura de entity-resolver-config {0} resultou na SAXException {1}" },
    { "J2EE XML-00015", "Ocorrência de {0} no fecho de {1}" } };

  /**
   * Gives back the same static array on each call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
