/*
 * Keeps this bundle's security log messages in a static key and pattern table and exposes it to
 * LogMessageBundle through getContents. Placeholders are numbered from zero and filled by argument
 * position, independent of where the translation places them.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class SecurityMessageBundle_ko
  extends LogMessageBundle
  implements SecurityMessageIDs
{
  /**
   * Message 00020 states 512 and 1024 as valid key exchange bit lengths with 512 as default; the
   * table only reports this in text and checks no value.
   */
  private static final Object[][] CONTENTS =
    { { "J2EE SECUR-00001", "[확인할 수 없는] 주소에 대한 액세스 [권한이 부여]되었습니다." },
      { "J2EE SECUR-00002", "[{0}] 주소에 대한 액세스 [권한이 부여]되었습니다." },
      { "J2EE SECUR-00003", "[확인할 수 없는] 주소의 [{0}] 서비스에 대한 액세스 [권한이 부여]되었습니다." },
      { "J2EE SECUR-00004", "[{1}] 주소의 [{0}] 서비스에 대한 액세스 [권한이 부여]되었습니다." },
      { "J2EE SECUR-00005", "[확인할 수 없는] 주소에 대한 액세스가 [거부]되었습니다."},
      { "J2EE SECUR-00006", "[{0}] 주소에 대한 액세스가 [거부]되었습니다."},
      { "J2EE SECUR-00007", "[확인할 수 없는] 주소에 [{0}] 서비스에 대한 액세스가 [거부]되었습니다."},
      { "J2EE SECUR-00008", "[{1}] 주소의 [{0}] 서비스에 대한 액세스가 [거부]되었습니다."},
      { "J2EE SECUR-00020",
        "키 교환 비트 길이 {0}이(가) 인식되지 않습니다. 적합한 값은 (512 또는 1024)입니다. 기본값 512를 사용합니다."},
      { "J2EE SECUR-00030", "getSecureSocket(주소={0}, 포트={1}, 백로그={2})" },
      { "J2EE SECUR-00031", "{0}에서 키 저장소/보안 저장소를 읽는 중"},
      { "J2EE SECUR-00032", "xml에 두 번 이상 ssl-config가 정의되었습니다."},
      { "J2EE SECUR-00100", 
        "********** {0}(응용 프로그램/서버 기술자 참조)은(는) 이 제품의 다음 릴리스부터는 지원되지 않습니다!\n" + 
        "대체 전략으로 바꾸려면 적합한 작업을 수행하십시오! **********"
      },
    };


  /**
   * Returns the single static array, shared by every caller, not a fresh copy.
   */
  protected Object[][] getContents() { return CONTENTS; }

}
