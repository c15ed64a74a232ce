/*
 * Korean message table for the connector security logger: four rows, each pairing an ID string
 * with a pattern.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_ko extends LogMessageBundle
 implements ConnectorMessageIDs
{
  /**
   * Korean word order puts {1}, the user, before {0}, the configuration, in JCA-04003;
   * substitution is by index, so this is fine.
   */
  private static final Object[][] contents = { { "J2EE JCA-04001", 
      "{0}이(가) oracle.j2ee.connector.PrincipalMapping 인터페이스를 구현하지 않습니다." }, 
       { "J2EE JCA-04002", 
      "PrincipalMapping 구현 클래스를 인스턴스화할 수 없음: {0}. 오류: {1}" }, 
       { "J2EE JCA-01004", "{0}" }, 
       { "J2EE JCA-04003", 
      "{1}이(가) JAAS 구성 {0}에 로그인하려고 시도하는 중 예외 사항이 발생했습니다." } };

  protected Object[][] getContents()
  {
    return contents;
  }
}
