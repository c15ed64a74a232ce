/*
 * Stand-in for the JAZN security library (oracle.security.jazn), written from the calls in this
 * program. Users, roles and permission grants are read from a jazn-data.xml file (see
 * oracle.security.jazn.spi.xml.XMLJAZNProvider); only the XML provider is available.
 */
package oracle.security.jazn.jmx;

/**
 * The management interface of a security provider, as the SecurityProvider MBean wraps it. An
 * implementation has a public constructor taking the oracle.security.jazn.oc4j.JAZNUserManager it
 * manages.
 */
public interface SecurityProviderCallbackIf
{
}
