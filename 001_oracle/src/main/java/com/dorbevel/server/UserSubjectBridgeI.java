package com.dorbevel.server;

import com.dorbevel.security.BasicUser;
import com.dorbevel.security.User;
import com.dorbevel.security.UserManager;

import javax.security.auth.Subject;

/**
 * Maps between Subject, BasicUser and User. toSubject is the way to go back from a user to a
 * Subject.
 */
public interface UserSubjectBridgeI
{
  /**
   * map api:   Subject->Basic->User
   * setter api: User->Basic
  */

  //get information from a container-based login module
  public BasicUser toBasicUser(Subject subject);

  //if user is already a User, this method only casts it
  public User toUser(BasicUser user, UserManager um);
  /**
   * In the shown implementation this equals toUser(toBasicUser(subject), um), so a null subject
   * gives null.
   */
  public User toUser(Subject subject, UserManager um);

  //returns a copy of the subject
  public Subject toSubject(BasicUser user);
}
