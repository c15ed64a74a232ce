package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_ja extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  private static final Object[][] CONTENTS = {
	/*
	 * Inspecting module for annotations: 	module {0}
	 */
    { "J2EE DEP-01001",
      "\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u306e\u30e2\u30b8\u30e5\u30fc\u30eb{0}\u306e\u89e3\u6790\u3092\u958b\u59cb\u3057\u307e\u3059\u3002" },

	/*
	 * Inspecting class for annotations: 	{0}
	 */ 
    { "J2EE DEP-01002",  
      "\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u306e\u30af\u30e9\u30b9{0}\u3092\u691c\u67fb\u4e2d\u3067\u3059\u3002" },

	/*
	 * Found annotated class: 	{0}
	 */
    { "J2EE DEP-01003", 
      "\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u4ed8\u304d\u306e\u30af\u30e9\u30b9\u304c\u898b\u3064\u304b\u308a\u307e\u3057\u305f: {0}\u3002" },
     
	/*
	 * Parsing annotations on class: 	{0} with annotation(s) {1}
	 */
    { "J2EE DEP-01004", 
      "\u30af\u30e9\u30b9\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u3092\u89e3\u6790\u3057\u3066\u3044\u307e\u3059: {0}\u306f{1}\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u4ed8\u304d\u3067\u3059\u3002" },
     
	/*
	 * Parsing annotations on class: 	{0}
	 */
    { "J2EE DEP-01005", 
      "\u30af\u30e9\u30b9\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u3092\u89e3\u6790\u3057\u3066\u3044\u307e\u3059: {0}\u3002" }, 
      
	/*
	 * Parsing class-level annotation: 	{0}
	 */
   { "J2EE DEP-01006", 
      "\u30af\u30e9\u30b9\u30ec\u30d9\u30eb\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3\u3092\u89e3\u6790\u3057\u3066\u3044\u307e\u3059: {0}\u3002" },
      
	/*
	 * Parsing annotation {0} on field {1}
	 */
    { "J2EE DEP-01007", 
      "\u30d5\u30a3\u30fc\u30eb\u30c9{1}\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3{0}\u3092\u89e3\u6790\u3057\u3066\u3044\u307e\u3059\u3002" },
      
	/*
	 * Parsing annotation {0} on method {1}
	 */
    { "J2EE DEP-01008", 
      "\u30e1\u30bd\u30c3\u30c9{1}\u306e\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3{0}\u3092\u89e3\u6790\u3057\u3066\u3044\u307e\u3059\u3002" },
    
	/*
	 * Attribute {0} of annotation {1} declared on class {2} not supported
	 */
    { "J2EE DEP-01009", 
        "\u30af\u30e9\u30b9{2}\u306b\u5ba3\u8a00\u3055\u308c\u305f\u30a2\u30ce\u30c6\u30fc\u30b7\u30e7\u30f3{1}\u306e\u5c5e\u6027{0}\u306f\u30b5\u30dd\u30fc\u30c8\u3055\u308c\u3066\u3044\u306a\u3044\u305f\u3081\u7121\u8996\u3055\u308c\u307e\u3057\u305f\u3002" }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
