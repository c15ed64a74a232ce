/*
 * Gives Korean texts for connector messages JCA-00001 through JCA-00007 as one static key and text
 * table returned by getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_ko extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * Keys must match the other tables exactly. As in the Japanese table, JCA-00002 writes {1}
     * ahead of {0}, so a translation may reorder placeholders but must keep each number.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "독립형으로 배치된 리소스 어댑터에 대한 관리자 객체를 {0} 위치로 설정할 수 없음: {1}" },
        { "J2EE JCA-00002", "{1}에 있는 리소스 어댑터에 대한 관리자 객체를 {0} 위치로 설정할 수 없음: {2}" },
        { "J2EE JCA-00003", "해제되지 않은 JCA 접속이 발견되었습니다." },
        { "J2EE JCA-00004", "스레드: {0}...JCA 접속 풀이 접속을 위해 {1}밀리초 동안 기다리고 있습니다." },
        { "J2EE JCA-00005", "스레드: {0}...JCA 접속 풀에서 새 접속을 할당할 수 없습니다. 풀이 가득 찼으며 사용 가능한 접속을 위해 기다리는 중 시간이 초과되었습니다." },
        { "J2EE JCA-00006", "스레드: {0}...JCA 접속 풀이 접속되었습니다." },
        { "J2EE JCA-00007", "최소 스레드 풀 크기는 {0}보다 크거나 같아야 합니다. 최소 및 최대 스레드 풀 크기가 자동으로 조정됩니다." },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
