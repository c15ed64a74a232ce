package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * European Portuguese bundle. The pt_BR class holds the Brazilian text for the same keys.
 */
public class AnnotationParsingMessageBundle_pt extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * Accented letters are literal characters, so compilation must use the file's saved encoding.
   * Placeholder numbers follow the default bundle.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "A iniciar a análise das anotações do módulo {0}." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "A inspeccionar anotações da classe {0}." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "Classe anotada encontrada: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "A analisar as anotações na classe: {0}, anotada com {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "A analisar as anotações na classe: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "A analisar a anotação ao nível da classe: {0}." },
      
    // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "A analisar a anotação {0} no campo {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "A analisar a anotação {0} no método {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "O atributo {0} da anotação {1}, declarado na classe {2}, não é suportado e foi ignorado." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
