package oracle.as.j2ee.transaction.tpc;

/**
 * Identifies a resource manager: getRMFactoryJndiLocation names a ResourceManagerFactory and
 * getRMFactoryArg is the value passed to its connect.
 */
public interface RMId {
  /**
     Each RMId may need to know how to create connections to a 
     resource manager in some implementation specific way.
     This method should return something that knows how to do this.
   */
  public RMFactoryJndiLocation getRMFactoryJndiLocation();

  /**
     If the implementation of RMFactoryJndiLocation requires 
     additional information in order to find the resource manager
     then it should be located by calling this method.

     @return String, the name of the resource used to locate the
     resource manager. 

     @see #getRMFactoryJndiLocation
   */
  public String getRMFactoryArg();

}
