/*
 * Supplies Norwegian texts for seven connector log messages, keyed J2EE JCA-00001 to J2EE
 * JCA-00007, in a static table that getContents returns.
 */
package oracle.j2ee.connector;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/**
 * Adds no state or logic of its own, so changing a message means editing only its text while
 * keeping its key and placeholders intact.
 */
public class ConnectorMessageBundle_no extends LogMessageBundle implements ConnectorMessageIDs
{
    private static final Object[][] CONTENTS =
    {
        { "J2EE JCA-00001", "Kan ikke sette opp admin-objekt til plasseringen {0} for en ressursadapter som er implementert som frittstående: {1}" },
        { "J2EE JCA-00002", "Kan ikke sette opp admin-objekt til plasseringen {0} for en ressursadapter i {1}: {2}" },
        { "J2EE JCA-00003", "JCA-tilkobling som ikke er lukket, er oppdaget." },
        { "J2EE JCA-00004", "Tråden {0}...JCA-tilkoblingsreserve venter {1} millisekunder på en tilkobling." },
        { "J2EE JCA-00005", "Tråden {0}...JCA-tilkoblingsreserve kan ikke tildele ny tilkobling - reserven er full og ble tidsavbrutt da den ventet på at en tilkobling skulle frigis." },
        { "J2EE JCA-00006", "Tråden {0}...JCA-tilkoblingsreserve fikk tilkobling." },
        { "J2EE JCA-00007", "Minste trådreservestørrelse må være >= {0}.  Justerer automatisk minste og største trådreservestørrelse." },
    };

    /**
     * Returns the single static array itself, so every call yields the same seven rows.
     */
    protected Object[][] getContents() { return CONTENTS; }
}
