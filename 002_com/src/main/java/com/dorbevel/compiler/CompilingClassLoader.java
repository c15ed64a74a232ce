/*
 * Empty class with no fields or methods, holding no state.
 */
package com.dorbevel.compiler;

public class CompilingClassLoader
{

}
