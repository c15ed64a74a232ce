/*
 * Supplies Korean wording for the sixteen EJB runtime log messages, exposed as one static
 * key-to-pattern table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBRuntimeMessageBundle_ko extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Particles such as 을(를) and 이(가) list both forms, which covers either ending of the value
   * substituted for {3}. No apostrophes appear, so no MessageFormat escaping is needed, and
   * argument positions match the other bundles key for key.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-02001", "[{0}:{1}:{2}] 홈 인스턴스를 가져올 수 없습니다." }, { "J2EE EJB-02002", "[{0}] 복제된 Stateful 세션 Bean 객체를 찾을 수 없습니다." }, { "J2EE EJB-02003", "[{0}] 중복된 테이블 생성 무시 예외 사항입니다." }, { "J2EE EJB-02004", "[{0}] 활성 호출이 완료되기를 기다리는 중 시간이 초과되었습니다({1} 호출이 아직 진행 중)." }, { "J2EE EJB-02005", "[{0}:{1}:{2}] 최대 stateful 세션 인스턴스 임계값에 도달했습니다({3}/{4})." }, { "J2EE EJB-02006", "[{0}:{1}:{2}] 최대 stateful 세션 메모리 임계값에 도달했습니다({3}/{4})." }, { "J2EE EJB-02007", "[{0}:{1}:{2}] 컨텍스트 값 java:comp/env/{3}을(를) 조회하는 중 예외 사항이 발생했습니다." }, { "J2EE EJB-02008", "[{0}:{1}:{2}] 트랜잭션된 메시지 {3}에 대한 최대 전달 수가 초과되었습니다." }, { "J2EE EJB-02009", "[{0}:{1}:{2}] JMS 제공자에 의해 예상치 않은 예외 사항 발생: {3}." }, { "J2EE EJB-02010", "[{0}:{1}:{2}] {3} 실행 중 예상치 않은 예외 사항 발생: {4}." }, { "J2EE EJB-02011", "[{0}:{1}:{2}] 메시지 {3}이(가) 수신되었습니다." }, { "J2EE EJB-02012", "[{0}:{1}:{2}] JMS 접속을 재시도하는 중입니다({3}/{4}회 시도)." }, { "J2EE EJB-02013", "[{0}:{1}:{2}] 메시지 소비자 {3}을(를) 종료하는 중 예외 사항이 발생했습니다." }, { "J2EE EJB-02014", "[{0}:{1}:{2}] 제공자 오류로 인해 모든 메시지 소비자 스레드가 종료되었습니다. MDB를 정지합니다." }, { "J2EE EJB-02015", "[{0}:{1}:{2}] JMS 접속을 재시도하기 전에 {3}초 휴지 중입니다." }, { "J2EE EJB-02020", "[{0}:{1}:{2}] CMT Bean에서 UserTransaction 액세스는 사용되지 않습니다. 대신 컨테이너 관리 트랜잭션 분할을 사용하십시오." } };

  /**
   * Returns the static array itself on every call; nothing is copied or rebuilt.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
