package com.dorbevel.server.jms.filter;

/**
 *  the value of a boolean expression for the event last evaluated
 *
 */

public
interface IBooleanExpression
{
    /**
     * Is the value unknown (SQL NULL)?
     */
    boolean             isNull                  ();

    boolean             getBooleanVal           ()
        throws QueryTypeException;
} // IBooleanExpression
