/*
 * Holds Polish texts for the seven connector log messages, each row pairing a fixed key with its
 * text, and exposes them through getContents.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class ConnectorMessageBundle_pl extends LogMessageBundle implements ConnectorMessageIDs
{
    /**
     * Rows run in key order from 00001 to 00007 with one text each. JCA-00002 has the most
     * placeholders: {0} for the location, {1} for where the adapter sits and {2} after the colon.
     */
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "Nie można skonfigurować obiektu administracyjnego w lokalizacji {0} dla adaptera zasobów wdrożonego jako autonomiczny: {1}" },
        { "J2EE JCA-00002", "Nie można skonfigurować obiektu administracyjnego w lokalizacji {0} dla adaptera zasobów w {1}: {2}" },
        { "J2EE JCA-00003", "Wykryto niezamknięte połączenie JCA." },
        { "J2EE JCA-00004", "Wątek: {0}...Pula połączeń JCA oczekuje {1} ms na połączenie." },
        { "J2EE JCA-00005", "Wątek: {0}...Pula połączeń JCA nie może przydzielić nowego połączenia - pula jest w pełni wykorzystana i upłynął limit czasu oczekiwania na zwolnienie jakiegoś połączenia." },
        { "J2EE JCA-00006", "Wątek: {0}...Pula połączeń JCA uzyskała połączenie." },
        { "J2EE JCA-00007", "Minimalny rozmiar puli wątków musi być >= {0}. Minimalny i maksymalny rozmiar puli wątków zostaną dostrojone automatycznie." },
    };

    protected Object[][] getContents() { return CONTENTS; }
}
