/*
 * Parsed selector trees are built from the nested node classes and evaluated with value, which
 * each node computes by recursing into its children and reading event fields through the
 * MessageFormat. eval runs that recursion for one node and keeps the result, which isNull and
 * getBooleanVal then report. Every toString writes a fully parenthesized canonical text, and
 * equals and hashCode compare that text. The int operator codes index the OPS table for printing
 * and, by their order, split comparison from arithmetic.
 */
package com.dorbevel.server.jms.filter;

import java.util.List;
import java.util.regex.Pattern;

/**
 *  a node of a parsed query. Values are Boolean, Long, Double or String, and
 *  null for unknown (SQL NULL); the logic is three-valued. A value of the wrong
 *  type makes the node unknown. Two expressions are equal when their
 *  canonical texts are, so that equal queries share one expression.
 *
 */

public
abstract class Expression
    implements IBooleanExpression
{
    /**
     * The value of this node for an event.
     */
    abstract Object     value                   (final Object        event,
                                                 final MessageFormat fmt);

    /**
     * The canonical text of this node.
     */
    public abstract String toString             ();

    /**
     * Evaluates this node for an event and keeps the result for isNull and getBooleanVal.
     */
    final void          eval                    (final Object        event,
                                                 final MessageFormat fmt)
    {
        // Only the node eval is called on keeps a value; the results of the recursive value calls
        // on its children are not stored.
        m_value = value (event, fmt);
    }

    public boolean      isNull                  ()
    {
        // Unknown (SQL NULL) is stored as a null m_value.
        return m_value == null;
    }

    public boolean      getBooleanVal           ()
        throws QueryTypeException
    {
        // An unknown result is not Boolean either, so callers must check isNull before asking for
        // the boolean.
        if (!(m_value instanceof Boolean))
            throw new QueryTypeException (this + " is not boolean: " + m_value);
        return ((Boolean) m_value).booleanValue ();
    }

    public boolean      equals                  (final Object o)
    {
        // The canonical text is fully parenthesized with one spelling per operator, so a=1 and (a
        // = 1) both print as ( a = 1 ) and are equal; identifiers keep their case, so A = 1
        // differs.
        return (o instanceof Expression) && toString ().equals (o.toString ());
    }

    public int          hashCode                ()
    {
        // Hashing the same text keeps hashCode consistent with equals.
        return toString ().hashCode ();
    }

    /**
     * Transient, so a deserialized node reads as unknown until it is evaluated again.
     */
    private transient Object    m_value;

    //-- helpers --------------------------------------------------------------

    static Boolean      bool                    (final boolean b)
    {
        return b ? Boolean.TRUE : Boolean.FALSE;
    }

    static boolean      isExact                 (final Object o)
    {
        // Integral boxes that fit in a long; Identifier widens these to Long.
        return o instanceof Long || o instanceof Integer || o instanceof Short
            || o instanceof Byte;
    }

    static String       quote                   (final String s)
    {
        // Doubles each quote, the same escape next reads back: it's becomes 'it''s'.
        final StringBuffer sb = new StringBuffer ("'");
        for (int i = 0; i < s.length (); i++)
        {
            final char c = s.charAt (i);
            sb.append (c);
            if (c == '\'')
                sb.append ('\'');
        }
        return sb.append ('\'').toString ();
    }

    //-- leaves ---------------------------------------------------------------

    /**
     * A string, number or boolean literal.
     */
    static final class Literal extends Expression
    {
        Literal (final Object v) { m_v = v; }

        Object value (final Object event, final MessageFormat fmt) { return m_v; }

        public String toString ()
        {
            // Strings are re-quoted and booleans upper-cased; numbers print through
            // String.valueOf, so 10L prints as 10 and 2e3 as 2000.0.
            if (m_v instanceof String)
                return quote ((String) m_v);
            if (m_v instanceof Boolean)
                return ((Boolean) m_v).booleanValue () ? "TRUE" : "FALSE";
            return String.valueOf (m_v);
        }

        private final Object m_v;
    }

    /**
     * A header field or property of the event.
     */
    static final class Identifier extends Expression
    {
        Identifier (final String name) { m_name = name; }

        Object value (final Object event, final MessageFormat fmt)
        {
            try
            {
                // The field value is reduced to the types the other nodes handle: Integer 7
                // becomes Long 7 and Float 1.5f becomes Double 1.5; any other type, or a
                // QueryTypeException from getField, makes the value unknown.
                final Object v = fmt.getField (event, m_name);
                // Numbers are widened to Long or Double, characters are not selectable.
                if (isExact (v))
                    return new Long (((Number) v).longValue ());
                if (v instanceof Float)
                    return new Double (((Float) v).doubleValue ());
                if (v instanceof Boolean || v instanceof Long || v instanceof Double
                    || v instanceof String)
                    return v;
                return null;
            }
            catch (QueryTypeException ex)
            {
                return null;
            }
        }

        /**
         * The name is printed exactly as written in the query.
         */
        public String toString () { return m_name; }

        private final String m_name;
    }

    //-- operators ------------------------------------------------------------

    static final int    OR      = 0;
    static final int    AND     = 1;
    static final int    EQ      = 2;
    static final int    NE      = 3;
    static final int    LT      = 4;
    static final int    LE      = 5;
    static final int    GT      = 6;
    static final int    GE      = 7;
    static final int    ADD     = 8;
    static final int    SUB     = 9;
    static final int    MUL     = 10;
    static final int    DIV     = 11;

    /**
     * Indexed by the codes above, so codes and table must stay in the same order; Binary.value
     * also relies on ADD to DIV being the highest codes.
     */
    private static final String[] OPS =
        { "OR", "AND", "=", "<>", "<", "<=", ">", ">=", "+", "-", "*", "/" };

    /**
     * NOT, unary minus or unary plus.
     */
    static final class Unary extends Expression
    {
        Unary (final char op, final Expression e) { m_op = op; m_e = e; }

        Object value (final Object event, final MessageFormat fmt)
        {
            final Object v = m_e.value (event, fmt);
            // NOT of an unknown or non-Boolean operand is unknown.
            if (m_op == '!')
                return (v instanceof Boolean) ? bool (!((Boolean) v).booleanValue ()) : null;
            // A sign keeps the operand's type; negating Long.MIN_VALUE wraps back to itself, and a
            // non-numeric operand gives unknown.
            if (v instanceof Long)
                return (m_op == '-') ? new Long (-((Long) v).longValue ()) : v;
            if (v instanceof Double)
                return (m_op == '-') ? new Double (-((Double) v).doubleValue ()) : v;
            return null;
        }

        public String toString ()
        {
            // The sign is printed next to its operand, so -5 prints as ( -5 ).
            return (m_op == '!') ? "( NOT " + m_e + " )" : "( " + m_op + m_e + " )";
        }

        private final char       m_op;
        private final Expression m_e;
    }

    /**
     * A logical, comparison or arithmetic operator with two operands.
     */
    static final class Binary extends Expression
    {
        Binary (final int op, final Expression l, final Expression r)
        {
            m_op = op; m_l = l; m_r = r;
        }

        Object value (final Object event, final MessageFormat fmt)
        {
            final Object l = m_l.value (event, fmt);

            // Both operands are always evaluated, and anything other than a Boolean counts as
            // unknown: 5 AND FALSE gives FALSE, TRUE AND unknown gives unknown, FALSE OR FALSE
            // gives FALSE.
            if (m_op == AND || m_op == OR)
            {
                // FALSE AND x is FALSE and TRUE OR x is TRUE even when x is unknown.
                final Object r = m_r.value (event, fmt);
                final Boolean lb = (l instanceof Boolean) ? (Boolean) l : null;
                final Boolean rb = (r instanceof Boolean) ? (Boolean) r : null;
                // dominant is the value that decides the result alone: TRUE for OR, FALSE for AND.
                final boolean dominant = (m_op == OR);
                if ((lb != null && lb.booleanValue () == dominant)
                    || (rb != null && rb.booleanValue () == dominant))
                    return bool (dominant);
                if (lb == null || rb == null)
                    return null;
                return bool (!dominant);
            }

            final Object r = m_r.value (event, fmt);
            // Any other operator with an unknown operand is unknown.
            if (l == null || r == null)
                return null;

            // Relies on ADD, SUB, MUL and DIV having the highest codes; every lower code reaching
            // here is a comparison.
            if (m_op >= ADD)
                return arithmetic (l, r);
            return compare (l, r);
        }

        private Object arithmetic (final Object l, final Object r)
        {
            if (!(l instanceof Number) || !(r instanceof Number))
                return null;
            // Two Longs stay exact: 7 / 2 gives 3, overflow wraps around, and dividing by zero
            // gives unknown.
            if (l instanceof Long && r instanceof Long)
            {
                final long a = ((Long) l).longValue ();
                final long b = ((Long) r).longValue ();
                switch (m_op)
                {
                case ADD: return new Long (a + b);
                case SUB: return new Long (a - b);
                case MUL: return new Long (a * b);
                default:  return (b == 0) ? null : new Long (a / b);
                }
            }
            // Any non-Long number makes the operation floating point: 7 / 2.0 gives 3.5, and
            // division by zero gives infinity or NaN rather than unknown.
            final double a = ((Number) l).doubleValue ();
            final double b = ((Number) r).doubleValue ();
            switch (m_op)
            {
            case ADD: return new Double (a + b);
            case SUB: return new Double (a - b);
            case MUL: return new Double (a * b);
            default:  return new Double (a / b);
            }
        }

        private Object compare (final Object l, final Object r)
        {
            int c;
            // Two Longs compare exactly and a mixed pair as doubles, so 1 = 1.0 is TRUE; pairs of
            // different kinds, such as 'a' = 1, are unknown.
            if (l instanceof Number && r instanceof Number)
            {
                if (l instanceof Long && r instanceof Long)
                {
                    final long a = ((Long) l).longValue ();
                    final long b = ((Long) r).longValue ();
                    c = (a < b) ? -1 : ((a == b) ? 0 : 1);
                }
                else
                {
                    final double a = ((Number) l).doubleValue ();
                    final double b = ((Number) r).doubleValue ();
                    c = (a < b) ? -1 : ((a == b) ? 0 : 1);
                }
            }
            else if ((l instanceof String && r instanceof String)
                     || (l instanceof Boolean && r instanceof Boolean))
            {
                // Strings and booleans can only be tested for equality.
                if (m_op != EQ && m_op != NE)
                    return null;
                // Equal gives 0 and unequal 1, which only EQ and NE read.
                c = l.equals (r) ? 0 : 1;
            }
            else
                return null;

            switch (m_op)
            {
            case EQ: return bool (c == 0);
            case NE: return bool (c != 0);
            case LT: return bool (c < 0);
            case LE: return bool (c <= 0);
            case GT: return bool (c > 0);
            // default covers GE, the only comparison code left.
            default: return bool (c >= 0);
            }
        }

        public String toString ()
        {
            return "( " + m_l + " " + OPS[m_op] + " " + m_r + " )";
        }

        private final int        m_op;
        private final Expression m_l;
        private final Expression m_r;
    }

    /**
     * e [NOT] BETWEEN low AND high.
     */
    static final class Between extends Expression
    {
        Between (final Expression e, final Expression low, final Expression high,
                 final boolean not)
        {
            // BETWEEN is rewritten as e >= low AND e <= high, so e is evaluated twice per event
            // and the AND rules settle unknown bounds: 0 BETWEEN 1 AND an unknown field gives
            // FALSE, since 0 >= 1 is already FALSE.
            m_in = new Binary (AND, new Binary (GE, e, low), new Binary (LE, e, high));
            m_not = not;
        }

        Object value (final Object event, final MessageFormat fmt)
        {
            final Object v = m_in.value (event, fmt);
            // The AND yields only Boolean or null, so the cast holds; NOT applies only to a known
            // result, leaving unknown as unknown.
            return (m_not && v != null) ? bool (!((Boolean) v).booleanValue ()) : v;
        }

        public String toString ()
        {
            // Printing the rewritten form makes x BETWEEN 1 AND 5 equal to x >= 1 AND x <= 5
            // written out, as both print ( ( x >= 1 ) AND ( x <= 5 ) ).
            return m_not ? "( NOT " + m_in + " )" : m_in.toString ();
        }

        private final Expression m_in;
        private final boolean    m_not;
    }

    /**
     * e [NOT] IN ('a', 'b', ...).
     */
    static final class In extends Expression
    {
        In (final Expression e, final List values, final boolean not)
        {
            m_e = e;
            // The values are copied into an array once; the parser puts only Strings in the list,
            // which this cast requires.
            m_values = (String[]) values.toArray (new String[values.size ()]);
            m_not = not;
        }

        Object value (final Object event, final MessageFormat fmt)
        {
            final Object v = m_e.value (event, fmt);
            // Only a String can match, so a number, boolean or unknown value gives unknown;
            // otherwise 'b' IN ('a', 'b') gives TRUE and NOT IN flips it.
            if (!(v instanceof String))
                return null;
            boolean found = false;
            for (int i = 0; i < m_values.length && !found; i++)
                found = m_values[i].equals (v);
            return bool (found != m_not);
        }

        public String toString ()
        {
            final StringBuffer sb = new StringBuffer ("( ").append (m_e)
                .append (m_not ? " NOT IN (" : " IN (");
            for (int i = 0; i < m_values.length; i++)
                sb.append (i == 0 ? " " : ", ").append (quote (m_values[i]));
            return sb.append (" ) )").toString ();
        }

        private final Expression m_e;
        private final String[]   m_values;
        private final boolean    m_not;
    }

    /**
     * e [NOT] LIKE 'pattern' [ESCAPE 'c']: '_' matches one character, '%' any number.
     */
    static final class Like extends Expression
    {
        Like (final Expression e, final String pattern, final Character escape,
              final boolean not)
        {
            m_e = e;
            m_pattern = pattern;
            m_escape = escape;
            m_not = not;

            // Every ordinary character is quoted, so regex metacharacters in the pattern stay
            // literal: 'a_c%' becomes a, any one character, c, then anything.
            final StringBuffer re = new StringBuffer ();
            for (int i = 0; i < pattern.length (); i++)
            {
                final char c = pattern.charAt (i);
                // An escape takes the next character literally, so with ESCAPE '!' the pattern
                // 10!% matches only 10%; an escape at the very end of the pattern is handled like
                // any other character.
                if (escape != null && c == escape.charValue () && i + 1 < pattern.length ())
                    re.append (Pattern.quote (String.valueOf (pattern.charAt (++i))));
                else if (c == '%')
                    re.append (".*");
                else if (c == '_')
                    re.append ('.');
                else
                    re.append (Pattern.quote (String.valueOf (c)));
            }
            // DOTALL lets % and _ match line breaks as well.
            m_regex = Pattern.compile (re.toString (), Pattern.DOTALL);
        }

        Object value (final Object event, final MessageFormat fmt)
        {
            final Object v = m_e.value (event, fmt);
            if (!(v instanceof String))
                return null;
            // matches needs the whole string to fit, so 'abc' LIKE 'a%' is TRUE but 'abc' LIKE
            // 'b%' is FALSE; a non-String value gives unknown.
            return bool (m_regex.matcher ((String) v).matches () != m_not);
        }

        public String toString ()
        {
            return "( " + m_e + (m_not ? " NOT LIKE " : " LIKE ") + quote (m_pattern)
                + (m_escape == null ? "" : " ESCAPE " + quote (m_escape.toString ())) + " )";
        }

        private final Expression m_e;
        private final String     m_pattern;
        private final Character  m_escape;
        private final boolean    m_not;
        private final Pattern    m_regex;
    }

    /**
     * e IS [NOT] NULL.
     */
    static final class IsNull extends Expression
    {
        IsNull (final Expression e, final boolean not) { m_e = e; m_not = not; }

        Object value (final Object event, final MessageFormat fmt)
        {
            // IS NULL never yields unknown: a missing field or any unknown subexpression gives
            // TRUE for IS NULL and FALSE for IS NOT NULL.
            return bool ((m_e.value (event, fmt) == null) != m_not);
        }

        public String toString ()
        {
            return "( " + m_e + (m_not ? " IS NOT NULL )" : " IS NULL )");
        }

        private final Expression m_e;
        private final boolean    m_not;
    }
} // Expression
