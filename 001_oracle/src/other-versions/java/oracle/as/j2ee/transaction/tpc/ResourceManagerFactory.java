package oracle.as.j2ee.transaction.tpc;

import javax.transaction.xa.XAResource;

/**
   Instances of ResourceManagerFactory can use the RMId (implicitly)
   to obtain a connection to the specified resource manager.
 */
public interface ResourceManagerFactory {

  /**
     Connect to the resource manager identified with the given RMId.

     @param rmArg as returned from {@link RMId#getRMFactoryArg}.

     @return fully operational XAResource.
     
     @throws TPCException if any problems.
   */
  public XAResource connect(String rmArg) throws TPCException;
}
