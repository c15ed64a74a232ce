/*
 * Shared base for query-language operators: it sorts an expression by its Java type name and
 * supplies default Operator behaviour. During class initialization, the base loads each wrapper,
 * string, big-number and date class by name, caches it in a package-level static Class field and
 * keeps only its fully qualified name. Those names form a numeric list in both ordered and hashed
 * form, plus boolean and date sets, and are read by the static has*Type checks. Subclasses
 * override the Operator defaults: no children, not unary, binary, n-ary or a function, visitor
 * dispatch, and identity equality.
 */
package com.sun.ejb.ejbql;

import java.util.HashSet;
import java.util.ListIterator;
import java.util.Vector;

abstract public class OperatorBase implements Operator {
    /**
     * Ordered numeric names; position matters only to hasSmallerNumericType, so inserting a type
     * shifts every index after it.
     */
    private static Vector numericTypesV_;
    /**
     * Same names as numericTypesV_, hashed so hasNumericType is a constant-time lookup instead of
     * a linear Vector scan.
     */
    private static HashSet numericTypesH_;
    private static HashSet booleanTypes_;
    /**
     * Each name is read from a class loaded by classForName and stored in its cache field below,
     * so a second use of the same class skips the load.
     */
    protected static final String CHAR_TYPE_NAME =
        ((OperatorBase.characterClass == null) ? (OperatorBase.characterClass = classForName("java.lang.Character")) : OperatorBase.characterClass).getName();
    protected static final String CHAR_PRIMITIVE_TYPE_NAME = char.class.getName();
    protected static final String STRING_TYPE_NAME =
        ((OperatorBase.stringClass == null) ? (OperatorBase.stringClass = classForName("java.lang.String")) : OperatorBase.stringClass).getName();
    protected static final String BOOLEAN_OBJECT_TYPE_NAME =
        ((OperatorBase.booleanClass == null) ? (OperatorBase.booleanClass = classForName("java.lang.Boolean")) : OperatorBase.booleanClass).getName();
    protected static final String BOOLEAN_PRIMITIVE_TYPE_NAME = boolean.class.getName();
    protected static final String INTEGER_OBJECT_TYPE_NAME =
        ((OperatorBase.integerClass == null) ? (OperatorBase.integerClass = classForName("java.lang.Integer")) : OperatorBase.integerClass).getName();
    protected static final String INTEGER_PRIMITIVE_TYPE_NAME = int.class.getName();
    protected static final String LONG_OBJECT_TYPE_NAME =
        ((OperatorBase.longClass == null) ? (OperatorBase.longClass = classForName("java.lang.Long")) : OperatorBase.longClass).getName();
    protected static final String LONG_PRIMITIVE_TYPE_NAME = long.class.getName();
    protected static final String FLOAT_OBJECT_TYPE_NAME =
        ((OperatorBase.floatClass == null) ? (OperatorBase.floatClass = classForName("java.lang.Float")) : OperatorBase.floatClass).getName();
    protected static final String FLOAT_PRIMITIVE_TYPE_NAME = float.class.getName();
    protected static final String DOUBLE_OBJECT_TYPE_NAME =
        ((OperatorBase.doubleClass == null) ? (OperatorBase.doubleClass = classForName("java.lang.Double")) : OperatorBase.doubleClass).getName();
    protected static final String DOUBLE_PRIMITIVE_TYPE_NAME = double.class.getName();
    protected static final String BIGDECIMAL_OBJECT_TYPE_NAME =
        ((OperatorBase.bigDecimalClass == null) ? (OperatorBase.bigDecimalClass = classForName("java.math.BigDecimal")) : OperatorBase.bigDecimalClass).getName();
    protected static final String BIGINTEGER_OBJECT_TYPE_NAME =
        ((OperatorBase.bigIntegerClass == null) ? (OperatorBase.bigIntegerClass = classForName("java.math.BigInteger")) : OperatorBase.bigIntegerClass).getName();
    private static HashSet dateTypes_;

    static {
        // Wrapper names precede their primitive names, giving indices Byte 0, byte 1, Short 2,
        // short 3, Integer 4, int 5, Long 6, long 7, Float 8, float 9, Double 10, double 11,
        // BigDecimal 12, BigInteger 13.
        numericTypesV_ = new Vector();
        numericTypesV_.add(((OperatorBase.byteClass == null) ? (OperatorBase.byteClass = classForName("java.lang.Byte")) : OperatorBase.byteClass).getName());
        numericTypesV_.add(byte.class.getName());
        numericTypesV_
            .add(((OperatorBase.shortClass == null) ? (OperatorBase.shortClass = classForName("java.lang.Short")) : OperatorBase.shortClass).getName());
        numericTypesV_.add(short.class.getName());
        numericTypesV_.add(INTEGER_OBJECT_TYPE_NAME);
        numericTypesV_.add(INTEGER_PRIMITIVE_TYPE_NAME);
        numericTypesV_.add(LONG_OBJECT_TYPE_NAME);
        numericTypesV_.add(LONG_PRIMITIVE_TYPE_NAME);
        numericTypesV_.add(FLOAT_OBJECT_TYPE_NAME);
        numericTypesV_.add(FLOAT_PRIMITIVE_TYPE_NAME);
        numericTypesV_.add(DOUBLE_OBJECT_TYPE_NAME);
        numericTypesV_.add(DOUBLE_PRIMITIVE_TYPE_NAME);
        numericTypesV_.add(BIGDECIMAL_OBJECT_TYPE_NAME);
        numericTypesV_.add(BIGINTEGER_OBJECT_TYPE_NAME);

        // Built after the Vector is complete, so both collections hold the same fourteen names.
        numericTypesH_ = new HashSet(numericTypesV_);

        booleanTypes_ = new HashSet();
        booleanTypes_.add(BOOLEAN_OBJECT_TYPE_NAME);
        booleanTypes_.add(BOOLEAN_PRIMITIVE_TYPE_NAME);

        dateTypes_ = new HashSet();
        final HashSet h = dateTypes_;
        h.add(((OperatorBase.utilDateClass == null) ? (OperatorBase.utilDateClass = classForName("java.util.Date")) : OperatorBase.utilDateClass).getName());
        h.add(((OperatorBase.sqlDateClass == null) ? (OperatorBase.sqlDateClass = classForName("java.sql.Date")) : OperatorBase.sqlDateClass).getName());
        h.add(((OperatorBase.sqlTimeClass == null) ? (OperatorBase.sqlTimeClass = classForName("java.sql.Time")) : OperatorBase.sqlTimeClass).getName());
        h.add(((OperatorBase.sqlTimestampClass == null) ? (OperatorBase.sqlTimestampClass = classForName("java.sql.Timestamp")) : OperatorBase.sqlTimestampClass)
                .getName());
    }

