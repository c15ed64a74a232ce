package com.dorbevel.server.jms.filter;

/**
 *  an internal consistency check of the filter engine failed
 *
 */

public
class AssertException
    extends GeneralException
{
    public              AssertException         (final String    msg,
                                                 final Throwable cause)
    {
        super (msg, cause);
    }
} // AssertException
