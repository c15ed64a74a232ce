package oracle.as.j2ee.transaction.tpc;

/**
  Something that knows where to find a ResourceManagerFactory.
  
 */
public interface RMFactoryJndiLocation {

  /**
     Get the name of a {@link ResourceManagerFactory}. 
     @return String, the JNDI name of a RM Factory object.
   */
  public String getJndiLocation();
}
