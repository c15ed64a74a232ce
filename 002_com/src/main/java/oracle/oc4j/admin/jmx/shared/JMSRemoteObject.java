package oracle.oc4j.admin.jmx.shared;

import java.io.Serializable;

/**
 * The answer to an MBeanServerConnectionCaller: the value the method returned, the exception it
 * threw, or the exception that kept the server from calling it.
 */
public class JMSRemoteObject implements Serializable {

    private Object returnValue_ = null;
    private Throwable returnException_ = null;
    private Throwable internalException_ = null;

    public JMSRemoteObject(Object returnValue, Throwable returnException, Throwable internalException) {
        returnValue_ = returnValue;
        returnException_ = returnException;
        internalException_ = internalException;
    }

    public Object getReturnValue() {
        return returnValue_;
    }

    /**
     * @return the exception thrown by the called method, null if it returned
     */
    public Throwable getReturnException() {
        return returnException_;
    }

    /**
     * @return the exception raised while preparing or making the call, null if there was none
     */
    public Throwable getInternalException() {
        return internalException_;
    }

}
