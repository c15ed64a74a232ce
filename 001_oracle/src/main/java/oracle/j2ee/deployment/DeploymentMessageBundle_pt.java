/*
 * Provides Portuguese patterns for the five deployment messages, keyed as in the sibling bundles
 * and exposed only through getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_pt extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * In DEP-00003 each apostrophe around {0} and {1} is doubled. Under java.text.MessageFormat
   * rules that prints one apostrophe, while a single one would start quoted text and leave the
   * placeholder unfilled.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name=\"{1}\" ... /> em orion-application-client.xml não tem uma entrada de origem correspondente em application-client.xml" },
    { "J2EE DEP-00002", "Existem várias correspondências do nome do servlet: {0}, mas apenas a primeira ({1}) será considerada para o ponto final do serviço para a Web" },
    { "J2EE DEP-00003", "Incapaz de distribuir o conector com o nome: ''{0}''.  Já foi distribuído um conector com o mesmo nome para a aplicação: ''{1}''." },
    { "J2EE DEP-00004", "Aviso: {0} não é um nome de atributo do elemento ojsp-init válido. Foi encontrado em {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "A referência com o ref-name \"{0}\" já foi definida por uma entrada do descritor de distribuição ou anotação. Os valores da referência existentes serão substituídos pelos valores do descritor de distribuição." },
 
  };

  /**
   * Every call returns this one array, so all readers share it.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
