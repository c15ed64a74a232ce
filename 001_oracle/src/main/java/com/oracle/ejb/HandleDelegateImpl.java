package com.oracle.ejb;

import oracle.oc4j.corba.IiopHandleDelegateImpl;

/**
 * The HandleDelegate an IIOP application client finds at java:comp/HandleDelegate: its EJB
 * references are CORBA stubs, which it writes as they are and connects to the client's ORB when
 * it reads them.
 */
public class HandleDelegateImpl extends IiopHandleDelegateImpl
{
}
