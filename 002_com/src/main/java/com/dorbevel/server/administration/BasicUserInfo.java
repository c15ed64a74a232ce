/*
 * A serializable value: the constructor stores the three strings as given, nulls included, and the
 * getters return them unchanged; nothing in the class changes them later.
 */
package com.dorbevel.server.administration;

import java.io.Serializable;

/**
 * The listed data of one user: name, real name and description.
 */
public class BasicUserInfo implements Serializable {
  private String username;
  private String realname;
  private String description;

  public BasicUserInfo(String username, String realname, String description) {
    this.username = username;
    this.realname = realname;
    this.description = description;
  }

  public String getUsername() {
    return username;
  }

  public String getRealname() {
    return realname;
  }

  public String getDescription() {
    return description;
  }
}
