/*
 * Carries the Brazilian Portuguese texts of the five deployment messages in a static table that
 * getContents returns for the LogMessageBundle parent.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_pt_BR extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Unlike the other files, the fifth row has no trailing comma, but either form gives exactly
   * five rows. In DEP-00004 the argument {1} runs straight into WEB-INF/orion-web.xml, so any
   * separator must come from the argument itself.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} nome=\"{1}\" ... /> em orion-application-client.xml não tem entrada de origem correspondente em application-client.xml" },
    { "J2EE DEP-00002", "Existem muitos mapeamentos para o nome do servlet: {0},  mas somente o primeiro ({1}) será considerado para o ponto final do webservice" },
    { "J2EE DEP-00003", "Não é possível disponibilizar o conector chamado: ''{0}''.  Um conector com o mesmo nome já está disponibilizado para a aplicação: ''{1}''." },
    { "J2EE DEP-00004", "Advertência:  {0} não é um nome válido para o atributo do elemento ojsp-init.  Encontrado em {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005", "A referência com ref-name \"{0}\" já foi definida por uma anotação ou entrada do descritor de disponibilização. Os valores de referência existentes serão substituídos pelos valores do descritor de disponibilização." },
  };

  /**
   * Returns the static table as is.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
