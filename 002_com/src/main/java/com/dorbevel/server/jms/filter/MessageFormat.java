package com.dorbevel.server.jms.filter;

/**
 *  how the identifiers of a query are read from an event
 *
 */

public
interface MessageFormat
{
    /**
     * The value of the named field of the event: a Boolean, a Number or a String, or null
     * when the event has no such field.
     */
    Object              getField                (final Object event,
                                                 final String name)
        throws QueryTypeException;
} // MessageFormat
