package oracle.oc4j.rmi;

import com.dorbevel.io.ClassLoaderObjectInputStream;

import java.io.IOException;

/**
 * An incoming message of an RMI transport.
 */
public interface MessageIn
{
    ClassLoaderObjectInputStream getInputStream()
    throws IOException
    ;
}
