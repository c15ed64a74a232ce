/*
 * Declares an empty class with no members or behaviour.
 */
package com.dorbevel.sql;

public class DriverManagerXAResource {
}