    /**
     * Tells whether the expression's type comes before the given type in the ordered list of numeric types.
     *
     * @param expr the expression whose java type is checked
     * @param arithmeticType the java type name to compare against
     * @return true if the expression's type is the smaller one
     */
    protected static boolean hasSmallerNumericType(Expression expr, String arithmeticType) {
        final String exprType = expr.getJavaType();
        // indexOf returns -1 for a name not in the list, so such a type counts as smaller than any
        // listed one; for example Integer (4) against Double (10) gives true, and int (5) against
        // Integer (4) gives false.
        return (numericTypesV_.indexOf(exprType) < numericTypesV_.indexOf(arithmeticType));
    }

    /**
     * A null java type simply yields false here, since HashSet accepts null in contains.
     */
    protected static boolean hasNumericType(Expression expr) {
        return numericTypesH_.contains(expr.getJavaType());
    }

    protected static boolean hasDateType(Expression expr) {
        return dateTypes_.contains(expr.getJavaType());
    }

    protected static boolean hasBooleanType(Expression expr) {
        return booleanTypes_.contains(expr.getJavaType());
    }

    protected static boolean hasCharType(Expression expr) {
        // Accepts both the wrapper and the primitive name; unlike the set lookups, this and the
        // checks below call equals on the java type, so it must not be null.
        return (expr.getJavaType().equals(CHAR_TYPE_NAME) || expr.getJavaType().equals(CHAR_PRIMITIVE_TYPE_NAME));
    }

    protected static boolean hasStringType(Expression expr) {
        return expr.getJavaType().equals(STRING_TYPE_NAME);
    }

    protected static boolean hasIntegerType(Expression expr) {
        return (expr.getJavaType().equals(INTEGER_OBJECT_TYPE_NAME) || expr.getJavaType().equals(INTEGER_PRIMITIVE_TYPE_NAME));
    }

    protected static boolean hasLongType(Expression expr) {
        return (expr.getJavaType().equals(LONG_OBJECT_TYPE_NAME) || expr.getJavaType().equals(LONG_PRIMITIVE_TYPE_NAME));
    }

    protected static boolean hasFloatType(Expression expr) {
        return (expr.getJavaType().equals(FLOAT_OBJECT_TYPE_NAME) || expr.getJavaType().equals(FLOAT_PRIMITIVE_TYPE_NAME));
    }

    protected static boolean hasDoubleType(Expression expr) {
        return (expr.getJavaType().equals(DOUBLE_OBJECT_TYPE_NAME) || expr.getJavaType().equals(DOUBLE_PRIMITIVE_TYPE_NAME));
    }

    // -----------------------------------------
    // Operator implementation methods.
    // -----------------------------------------

    @Override
    public void accept(Visitor visitor) {
        // The visitor is handed the operator itself, letting it pick behaviour by the operator's
        // concrete class.
        visitor.visitOperator(this);
    }

    @Override
    public void acceptOperatorExpression(Visitor visitor, OperatorExpression operatorExpr) {
        // The enclosing expression, not the operator, goes to the visitor here, so the visitor
        // sees the operands as well.
        visitor.visitOperatorExpression(operatorExpr);
    }

    @Override
    public ListIterator getChildren(int traversalType) {
        // A fresh empty iterator for every traversal type, so operators without operands need not
        // override this.
        return new Vector().listIterator();
    }

    @Override
    public boolean isUnary() {
        // All four arity and function flags default to false; each subclass is expected to turn on
        // the one that describes it.
        return false;
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean isNary() {
        return false;
    }

    @Override
    public boolean isFunction() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = false;

        if (other instanceof OperatorBase) {
            final OperatorBase otherOperator = (OperatorBase) other;
            // Equality is object identity: two distinct operator instances are never equal, even
            // of the same class.
            equal = (this == otherOperator) ? true : false;
        }

        return equal;
    }

    // Simple "try/catch" convenience method
    static Class classForName(final String className) {
        Class ret = null;
        try {
            ret = Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // Rethrown as an Error so the static initializers need no checked handling; if this
            // fires during class initialization, the class cannot be used.
            throw new NoClassDefFoundError(e.getMessage());
        }

        return ret;
    }

    /**
     * These cache fields have no initializers, so the values stored into them by the earlier
     * static initializers are not reset when class initialization reaches these declarations.
     */
    static Class characterClass;
    static Class stringClass;
    static Class booleanClass;
    static Class integerClass;
    static Class longClass;
    static Class floatClass;
    static Class doubleClass;
    static Class bigDecimalClass;
    static Class bigIntegerClass;
    static Class byteClass;
    static Class shortClass;
    static Class utilDateClass;
    static Class sqlDateClass;
    static Class sqlTimeClass;
    static Class sqlTimestampClass;
}
