/*
 * Holds the Slovak wording of the connector's log and error messages, keyed J2EE JCA-01001 through
 * J2EE JCA-01026, in one static table of key and text pairs. The table is built once when the
 * class loads and getContents hands it out unchanged, so the class keeps no other state and needs
 * no call order.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_sk extends LogMessageBundle
  implements ConnectorMessageIDs
{
  /**
   * Each row pairs a message key with its text, and the same 26 keys appear in the Swedish and
   * Thai tables of this package, so a new message needs a row in each. The {0}, {1} and {2}
   * markers take positional arguments. Rows that read only {0} pass a caller's text through
   * unchanged, and {0}. {1} joins two arguments with a period and a space.
   */
  private static final Object[][] contents = 
  {
    { "J2EE JCA-01001", "Nemožno nájsť triedu implementácie ConnectionPool {0}" },
    { "J2EE JCA-01002", "{0} neimplementuje rozhranie oracle.j2ee.connector.ConnectionPool" },
    { "J2EE JCA-01003", "Nemožno vytvoriť spoločnú oblasť pripojení pre CF v umiestnení JNDI: {0}" },
    { "J2EE JCA-01004", "{0}" },
    { "J2EE JCA-01005", "Zlyhala akcia setLogWriter v triede MCF. OC4J sa pokúsi vykonať akciu znova pri prvom vyvolaní pripojenia." },
    { "J2EE JCA-01006", "Chyba pri inicializácii ApplicationConnectionManager - nastavenia ConnectorArchive a Application nemôžu byť null" },
    { "J2EE JCA-01007", "Nie je definovaný žiadny prvok zdrojového adaptéra v deskriptore nasadenia pre {0}" },
    { "J2EE JCA-01008", "Zdrojový adaptér nepodporuje výstupnú komunikáciu" },
    { "J2EE JCA-01009", "Chyba pri nastavení vlastnosti JavaBean {0} pre {1} pre {2}" },
    { "J2EE JCA-01010", "Chyba pri nastavení zdrojového adaptéra pre {0}. Spoločná oblasť pripojení {1} nie je definovaná." },
    { "J2EE JCA-01011", "Chyba ({2}) počas vytvárania MCF ({1}) pre {0}" },
    { "J2EE JCA-01012", "Chyba ({1}) počas viazania {0} na JNDI" },
    { "J2EE JCA-01013", "Chyba ({2}) počas nastavovania zdrojového adaptéra pre MCF ({1}) pre {0}" },
    { "J2EE JCA-01014", "Nie je možné vytvoriť pripojenie ManagedConnection - ConnectionPoolConnectionFactoryContext je null" },
    { "J2EE JCA-01015", "Nie je možné vytvoriť pripojenie ManagedConnection - nie je poskytnutá žiadna inštancia ManagedConectionFactory" },
    { "J2EE JCA-01016", "vyvolalo sa zastavenie ACM" },
    { "J2EE JCA-01017", "vyvolalo sa zrušenie ACM" },
    { "J2EE JCA-01018", "vyvolalo sa lazyEnlist() pre pripojenie ManagedConnection: {0}" },
    { "J2EE JCA-01019", "Výnimka {1} pri pokuse o vymazanie pripojenia pre CF v umiestnení JNDI {0}" },
    { "J2EE JCA-01020", "Výnimka {1} pri pokuse o nastavenie vlastnosti konfigurácie pre CF v umiestnení JNDI {0}" },
    { "J2EE JCA-01021", "Výnimka {1} pri pokuse o nastavenie zapisovača protokolu pre CF v umiestnení JNDI {0}" },
    { "J2EE JCA-01022", "Výnimka {1} pri pokuse o nastavenie zapisovača protokolu pre CF pre protokol {0}" },
    { "J2EE JCA-01023", "Výnimka {1} počas nastavovania inštancie mapovania principálov pre schému {0}" },
    { "J2EE JCA-01024", "{0}" },
    { "J2EE JCA-01025", "{0}. {1}" },
    { "J2EE JCA-01026", "{0}" },
  };
  /**
   * Returns the same static array on every call, not a copy, so any change a caller makes to its
   * rows would show in every later lookup.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
