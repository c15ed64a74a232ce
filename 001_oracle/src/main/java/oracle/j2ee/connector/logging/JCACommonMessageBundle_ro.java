/*
 * Provides Romanian text for the connector log message IDs 01001 to 01026, kept as a static
 * two-column table that getContents returns. Callers pass arguments that fill the numbered {n}
 * slots.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _ro suffix is the locale part of the ResourceBundle-style class name, so the name must keep
 * that form to be matched.
 */
public class JCACommonMessageBundle_ro extends LogMessageBundle  implements ConnectorMessageIDs
{
    /**
     * Unlike the sibling bundles, 01001 wraps {0} in square brackets, so a class name "X" shows as
     * "[X]". Row 01012 names {1} before {0}: for ("jdbc/ds", "err") it reads "Eroare (err) la
     * legarea jdbc/ds la JNDI". Several rows are split with plus; each left part ends in a space
     * so the joined sentence keeps its word breaks. Keep the diacritics as written, since the text
     * is matched against no key and only shown.
     */
    private static final Object contents[][] = {
      { "J2EE JCA-01001", "Nu a fost găsită clasa de implementare ConnectionPool [{0}]."} , 
      { "J2EE JCA-01002", "{0} nu implementează interfaţa oracle.j2ee.connector.ConnectionPool"} , 
      { "J2EE JCA-01003", "Nu s-a putut crea un centralizator de conexiuni pentru CF în locaţia JNDI: {0}"} , 
      { "J2EE JCA-01004", "{0}"} , 
      { "J2EE JCA-01005", "setLogWriter a eşuat pentru clasa MCF. OC4J va încerca din nou la prima preluare de conexiune."} , 
      { "J2EE JCA-01006", "Eroare la iniţializarea unui ApplicationConnectionManager - ConnectorArchive şi Application nu pot fi nule"} , 
      { "J2EE JCA-01007", "Nu a fost definit nici un element resourceadapter în descriptorul de instalare pentru {0}"} , 
      { "J2EE JCA-01008", "Adaptorul de resurse nu acceptă comunicarea de ieşire"} , 
      { "J2EE JCA-01009", "Eroare la setarea proprietăţii JavaBean ''{0}'' pentru ''{1}'' pentru {2}"} , 
      { "J2EE JCA-01010", "Eroare la configurarea adaptorului de resurse pentru {0}. " + "Nu a fost definit centralizatorul de conexiuni partajat ''{1}''."} , 
      { "J2EE JCA-01011", "Eroare ({2}) la crearea MCF ({1}) pentru {0}"} , 
      { "J2EE JCA-01012", "Eroare ({1}) la legarea {0} la JNDI"} , 
      { "J2EE JCA-01013", "Eroare ({2}) la configurarea RA pentru MCF ({1}) pentru {0}"} , 
      { "J2EE JCA-01014", "Nu s-a putut crea ManagedConnection - " + "ConnectionPoolConnectionFactoryContext este nul"} , 
      { "J2EE JCA-01015", "Nu s-a putut crea ManagedConnection - " + "nu a fost furnizată nici o instanţă ManagedConectionFactory"} , 
      { "J2EE JCA-01016", "oprire invocată pentru ACM"} , 
      { "J2EE JCA-01017", "distrugere invocată pentru ACM"} , 
      { "J2EE JCA-01018", "lazyEnlist() invocată pentru ManagedConnection: {0}"} , 
      { "J2EE JCA-01019", "A survenit excepţia {1} la încercarea de curăţare " + "a conexiunii pentru CF în locaţia JNDI {0}"} , 
      { "J2EE JCA-01020", "A survenit excepţia {1} la încercarea de configurare " + "a proprietăţii de configurare pentru CF în locaţia JNDI {0}"} , 
      { "J2EE JCA-01021", "A survenit excepţia {1} la încercarea de setare " + "a procesului de scriere în jurnal pentru CF în locaţia JNDI {0}"} , 
      { "J2EE JCA-01022", "A survenit excepţia {1} la încercarea de setare " + "a procesului de scriere în jurnal pentru CF pentru jurnalul {0}"} , 
      { "J2EE JCA-01023", "A survenit excepţia {1} la configurarea instanţei " + "principale de mapare pentru schema {0}"} , 
      { "J2EE JCA-01024", "{0}"},
      { "J2EE JCA-01025", "{0}. {1}"},
      { "J2EE JCA-01026", "{0}"}             
        
    };


    /**
     * Returns the same static array on each call, unchanged.
     */
    protected Object[][] getContents() { return contents; }
}
