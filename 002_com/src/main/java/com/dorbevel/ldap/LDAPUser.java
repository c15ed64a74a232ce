/*
 * Declares an empty public class that has no fields or methods.
 */
package com.dorbevel.ldap;

public class LDAPUser  {
}
