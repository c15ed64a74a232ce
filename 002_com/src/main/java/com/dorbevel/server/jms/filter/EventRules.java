/*
 * Keeps a set of message selector queries and tells, for one event, which of them it satisfies.
 * addQuery parses the query text with the nested Parser into an Expression tree, registers the
 * tree with the expression vector and pairs it with a new Filter in the query vector. evalEvent
 * first has the expression vector evaluate its expressions against the event, using the
 * MessageFormat given at construction, then lets the query vector put the matching filters into
 * the caller's Vector. Both methods lock the EventRules; each Expression keeps its latest result
 * in a field that every caller shares.
 */
package com.dorbevel.server.jms.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 *  a set of queries over events. A query is the text of a JMS message
 *  selector (a subset of SQL-92 conditional expressions); evalEvent tells
 *  which queries an event satisfies.
 *
 */

public
final class EventRules
{
    /**
     * The MessageFormat stored here is the one evalEvent hands to every expression for reading
     * event fields; the name appears only in toString.
     */
    public              EventRules              (final String        name,
                                                 final MessageFormat fmt)
    {
        m_name = name;
        m_fmt = fmt;
        m_queries = new QueryVector ();
        m_exprs = new ExpressionVector ();
    }

    public String       toString                ()
    {
        return "EventRules[" + m_name + "," + m_queries + "]";
    }

    /**
     * Parses a query and registers it; the returned Filter is what evalEvent reports when
     * the query is satisfied.
     */
    public synchronized Filter  addQuery        (final String        query,
                                                 final MessageFormat fmt)
        throws GeneralException
    {
        // The Expression returned by addExpr, rather than the one just parsed, is what the Filter
        // and the query entry are built on. A syntax error throws GeneralException from the Parser
        // before anything is registered.
        final Expression e = m_exprs.addExpr (new Parser (query).parse ());
        final Filter f = new Filter (e);

        m_queries.addQuery (e, f);
        return f;
    }

    /**
     * Puts into results the filters of the queries the event satisfies; an unknown (NULL)
     * result does not satisfy a query.
     */
    public synchronized void    evalEvent       (final Object event,
                                                 final Vector results)
    {
        // The expressions are evaluated for this event first; Expression.eval keeps each result
        // for isNull and getBooleanVal to read afterwards.
        m_exprs.eval (event, m_fmt);
        m_queries.eval (results);
    }

    /**
     * Evaluating a query has no side effects, so evaluating an event again gives the same
     * result.
     */
    public boolean      isIdempotent            ()
    {
        return true;
    }

    private final String                m_name;
    private final MessageFormat         m_fmt;
    private final QueryVector           m_queries;
    private final ExpressionVector      m_exprs;

    //-- parser ---------------------------------------------------------------

    /**
     * A recursive-descent parser of the selector grammar:
     * or := and (OR and)*; and := not (AND not)*; not := NOT not | test;
     * test := sum [cmp sum | [NOT] BETWEEN sum AND sum | [NOT] IN (...) |
     * [NOT] LIKE 'p' [ESCAPE 'c'] | IS [NOT] NULL]; sum := product ((+|-) product)*;
     * product := unary ((*|/) unary)*; unary := (+|-) unary | primary.
     */
    private static final class Parser
    {
        /**
         * Holds only the text; nothing is read until parse, and each Parser reads its text once,
         * since m_pos only moves forward.
         */
        Parser (final String text) { m_text = text; }

        Expression parse () throws GeneralException
        {
            // next loads the first token; an empty or all-blank text leaves m_tok null, so the
            // descent reaches primary and fails with unexpected end.
            next ();
            final Expression e = or ();
            // Leftover input is an error: for a < b < c, test takes a < b and the second < is left
            // over.
            if (m_tok != null)
                fail ("unexpected \"" + m_tok + "\"");
            return e;
        }

        private Expression or () throws GeneralException
        {
            Expression e = and ();
            // Each loop folds to the left, so a OR b OR c becomes ((a OR b) OR c); and() binds
            // tighter, so in a OR b AND c the b AND c is grouped first.
            while (keyword ("OR"))
            {
                next ();
                e = new Expression.Binary (Expression.OR, e, and ());
            }
            return e;
        }

