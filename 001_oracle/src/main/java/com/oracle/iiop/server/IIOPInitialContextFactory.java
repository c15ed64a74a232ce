package com.oracle.iiop.server;

/**
 * The IIOPInitialContextFactory is a serverside initial context factory
 * that is called on initialization of a iiop name service context.
 *
 */

public class IIOPInitialContextFactory extends oracle.j2ee.iiop.IIOPInitialContextFactory {

}
