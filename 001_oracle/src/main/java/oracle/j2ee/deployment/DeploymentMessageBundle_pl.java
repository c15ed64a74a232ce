/*
 * Supplies Polish wording for the five deployment messages DEP-00001 to DEP-00005 as one fixed
 * table returned by getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * This public class extends the abstract LogMessageBundle base class. It specifies deployment subsystem
 * log messages.
 */
public class DeploymentMessageBundle_pl extends LogMessageBundle implements DeploymentMessageIDs
{
  /**
   * Keys are spelled exactly as in the other bundles, so one key names the same message in every
   * language. Quotes around the arguments are written as \" so the string literal does not end
   * early.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE DEP-00001", "<{0} name=\"{1}\" ... /> w orion-application-client.xml nie ma odpowiadającego mu wpisu źródła w application-client.xml" },
    { "J2EE DEP-00002", "Istnieje więcej niż jedno odwzorowanie nazwy serwletu {0}, lecz tylko pierwsze ({1}) będzie uznawane za punkt końcowy usługi WWW" },
    { "J2EE DEP-00003", "Nie można wdrożyć łącznika o nazwie \"{0}\". Łącznik o tej samej nazwie już jest wdrożony dla aplikacji: \"{1}\"." },
    { "J2EE DEP-00004", "Ostrzeżenie: {0} nie jest poprawną nazwą atrybutu elementu ojsp-init. Wykryto w {1}WEB-INF/orion-web.xml"},
    { "J2EE DEP-00005", "Odwołanie ref-name \"{0}\" już zostało zdefiniowane przez adnotację lub wpis deskryptora wdrożenia. Istniejące wartości odwołania zostaną przesłonięte przez wartości z deskryptora wdrożenia." },
 
  };

  /**
   * Hands out the shared static table without building anything per call.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
