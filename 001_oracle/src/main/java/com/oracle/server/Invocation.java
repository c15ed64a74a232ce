package com.oracle.server;

import javax.xml.rpc.handler.MessageContext;

/**
 * The call a thread is serving, kept on its ThreadState while the call runs. A bean reached
 * through its service endpoint interface finds the endpoint's message context here.
 */
public class Invocation {

    /**
     * The message context of an endpoint call; null for any other call.
     */
    public MessageContext messageContext;
}
