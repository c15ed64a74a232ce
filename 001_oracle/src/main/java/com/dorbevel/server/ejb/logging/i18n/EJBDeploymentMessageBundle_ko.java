/*
 * Supplies Korean text for EJB deployment log messages as a fixed table of key and pattern pairs,
 * which the inherited bundle logic reads through getContents. Each key is an ID string such as
 * J2EE EJB-03014, and each value is a pattern whose numbered placeholders are filled from the
 * arguments passed with that message. The table is built once when the class loads, no code here
 * changes it, and no other state is kept.
 */
package com.dorbevel.server.ejb.logging.i18n;

/**
 * Extends the library's message bundle base class, so this class only has to supply the table of
 * entries.
 */
public class EJBDeploymentMessageBundle_ko
    extends oracle.j2ee.util.LogMessageBundle
  implements oracle.j2ee.logging.EJBMessageIDs
{
  /**
   * Each row is {key, pattern}. Placeholder numbers refer to argument positions, not to their
   * order in the text. In 03036, for example, {2} is the persistence provider and appears before
   * {1}, the factory name, so the arguments (app, name, provider) put the provider first in the
   * Korean sentence. Most rows open with a bracketed {0}, and 03008, 03009, 03022 and 03023 use
   * [{0}:{1}] instead, so those messages need their first one or two arguments for that prefix.
   * Under java.text.MessageFormat rules, the doubled quotes around name in 03005 produce a single
   * literal quote.
   */
  private static final Object[][] CONTENTS = {
    { "J2EE EJB-03001", 
      "[{0}] EJB 모듈에 Bean이 포함되어 있지 않습니다."},
    { "J2EE EJB-03002", 
      "[{0}] 다중 Persistence Manager 항목 정의는 지원되지 않습니다. Persistence Manager가 {1}(으)로 이미 설정되었습니다."},
    { "J2EE EJB-03003", 
      "[{0}] Persistence Manager({1} 작업)에게 통지하는 중 예외 사항 발생: {2}."},
    { "J2EE EJB-03004", 
      "[{0}] 기본 데이터 소스 이름을 가져오는 중 예외 사항 발생: {1}."},
    { "J2EE EJB-03005", 
      "[{0}] pm-name 사용은 지원되지 않습니다. 대신 <persistence-manager> ''name''을 사용하여 pm 사용을 지정하십시오."},
    { "J2EE EJB-03006", 
      "'native_cmp'의 값은 사용되지 않으며 이후 릴리스에서 제거됩니다. 대신 'orion'을 사용하십시오."},
    { "J2EE EJB-03007", 
      "[{0}] {1} 태그는 Stateful 세션 Bean에 대해서만 적합합니다."},
    { "J2EE EJB-03008", 
      "[{0}:{1}] {2} 모듈을 배치하는 중: {3}."},
    { "J2EE EJB-03009", 
      "[{0}:{1}] {2} 모듈을 로드하는 중 오류 발생: {3}."},
    { "J2EE EJB-03010", 
      "Persistence Manager 클래스 {0}을(를) 로드할 수 없습니다."},
    { "J2EE EJB-03011", 
      "Persistence Manager 클래스를 인스턴스화하는 중 액세스가 잘못됨: {0}."},
    { "J2EE EJB-03012", 
      "PM 클래스가 PersistenceManager 인터페이스를 구현하지 않음: {0}."},
    { "J2EE EJB-03013", 
      "[{0}] 메시지 방식 홈을 생성하는 중입니다."},
    { "J2EE EJB-03014", 
      "[{0}] 원격 홈을 JNDI 위치 {1}에 바인드하는 중입니다."},
    { "J2EE EJB-03015", 
      "[{0}] 원격 Bean 팩토리를 JNDI 위치 {1}에 바인드하는 중입니다."},
    { "J2EE EJB-03016", 
      "[{0}] 로컬 홈을 JNDI 위치 {1}에 바인드하는 중입니다."},
    { "J2EE EJB-03017", 
      "[{0}] 로컬 Bean 팩토리를 JNDI 위치 {1}에 바인드하는 중입니다."},
    { "J2EE EJB-03018", 
      "[{0}] {1}의 바인드를 해제하는 중입니다."},
    { "J2EE EJB-03019", 
      "[{0}] Persistence Manager({1} 작업)에게 통지하는 중입니다."},
    { "J2EE EJB-03020", 
      "[{0}] 클래스 파일을 로드할 수 없음: {1}."},
    { "J2EE EJB-03021", 
      "[{0}] 서명이 잘 알려져 있어 현재 {1} 태그에 대해 <method-params> 태그가 무시됩니다."},
    { "J2EE EJB-03022", 
      "[{0}:{1}] ejbTimeout은 트랜잭션 유형 NOTSUPPORTED 및 REQUIRESNEW만 지원합니다. 기본적으로 NOTSUPPORTED가 사용됩니다."},
    { "J2EE EJB-03023", 
      "[{0}:{1}] 세션 홈 생성 메소드에 대한 트랜잭션 속성을 무시하는 중입니다."},
    { "J2EE EJB-03024", 
      "[{0}] old_pessimistic 잠금 모드 사용은 지원되지 않습니다. 대신 기본 잠금 모드가 사용됩니다."},
    { "J2EE EJB-03025", 
      "[{0}] jar에 CMP 엔티티 Bean이 포함되어 있지 않습니다. 지정한 <persistence-manager> 노드가 무시됩니다."},
    { "J2EE EJB-03026", 
      "[{0}:] ejbdeploy.batch 시스템 속성의 지원이 중단되었습니다. orion-application.xml에서 일괄 컴파일 속성을 사용하여 응용 프로그램별로 일괄 컴파일 모드를 지정할 수 있습니다."},
    { "J2EE EJB-03027", 
      "[{0}] EJB 모듈을 배치하는 중 오류 발생: {1}"},
    { "J2EE EJB-03028", 
      "[{0}] Persistence Manager 무효화 {1}이(가) 선택되었습니다. 테스트 모드가 사용으로 설정되었습니다. 운용 중에는 사용하지 마십시오."},
    { "J2EE EJB-03029", 
      "[{0}] Persistence Manager 무효화가 선택되었습니다. {1} 구성을 무시합니다."},
    { "J2EE EJB-03030", 
      "Orion 테스트 모드: 지원되지 않거나 부적합한 EJQ-QL 문자열을 무시하는 중: {0}."},
    { "J2EE EJB-03031", 
      "[{0}] Orion 테스트 모드: {1} 검색기를 비활성화하는 중입니다."},
    { "J2EE EJB-03032", 
      "[{0}] Orion 테스트 모드: 선택 메소드 {1}을(를) 비활성화하는 중입니다."},
    { "J2EE EJB-03033", 
      "[{0}] USE_JAAS 플래그는 사용되지 않습니다. Orion-application.xml에서 <jazn> 태그를 사용하여 JAAS 지원을 구성하십시오."},
    { "J2EE EJB-03034", 
      "[{0}] PersistenceUnitManager를 초기화하는 중입니다."},
    { "J2EE EJB-03035", 
      "[{0}] 상주 루트 {1}에서 META-INF/persistence.xml 파일의 구문을 분석하는 중입니다."},
    { "J2EE EJB-03036", 
      "[{0}] Persistence Provider {2}에서 {1} 이름의 EntityManagerFactory를 초기화하는 중입니다."},
    { "J2EE EJB-03037", 
      "[{0}] PersistenceUnitManager를 삭제하는 중입니다."},
    { "J2EE EJB-03038", 
      "[{0}] 이름이 {1}인 EntityManagerFactory를 닫는 중입니다."},
    { "J2EE EJB-03039", 
      "TopLink 미리보기 지속 제공자가 사용으로 설정되어 있으며 persistence.xml은 지원되지 않습니다."},
    { "J2EE EJB-03040", 
      "[{0}] 이름이 {1}인 EntityManagerFactory를 {2}에 있는 응용 프로그램의 JNDI 네임스페이스에 바인드하는 중입니다."},
    { "J2EE EJB-03041", 
      "[{0}] @Interceptor 주석은 사용되지 않습니다. 대신 @Interceptors를 사용하십시오."},
    { "J2EE EJB-03042", 
      "[{0}] - <{1}> 하위 태그: <{2}>은(는) 이 릴리스에서 지원되지 않으며 구성 요소 클래스로 간주됩니다."},
    { "J2EE EJB-03043", 
      "<{0}> 하위 태그: <{1}>은(는) 지원되지 않으므로 무시됩니다."},
    { "J2EE EJB-03044", 
      "[{0}] - {1} Bean이 누락되었습니다. 세션 Bean 유형(Stateless 또는 Stateful)을 선언하십시오."},
    { "J2EE EJB-03045", 
      "[{0}] - Bean이 {1}에서 {2}(으)로 부적절하게 재정의되었습니다."},
    { "J2EE EJB-03046", 
      "[{0}] - 세션 Bean에 클라이언트 액세스를 위해 정의된 적어도 하나의 업무 인터페이스가 없습니다. Bean에 액세스할 수 없으며 런타임에 사용할 수 없습니다."},
    { "J2EE EJB-03047", 
      "[{0}] - Bean의 트랜잭션 관리 유형이 xml에서 {1}(으)로 부적절하게 무효화되었습니다. 그러므로 Bean의 런타임 동작이 정의되지 않았습니다."},
    { "J2EE EJB-03049",
      "복제 트리거가 {0}에서 {1}(으)로 재설정되었습니다." }
  };

  /**
   * Returns the same static array on every call rather than a copy, so the rows the base class
   * reads are exactly the ones declared above.
   */
  protected Object[][] getContents() {
    return CONTENTS;
  }
}
