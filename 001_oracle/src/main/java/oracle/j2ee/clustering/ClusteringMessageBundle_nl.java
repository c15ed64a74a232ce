/*
 * Supplies the Dutch text of the clustering log messages as a fixed key and pattern table. The
 * private array is reachable only through getContents, which the LogMessageBundle base class uses
 * to read the entries.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle_nl extends LogMessageBundle implements ClusteringMessageIDs 
{
	/**
	 * Rows are {id, pattern} pairs keyed by the same eighteen id strings as the other language
	 * bundles, including the space after J2EE. A new message therefore needs a row with that exact
	 * key in each bundle. Dutch keeps the placeholder order of the sentence, so 00004 reads {0}
	 * through {5} left to right and 00022 uses only {0} to {3}.
	 */
	private static final Object[][] CONTENTS = {        
         {"J2EE CLSTR-00001", "Fout bij het ophalen van serverlijst van OPMN op host {0}: {1}. Controleer of OPMN actief is."},
         {"J2EE CLSTR-00002", "Er is een uitzondering opgetreden."},
         {"J2EE CLSTR-00003", "Clusterconfiguratie: {0}"},
         {"J2EE CLSTR-00004", "Clusterservice {0} is gestart voor applicatie {1}. Statusreplicatie is geactiveerd op kanaal {2} met behulp van protocol {3} op {4}:{5}."},
         {"J2EE CLSTR-00005", "Geclusterde HTTP-sessie is aangemaakt met ID {0}."},
         {"J2EE CLSTR-00006", "Geclusterde EJB-sessie is aangemaakt met ID {0}."},
         {"J2EE CLSTR-00007", "Geclusterde persistentiesessie is aangemaakt met ID {0}."},
         {"J2EE CLSTR-00008", "Geclusterde HTTP-sessie {0} is bijgewerkt."},
         {"J2EE CLSTR-00009", "Geclusterde EJB-sessie {0} is bijgewerkt."},
         {"J2EE CLSTR-00010", "Er is in de HTTP-sessie een failover opgetreden voor ID {0}."},
         {"J2EE CLSTR-00011", "Er is in de EJB-sessie een failover opgetreden voor ID {0}."},
         {"J2EE CLSTR-00012", "HTTP-sessie {0} wordt ongeldig gemaakt."},
         {"J2EE CLSTR-00013", "EJB-sessie {0} wordt ongeldig gemaakt/verwijderd."},
         {"J2EE CLSTR-00014", "Sessie {0} wordt persistent gemaakt voor de database."},
         {"J2EE CLSTR-00015", "Sessie {0} wordt opgehaald uit de datebase."},
         {"J2EE CLSTR-00016", "Er zijn ORMI-peers gevonden in cluster {0}."},
         {"J2EE CLSTR-00017", "Er zijn beveiligde ORMI-peers gevonden in cluster: {0}"},
         {"J2EE CLSTR-00022", "Clusterservice {0} is gestart voor applicatie {1}. Statusreplicatie is geactiveerd op gegevensbronnaam {2} met behulp van protocol {3}."},
	};

	/**
	 * Hands the base class the static table itself. Writing into the returned rows would change
	 * the Dutch text for every later lookup.
	 */
	protected Object[][] getContents()
	{
		return CONTENTS;
	}
}
