package com.dorbevel.server.jms.filter;

/**
 *  an expression has a value of the wrong type, e.g. a string where a
 *  boolean is needed
 *
 */

public
class QueryTypeException
    extends GeneralException
{
    public              QueryTypeException      (final String    msg)
    {
        super (msg, null);
    }
} // QueryTypeException
