package com.oracle.corba.ee.impl.orb;

import oracle.oc4j.corba.POAPolicyCreationStrategy;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.PortableServer.POA;

/**
 * Default implementation for the POAPolicyCreationStrategy interface. 
 * This implementation does nothing and simply returns the input policies as is.
 *  
 */
public class DefaultPoaPolicyCreationStrategyImpl extends POAPolicyCreationStrategy {
    
    /* (non-Javadoc)
     * @see oracle.oc4j.corba.POAPolicyCreationStrategy#createPoaPolicies(org.omg.CORBA.Policy[], org.omg.PortableServer.POA, org.omg.CORBA.ORB)
     */
    public Policy[] createPoaPolicies(Policy[] policies, POA rootPOA, 
                                      ORB orb) {
        // Returns the same array instance it was given, unaltered. rootPOA and orb are not used.
        return policies;
    }
}
