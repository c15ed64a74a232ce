/*
 * Declares an empty public class that has no fields or methods.
 */
package com.dorbevel.net;

public class DynamicClass

{
}
