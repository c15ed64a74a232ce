package oracle.oc4j.rmi;

import com.dorbevel.server.rmi.RMIConnection;

import java.io.IOException;

/**
 * The source the commands of an RMI connection are read from.
 */
public interface RmiCommandSource
{
    /**
     * @return a message read from the continuous object stream of the connection
     */
    MessageIn createContinuousMessageIn(RMIConnection connection)
    throws IOException
    ;

    /**
     * @return a message that has been read whole off the connection
     */
    MessageIn createDiscreteMessageIn(RMIConnection connection)
    throws IOException
    ;
}
