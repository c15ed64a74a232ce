package com.dorbevel.server.administration;

import java.util.Set;

/**
 * All the data of one user: besides the listed data, the password and the names of its groups.
 */
public class ExtensiveUserInfo extends BasicUserInfo {
  private String password;
  private Set groupNames;

  public ExtensiveUserInfo(String username, String realname, String description, String password,
                           Set groupNames) {
    super(username, realname, description);
    this.password = password;
    this.groupNames = groupNames;
  }

  public String getPassword() {
    return password;
  }

  /**
   * @return the names of the groups of the user, as Strings
   */
  public Set getGroupNames() {
    return groupNames;
  }
}
