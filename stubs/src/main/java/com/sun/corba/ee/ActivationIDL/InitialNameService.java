/*
 * Stand-in for the IDL interface InitialNameService of the activation framework of the old J2EE
 * reference implementation ORB (com.sun.corba.ee.ActivationIDL.InitialNameService), which no
 * registry serves and glassfish-corba no longer has: binds an initial reference such as
 * "NameService" under its name. Written from the call in com.oracle.iiop.server.IIOPServer.
 */
package com.sun.corba.ee.ActivationIDL;

public interface InitialNameService extends org.omg.CORBA.Object
{
	void bind(String name, org.omg.CORBA.Object obj, boolean isPersistant);
}
