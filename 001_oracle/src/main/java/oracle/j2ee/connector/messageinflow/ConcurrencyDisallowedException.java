/*
 * Unchecked exception thrown when a thread other than the endpoint's current owner uses it.
 */
package oracle.j2ee.connector.messageinflow;

public class ConcurrencyDisallowedException extends RuntimeException 
{
  public ConcurrencyDisallowedException(String message)
  {
    super(message);
  }  
  public ConcurrencyDisallowedException() 
  {
    super();
  }    
}
