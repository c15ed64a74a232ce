package com.dorbevel.server.jms.filter;

/**
 *  a failure of the filter engine
 *
 */

public
class GeneralException
    extends Exception
{
    public              GeneralException        (final String    msg,
                                                 final Throwable cause)
    {
        super (msg, cause);
    }
} // GeneralException
