package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_it extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * Apostrophes are written as '' because a single quote in a MessageFormat pattern opens a quoted
   * span. For example, "dell''annotazione {0}" prints dell'annotazione followed by argument 0,
   * while a lone quote would print {0} literally. The DEP-01009 text is two literals, and the
   * first one ends with a space.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Inizio analisi modulo {0} per verificare se sono presenti annotazioni." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Ispezione della classe {0} per verificare se sono presenti annotazioni." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Trovata classe annotata {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Analisi delle annotazioni nella classe {0} annotata con {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Analisi delle annotazioni nella classe {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Analisi dell''annotazione a livello di classe {0}." },
      
     // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Analisi dell''annotazione {0} nel campo {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Analisi dell''annotazione {0} nel metodo {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "L''attributo {0} dell''annotazione {1} dichiarato nella classe {2} " +
                "non è supportato e verrà ignorato." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
