package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_ro extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Se începe interpretarea modulului {0} pentru adnotări." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Se inspectează clasa {0} pentru adnotări." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "S-a găsit clasa adnotată: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Se interpretează adnotările din clasa: {0} adnotată cu {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Se interpretează adnotările din clasa: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Se interpretează adnotarea la nivel de clasă: {0}." },
      
    // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Se interpretează adnotarea {0} pentru câmpul {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Se interpretează adnotarea {0} pentru metoda {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
      "Atributul {0} al adnotării {1}, care este declarat în clasa {2} nu este acceptat \u015fi este ignorat." }
  };

  /**
   * Returns the shared static table built once at class load.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
