/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

/** The operators and functions of EJB QL. */
public class EjbQLOperator extends OperatorBase
{
	static final int UNARY = 1;
	static final int BINARY = 2;
	static final int NARY = 3;
	static final int FUNCTION = 4;

	public static final EjbQLOperator OR = new EjbQLOperator("OR", BINARY);
	public static final EjbQLOperator AND = new EjbQLOperator("AND", BINARY);
	public static final EjbQLOperator NOT = new EjbQLOperator("NOT", UNARY);
	public static final EjbQLOperator EQ = new EjbQLOperator("=", BINARY);
	public static final EjbQLOperator NE = new EjbQLOperator("<>", BINARY);
	public static final EjbQLOperator GT = new EjbQLOperator(">", BINARY);
	public static final EjbQLOperator GE = new EjbQLOperator(">=", BINARY);
	public static final EjbQLOperator LT = new EjbQLOperator("<", BINARY);
	public static final EjbQLOperator LE = new EjbQLOperator("<=", BINARY);
	public static final EjbQLOperator BETWEEN = new EjbQLOperator("BETWEEN", NARY);
	public static final EjbQLOperator NOT_BETWEEN = new EjbQLOperator("NOT BETWEEN", NARY);
	public static final EjbQLOperator IN = new EjbQLOperator("IN", NARY);
	public static final EjbQLOperator NOT_IN = new EjbQLOperator("NOT IN", NARY);
	public static final EjbQLOperator LIKE = new EjbQLOperator("LIKE", NARY);
	public static final EjbQLOperator NOT_LIKE = new EjbQLOperator("NOT LIKE", NARY);
	public static final EjbQLOperator IS_NULL = new EjbQLOperator("IS NULL", UNARY);
	public static final EjbQLOperator IS_NOT_NULL = new EjbQLOperator("IS NOT NULL", UNARY);
	public static final EjbQLOperator IS_EMPTY = new EjbQLOperator("IS EMPTY", UNARY);
	public static final EjbQLOperator IS_NOT_EMPTY = new EjbQLOperator("IS NOT EMPTY", UNARY);
	public static final EjbQLOperator MEMBER_OF = new EjbQLOperator("MEMBER OF", BINARY);
	public static final EjbQLOperator NOT_MEMBER_OF = new EjbQLOperator("NOT MEMBER OF", BINARY);
	public static final EjbQLOperator PLUS = new EjbQLOperator("+", BINARY);
	public static final EjbQLOperator MINUS = new EjbQLOperator("-", BINARY);
	public static final EjbQLOperator TIMES = new EjbQLOperator("*", BINARY);
	public static final EjbQLOperator DIVIDE = new EjbQLOperator("/", BINARY);
	public static final EjbQLOperator NEGATE = new EjbQLOperator("-", UNARY);
	public static final EjbQLOperator CONCAT = new EjbQLOperator("CONCAT", FUNCTION);
	public static final EjbQLOperator SUBSTRING = new EjbQLOperator("SUBSTRING", FUNCTION);
	public static final EjbQLOperator LOCATE = new EjbQLOperator("LOCATE", FUNCTION);
	public static final EjbQLOperator LENGTH = new EjbQLOperator("LENGTH", FUNCTION);
	public static final EjbQLOperator ABS = new EjbQLOperator("ABS", FUNCTION);
	public static final EjbQLOperator SQRT = new EjbQLOperator("SQRT", FUNCTION);
	public static final EjbQLOperator MOD = new EjbQLOperator("MOD", FUNCTION);
	public static final EjbQLOperator AVG = new EjbQLOperator("AVG", FUNCTION);
	public static final EjbQLOperator MAX = new EjbQLOperator("MAX", FUNCTION);
	public static final EjbQLOperator MIN = new EjbQLOperator("MIN", FUNCTION);
	public static final EjbQLOperator SUM = new EjbQLOperator("SUM", FUNCTION);
	public static final EjbQLOperator COUNT = new EjbQLOperator("COUNT", FUNCTION);

	/** The Java type names of conditions and strings. */
	static final String BOOLEAN_TYPE = BOOLEAN_OBJECT_TYPE_NAME;
	static final String STRING_TYPE = STRING_TYPE_NAME;

	private final String name;
	private final int kind;

	private EjbQLOperator(String name, int kind)
	{
		this.name = name;
		this.kind = kind;
	}

	/** The operator's name, which for most operators is also its SQL text. */
	public String getName()
	{
		return name;
	}

	public boolean isUnary()
	{
		return kind == UNARY;
	}

	public boolean isBinary()
	{
		return kind == BINARY;
	}

	public boolean isNary()
	{
		return kind == NARY;
	}

	public boolean isFunction()
	{
		return kind == FUNCTION;
	}

	/** True for AVG, MAX, MIN, SUM and COUNT. */
	public boolean isAggregate()
	{
		return this == AVG || this == MAX || this == MIN || this == SUM || this == COUNT;
	}

	/** True for the operators whose value is a condition. */
	public boolean isCondition()
	{
		return this == OR || this == AND || this == NOT || this == EQ || this == NE || this == GT || this == GE
			|| this == LT || this == LE || this == BETWEEN || this == NOT_BETWEEN || this == IN || this == NOT_IN
			|| this == LIKE || this == NOT_LIKE || this == IS_NULL || this == IS_NOT_NULL || this == IS_EMPTY
			|| this == IS_NOT_EMPTY || this == MEMBER_OF || this == NOT_MEMBER_OF;
	}

	public String toString()
	{
		return name;
	}

	/** The Java type of an expression of this operator over the operands. */
	String resultType(Expression[] operands)
	{
		if (isCondition())
			return BOOLEAN_OBJECT_TYPE_NAME;
		if (this == CONCAT || this == SUBSTRING)
			return STRING_TYPE_NAME;
		if (this == LOCATE || this == LENGTH || this == MOD)
			return INTEGER_OBJECT_TYPE_NAME;
		if (this == SQRT || this == AVG)
			return DOUBLE_OBJECT_TYPE_NAME;
		if (this == COUNT)
			return LONG_OBJECT_TYPE_NAME;
		if (this == PLUS || this == MINUS || this == TIMES || this == DIVIDE)
			return hasSmallerNumericType(operands[0], operands[1].getJavaType()) ? operands[1].getJavaType() : operands[0].getJavaType();
		return operands[0].getJavaType();
	}

	/** Checks the operand types; returns a description of the mismatch, or null. */
	String checkOperands(Expression[] operands)
	{
		if (this == PLUS || this == MINUS || this == TIMES || this == DIVIDE || this == NEGATE || this == ABS
			|| this == SQRT || this == MOD || this == AVG || this == SUM)
		{
			for (int i = 0; i < operands.length; i++)
			{
				if (operands[i].getJavaType() != null && !hasNumericType(operands[i]))
					return name + " needs numeric operands, not " + operands[i].getJavaType();
			}
		}
		if (this == CONCAT || this == LENGTH || this == LIKE || this == NOT_LIKE)
		{
			if (operands[0].getJavaType() != null && !hasStringType(operands[0]) && !hasCharType(operands[0]))
				return name + " needs a string operand, not " + operands[0].getJavaType();
		}
		return null;
	}
}
