/*
 * Provides the German texts for the ten JNDI log message IDs. They are stored as key and text
 * pairs in one static array, which getContents exposes to the base bundle class.
 */
package oracle.j2ee.jndi;

import oracle.j2ee.logging.JndiMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JndiMessageBundle_de extends LogMessageBundle implements JndiMessageIDs
{
  /**
   * Keys must match the IDs in the other locale tables exactly, including the space between J2EE
   * and JNDI, or a lookup for this locale misses the row. Row J2EE JNDI-00006 uses both slots:
   * with arguments A and B it names reference A with location "B".
   */
  private static final Object[][] CONTENTS = { { "J2EE JNDI-00001", "Ressourcen-Umgebungsreferenz {0} nicht gefunden. Erstellen von J2EEContext kann dennoch fortgesetzt werden." }, { "J2EE JNDI-00002", "Ressourcenreferenz {0} nicht gefunden. Erstellen von J2EEContext kann dennoch fortgesetzt werden." }, { "J2EE JNDI-00003", "Kein Speicherort für resource-ref {0} angegeben" }, { "J2EE JNDI-00004", "Kein {0} in {1} gefunden" }, { "J2EE JNDI-00005", "Exception aufgetreten" }, { "J2EE JNDI-00006", "Referenzspeicherort ist eine mögliche Endlosschleife. Referenzname {0}  mit Speicherort \"{1}\". OC4J ignoriert diese Referenz und lässt zu, dass der Context weiter erstellt wird." }, { "J2EE JNDI-00007", "EmptyStackException aufgetreten. Wenn 'AssociateUserToThread' aktiviert ist, geschieht dies im Allgemeinen, wenn ein Context in einem Thread erstellt und an einen neuen Thread übergeben wird, bei dem kein Principal mit dem aktuellen Thread-Status verknüpft ist. Der mit der Context-Instanz verknüpfte Principal wird zurückgegeben." }, { "J2EE JNDI-00008", "EmptyStackException bei dem Versuch aufgetreten, Benutzer aus Thread Stack zu entfernen." }, { "J2EE JNDI-00009", "EJB-Referenz \"{0}\" konnte nicht aufgelöst werden. Erstellen von J2EEContext kann dennoch fortgesetzt werden." }, { "J2EE JNDI-00010", "Mehrere Referenzen wurden mit demselben Ref-Namen \"{0}\" definiert. Der Container bindet nur die Referenz, die als Letztes in dem Deployment-Deskriptor definiert wurde." } };
  
  /**
   * Returns the static table itself on every call, so changes made through it are seen by all
   * later callers.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
