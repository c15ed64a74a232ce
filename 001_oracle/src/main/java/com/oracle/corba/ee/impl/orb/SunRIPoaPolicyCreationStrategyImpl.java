package com.oracle.corba.ee.impl.orb;

/**
 * POAPolicyCreationStrategy for the Sun RI ORB; it keeps the behaviour of
 * DefaultPoaPolicyCreationStrategyImpl.
 */
public class SunRIPoaPolicyCreationStrategyImpl extends DefaultPoaPolicyCreationStrategyImpl {

}
