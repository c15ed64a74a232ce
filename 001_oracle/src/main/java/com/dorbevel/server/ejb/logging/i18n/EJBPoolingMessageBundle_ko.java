/*
 * Supplies Korean log text for bean pooling events as a table of message ID keys, each paired with
 * a pattern holding numbered placeholders such as {0}; getContents returns that table.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBPoolingMessageBundle_ko extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Keys 06001 to 06010 match the other pooling locales, and 06001 fills {0} through {4}.
   */
  private static final Object[][] _contents = { { "J2EE EJB-06001", "{0} Bean 풀링을 초기화하는 중입니다. 최소 인스턴스: {1}, 최대 인스턴스: {2}, 풀 시간 초과: {3}, 최대 대기: {4}." }, { "J2EE EJB-06002", "{0} Bean 풀을 종료하는 중입니다." }, { "J2EE EJB-06003", "{0} 풀에서 Bean 인스턴스를 만료하는 중입니다." }, { "J2EE EJB-06004", "{0} 최소 인스턴스가 {1}(으)로 갱신되어 풀의 크기를 조정하는 중입니다." }, { "J2EE EJB-06005", "{0} 최대 인스턴스가 {1}(으)로 갱신되어 풀의 크기를 조정하는 중입니다." }, { "J2EE EJB-06006", "{0} Bean 인스턴스 및 컨텍스트를 할당하는 중: {1}." }, { "J2EE EJB-06007", "{0} Bean 인스턴스 및 컨텍스트를 해제하는 중: {1}." }, { "J2EE EJB-06008", "{0} 새 Bean 인스턴스 및 컨텍스트를 생성하는 중입니다." }, { "J2EE EJB-06009", "{0} Bean 인스턴스 및 컨텍스트를 삭제하는 중: {1}, 폐기로 표시: {2}." }, { "J2EE EJB-06010", "{0} Bean 인스턴스를 기다리는 중 시간이 초과되었습니다." } };

  /**
   * Returns the shared static array, not a copy.
   */
  protected Object[][] getContents()
  {
    return _contents;
  }
}
