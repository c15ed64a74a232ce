/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/** Modifier bits (as in class files) and well-known names. */
public interface Constants
{
	int ACC_PUBLIC = 0x0001;
	int ACC_PRIVATE = 0x0002;
	int ACC_PROTECTED = 0x0004;
	int ACC_STATIC = 0x0008;
	int ACC_FINAL = 0x0010;
	int ACC_SYNCHRONIZED = 0x0020;
	int ACC_VOLATILE = 0x0040;
	int ACC_TRANSIENT = 0x0080;
	int ACC_NATIVE = 0x0100;
	int ACC_ABSTRACT = 0x0400;

	/** The name of constructors; a method with this name is printed as a constructor. */
	Identifier idInit = Identifier.lookup("<init>");
}
