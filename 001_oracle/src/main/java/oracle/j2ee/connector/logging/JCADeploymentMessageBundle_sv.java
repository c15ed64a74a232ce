/*
 * Supplies Swedish text for the connector deployment log keys J2EE JCA-02001 through J2EE
 * JCA-02012, the same twelve keys the Russian and Slovak bundles in this package define. Each row
 * pairs a key with a message template that holds numbered placeholders such as {0}, and
 * getContents hands the whole table to the LogMessageBundle base class.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCADeploymentMessageBundle_sv extends LogMessageBundle
implements ConnectorMessageIDs {
    private static final Object[][] contents ={

		{"J2EE JCA-02001",
		 "Kan inte konfigurera anslutningsfabriken p\u00e5 platsen {0} f\u00f6r en resursadapter som distribuerats som frist\u00e5ende: {1}"},

		{"J2EE JCA-02002",
		 "Kan inte konfigurera anslutningsfabriken p\u00e5 platsen {0} f\u00f6r en resursadapter i {1}: {2}"},

		{"J2EE JCA-02003",
		 "JNDI-platsen har inte definierats f\u00f6r en resursadapter som distribuerats som frist\u00e5ende: {0}"},

		{"J2EE JCA-02004",
		 "JNDI-platsen har inte definierats f\u00f6r en resursadapter med namnet {0} i applikationen {1}"},

		{"J2EE JCA-02005",
		 "Kunde inte binda resursadapterwrappern {0} (platsen {1} anv\u00e4nds redan) f\u00f6r en resursadapter som distribuerats som frist\u00e5ende: {2}"},

		{"J2EE JCA-02006",
		 "Kunde inte binda resursadapterwrappern {0} (platsen {1} anv\u00e4nds redan) f\u00f6r en resursadapter med namnet {2} i applikationen {3}"},

		{"J2EE JCA-02007",
		 "Kunde inte binda resursadapterwrappern {0} f\u00f6r en resursadapter som distribuerats som frist\u00e5ende: {1}"+
		 "  {2}"},

		{"J2EE JCA-02008",
		 "Kunde inte binda resursadapterwrappern {0} f\u00f6r en resursadapter med namnet {1} i applikationen {2}: {3}"},

		{"J2EE JCA-02009",
		 "En dublett av meddelandeavlyssnartypen uppt\u00e4cktes i ra.xml. Elementinneh\u00e5llet i meddelandeavlyssnartypen "+
		 "m\u00e5ste vara unikt i meddelandeadaptern. "},

		{"J2EE JCA-02010",
		 "Aktiveringsspecifikationsklassen implementerar inte javax.resource.spi.ActivationSpec-gr\u00e4nssnittet: {0}"},

		{"J2EE JCA-02011",
		 "Aktiveringsspecifikationsklassen m\u00e5ste inneh\u00e5lla en null-konstruerare: {0}"},

		{"J2EE JCA-02012",
		 "Aktiveringsspecifikationsklassen m\u00e5ste tillhandah\u00e5lla h\u00e4mtar- eller inst\u00e4llarmetoder f\u00f6r "+
		 "att f\u00e5 \u00e5tkomst till de allm\u00e4nna egenskaperna f\u00f6r JavaBean-instansen: {0}"}

    };
    
    /**
     * Returns the same static array on every call rather than a copy.
     */
    protected Object[][] getContents() { 
	return contents; 
    }
}
