package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Simple message bundle for DEP-0100x (annotation parsing) messages.<br>
 */
public class AnnotationParsingMessageBundle_ko extends LogMessageBundle 
  implements DeploymentMessageIDs
{
  /**
   * The Korean text is written as literal characters, so the file must be compiled with the
   * encoding it was saved in. As in the Japanese bundle, {1} may come before {0}, because
   * arguments are matched by index.
   */
  private static final Object[][] CONTENTS = {
    // Inspecting module {0} for annotations
    { "J2EE DEP-01001",
      "주석에 대해 {0} 모듈의 구문 분석을 시작합니다." },

    // Inspecting class {0}
    { "J2EE DEP-01002",  
      "주석에 대해 {0} 클래스를 검사하는 중입니다." },

    // Found annotated class {0}
    { "J2EE DEP-01003", 
      "주석이 달린 클래스가 발견됨: {0}." },
     
     // Parsing class {0} annotated with {1}
    { "J2EE DEP-01004", 
      "다음 클래스에서 주석의 구문을 분석하는 중: {1}(으)로 주석이 달린 {0}." },
     
     // Parsing class {0}: 
    { "J2EE DEP-01005", 
      "다음 클래스에서 주석의 구문을 분석하는 중: {0}." }, 
      
    // Parsing class-level annotation {0}
   { "J2EE DEP-01006", 
      "클래스 레벨 주석의 구문을 분석하는 중: {0}." },
      
    // Parsing annotation {0} on field {1}
    { "J2EE DEP-01007", 
      "{1} 필드에서 {0} 주석의 구문을 분석하는 중입니다." },
      
    // Parsing annotation {0} on method {1}
    { "J2EE DEP-01008", 
      "{1} 메소드에서 {0} 주석의 구문을 분석하는 중입니다." },
    
    // Attribute {0} of annotation {1} declared for class {2} not supported
    { "J2EE DEP-01009", 
        "{2} 클래스에 선언된 {1} 주석의 {0} 속성은 지원되지 않고 무시됩니다." }
  };

  /**
   * Returns the shared static table.
   */
  protected Object[][] getContents() { return CONTENTS; }
}
