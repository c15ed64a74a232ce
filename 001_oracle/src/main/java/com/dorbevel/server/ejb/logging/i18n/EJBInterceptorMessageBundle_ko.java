/*
 * Korean patterns for the nine interceptor log keys J2EE EJB-100001 to 100009, returned by
 * getContents as one shared static array.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_ko
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Bean {0} precedes method {1}. In 100008 the binding definition {2} leads the sentence, which
   * works because substitution follows each placeholder's index, not its position.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "Bean {0}의 {1} 메소드에 대한 사용자 인터셉터 가져오기를 시작하십시오." }, { "J2EE EJB-100002", "Bean {0}의 {1} 메소드에 대한 사용자 인터셉터에 기본 인터셉터 {2}이(가) 포함되어 있습니다." }, { "J2EE EJB-100003", "Bean {0}의 {1} 메소드에 대한 사용자 인터셉터에 클래스 인터셉터 {2}이(가) 포함되어 있습니다." }, { "J2EE EJB-100004", "Bean {0}의 {1} 메소드에 대한 사용자 인터셉터에 메소드 인터셉터 {2}이(가) 포함되어 있습니다." }, { "J2EE EJB-100005", "Bean {0}의 {1} 메소드에 대한 사용자 인터셉터 가져오기가 완료되었습니다." }, { "J2EE EJB-100006", "Bean {0}의 {1} 메소드에 대한 런타임 인터셉터 바인딩 객체 생성을 시작하십시오." }, { "J2EE EJB-100007", "Bean {0}의 {1} 메소드에 대한 런타임 인터셉터 바인딩 객체에 바인딩 정의 {2}을(를) 추가하십시오." }, { "J2EE EJB-100008", "바인딩 정의 {2}(으)로 Bean {0}의 {1} 메소드에 대한 런타임 인터셉터 바인딩 객체를 무효화하십시오." }, { "J2EE EJB-100009", "Bean {0}의 {1} 메소드에 대한 런타임 인터셉터 바인딩 객체 생성이 완료되었습니다." } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
