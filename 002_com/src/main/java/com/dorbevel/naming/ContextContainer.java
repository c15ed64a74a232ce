/*
 * Wraps a JNDI Context so its direct children can be browsed as two cached name lists: one for
 * entries whose class is a Context, one for everything else. The first getSubContexts or getValues
 * call builds both lists through initialize. bind, unbind, rename, rebind and createSubContext
 * pass through to the context. Each of them drops both lists, so the next read lists again, and
 * fires a "nodes" property change.
 */
package com.dorbevel.naming;

import com.dorbevel.util.AbstractDescribable;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ContextContainer extends AbstractDescribable
{
  private Context context;
  private List subContexts;
  private List values;
  /**
   * Holds the Context class once class$ has loaded it, so the check in initialize resolves it by
   * name only the first time.
   */
  static Class class$javax$naming$Context;

  public ContextContainer(Context ctx) throws NamingException
  {
    // Uses the context's full name in the namespace as the display name. That call can throw
    // NamingException before any field is set.
    this(ctx, ctx.getNameInNamespace());
  }

  public ContextContainer(Context ctx, String name)
  {
    this.context = ctx;
    setName(name);
  }

  public Object lookup(String name) throws NamingException
  {
    return this.context.lookup(name);
  }

  public void bind(String id, Object obj) throws NamingException
  {
    this.context.bind(id, obj);
    reset();
  }

  public void rename(String oldName, String newName)
    throws NamingException
  {
    this.context.rename(oldName, newName);
    // Clears the lists without calling reset, so the event carries the old and new names rather
    // than nulls.
    this.subContexts = (this.values = null);
    firePropertyChangeEvent("nodes", oldName, newName);
  }

  public void rebind(String id, Object obj) throws NamingException
  {
    this.context.rebind(id, obj);
    this.subContexts = (this.values = null);
    firePropertyChangeEvent("nodes", id, id);
  }

  public void unbind(String id) throws NamingException
  {
    this.context.unbind(id);
    reset();
  }

  public List getSubContexts()
  {
    if (this.subContexts == null)
      initialize();

    return this.subContexts;
  }

  protected void initialize()
  {
    if (this.context == null)
      throw new NullPointerException("Context was null");

    // Both lists are assigned before listing starts. If listing fails they keep whatever was added
    // so far and are not rebuilt until the next reset.
    this.subContexts = new ArrayList();
    this.values = new ArrayList();

    NamingEnumeration entries = null;
    try
    {
      entries = this.context.list("");

      if (entries == null)
        throw new NullPointerException(new StringBuffer().append("List of ").append(this.context.getClass().getName()).append(" context returned null").toString());

      while (entries.hasMore())
      {
        NameClassPair pair = (NameClassPair)entries.nextElement();
        if (pair == null)
          throw new NullPointerException(new StringBuffer().append("Pair returned from enumeration of type ").append(entries.getClass().getName()).append(" returned null").toString());
        try
        {
          // A null class name or entry name raises NullPointerException, not
          // ClassNotFoundException. It reaches the outer Throwable handler, which prints it and
          // ends the loop with the entries seen so far.
          if (pair.getClassName() == null)
            throw new NullPointerException("pair classname was null");

          if (pair.getName() == null)
            throw new NullPointerException("pair name was null");

          // An entry counts as a subcontext only when its class loads by name and is Context or a
          // subtype. For example, an entry listed as javax.naming.directory.InitialDirContext goes
          // to subContexts.
          if ((class$javax$naming$Context == null ? (class$javax$naming$Context = class$("javax.naming.Context")) : class$javax$naming$Context).isAssignableFrom(Class.forName(pair.getClassName())))
            this.subContexts.add(pair.getName());
          else
            this.values.add(pair.getName());
        }
        catch (ClassNotFoundException cnfe)
        {
          // A class that cannot be loaded here is treated as a plain value.
          this.values.add(pair.getName());
        }
      }
    }
    catch (NamingException ne)
    {
      ne.printStackTrace();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    finally
    {
      // Closes the enumeration on every path, including after a caught error.
      if (entries != null)
      {
        try
        {
          entries.close();
        }
        catch (NamingException ne)
        {
          ne.printStackTrace();
        }
      }
    }
  }

  public List getValues()
  {
    if (this.values == null)
      initialize();

    return this.values;
  }

  public Context getContext()
  {
    return this.context;
  }

  public void reset()
  {
    this.subContexts = (this.values = null);

    // Old and new values are null, so listeners learn only that the children changed.
    firePropertyChangeEvent("nodes", null, null);
  }

  public void createSubContext(String basename)
    throws NamingException
  {
    this.context.createSubcontext(basename);
    reset();
  }

  /**
   * Loads a class by name and turns a missing class into NoClassDefFoundError, an Error that
   * callers need not declare.
   */
  static Class class$(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
