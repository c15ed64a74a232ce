package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_pt_BR extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * The _pt_BR suffix marks this as the country-specific variant of pt. It shares its keys with
   * the pt and default bundles, and each row must keep the {n} numbers of the default text.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "Começar a analisar módulo {0} para anotações." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "Inspecionando classe {0} para anotações." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Classe anotada encontrada: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "Analisando anotações na classe: {0} anotada com {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "Analisando anotações na classe: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "Analisando anotação no nível da classe: {0}." },
      
    // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "Analisando anotação {0} no campo {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "Analisando anotação {0} no método {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "O atributo {0} de anotação {1} declarado na classe {2} não é suportado e será ignorado." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
