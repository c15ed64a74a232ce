package com.dorbevel.server.jms.filter;

/**
 *  a query registered with EventRules; it prints as its expression in
 *  canonical form
 *
 */

public
final class Filter
{
    Filter                                      (final Expression expr)
    {
        m_expr = expr;
    }

    public String       toString                ()
    {
        return "( " + m_expr + " )";
    }

    private final Expression    m_expr;
} // Filter
