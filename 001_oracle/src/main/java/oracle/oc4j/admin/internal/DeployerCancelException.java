/*
 * A DeployerException subtype that execute catches on its own, reporting a cancellation and
 * returning normally instead of failing.
 */
package oracle.oc4j.admin.internal;

public class DeployerCancelException 
  extends DeployerException
{
  public DeployerCancelException(String msg) 
  {
    super(msg);
  }
  
  public DeployerCancelException(Throwable t) 
  {
    super(t);
  }
  
  public DeployerCancelException(String msg, Throwable t)
  {
    super(msg, t);
  }
}
