/*
 * Groups the objects registered under one boolean expression, so the expression is evaluated once
 * and all of its objects are reported together. QueryVector creates one map per distinct
 * expression, adds and removes objects, and drops the map once removeObject reports it empty.
 */
package com.dorbevel.server.jms.filter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  query objects sharing one boolean expression
 *
 */

final
class QueryMap
{
    QueryMap    (final IBooleanExpression b)
    {
        m_boolean   = b;
        m_objects = new Hashtable ();
    }

    void        addObject       (final Object o)
    {
        // The table serves as a set: each object maps to itself, so adding the same object twice
        // keeps one entry.
        m_objects.put (o, o);
    }

    boolean     removeObject    (final Object o)
    {
        m_objects.remove (o);

        // Returning true once the last object is gone tells the caller it can discard this map.
        return m_objects.isEmpty ();
    }

    public String       toString        ()
    {
        String mstr = "";
        Enumeration enumeration = m_objects.elements ();

        while (enumeration.hasMoreElements ())
            mstr = mstr + enumeration.nextElement ().toString () +" ";

        return " map: "+
            "e="+m_boolean+
            " o="+mstr +' ';
    }

    void        evalExpr        (final Vector trueObjects)
    {
        try
        {
            // Objects are appended only when the expression has a value and that value is true; a
            // QueryTypeException from either call is caught, and nothing is added.
            if (!m_boolean.isNull ()
                && m_boolean.getBooleanVal ())
            {
                Enumeration enumeration = m_objects.elements ();

                while (enumeration.hasMoreElements ())
                    trueObjects.addElement (enumeration.nextElement ());
            }

        }
        catch (QueryTypeException qtEx)
        {
        }
    }

    IBooleanExpression  getExpr     ()
    {
        return m_boolean;
    }

    private Hashtable               m_objects;
    private IBooleanExpression      m_boolean;

} // QueryMap
