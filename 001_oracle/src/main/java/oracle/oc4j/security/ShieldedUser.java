package oracle.oc4j.security;

import com.dorbevel.security.BasicUser;

public interface ShieldedUser {

  /**
   * @return the shielded BasicUser
   */
  public BasicUser getShieldedUser();

}
