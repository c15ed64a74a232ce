package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_pl extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * The comment above each row gives the key and the English text it translates. The Polish
   * letters are literal, so the file must be compiled with the encoding it was saved in.
   */
  private static final Object[][] CONTENTS = {
    // "J2EE DEP-01001.  Inspecting module {0} for annotations."
    { "J2EE DEP-01001",
      "Rozpoczęcie analizy składniowej modułu {0} pod kątem adnotacji." },

    // "J2EE DEP-01002.  Inspecting class {0}."
    { "J2EE DEP-01002",  
      "Sprawdzanie klasy {0} pod kątem adnotacji." },

    // "J2EE DEP-01003.  Found annotated class {0}."
    { "J2EE DEP-01003", 
      "Znaleziono klasę z adnotacjami: {0}." },
     
     // "J2EE DEP-01004.  Parsing class {0} annotated with {1}"
    { "J2EE DEP-01004", 
      "Wykonywanie analizy składniowej adnotacji w klasie: {0} z adnotacjami {1}." },
     
     // "J2EE DEP-01005.  Parsing class {0}"
    { "J2EE DEP-01005", 
      "Wykonywanie analizy składniowej adnotacji w klasie: {0}." }, 
      
    // "J2EE DEP-01006.  Parsing class-level annotation {0}."
   { "J2EE DEP-01006", 
      "Wykonywanie analizy składniowej adnotacji poziomu klasy: {0}." },
      
    // "J2EE DEP-01007.  Parsing annotation {0} on field {1}"
    { "J2EE DEP-01007", 
      "Wykonywanie analizy składniowej adnotacji {0} dla pola {1}." },
      
    // "J2EE DEP-01008.  Parsing annotation {0} on method {1}"
    { "J2EE DEP-01008", 
      "Wykonywanie analizy składniowej adnotacji {0} dla metody {1}." },
    
    // "J2EE DEP-01009.  Attribute {0} of annotation {1} declared for class {2} not supported."
    { "J2EE DEP-01009", 
        "Atrybut {0} adnotacji {1} zadeklarowany dla klasy {2} nie jest obsługiwany i jest pomijany." }
  };

  /**
   * Returns the shared static table built once at class load.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
