package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Dutch text for the DEP-0100x annotation parsing messages, using the same keys as the default
 * bundle.
 */
public class AnnotationParsingMessageBundle_nl extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * Keys and placeholder numbers must match the default bundle exactly. In DEP-01004, {1} still
   * means the annotations and {0} the class, even though both sit mid-sentence.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Het ontleden van module {0} voor aantekeningen wordt gestart." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Klasse {0} wordt gecontroleerd op aantekeningen." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Er is een klasse met aantekeningen gevonden: {0}" },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Aantekeningen in klasse {0}, geannoteerd met {1}, worden ontleed." },
     
     // Parsing class {0}: 
    { "J2EE DEP-01005", 
      "Aantekeningen in klasse {0} worden ontleed." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Aantekening {0} op klassenniveau wordt ontleed." },
      
    // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Aantekening {0} bij veld {1} wordt ontleed." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Aantekening {0} bij methode {1} wordt ontleed." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "Attribuut {0} van aantekening {1}, gedeclareerd voor klasse {2}, wordt niet ondersteund en wordt genegeerd." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
