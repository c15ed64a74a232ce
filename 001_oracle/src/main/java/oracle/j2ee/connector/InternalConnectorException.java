/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package oracle.j2ee.connector;

/** Internal exception class
 */
public class InternalConnectorException extends RuntimeException
{
   public InternalConnectorException(String message, Throwable cause)
   {
      super(message, cause);
   }
}
