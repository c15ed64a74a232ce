/*
 * Holds the Korean texts for deployment messages DEP-00001 to DEP-00005 and hands them to
 * LogMessageBundle via getContents.
 */
package oracle.j2ee.deployment;

import oracle.j2ee.logging.DeploymentMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class DeploymentMessageBundle_ko
  extends LogMessageBundle
  implements DeploymentMessageIDs
{
  /**
   * The keys stay in ASCII and must match the other locale tables exactly. In DEP-00003, ''{0}''
   * and ''{1}'' each become single-quoted names, for example 'ra1' for the argument "ra1".
   */
  static final private Object[][] CONTENTS =
  {
    { "J2EE DEP-00001",
      "orion-application-client.xml의 <{0} name=\"{1}\" ... />에 " +
      "application-client.xml의 해당 소스 항목이 없습니다." },

    { "J2EE DEP-00002",
      "다음 서블릿 이름에 대해 다중 매핑이 있음: {0}. 첫번째 매핑({1})만 " +
      "웹 서비스 끝점으로 간주됩니다." },

    { "J2EE DEP-00003",
      "다음 커넥터를 배치할 수 없음: ''{0}''. 동일한 이름의 커넥터가 응용 " +
      "프로그램에 이미 배치됨: ''{1}''." },
    { "J2EE DEP-00004",
      "경고: {0}이(가) 적합한 ojsp-init 요소 속성 이름이 아닙니다. " +
      "{1}WEB-INF/orion-web.xml에서 발견되었습니다." },
    { "J2EE DEP-00005",
      "ref-name이 \"{0}\"인 참조가 주석 또는 배치 기술자 항목에 의해 이미 " +
      "정의되었습니다. 기존 참조의 값이 배치 기술자에 있는 참조의 값으로 " +
      "무효화됩니다." }
  };

  /**
   * Returns the static array, not a copy.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }

}
