/*
 * Supplies Hungarian texts for the connector log messages as a static table pairing the keys "J2EE
 * JCA-01001" to "J2EE JCA-01026" with patterns. The table is built once at class load and returned
 * unchanged by getContents. Callers' arguments fill the numbered placeholders, which Hungarian
 * word order often places differently from other languages.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Defines no instance fields; overriding getContents with the Hungarian table is all it adds.
 */
public class JCACommonMessageBundle_hu extends LogMessageBundle
  implements ConnectorMessageIDs
{

  /**
   * Rows pair a key with a pattern. Because placeholders are indexed, these sentences can put the
   * arguments in a different order from the other tables. JCA-01019 with arguments ("jca/Foo",
   * "IOException") gives "A(z) jca/Foo JNDI-helyen a CF kapcsolatának tisztítása közben a
   * következő hiba történt: IOException". Here the location comes first and the exception last.
   * JCA-01011 likewise moves {2} to the end of its sentence.
   */
  private static final Object[][] contents = { 
                          {"J2EE JCA-01001", "Nem található {0} implementációs osztályhoz tartozó ConnectionPool"},
                          {"J2EE JCA-01002", "{0} nem implementál oracle.j2ee.connector.ConnectionPool felületet"},
                          {"J2EE JCA-01003", "Nem lehet a CF számára kapcsolatkészletet létrehozni a következő JNDI-helyen: {0}"},
                          {"J2EE JCA-01004", "{0}"},
                          {"J2EE JCA-01005", "A setLogWriter az MCF osztálynál sikertelen volt. Az OC4J az első kapcsolatbeolvasásnál újra megkísérli."},
                          {"J2EE JCA-01006", "Hiba történt egy ApplicationConnectionManager inicializálásakor: a ConnectorArchive és az Application nem lehet üres értékű"},
                          {"J2EE JCA-01007", "Nincs definiált resourceadapter elem a(z) {0} telepítésleírójában"},
                          {"J2EE JCA-01008", "Az erőforrás-csatoló nem tudja kezelni a kimenő kommunikációt"},
                          {"J2EE JCA-01009", "Hiba történt a(z) ''{0}'' JavaBean-tulajdonság beállításakor a következőnél: ''{1}'', {2}"},
                          {"J2EE JCA-01010", "Hiba történt {0} erőforrás-csatolójának beállításakor. A megosztott ''{1}'' kapcsolatkészlet nincs definiálva."},
                          {"J2EE JCA-01011", "{0} MCF-jének ({1}) létrehozásakor a következő hiba történt: {2}"},
                          {"J2EE JCA-01012", "A(z) {0} JNDI-hez történő hozzárendelésekor a következő hiba történt: {1}"},
                          {"J2EE JCA-01013", "A(z) {0} MCF-jéhez ({1}) tartozó RA beállításakor a következő hiba történt: {2}"},
                          {"J2EE JCA-01014", "Nem hozható létre ManagedConnection: a ConnectionPoolConnectionFactoryContext értéke üres"},
                          {"J2EE JCA-01015", "Nem hozható létre ManagedConnection: a ManagedConectionFactory példánya nincs megadva"},
                          {"J2EE JCA-01016", "az ACM-en meghívott metódus leállítása"},
                          {"J2EE JCA-01017", "az ACM-en meghívott metódus megsemmisítése"},
                          {"J2EE JCA-01018", "A lazyEnlist() meghívása a következő ManagedConnection számára: {0}"},
                          {"J2EE JCA-01019", "A(z) {0} JNDI-helyen a CF kapcsolatának tisztítása közben a következő hiba történt: {1}"},
                          {"J2EE JCA-01020", "A(z) {0} JNDI-helyen a CF config tulajdonságának beállítása közben a következő hiba történt: {1}"},
                          {"J2EE JCA-01021", "A(z) {0} JNDI-helyen a CF naplóírójának beállítása közben a következő hiba történt: {1}"},
                          {"J2EE JCA-01022", "A CF-hez tartozó {0} napló írójának beállításakor a következő hiba történt: {1}"},
                          {"J2EE JCA-01023", "A(z) {0} sémához tartozó, egyszerű nevet leképező példány beállításakor a következő hiba történt: {1}"},
                          {"J2EE JCA-01024", "{0}"},
                          {"J2EE JCA-01025", "{0}. {1}"},
                          {"J2EE JCA-01026", "{0}"}
                          };

  /**
   * Takes no input and always returns the same non-null table, fixed at class initialisation.
   */
  protected Object[][] getContents()
  {
    // Returns the static array itself instead of a copy, so all instances share its 26 rows.
    return contents;
  }
}
