package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Slovak texts for the same keys as the other locale bundles. A key added to one bundle needs a
 * row here too, with the same placeholders.
 */
public class JCADeploymentMessageBundle_sk extends LogMessageBundle
implements ConnectorMessageIDs {
    /**
     * JCA-02007 takes three arguments, and {2} follows two spaces rather than a colon, as in the
     * other locales. The cause comments give the English meaning of each key.
     */
    private static final Object[][] contents = {

		  // cause: Failed to configure the connection factory
		  {"J2EE JCA-02001",
		   "Nemožno nastaviť factory pripojenia v umiestnení {0} pre zdrojový adaptér nasadený samostatne: {1}"},

		  // cause: Failed to configure the connection factory
		  {"J2EE JCA-02002",
		   "Nemožno nastaviť factory pripojenia v umiestnení {0} pre zdrojový adaptér v {1}: {2}"},

		  // cause: JNDI location has not been defined
		  {"J2EE JCA-02003",
		   "Nie je definované umiestnenie JNDI pre zdrojový adaptér nasadený samostatne: {0}"},

		  // cause: JNDI location has not been defined
		  {"J2EE JCA-02004",
		   "Nie je definované umiestnenie JNDI pre zdrojový adaptér s názvom {0} v aplikácii {1}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02005",
		   "Zlyhalo viazanie wrappera zdrojového adaptéra {0} (umiestnenie {1} sa už používa) pre zdrojový adaptér nasadený samostatne: {2}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02006",
		   "Zlyhalo viazanie wrappera zdrojového adaptéra {0} (umiestnenie {1} sa už používa) pre zdrojový adaptér s názvom {2} v aplikácii {3}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02007",
		   "Zlyhalo viazanie wrappera zdrojového adaptéra {0} pre zdrojový adaptér nasadený samostatne: {1}"+
		   "  {2}"},

		  // cause: Failed to bind the ResourceAdapterWrapper
		  {"J2EE JCA-02008",
		   "Zlyhalo viazanie wrappera zdrojového adaptéra {0} pre zdrojový adaptér s názvom {1} v aplikácii {2}: {3}"},

		  // cause: duplicate messagelistener type detected in ra.xml file
		  {"J2EE JCA-02009",
		   "Zistil sa duplicitný messagelistener-type v ra.xml. Obsah prvku messagelistener-type v messageadapter "+
		   "musí byť jednoznačný. "},

		  // cause: activationspec class does not implement ActivationSpec interface
		  {"J2EE JCA-02010",
		   "Trieda activationspec neimplementuje rozhranie javax.resource.spi.ActivationSpec: {0}"},

		  // cause: activationspec class does not contain a null constructor
		  {"J2EE JCA-02011",
		   "Trieda activationspec musí obsahovať konštruktor null: {0}"},

		  // cause: activationspec class does not contain any getters or setters as per JavaBeans spec
		  {"J2EE JCA-02012",
		   "Trieda activationspec musí obsahovať metódu získavacej rutiny alebo nastavovacej rutiny na prístup "+
		   "k verejným vlastnostiam inštancie JavaBean: {0}"}
    };
    
    /**
     * Every caller receives this same static array, so an edit made through it would show up for
     * all of them.
     */
    protected Object[][] getContents() { 
	return contents; 
    }
}
