/*
 * Checked exception that deployers throw, that other failures are wrapped in, and that execute
 * rethrows.
 */
package oracle.oc4j.admin.internal;

public class DeployerException extends Exception
{
  public DeployerException(String msg) 
  {
    super(msg);
  }
  
  public DeployerException(Throwable t) 
  {
    super(t);
  }
  
  public DeployerException(String msg, Throwable t)
  {
    super(msg, t);
  }
}
