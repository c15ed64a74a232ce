package com.dorbevel.server.ejb.deployment;

/**
 * A remove method of a stateful session bean: after it returns the bean instance is removed, and
 * also after an application exception unless retainIfException is set.
 */
public class RemoveMethod {

    private MethodDescriptor methodDesc;
    private boolean retainIfException;

    public RemoveMethod(MethodDescriptor pMethodDesc, boolean pRetainIfException) {
        methodDesc = pMethodDesc;
        retainIfException = pRetainIfException;
    }

    public MethodDescriptor getMethodDescriptor() {
        return methodDesc;
    }

    public boolean isRetainIfException() {
        return retainIfException;
    }
}
