/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/**
 * The compilation context that class and field declarations are built in. The generators only
 * build and print source, so it carries no state besides the constants.
 */
public class Environment implements Constants
{
	public Environment()
	{
	}
}
