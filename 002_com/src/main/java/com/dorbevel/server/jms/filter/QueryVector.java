/*
 * Keeps two indexes over registered queries: objects maps each object to its expression, and maps
 * maps each expression to the QueryMap holding every object that shares it. addQuery fills both
 * indexes. removeQuery undoes both and also asks the caller's ExpressionVector to drop the
 * expression. eval fills a caller's vector with every object whose expression is currently true.
 */
package com.dorbevel.server.jms.filter;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  a collection of query objects and their associated queries
 *  - indexed by boolean expression (query)
 *  - indexed by object
 *
 */

final
class QueryVector
{
    QueryVector ()
    {
        maps = new Hashtable ();
        objects = new Hashtable ();
    }

    void        addQuery        (final IBooleanExpression b,
                                 final Object              o)
        throws AssertException
    {
        QueryMap qmap = null;

        // Each object may hold only one query; a second addQuery with the same object throws
        // before either index changes.
        if (objects.containsKey (o))
            throw new AssertException ("object not unique", null);
        objects.put (o, b);

        // boolean expression to object -- qmap
        qmap = (QueryMap) maps.get (b);

        // The first object for an expression creates its QueryMap; later objects with an equal
        // expression, by Hashtable key equality, reuse it.
        if (qmap == null)
        {
            final Expression e = (Expression) b;

            qmap = new QueryMap (b);
            maps.put (b, qmap);
        }

        qmap.addObject (o);
    }

    boolean     removeQuery     (final Object           o,
                                 final ExpressionVector exprs)
        throws GeneralException
    {
        IBooleanExpression b = (IBooleanExpression) objects.remove (o);

        // An object that was never added returns false and changes nothing.
        if (b == null) 
            return false;

        final QueryMap qmap = (QueryMap) maps.get (b);

        if (qmap == null) 
            return false;

        // delete object from associated map
        if (qmap.removeObject (o)) 
            maps.remove (b);

        // removeExpr is called on every successful removal, whether or not other objects still
        // share the expression.
        exprs.removeExpr (b);

        return true;
    }

    void        eval            (final Vector o)
    {
        QueryMap qmap = null;

        // The vector is cleared first, so afterwards it holds only this pass's true objects,
        // appended map by map.
        o.removeAllElements ();

        Enumeration e = maps.elements ();

        while (e.hasMoreElements ())
        {
            qmap = (QueryMap) e.nextElement ();
            qmap.evalExpr (o);
        }
    }

    public String       toString        ()
    {
        String mstr = "";
        String ostr = "";
        Enumeration e = null;

        e = maps.elements ();

        while (e.hasMoreElements ())
            mstr = mstr + ((QueryMap) e.nextElement ()).toString ();

        e = objects.elements ();

        while (e.hasMoreElements ())
            ostr = ostr + e.nextElement ().toString () +' ';

        return " maps: "+ mstr +" objects: "+ ostr +' ';
    }

    private Hashtable   maps;
    private Hashtable   objects;
} // QueryVector