        private Expression and () throws GeneralException
        {
            Expression e = not ();
            while (keyword ("AND"))
            {
                next ();
                e = new Expression.Binary (Expression.AND, e, not ());
            }
            return e;
        }

        private Expression not () throws GeneralException
        {
            // NOT recurses into itself, so NOT NOT x nests two Unary nodes; it binds looser than
            // comparisons, so NOT a = 1 negates the whole comparison.
            if (keyword ("NOT"))
            {
                next ();
                return new Expression.Unary ('!', not ());
            }
            return test ();
        }

        private Expression test () throws GeneralException
        {
            final Expression e = sum ();

            // At most one comparison is taken per test; both sides are sums, so a + 1 = b * 2
            // compares two arithmetic results.
            final int op = comparison ();
            if (op >= 0)
            {
                next ();
                return new Expression.Binary (op, e, sum ());
            }

            // IS NULL and IS NOT NULL are checked before the NOT below, because here NOT follows
            // IS instead of preceding the operator.
            if (keyword ("IS"))
            {
                next ();
                boolean isNot = false;
                if (keyword ("NOT"))
                {
                    next ();
                    isNot = true;
                }
                expectKeyword ("NULL");
                return new Expression.IsNull (e, isNot);
            }

            // A NOT at this point can only prefix BETWEEN, IN or LIKE; it is read into isNot and
            // rejected below if none of them follows.
            boolean isNot = false;
            if (keyword ("NOT"))
            {
                next ();
                isNot = true;
            }
            if (keyword ("BETWEEN"))
            {
                next ();
                // The bounds are parsed as sums, which never consume AND, so this AND is the
                // BETWEEN separator: x BETWEEN 1 AND 5 AND y = 2 gives Between(x, 1, 5) joined to
                // y = 2 by a logical AND.
                final Expression low = sum ();
                expectKeyword ("AND");
                return new Expression.Between (e, low, sum (), isNot);
            }
            if (keyword ("IN"))
            {
                next ();
                expect ("(");
                final List values = new ArrayList ();
                // Only string literals may be listed and at least one is required; a quoted ',' is
                // a string value, not a separator, which is why the loop also checks m_quoted.
                values.add (string ());
                while ("," .equals (m_tok) && !m_quoted)
                {
                    next ();
                    values.add (string ());
                }
                expect (")");
                return new Expression.In (e, values, isNot);
            }
            if (keyword ("LIKE"))
            {
                next ();
                // The pattern must be a string literal, and the ESCAPE string exactly one
                // character, so ESCAPE '' or ESCAPE 'ab' fails.
                final String pattern = string ();
                Character escape = null;
                if (keyword ("ESCAPE"))
                {
                    next ();
                    final String esc = string ();
                    if (esc.length () != 1)
                        fail ("ESCAPE needs one character");
                    escape = new Character (esc.charAt (0));
                }
                return new Expression.Like (e, pattern, escape, isNot);
            }
            // With none of these operators present, the sum itself is the test, for example a bare
            // identifier holding a boolean.
            if (isNot)
                fail ("BETWEEN, IN or LIKE expected after NOT");
            return e;
        }

        private int comparison ()
        {
            // A quoted token never counts as an operator, so the string literal '=' is not read as
            // EQ.
            if (m_tok == null || m_quoted)
                return -1;
            // next already yields <=, >= and <> as single tokens, so each comparison is a
            // whole-token match.
            if (m_tok.equals ("="))  return Expression.EQ;
            if (m_tok.equals ("<>")) return Expression.NE;
            if (m_tok.equals ("<"))  return Expression.LT;
            if (m_tok.equals ("<=")) return Expression.LE;
            if (m_tok.equals (">"))  return Expression.GT;
            if (m_tok.equals (">=")) return Expression.GE;
            return -1;
        }

