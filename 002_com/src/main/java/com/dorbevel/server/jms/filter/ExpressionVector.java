package com.dorbevel.server.jms.filter;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  the top-level expressions of all queries, each kept once however many
 *  queries share it; evaluating the vector evaluates every expression for an
 *  event
 *
 */

final
class ExpressionVector
{
    ExpressionVector ()
    {
        m_exprs = new Hashtable ();
        m_counts = new Hashtable ();
    }

    /**
     * Returns the expression already held that equals e, or e itself.
     */
    Expression  addExpr         (final Expression e)
    {
        Expression held = (Expression) m_exprs.get (e);
        if (held == null)
        {
            held = e;
            m_exprs.put (e, e);
            m_counts.put (e, new Integer (0));
        }
        m_counts.put (held, new Integer (((Integer) m_counts.get (held)).intValue () + 1));
        return held;
    }

    /**
     * Drops one use of b; the expression goes when its last query does.
     */
    void        removeExpr      (final IBooleanExpression b)
        throws GeneralException
    {
        final Integer count = (Integer) m_counts.get (b);
        if (count == null)
            throw new AssertException ("unknown expression " + b, null);
        if (count.intValue () <= 1)
        {
            m_counts.remove (b);
            m_exprs.remove (b);
        }
        else
            m_counts.put (b, new Integer (count.intValue () - 1));
    }

    void        eval            (final Object        event,
                                 final MessageFormat fmt)
    {
        final Enumeration e = m_exprs.elements ();

        while (e.hasMoreElements ())
            ((Expression) e.nextElement ()).eval (event, fmt);
    }

    public String       toString        ()
    {
        return " exprs: " + m_counts;
    }

    private Hashtable   m_exprs;
    private Hashtable   m_counts;
} // ExpressionVector
