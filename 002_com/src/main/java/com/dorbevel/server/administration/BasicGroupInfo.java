package com.dorbevel.server.administration;

import java.io.Serializable;

/**
 * One group: its name, description and permissions. Each permission is described by three
 * strings: the class name of the java.security.Permission, its name and its actions (the last two
 * may be null).
 */
public class BasicGroupInfo implements Serializable {
  private String name;
  private String description;
  private String[][] permissionDescriptors;

  public BasicGroupInfo(String name, String description, String[][] permissionDescriptors) {
    this.name = name;
    this.description = description;
    this.permissionDescriptors = permissionDescriptors;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String[][] getPermissionDescriptors() {
    return permissionDescriptors;
  }
}
