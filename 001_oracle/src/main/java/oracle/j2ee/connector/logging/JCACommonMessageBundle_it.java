/*
 * Provides Italian texts for the connector log messages in a static table that maps each key from
 * "J2EE JCA-01001" to "J2EE JCA-01026" to a pattern. The array is created once when the class
 * loads and is what getContents returns for lookups. Numbered placeholders in the patterns are
 * replaced by whatever arguments accompany the message.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Adds no instance state; its only behaviour is the getContents override returning the Italian
 * table.
 */
public class JCACommonMessageBundle_it extends LogMessageBundle
  implements ConnectorMessageIDs
{

  /**
   * Every row is a key followed by its pattern. Doubled apostrophes such as "dell''istanza" become
   * one apostrophe when java.text.MessageFormat formats the pattern. Placeholders go by index, so
   * JCA-01013 with arguments ("app", "MyMCF", "err") reads "Errore (err) durante l'impostazione di
   * RA per MCF (MyMCF) per app". JCA-01025 joins two arguments with ". ", while the "{0}" rows
   * pass one argument through as the message.
   */
  private static final Object[][] contents = { 
                          {"J2EE JCA-01001", "Impossibile trovare la classe di implementazione ConnectionPool {0}"},
                          {"J2EE JCA-01002", "{0} non implementa l''interfaccia oracle.j2ee.connector.ConnectionPool"},
                          {"J2EE JCA-01003", "Impossibile creare un connection pool per CF nella posizione JNDI: {0}"},
                          {"J2EE JCA-01004", "{0}"},
                          {"J2EE JCA-01005", "setLogWriter non riuscito sulla classe MCF. OC4J ritenterà al primo recupero della connessione."},
                          {"J2EE JCA-01006", "Errore durante l'inizializzazione di un ApplicationConnectionManager - ConnectorArchive e Application non possono essere nulli"},
                          {"J2EE JCA-01007", "Nessun elemento resourceadapter definito nel descrittore di distribuzione di {0}"},
                          {"J2EE JCA-01008", "Il Resource Adapter non supporta le comunicazioni in uscita"},
                          {"J2EE JCA-01009", "Errore durante l''impostazione della proprietà JavaBean ''{0}'' per ''{1}'' per {2}"},
                          {"J2EE JCA-01010", "Errore durante l''impostazione del Resource Adapter per {0}. Connection pool condiviso ''{1}'' non definito."},
                          {"J2EE JCA-01011", "Errore ({2}) durante la creazione di MCF ({1}) per {0}"},
                          {"J2EE JCA-01012", "Errore ({1}) durante l''associazione di {0} a JNDI"},
                          {"J2EE JCA-01013", "Errore ({2}) durante l''impostazione di RA per MCF ({1}) per {0}"},
                          {"J2EE JCA-01014", "Impossibile creare ManagedConnection - ConnectionPoolConnectionFactoryContext nullo"},
                          {"J2EE JCA-01015", "Impossibile creare ManagedConnection - nessuna istanza di ManagedConectionFactory fornita"},
                          {"J2EE JCA-01016", "Richiamato stop su ACM"},
                          {"J2EE JCA-01017", "Richiamato destroy su ACM"},
                          {"J2EE JCA-01018", "Richiamato lazyEnlist() per ManagedConnection: {0}"},
                          {"J2EE JCA-01019", "Eccezione {1} durante il tentativo di eseguire il cleanup della connessione per CF nella posizione JNDI {0}"},
                          {"J2EE JCA-01020", "Eccezione {1} durante il tentativo di impostare la proprietà di configurazione per CF nella posizione JNDI {0}"},
                          {"J2EE JCA-01021", "Eccezione {1} durante il tentativo di impostare il Log Writer per CF nella posizione JNDI {0}"},
                          {"J2EE JCA-01022", "Eccezione {1} durante il tentativo di impostare il Log Writer per CF per il log {0}"},
                          {"J2EE JCA-01023", "Eccezione {1} durante l''impostazione dell''istanza di mapping principale per lo schema {0}"},
                          {"J2EE JCA-01024", "{0}"},
                          {"J2EE JCA-01025", "{0}. {1}"},
                          {"J2EE JCA-01026", "{0}"}
                          };

  /**
   * Needs no parameters and cannot return null, since the field is set during class
   * initialisation.
   */
  protected Object[][] getContents()
  {
    // Gives back the shared static array unchanged, so each call sees the same rows.
    return contents;
  }
}
