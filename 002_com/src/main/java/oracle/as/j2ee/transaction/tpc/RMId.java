/*
 * Describes a resource manager as a JNDI location string plus a string argument.
 */
package oracle.as.j2ee.transaction.tpc;

public interface RMId {
  public String getRMFactoryJndiLocation();
  public String getRMFactoryArg();
}
