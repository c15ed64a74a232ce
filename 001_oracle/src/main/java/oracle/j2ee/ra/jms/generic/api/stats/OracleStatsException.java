/*
 * A checked exception that carries only a message, thrown by the statistics snapshot methods.
 */
package oracle.j2ee.ra.jms.generic.api.stats;

public class OracleStatsException extends Exception
{
    public OracleStatsException(String errorMessage)
    {
        super(errorMessage);
    }
}
