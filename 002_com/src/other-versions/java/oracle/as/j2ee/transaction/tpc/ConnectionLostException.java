/*
 * An exception subtype of the JTA SystemException whose two constructors pass an optional message
 * to the parent.
 */
package oracle.as.j2ee.transaction.tpc;

import javax.transaction.SystemException;

public class ConnectionLostException extends SystemException
{
    public ConnectionLostException()
    {super();}
    
    public ConnectionLostException(String string)
    {super(string);}
}
