/*
 * Supplies Korean text for fifteen XML entity-resolver log messages as a key-to-template table
 * that getContents exposes to the LogMessageBundle superclass.
 */
package oracle.j2ee.xml;

import oracle.j2ee.logging.XMLMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * The _ko suffix follows the locale-suffix naming that java.util.ResourceBundle uses to match a
 * bundle to a locale.
 */
public class XMLMessageBundle_ko extends LogMessageBundle
  implements XMLMessageIDs
{
  /**
   * Each row is a message ID followed by its template, and {0} and {1} are positional arguments.
   * Particle pairs such as 을(를) cover either word ending, since the inserted value is not known in
   * advance.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE XML-00001", 
      "엔티티 분석기 구성 파일 {0}을(를) 찾을 수 없습니다. 이 오류가 발생하면 XML 검증을 실행할 수 없습니다." },

   

    { "J2EE XML-00002", 
      "{0}을(를) 읽는 중 IOException이 발생했습니다. 이 파일을 읽을 수 있는지 확인하십시오." }, 
    { "J2EE XML-00003", "공용 ID {0}이(가) {1} 위치에서 엔티티를 등록하는 데 사용되었습니다." },
    { "J2EE XML-00004", "시스템 ID {0}이(가) {1} 위치에서 엔티티를 등록하는 데 사용되었습니다." }, 
    { "J2EE XML-00005", "예외 사항 발생" },
    
    { "J2EE XML-00006", "공용 ID {0}, 시스템 ID {1} 또는 위치 {2}을(를) 사용하여 엔티티가 성공적으로 분석되었습니다." },
    
    { "J2EE XML-00007", "파일 또는 파일 URL로 엔티티를 찾을 수 없습니다. 이제 {0}에 대해 클래스 경로를 확인합니다."} ,
    
    { "J2EE XML-00008", "{0}에서 엔티티가 파일 또는 파일 URL로 성공적으로 발견되었습니다." },
    
    { "J2EE XML-00009", "클래스 경로에서 {0} 엔티티가 발견되었습니다."} , 
   
    { "J2EE XML-00010", "클래스 경로에서 {0} 엔티티를 찾을 수 없습니다." },

    { "J2EE XML-00011", "다음을 사용하여 엔티티 분석기가 성공적으로 생성됨: {0}  " }, 
   
    { "J2EE XML-00012", "다음을 사용하여 엔티티 분석기가 성공적으로 생성됨: 클래스 경로에 있는 {0}  " },

    { "J2EE XML-00013", "entity-resolver-config {0}을(를) 읽는 중 IOException 발생 {1}"}, 

    { "J2EE XML-00014", "entity-resolver-config {0}을(를) 읽는 중 SAXException 발생 {1}"},
    
    { "J2EE XML-00015", "{1}을(를) 닫는 중 {0} 발생"} };

  /**
   * Returns the same static array on every call, so all instances share one table.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
