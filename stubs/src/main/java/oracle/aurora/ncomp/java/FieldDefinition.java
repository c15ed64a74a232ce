/*
 * Stand-in for the Aurora Java compiler library (oracle.aurora.ncomp), written from the calls in
 * this program: its EJB code generators build Java source as a syntax tree of these classes and
 * print it as Java source text to be compiled.
 */
package oracle.aurora.ncomp.java;

/** A member of a class. The members of a class form a list linked through nextField. */
public class FieldDefinition
{
	private FieldDefinition nextField;

	public FieldDefinition getNextField()
	{
		return nextField;
	}

	public void setNextField(FieldDefinition nextField)
	{
		this.nextField = nextField;
	}
}
