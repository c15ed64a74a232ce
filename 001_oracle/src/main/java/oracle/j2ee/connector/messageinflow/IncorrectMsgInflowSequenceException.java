/*
 * Unchecked exception thrown when endpoint delivery calls arrive in an order the current state
 * forbids.
 */
package oracle.j2ee.connector.messageinflow;

public class IncorrectMsgInflowSequenceException extends RuntimeException 
{
  public IncorrectMsgInflowSequenceException(String message)
  {
    super(message);
  }  
  public IncorrectMsgInflowSequenceException() 
  {
    super();
  }    
}
