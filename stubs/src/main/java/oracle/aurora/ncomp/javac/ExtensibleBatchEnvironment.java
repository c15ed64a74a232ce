/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Environment;

/** The environment that the code generators share to build their classes in. */
public class ExtensibleBatchEnvironment extends Environment
{
	public ExtensibleBatchEnvironment()
	{
	}
}