        private Expression sum () throws GeneralException
        {
            Expression e = product ();
            // The condition and the ternary test the same current token, so + maps to ADD and - to
            // SUB; a - b - c groups as ((a - b) - c).
            while (symbol ("+") || symbol ("-"))
            {
                final int op = symbol ("+") ? Expression.ADD : Expression.SUB;
                next ();
                e = new Expression.Binary (op, e, product ());
            }
            return e;
        }

        private Expression product () throws GeneralException
        {
            Expression e = unary ();
            // * and / bind tighter than + and - because sum builds each of its operands through
            // product.
            while (symbol ("*") || symbol ("/"))
            {
                final int op = symbol ("*") ? Expression.MUL : Expression.DIV;
                next ();
                e = new Expression.Binary (op, e, unary ());
            }
            return e;
        }

        private Expression unary () throws GeneralException
        {
            // The tokenizer never joins a sign to digits, so -5 arrives as - then 5 and becomes a
            // Unary over the literal; signs may repeat, as in - -5.
            if (symbol ("-") || symbol ("+"))
            {
                final char op = m_tok.charAt (0);
                next ();
                return new Expression.Unary (op, unary ());
            }
            return primary ();
        }

        private Expression primary () throws GeneralException
        {
            if (m_tok == null)
                fail ("unexpected end");
            // A quoted token becomes a String literal even when its text looks like a number or
            // keyword.
            if (m_quoted)
            {
                final String s = m_tok;
                next ();
                return new Expression.Literal (s);
            }
            if (symbol ("("))
            {
                next ();
                final Expression e = or ();
                expect (")");
                return e;
            }
            final char c = m_tok.charAt (0);
            // A token starting with a digit or '.' comes from the number scan in next, so number
            // converts it.
            if (Character.isDigit (c) || c == '.')
            {
                final String n = m_tok;
                next ();
                return new Expression.Literal (number (n));
            }
            if (Character.isJavaIdentifierStart (c))
            {
                final String id = m_tok;
                // TRUE and FALSE match in any letter case and become Boolean literals rather than
                // identifiers.
                if (id.equalsIgnoreCase ("TRUE") || id.equalsIgnoreCase ("FALSE"))
                {
                    next ();
                    return new Expression.Literal (Boolean.valueOf (id.equalsIgnoreCase ("TRUE")));
                }
                // RESERVED is padded with spaces so only whole words match: NO is not found inside
                // NOT and may be an identifier, while and or Null are rejected.
                if (RESERVED.indexOf (" " + id.toUpperCase () + " ") >= 0)
                    fail ("unexpected \"" + id + "\"");
                next ();
                return new Expression.Identifier (id);
            }
            // fail always throws; this return only meets Java's rule that every path of the method
            // returns.
            fail ("unexpected \"" + m_tok + "\"");
            return null;
        }

        private Object number (final String n) throws GeneralException
        {
            try
            {
                String s = n;
                // An L or l suffix forces a Long: 10L gives 10.
                if (s.endsWith ("L") || s.endsWith ("l"))
                    return new Long (s.substring (0, s.length () - 1));
                // A dot, an exponent or a float or double suffix gives a Double: 1.5 gives 1.5,
                // 2e3 gives 2000.0, 3f gives 3.0; anything else is parsed as a Long.
                if (s.indexOf ('.') >= 0 || s.indexOf ('e') >= 0 || s.indexOf ('E') >= 0
                    || s.endsWith ("F") || s.endsWith ("f") || s.endsWith ("D") || s.endsWith ("d"))
                    return new Double (s);
                return new Long (s);
            }
            catch (NumberFormatException ex)
            {
                // A malformed or too large number, such as 12abc or a value beyond the range of
                // long, becomes a parse error.
                fail ("invalid number \"" + n + "\"");
                return null;
            }
        }

        private String string () throws GeneralException
        {
            if (m_tok == null || !m_quoted)
                fail ("string literal expected");
            final String s = m_tok;
            next ();
            return s;
        }

        private boolean keyword (final String k)
        {
            // Keywords match in any letter case and never match a quoted token, so the literal
            // 'AND' stays a string; symbol below matches exactly.
            return m_tok != null && !m_quoted && m_tok.equalsIgnoreCase (k);
        }

