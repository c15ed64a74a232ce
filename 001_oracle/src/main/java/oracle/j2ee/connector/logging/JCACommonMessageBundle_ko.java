/*
 * Supplies Korean texts for the connector log messages as a fixed table of key and pattern pairs,
 * which getContents hands to the LogMessageBundle base class. Each row pairs a "J2EE JCA-010nn"
 * key with a pattern whose {n} slots are filled from the caller's arguments.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCACommonMessageBundle_ko extends LogMessageBundle implements ConnectorMessageIDs {
  /**
   * Rows 01004, 01024 and 01026 pass their single argument through unchanged, and 01025 joins two
   * as "{0}. {1}". The Korean text is stored as raw characters, so the source must be compiled
   * with a matching encoding. Under MessageFormat quoting, the doubled '' in 01009 and 01010
   * prints one apostrophe.
   */
  private static final Object[][] contents = { { "J2EE JCA-01001", "ConnectionPool 구현 클래스 {0}을(를) 찾을 수 없습니다." }, 
  { "J2EE JCA-01002", "{0}이(가) oracle.j2ee.connector.ConnectionPool 인터페이스를 구현하지 않습니다." }, 
  { "J2EE JCA-01003", "JNDI 위치에서 CF에 대한 접속 풀을 생성할 수 없음: {0}" }, 
  { "J2EE JCA-01004", "{0}" }, 
  { "J2EE JCA-01005", "MCF 클래스에서 setLogWriter를 실패했습니다. 첫번째 접속 검색에서 OC4J가 재시도합니다." }, 
  { "J2EE JCA-01006", "ApplicationConnectionManager를 초기화하는 중 오류 발생 - ConnectorArchive 및 응용 프로그램은 널일 수 없습니다." }, 
  { "J2EE JCA-01007", "{0}의 배치 기술자에 정의된 resourceadapter 요소가 없습니다." }, 
  { "J2EE JCA-01008", "리소스 어댑터가 아웃바운드 통신을 지원하지 않습니다." }, 
  { "J2EE JCA-01009", "{2}의 ''{1}''에 대한 JavaBean 속성 ''{0}''을(를) 설정하는 중 오류가 발생했습니다." }, 
  { "J2EE JCA-01010", "{0}에 대한 리소스 어댑터를 설정하는 중 오류가 발생했습니다. 공유 접속 풀 ''{1}''이(가) 정의되지 않았습니다." }, 
  { "J2EE JCA-01011", "{0}에 대한 MCF({1})를 생성하는 중 오류({2})가 발생했습니다." }, 
  { "J2EE JCA-01012", "{0}을(를) JNDI에 바인드하는 중 오류({1})가 발생했습니다." }, 
  { "J2EE JCA-01013", "{0}의 MCF({1})에 대한 RA를 설정하는 중 오류({2})가 발생했습니다." }, 
  { "J2EE JCA-01014", "ManagedConnection을 생성할 수 없음 - ConnectionPoolConnectionFactoryContext가 널입니다." }, 
  { "J2EE JCA-01015", "ManagedConnection을 생성할 수 없음 - 제공되는 ManagedConectionFactory 인스턴스가 없습니다." }, 
  { "J2EE JCA-01016", "ACM에서 정지가 호출되었습니다." }, 
  { "J2EE JCA-01017", "ACM에서 삭제가 호출되었습니다." }, 
  { "J2EE JCA-01018", "ManagedConnection에 대해 lazyEnlist()가 호출됨: {0}" }, 
  { "J2EE JCA-01019", "JNDI 위치 {0}에서 CF에 대한 접속을 삭제하려고 시도하는 중 {1} 예외 사항이 발생했습니다." }, 
  { "J2EE JCA-01020", "JNDI 위치 {0}에서 CF에 대한 구성 속성을 설정하려고 시도하는 중 {1} 예외 사항이 발생했습니다." }, 
  { "J2EE JCA-01021", "JNDI 위치 {0}에서 CF에 대한 로그 쓰기 장치를 설정하려고 시도하는 중 {1} 예외 사항이 발생했습니다." }, 
  { "J2EE JCA-01022", "{0} 로그의 CF에 대한 로그 쓰기 장치를 설정하려고 시도하는 중 {1} 예외 사항이 발생했습니다." }, 
  { "J2EE JCA-01023", "{0} 체계에 대한 주체 매핑 인스턴스를 설정하는 중 {1} 예외 사항이 발생했습니다." }, 
  { "J2EE JCA-01024", "{0}" }, 
  { "J2EE JCA-01025", "{0}. {1}" }, 
  { "J2EE JCA-01026", "{0}" } };

  /**
   * Returns the static array itself rather than a copy, so every instance shares the same rows.
   */
  protected Object[][] getContents() {
    return contents;
  }
}
