/*
 * Provides Korean text for the ten lifecycle IDs "J2EE EJB-07001" to "J2EE EJB-07010", and returns
 * the table through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBLifecycleMessageBundle_ko extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * Korean word order moves the subject first, so 07001 places {3} before 엔티티. MessageFormat
    * matches placeholders by index, not position, so callers pass the same arguments in the same
    * order as for English.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-07001",
            "[{0}:{1}:{2}] {3} 엔티티가 삭제되었습니다." },
      { "J2EE EJB-07002",
            "[{0}:{1}:{2}] {3} 엔티티가 비활성화되었습니다." },
      { "J2EE EJB-07003",
      "[{0}:{1}:{2}] Stateful SessionBean 비활성화에서 오류 발생: {3}." },
      { "J2EE EJB-07004",
            "[{0}:{1}:{2}] 컨텍스트 인스턴스를 기다리는 중: {3}." },
      { "J2EE EJB-07005",
            "[{0}:{1}:{2}] {3} 세션의 시간이 초과되었습니다." },
      { "J2EE EJB-07006",
      "[{0}:{1}:{2}] 세션을 조회하는 중({3} # {4} : {5}) = {6}." },
      { "J2EE EJB-07007",
            "[{0}:{1}:{2}] EJB 세션을 직렬화하는 중 오류 발생: {3}." },
      { "J2EE EJB-07008",
      "[{0}:{1}:{2}] 실패한 비활성화 후 ejbActivate()에서 오류가 발생했습니다." },
      { "J2EE EJB-07009",
      "[{0}:{1}:{2}] 세션 유지 관리: {3}개의 인스턴스가 비활성화되었습니다." },
      { "J2EE EJB-07010",
            "[{0}:{1}:{2}] 모든 세션을 제거하는 중입니다." },
   };

   /**
    * Returns the shared static array itself, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