        private boolean symbol (final String s)
        {
            return m_tok != null && !m_quoted && m_tok.equals (s);
        }

        private void expectKeyword (final String k) throws GeneralException
        {
            if (!keyword (k))
                fail (k + " expected");
            next ();
        }

        private void expect (final String s) throws GeneralException
        {
            if (!symbol (s))
                fail ("\"" + s + "\" expected");
            next ();
        }

        private void fail (final String msg) throws GeneralException
        {
            // The message gives the whole text and m_pos, the scan position, which is usually just
            // past the token in m_tok.
            throw new GeneralException ("\"" + m_text + "\" at " + m_pos + ": " + msg, null);
        }

        /**
         * Reads the next token into m_tok (null at the end); m_quoted tells a string literal.
         */
        private void next () throws GeneralException
        {
            // Whitespace is skipped and m_quoted cleared first, so the flag of the previous token
            // never carries over.
            final int len = m_text.length ();
            while (m_pos < len && Character.isWhitespace (m_text.charAt (m_pos)))
                m_pos++;
            m_quoted = false;
            // At the end of the text m_tok becomes null, which every keyword, symbol and
            // comparison test treats as no match.
            if (m_pos >= len)
            {
                m_tok = null;
                return;
            }

            final char c = m_text.charAt (m_pos);
            final int start = m_pos;

            if (c == '\'')
            {
                // '' inside a literal stands for one quote.
                final StringBuffer sb = new StringBuffer ();
                m_pos++;
                while (true)
                {
                    if (m_pos >= len)
                        fail ("unterminated string");
                    final char d = m_text.charAt (m_pos++);
                    if (d == '\'')
                    {
                        // Two quotes in a row add one quote and keep scanning: 'it''s' yields
                        // it's; a single quote ends the literal.
                        if (m_pos < len && m_text.charAt (m_pos) == '\'')
                        {
                            sb.append ('\'');
                            m_pos++;
                        }
                        else
                            break;
                    }
                    else
                        sb.append (d);
                }
                m_tok = sb.toString ();
                m_quoted = true;
                return;
            }

            // Identifiers take Java identifier characters, so keywords such as AND are read here
            // too and told apart later by keyword.
            if (Character.isJavaIdentifierStart (c))
            {
                while (m_pos < len && Character.isJavaIdentifierPart (m_text.charAt (m_pos)))
                    m_pos++;
            }
            else if (Character.isDigit (c) || (c == '.' && m_pos + 1 < len
                                              && Character.isDigit (m_text.charAt (m_pos + 1))))
            {
                // A number runs over letters, digits and dots, and takes + or - only right after e
                // or E: 1.5e-3 is one token, while 2-1 splits into 2, - and 1; 10L keeps its
                // suffix for number to check.
                while (m_pos < len)
                {
                    final char d = m_text.charAt (m_pos);
                    if (Character.isLetterOrDigit (d) || d == '.')
                        m_pos++;
                    else if ((d == '+' || d == '-')
                             && (m_text.charAt (m_pos - 1) == 'e' || m_text.charAt (m_pos - 1) == 'E'))
                        m_pos++;
                    else
                        break;
                }
            }
            else if ((c == '<' || c == '>') && m_pos + 1 < len
                     && (m_text.charAt (m_pos + 1) == '=' || (c == '<' && m_text.charAt (m_pos + 1) == '>')))
                m_pos += 2;
            else if ("=<>+-*/(),".indexOf (c) >= 0)
                m_pos++;
            else
                fail ("unexpected character '" + c + "'");

            m_tok = m_text.substring (start, m_pos);
        }

        private static final String RESERVED =
            " NOT AND OR BETWEEN LIKE IN IS NULL ESCAPE ";

        private final String    m_text;
        private int             m_pos = 0;
        /**
         * The current token, or null at the end of the text; a string literal is held without its
         * quotes and with '' reduced to one quote.
         */
        private String          m_tok;
        /**
         * True when m_tok came from a quoted literal, which keeps strings from being read as
         * keywords, symbols or numbers.
         */
        private boolean         m_quoted;
    }
} // EventRules
