/*
 * Declares an empty public class with no fields or methods.
 */
package com.dorbevel.naming.user;

public class GroupContext

{
}
