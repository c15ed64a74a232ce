/*
 * Supplies the "_iw" texts for the nine annotation-parsing log messages, J2EE DEP-01001 through
 * DEP-01009, as a table of key and text pairs that getContents hands to the LogMessageBundle
 * superclass. The keys and their order repeat those of the default AnnotationParsingMessageBundle;
 * only the message texts differ.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_iw extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "\u05D4\u05EA\u05D7\u05DC\u05EA \u05DE\u05D5\u05D3\u05D5\u05DC \u05E0\u05D9\u05EA\u05D5\u05D7 {0} \u05E2\u05D1\u05D5\u05E8 \u05D4\u05E2\u05E8\u05D5\u05EA." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "\u05DE\u05E4\u05E7\u05D7 \u05E2\u05DC \u05DE\u05D7\u05DC\u05E7\u05D4 {0} \u05E2\u05D1\u05D5\u05E8 \u05D4\u05E2\u05E8\u05D5\u05EA." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "\u05E0\u05DE\u05E6\u05D0\u05D4 \u05DE\u05D7\u05DC\u05E7\u05D4 \u05E2\u05DD \u05D4\u05E2\u05E8\u05D5\u05EA: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "\u05D4\u05E2\u05E8\u05D5\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 \u05D1\u05DE\u05D7\u05DC\u05E7\u05D4: {0} \u05DE\u05DB\u05D9\u05DC \u05D4\u05E2\u05E8\u05D5\u05EA \u05E2\u05DD {1}." },
     
     // Parsing class {0}
    { "J2EE DEP-01005", 
      "\u05D4\u05E2\u05E8\u05D5\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 \u05D1\u05DE\u05D7\u05DC\u05E7\u05D4: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "\u05D4\u05E2\u05E8\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 \u05D1\u05E8\u05DE\u05EA \u05DE\u05D7\u05DC\u05E7\u05D4: {0}." },
      
     // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "\u05D4\u05E2\u05E8\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 {0} \u05D1\u05E9\u05D3\u05D4 {1}." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "\u05D4\u05E2\u05E8\u05EA \u05E0\u05D9\u05EA\u05D5\u05D7 {0} \u05D1\u05E9\u05D9\u05D8\u05D4 {1}." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "\u05D4\u05EA\u05DB\u05D5\u05E0\u05D4 {0} \u05E9\u05DC \u05D4\u05D4\u05E2\u05E8\u05D4 {1} \u05E9\u05D4\u05D5\u05DB\u05E8\u05D6\u05D4 " +
                "\u05D1\u05DE\u05D7\u05DC\u05E7\u05D4 {2} \u05D0\u05D9\u05E0\u05D4 \u05E0\u05EA\u05DE\u05DB\u05EA \u05D5\u05DC\u05DB\u05DF \u05D4\u05DE\u05E2\u05E8\u05DB\u05EA \u05EA\u05EA\u05E2\u05DC\u05DD \u05DE\u05DE\u05DE\u05E0\u05D4." }
  };

  /**
   * Returns the same static array on every call, so the rows are built once per class load, not
   * once per lookup.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
