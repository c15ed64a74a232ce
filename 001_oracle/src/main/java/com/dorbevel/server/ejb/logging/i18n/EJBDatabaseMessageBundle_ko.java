/*
 * Supplies Korean patterns for the three database message IDs, J2EE EJB-04001 to 04003.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBDatabaseMessageBundle_ko extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * IDs match the English table. EJB-04002 and EJB-04003 each format one argument, {0}.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-04001", "[{0}:{1}:{2}] 데이터 소스 유형을 가져오려고 하는 중 {3} 예외 사항이 발생했습니다. 기본적으로 선택하도록 설정됩니다." }, 
    { "J2EE EJB-04002", "명령문의 일괄 처리를 지우는 중 오류 발생: {0}." }, 
    { "J2EE EJB-04003", "닫지 않은 접속이 감지됨: {0}." } };

  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
