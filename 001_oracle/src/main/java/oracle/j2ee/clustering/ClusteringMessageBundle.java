/*
 * Holds the default clustering log templates, keyed by "J2EE CLSTR-nnnnn" identifiers, in one
 * static table that getContents hands to LogMessageBundle.
 */
package oracle.j2ee.clustering;

import oracle.j2ee.logging.ClusteringMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ClusteringMessageBundle extends LogMessageBundle implements ClusteringMessageIDs
{
    /**
     * Static and final, so all instances share one table. Slots are numbered within each message:
     * 00004 takes six arguments, {0} to {5}, and 00001 joins {0} and {1} with a colon. If the text
     * is formatted by java.text.MessageFormat, the doubled quotes in 00007 print as single quotes
     * around {0}. Identifiers 00018 to 00021 have no row.
     */
    private static final Object[][] CONTENTS = {

        { "J2EE CLSTR-00001",
          "Error in obtaining server list from OPMN on host {0}:{1}.  Please verify that OPMN is running."},

        { "J2EE CLSTR-00002",
          "Exception encountered"},

        { "J2EE CLSTR-00003",
          "Cluster Configuration: {0}"},
                                                
        { "J2EE CLSTR-00004",
          "{0} Clustering Service started for Application {1} - state replication enabled over channel {2} using {3} protocol on {4}:{5}"},

        { "J2EE CLSTR-00005",
          "HTTP Clustering Session created with id = {0}"},

        { "J2EE CLSTR-00006",
          "EJB Clustering Session created with id = {0}"},

        { "J2EE CLSTR-00007",
          "Persistence Clustering Session created with id = ''{0}''"},
          
        { "J2EE CLSTR-00008",
          "HTTP Clustering Session {0} updated"},

        { "J2EE CLSTR-00009",
          "EJB Clustering Session {0} updated"},

        { "J2EE CLSTR-00010",
          "HTTP Session failover occurred for id {0}"},

        { "J2EE CLSTR-00011",
          "EJB Session failover occurred for id {0}"},

        { "J2EE CLSTR-00012",
          "Invalidating HTTP Session {0}"},

        { "J2EE CLSTR-00013",
          "Invalidating/Removing EJB Session {0}"},
 
        { "J2EE CLSTR-00014",
          "Persisting Session {0} to Database"},

        { "J2EE CLSTR-00015",
          "Retrieving Session {0} From Database"},

        { "J2EE CLSTR-00016",
          "ORMI Peers found in cluster: {0}"},        

        { "J2EE CLSTR-00017",
          "Secure ORMI Peers found in cluster: {0}"},
          
        // Clustering Application startup info messages
        { "J2EE CLSTR-00022",       
          "{0} Clustering Service started for Application {1} - state replication enabled over data source name {2} using {3} protocol"},       
    };

    /**
     * Returns the shared static array itself, not a copy, so a change to it would reach every
     * instance.
     */
    protected Object[][] getContents()
    {
        return CONTENTS;
    }

}
