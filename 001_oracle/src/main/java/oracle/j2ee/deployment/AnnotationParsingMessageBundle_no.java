package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_no extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Start analysemodulen {0} for merknader." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Inspiserer klasse {0} for merknader." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Fant merket klasse: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Analyserer merknader i klasse: {0} merket med {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Analyserer merknader i klasse: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Analyserer merknad på klasseniv\u00e5: {0}." },
      
     // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Analyserer merknad {0} på feltet {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Analyserer  merknad {0} på metode {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "Attributtet {0} for merknaden {1} som er deklarert på klassen {2}, støttes ikke og ignoreres." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
