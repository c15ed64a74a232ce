/*
 * Provides Korean patterns for the same ten compilation message IDs, J2EE EJB-00001 to 00010, and
 * returns them through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBCompilationMessageBundle_ko extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Placeholders are positional. Given arguments a, b and c, EJB-00001 begins with "[a:b]" and
   * places c after the colon. EJB-00007 prints three bracketed fields and puts {3} inside the
   * sentence.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-00001", "[{0}:{1}] 자동 생성 테이블: {2}." }, 
    { "J2EE EJB-00002", "[{0}:{1}] 자동 삭제 테이블: {2}." }, 
    { "J2EE EJB-00003", "SQLState: {0}." }, 
    { "J2EE EJB-00004", "메시지: {0}." }, 
    { "J2EE EJB-00005", "업체: {0}." }, 
    { "J2EE EJB-00006", "[{0}:{1}] 데이터 소스 이름 {2}을(를) 가져오는 중 예외 사항이 발생했습니다." }, 
    { "J2EE EJB-00007", "[{0}:{1}:{2}] 데이터 소스 유형을 가져오려고 하는 중 {3} 예외 사항이 발생했습니다." }, 
    { "J2EE EJB-00008", "[{0}:{1}] 래퍼 코드 생성을 위해 지정한 디렉토리 {2}을(를) 생성하는 중 예외 사항이 발생했습니다. 대신 기본 디렉토리 {3}이(가) 사용됨: {4}." }, 
    
    { "J2EE EJB-00009", "[{0}:{1}] 래퍼 코드 생성을 위해 지정한 디렉토리 {2}에 쓰기 권한이 없습니다. 대신 기본 디렉토리 {3}이(가) 사용됩니다." }, 
    { "J2EE EJB-00010", "[{0}:{1}] Stub을 생성할 클래스: {2}." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
