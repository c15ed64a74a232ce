/*
 * Supplies Korean texts for the same HTTP server message IDs as a table of ID and text pairs,
 * which the inherited bundle reads through getContents. The table is created once at class load
 * and holds one two-element row per message, with the ID string first and the text second. The
 * rows come in the same order as in the Japanese table.
 */
package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class HttpMessageBundle_ko extends LogMessageBundle implements HttpMessageIDs{

  /**
   * Arguments are chosen by index, so in HTTP-00022 {0} receives the content type and {1} the
   * request path, as in the Japanese row. Because the IDs and argument slots match across tables,
   * one caller can use either language without changing its arguments.
   */
  private static final Object[][] CONTENTS = {

    {"J2EE HTTP-00005"          , "\"HTTP 요청에 서비스를 제공하는 중 내부 서버 오류 발생: {0}"},
    {"J2EE HTTP-00002"          , "HTTP 응답을 커밋하는 중 내부 오류가 발생했습니다."},
    {"J2EE HTTP-00006"          , "HttpServer에 내부 오류가 발생했습니다."},
    {"J2EE HTTP-00007"          , "\"사이트에 대한 기본 웹 응용 프로그램을 인스턴스화하려는 중 내부 오류 발생: {0}"},
    {"J2EE HTTP-00003"          , "웹 응용 프로그램을 인스턴스화하려는 중 내부 오류가 발생했습니다. {0}"},
    {"J2EE HTTP-00004"          , "웹 사이트 {1}에 정의된 웹 응용 프로그램 {0}을(를) 인스턴스화하려는 중 내부 오류가 발생했습니다. {2}"},
    {"J2EE HTTP-00008"          , "사이트에 대한 구성을 갱신하는 중 오류 발생: {0}"},
    {"J2EE HTTP-00009"          , "응용 프로그램에 대한 tldcache를 작성하는 중 오류 발생: {0}"},
    {"J2EE HTTP-00020"          , "머리글 수정 요청이 거부되었습니다. 포함된 서블릿에서 설정자 메소드가 호출되었기 때문인데, 이는 서블릿 사양 2.4의 SRV.8.3에 의해 제한됨: {0}"},
    {"J2EE HTTP-00001"          , "예외 사항이 발생했습니다."},
    {"J2EE HTTP-00010"          , "웹 사이트를 시작하려는 중 내부 오류 발생: {0}. 파일의 항목 확인: {1}" },
    {"J2EE HTTP-00011"          , "다음 포트에서 HTTP 서버 리스너가 초기화됨: {0}"},
    {"J2EE HTTP-00012"          , "웹 사이트 시작 중: {0}"},
    {"J2EE HTTP-00013"          , "웹 사이트: {0}이(가) 시작됨"},
    {"J2EE HTTP-00014"          , "웹 응용 프로그램 시작 중: {0}"},
    {"J2EE HTTP-00015"          , "웹 응용 프로그램: {0}이(가) 시작됨"},
    {"J2EE HTTP-10001"          , "{0}(으)로 인해 보안 http 리스너를 생성할 수 없습니다."},
    {"J2EE HTTP-00016", "SQL 문을 실행할 때 SQLException이 발생하여 만료된 객체 정리를 실패했습니다. 응용 프로그램: {0} 데이터 소스: {1}"},
    {"J2EE HTTP-00017", "데이터베이스 세션 테이블에서 만료된 객체를 정리할 때 SQLException으로 인해 SQL 문 닫기를 실패했습니다. 응용 프로그램: {0} 데이터 소스: {1}"},
    {"J2EE HTTP-00018", "데이터베이스 세션 테이블에서 만료된 객체를 정리할 때 SQLException으로 인해 데이터베이스 접속 닫기를 실패했습니다. 응용 프로그램: {0} 데이터 소스: {1}"},
    {"J2EE HTTP-00019", "데이터베이스 세션 테이블에서 만료된 객체를 정리할 때 NameNotFoundException으로 인해 데이터 소스 객체 조회를 실패했습니다. 응용 프로그램: {0} 데이터 소스: {1}"},
    {"J2EE HTTP-00021", "응용 프로그램에서 요청 경로에 대한 콘텐츠 유형 설정 실패: {0}."},
    {"J2EE HTTP-00022 ", "응용 프로그램에서 요청 경로에 대한 전체 콘텐츠 유형 {0} 설정 실패: {1}."}
  };

  /**
   * Hands back the shared static array, not a copy, so every lookup reads the same rows.
   */
  protected Object[][] getContents(){
    return CONTENTS;
  }
}
