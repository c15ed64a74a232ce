/*
 * Korean message texts for the loader configuration, looked up by key through the standard
 * ResourceBundle machinery; it carries the same twelve keys as the other locale classes in this
 * package.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_ko extends ListResourceBundle {
  /**
   * Rows are key and text pairs, and the caller fills placeholders such as {0}. Each index names
   * the same argument in every locale shown; for example, {1} is the library in
   * code.source.not.found.
   */
  private static final Object[][] text = {{"code.source.root.not.found","코드 소스 루트 경로 \"{0}\"이(가) 존재하지 않습니다."},{"code.source.not.found","공유 라이브러리 \"{1}\"에 대한 코드 소스 \"{0}\"을(를) {2}에서 찾을 수 없습니다."},{"code.source.star.not.allowed","라이브러리 호환이 \"true\"일 경우, 코드 소스 경로에 \"*\"가 허용되지 않습니다."},{"parent.not.found","상위 로더 \"{0}:{1}\"을(를) 찾을 수 없습니다."},{"library.name.required","공유 라이브러리 이름이 정의되지 않았습니다."},{"version.number.required","공유 라이브러리 버전 번호가 정의되지 않았습니다."},{"shared.library.sub.element.required","{1}에는 공유 라이브러리 \"{0}\"에 대해 적어도 하나의 유효한 코드 소스 또는 import-shared-library 요소가 필요합니다."},{"duplicate.import","공유 라이브러리 \"{0}\"이(가) 두 번 이상 임포트되었습니다."},{"shared.library.not.found","{0}에 대한 임포트가 분석되지 않음: 공유 라이브러리 \"{1}\"을(를) 찾을 수 없습니다."},{"shared.library.version.min.not.found","{0}에 대한 임포트가 분석되지 않음: 최소 버전 {2}을(를) 사용하는 공유 라이브러리 \"{1}\"을(를) 찾을 수 없습니다. {3}이(가) 발견되었습니다."},{"shared.library.version.max.not.found","{0}에 대한 임포트가 분석되지 않음: 최대 버전 {2}을(를) 사용하는 공유 라이브러리 \"{1}\"을(를) 찾을 수 없습니다. {3}이(가) 발견되었습니다."},{"shared.library.version.not.found","{0}에 대한 임포트가 분석되지 않음: 지정된 범위({2} - {3})의 버전을 사용하는 공유 라이브러리 \"{1}\"을(를) 찾을 수 없습니다. {4}이(가) 발견되었습니다."}};

  public ConfigurationText_ko() {
    super();
  }

  public Object[][] getContents() {
    return text;
  }

}
