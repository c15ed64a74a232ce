/*
 * Supplies Russian wording for the five deployment messages as a static key/pattern table that
 * getContents returns to the LogMessageBundle parent.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_ru extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Only the patterns are translated. Keys, file names such as orion-web.xml and the {0} and {1}
   * slots stay as in every other bundle, so the same arguments fill each language.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} имя=\"{1}\" ... /> в orion-application-client.xml не имеет соответствующей записи источника в application-client.xml" },
    { "J2EE DEP-00002", "Существует несколько отображений для имени сервлета: {0}, но только первое отображение ({1}) будет учитываться для конечной точки web-службы" },
    { "J2EE DEP-00003", "Невозможно развернуть коннектор с именем: ''{0}''.  Коннектор с таким именем уже развернуть в приложении: ''{1}''." },
    { "J2EE DEP-00004", "Внимание!  {0} не является допустимым именем атрибута элемента ojsp-init.  Найдено в {1}WEB-INF/orion-web.xml" },
    { "J2EE DEP-00005", "Ссылка с именем \"{0}\" уже определена либо аннотацией, либо записью дескриптора развертывания. Существующие значения ссылки будут замещены значениями из дескриптора развертывания." },
 
  };

  /**
   * Returns the shared table directly, without copying.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
