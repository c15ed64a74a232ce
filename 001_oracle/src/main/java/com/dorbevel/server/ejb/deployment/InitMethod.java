/*
 * Pairs a method descriptor with the name of a create method.
 */
package com.dorbevel.server.ejb.deployment;

public class InitMethod {

    private MethodDescriptor methodDesc;
    /**
     * Stays the empty string unless the constructor gets a non-empty name, so the getter never
     * returns null.
     */
    private String createMethodName = "";

    public InitMethod(MethodDescriptor pMethodDesc, String pCreateMethodName) {
        methodDesc = pMethodDesc;
        if ((pCreateMethodName != null) && (!pCreateMethodName.equals(""))) {
            createMethodName = pCreateMethodName;
        }
    }

    public MethodDescriptor getMethodDescriptor() {
        return methodDesc;
    }

    public String getCreateMethodName() {
        return createMethodName;
    }
}
