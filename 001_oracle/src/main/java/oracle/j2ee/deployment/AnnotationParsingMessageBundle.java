package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Default bundle for the DEP-0100x annotation parsing messages. Each locale class below repeats
 * these keys with translated text.
 */
public class AnnotationParsingMessageBundle extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * Each row pairs a key with a pattern. {n} is filled from argument n, so every translation must
   * keep the same placeholder numbers as this English text.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Begin parsing module {0} for annotations." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Inspecting class {0} for annotations." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Found annotated class: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Parsing annotations in class: {0} annotated with {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Parsing annotations in class: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Parsing class-level annotation: {0}." },
      
     // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Parsing annotation {0} on field {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Parsing annotation {0} on method {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "Attribute {0} of annotation {1} declared on class {2} is not supported and is ignored." }
  };

  /**
   * Returns the single static table. Nothing is built per call.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
