package oracle.oc4j.admin.jmx.shared;

import java.io.Serializable;

/**
 * A call of an MBeanServer method sent by a remote client through the JMS connector: the domain,
 * the method name, the class names of its parameters and the arguments, and whether the server
 * uses its own implementation of the method (for listeners and localized metadata).
 */
public class MBeanServerConnectionCaller implements Serializable {

    private Domain domain_ = null;
    private String methodName_ = null;
    private String[] signature_ = null;
    private Object[] arguments_ = null;
    private boolean useLocalVersion_ = false;

    public MBeanServerConnectionCaller(Domain domain, String methodName, String[] signature,
                                       Object[] arguments, boolean useLocalVersion) {
        domain_ = domain;
        methodName_ = methodName;
        signature_ = signature;
        arguments_ = arguments;
        useLocalVersion_ = useLocalVersion;
    }

    public Domain getDomain() {
        return domain_;
    }

    public String getMethodName() {
        return methodName_;
    }

    public String[] getSignature() {
        return signature_;
    }

    public Object[] getArguments() {
        return arguments_;
    }

    public boolean getUseLocalVersion() {
        return useLocalVersion_;
    }

}
