/*
 * Keeps a naming context in memory as one flat map from full slash-separated names to bound
 * objects, and presents prefixes of those names as subcontexts. Every read or write of the map
 * happens while holding this object's monitor. bind, rebind and rename all end in the private
 * bindInternally, which does the duplicate check and the put under one lock. Subclasses fill the
 * map through load, addBinding and the ContentInfo overload of bindInternally, with
 * verifyBoundValue as their hook for refusing values. The environment, link and destroy operations
 * keep no state.
 */
package com.dorbevel.naming.memory;

import com.dorbevel.naming.ContentInfo;
import com.dorbevel.naming.FlatContext;
import com.dorbevel.naming.SubContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

import oracle.appserver.naming.BindingsEnumeration;

public class FlatMapContext extends FlatContext

{
    protected Map bindings;

    public FlatMapContext()
    {
        bindings = new HashMap();
    }

    public FlatMapContext(Map bindings)
    {
        // The given map is used itself, not copied, so outside changes to it are seen here until
        // load swaps in a new map.
        this.bindings = bindings;
    }

    public Object lookup(String name) throws NamingException
    {
        // An empty name names this context itself.
        if( name.length()==0 )
            return this;
        
        Object object;
        synchronized(this)
        {
            object = bindings.get(name);
        }

        // A name bound to null is treated as absent here, since HashMap.get returns null in both
        // cases.
        if( object==null )
        {
            synchronized(this)
            {
                // The appended '/' keeps a key like "jdbcx" from making "jdbc" look like a
                // subcontext; with key "jdbc/ds", looking up "jdbc" returns a SubContext created
                // for "jdbc/".
                name = name + '/';
                Iterator itr = bindings.keySet().iterator();
            
                while( itr.hasNext() )
                {
                    if( itr.next().toString().startsWith(name) )
                        return createSubcontext(name);
                }
            }
        
            throw new NameNotFoundException(name);
        }
        else
            return object;
    }

    public void bind(String name, Object object) throws NamingException
    {
        bindInternally(name, object, true);
    }

    private void bindInternally(String name, Object object, boolean alreadyBoundCheck)
        throws NamingException
    {
        //Check for empty name, we refuse binding to ourself
        if( name.length()==0 )
            throw new NameAlreadyBoundException(toString());

        // 1. check if we are binding in non-overwrite mode and the name is already bound
        synchronized(this)
        {
          // The check uses get, so a name bound to null counts as unbound and can be bound again.
          if( alreadyBoundCheck && bindings.get(name)!=null )
              throw new NameAlreadyBoundException(name.toString());

          // 2. bind
          bindings.put(name, object);
        }
    }

    public void rebind(String name, Object object) throws NamingException
    {
        //Check for empty name, we refuse rebinding to ourself
        if( name.length()==0 )
            throw new NameAlreadyBoundException(toString());
        
        // bindInternally takes this lock again; Java monitors are reentrant, so the nested lock
        // does not block.
        synchronized(this)
        {
            bindInternally(name, object, false);
        }
    }

    public void unbind(String name) throws NamingException
    {
        synchronized(this)
        {
            if( bindings.remove(name)==null )
                throw new NameNotFoundException(name);
        }
    }

    public void rename(String oldName, String newName) throws NamingException
    {
      Object o = lookup(oldName);

      // Binding newName before unbinding oldName means that a NameAlreadyBoundException for
      // newName leaves oldName bound.
      bindInternally(newName, o, true);
      unbind(oldName);
    }

    /**
     * No environment is kept: add and remove always return null, and getEnvironment returns a new
     * empty table on each call.
     */
    public Object addToEnvironment(String propName, Object value)
    {
        return null;
    }

    public Object removeFromEnvironment(String propName)
    {
        return null;
    }

    public Hashtable getEnvironment()
    {
        return new Hashtable();
    }
    
    public void close()
    {
    }

    public Context createSubcontext(String subcontextName)
    {
        return new SubContext(this, subcontextName);
    }

    public void destroySubcontext(String subcontextName)
    {
        throw new UnsupportedOperationException();
    }

    public NamingEnumeration list(String contextName) throws NamingException
    {
        synchronized(this)
        {
            // BindingsEnumeration builds the enumeration from the map while the lock is held.
            return BindingsEnumeration.list(contextName, bindings);
        }
    }
    
    public NamingEnumeration listBindings(String contextName)
    {
        synchronized(this)
        {
            return BindingsEnumeration.listBindings(this, contextName, bindings);
        }
    }
    
    public Object lookupLink(String name)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Binds content read from a backing store, as bind does when alreadyBoundCheck is set; the
     * value is checked by verifyBoundValue first.
     */
    protected void bindInternally(String name, ContentInfo info, boolean alreadyBoundCheck)
        throws NamingException
    {
        verifyBoundValue(info);
        // The cast makes the call pick the Object overload; without it the call would resolve to
        // this same method and recurse.
        bindInternally(name, (Object)info, alreadyBoundCheck);
    }

    /**
     * Adds a binding without the checks of bind, as done while the bindings are loaded.
     */
    protected void addBinding(String name, Object object)
    {
        // Unlike bindInternally, this overwrites any existing binding and accepts an empty name.
        verifyBoundValue(object);
        synchronized(this)
        {
            bindings.put(name, object);
        }
    }

    /**
     * Subclasses that only hold values of one kind refuse others here.
     */
    protected void verifyBoundValue(Object object)
    {
    }

    /**
     * Starts again from empty bindings; subclasses then read theirs from where they are kept.
     */
    public void load()
        throws NamingException, IOException
    {
        synchronized(this)
        {
            // Load assigns a new map instead of calling clear(), so a map handed to the
            // constructor is left untouched.
            bindings = new HashMap();
        }
    }

    /**
     * Drops the bindings.
     */
    public void unload()
    {
        synchronized(this)
        {
            // Unload clears the current map in place, so a map handed to the constructor is
            // emptied too.
            if( bindings!=null )
                bindings.clear();
        }
    }
}
