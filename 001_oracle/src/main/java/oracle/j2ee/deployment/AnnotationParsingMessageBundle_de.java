package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_de extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * Keys must stay identical to the default bundle, including the "J2EE " prefix and its space.
   * The DEP-01009 text is two literals joined with +, and the space that ends the first part keeps
   * "{2}," and "wird" apart.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Parsing von Modul {0} auf Annotationen wird gestartet." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Klasse {0} wird auf Annotationen geprüft." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Klasse mit Annotation gefunden: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Annotationen werden geparst in Klasse: {0} mit Annotationen {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Annotationen werden geparst in Klasse: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Annotation auf Klassenebene wird geparst: {0}." },
      
     // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Annotation {0} auf Feld {1} wird geparst." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Annotation {0} auf Methode {1} wird geparst." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "Attribut {0} von Annotation {1}, deklariert auf Klasse {2}, " +
                "wird nicht unterstützt und wird ignoriert." }
  };

  /**
   * Hands back the shared static table built once when the class loads.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
