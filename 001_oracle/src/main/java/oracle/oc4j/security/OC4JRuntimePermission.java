package oracle.oc4j.security;

import java.security.BasicPermission;

/**
 * A named permission guarding internal operations of the container, such as reaching
 * objects through side channels. Names are hierarchical ("a.b.*" implies "a.b.c").
 */
public class OC4JRuntimePermission extends BasicPermission
{
  public OC4JRuntimePermission(String name)
  {
    super(name);
  }

  public OC4JRuntimePermission(String name, String actions)
  {
    super(name, actions);
  }
}
