/*
 * Opens an XAResource from a string argument, reporting failure through XAException or
 * TPCException.
 */
package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

public interface ResourceManagerFactory {
  public XAResource connect(String arg) throws XAException, TPCException;
}
