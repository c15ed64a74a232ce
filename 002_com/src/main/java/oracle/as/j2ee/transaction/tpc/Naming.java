/*
 * Implements an in-memory, hierarchical JNDI directory and event context. Each MyContext maps
 * single-component names to objects in a HashMap and locks that map for each change. A null
 * binding is stored as a sentinel, and a value bound with attributes is wrapped in MyAttributed;
 * lookup undoes both. Every Name overload walks all components but the last through prefix, then
 * calls the String overload on the context it reaches. Listeners registered for an exact name hear
 * about bind, rebind, unbind and destroySubcontext in that context.
 */
package oracle.as.j2ee.transaction.tpc;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventContext;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingListener;
import javax.naming.spi.InitialContextFactory;

public class Naming {
  /**
   * Each call returns a new, empty root whose location is the empty string, so roots share no
   * bindings; the given table is kept as is, not copied.
   */
  public static class MyContextFactory implements InitialContextFactory {
    public Context getInitialContext(Hashtable env) { 
      return new MyContext("", env); 
    }
  }
  
  /**
   * Holds a bound value together with its directory attributes; lookup returns only the object, so
   * callers of plain Context methods never see the wrapper.
   */
  private static class MyAttributed {
    Object object;
    Attributes attributes;
  }

  /**
   * Stores a listener together with the scope it was registered with.
   */
  private static class MyListener {
    NamingListener namingListener;
    int scope;
  }
  
  /**
   * Parses every name as a CompositeName, so components are split on '/' under that class's
   * quoting rules.
   */
  public static class MyNameParser implements NameParser {
    public Name parse(String name) throws NamingException {
      return new CompositeName(name); 
    }
  }
  
  public static class MyContext implements DirContext, EventContext {
    /**
     * One instance serves all contexts; MyNameParser has no fields, so sharing it is harmless.
     */
    static NameParser parser = new MyNameParser();
    /**
     * Stored in place of a null binding, because a null from map.get must mean the name is
     * unbound; lookup turns it back into null.
     */
    static Object nullObject = new Object();
    /**
     * Path of this context, built by plus from the parent's location and the binding name; factory
     * roots use the empty string.
     */
    private String location;
    /**
     * Maps each single-component name to an object, the null sentinel or a MyAttributed wrapper;
     * every change is made while synchronized on this map.
     */
    private HashMap map;
    /**
     * Holds one MyListener per exact target name; registering again for the same name replaces the
     * earlier one.
     */
    private HashMap listeners;
    private Hashtable env = new Hashtable();
  
    /**
     * This root's location is "/" rather than the factory's empty string, which changes how plus
     * renders names in exception messages.
     */
    public MyContext() { 
      this("/", new Hashtable());
    }

    /**
     * The env table is shared, not copied, so subcontexts created from here read and change the
     * same environment.
     */
    public MyContext(String location, Hashtable env) {
      this.location = location;
      this.map = new HashMap();
      this.listeners = new HashMap();
      this.env = env;
      
    }
  
    /**
     * Returns the final component, or "" for an empty name; the String overloads treat "" as this
     * context itself.
     */
    private String last(Name name) {
      String r = "";
      if (name.size() > 0)
        r = name.get(name.size()-1);
      return r;
    }
  
    /**
     * Needs a single-component name whose value is a Context; list and listBindings use it to
     * reach a child.
     */
    private Context lookupContext(String name) throws NamingException {
      Object c = lookup(name);
      if(c instanceof Context)
        return (Context)c;
      throw new NotContextException(plus(location, name));
    }
    
    /**
     * Looks up each component except the last, one level at a time, and returns the context that
     * should hold the last one. For a/b/c it looks up a here, then b inside a, and returns b; a
     * one-component or empty name returns this with no lookup. Any non-context on the way raises
     * NotContextException.
     */
    private Context prefix(Name name) throws NamingException {
      Context ctxt = this;
      for (int i = 0; i < name.size()-1; i++) {
        String next = name.get(i);
        Object c = ctxt.lookup(next);
        if (!(c instanceof Context))
          throw new NotContextException(plus(location, next));
        ctxt = (Context)c;
      }
      
      return ctxt;
    }
    
    /**
     * Joins two path parts with '/', dropping an empty part: ("", "x") gives x, ("a", "x") gives
     * a/x, and two empty parts give a fixed placeholder.
     */
    private String plus(String pfx, String name) {
      if (pfx.equals("") && name.equals("")) {
        return "<InitialContext>";
      }
      else
      if (pfx.equals(""))
        return name;
      else
      if (name.equals(""))
        return pfx;
      else
        return pfx + "/" + name;
    }

    private String plus(String pfx, Name name)  {
      return name + " m_in " + pfx;
    }

    // Context
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
      // Locks the shared table so reading the old value and writing the new one happen together;
      // returns null when the property was not set before.
      synchronized(env) {
        Object oldVal = env.get(propName);
        env.put(propName, propVal);
        return oldVal;
      }
    }
    
    /**
     * Resolves the parent context and binds the last component there, so every intermediate
     * context must already exist.
     */
    public void bind(Name name, Object obj) throws NamingException {
      prefix(name).bind(last(name),obj);
    }
    
    /**
     * Any existing entry blocks the bind, including a null sentinel or a wrapper. Listeners hear
     * OBJECT_ADDED before the map is updated, and all of this happens under the map lock.
     */
    public void bind(String name, Object obj) throws NamingException {
      synchronized (map) {
        Object old = map.get(name);
        if (old != null) {
          throw new NameAlreadyBoundException(plus(location, name));
        }
        else {
          if (obj == null)
            obj = nullObject;

          fire(NamingEvent.OBJECT_ADDED, name, null, name, obj);
          map.put(name, obj);
        }
      }
    }
    
    public void close() throws NamingException {
      // ignore
    }
    
    /**
     * Name.addAll changes prefix in place and returns it, so the caller's prefix object ends up
     * holding the combined name.
     */
    public Name composeName(Name name, Name prefix) throws NamingException {
      return prefix.addAll(name);
    }
    
    public String composeName(String name, String prefix) throws NamingException {
      return plus(prefix, name);
    }
    
    public Context createSubcontext(Name name) throws NamingException {
      return prefix(name).createSubcontext(last(name));
    }
    
    /**
     * Uses the attributes overload with null, which builds the child and binds it here.
     */
    public Context createSubcontext(String name) throws NamingException {
      return createSubcontext(name, null);
    }
    
    public void destroySubcontext(Name name) throws NamingException {
      prefix(name).destroySubcontext(last(name));
    }
    
    /**
     * Accepts only an entry stored directly as a MyContext; any other value or a missing name
     * raises NotContextException. Listeners hear of the removal before the entry is dropped.
     */
    public void destroySubcontext(String name) throws NamingException {
      synchronized (map) {
        Object obj = map.get(name);
        if (!(obj instanceof MyContext))
          throw new NotContextException(plus(location, name));
        fire(NamingEvent.OBJECT_REMOVED, name, obj, name, null);
        map.remove(name);
      }
    }
    
    /**
     * Returns the live table, so changes made by a caller reach every context that shares it.
     */
    public Hashtable getEnvironment() throws NamingException {
      return env;
    }
    
    public String getNameInNamespace() throws NamingException {
      return location;
    }
    
    public NameParser getNameParser(Name name) throws NamingException {
      return parser;
    }
    
    public NameParser getNameParser(String name) throws NamingException {
      return parser;
    }
    
    public NamingEnumeration list(Name name) throws NamingException {
      return prefix(name).list(last(name));
    }
    
    /**
     * An empty name lists this context; otherwise the name must be a single key whose value is a
     * context, and that child's entries are listed.
     */
    public NamingEnumeration list(String name) throws NamingException {
      if (name.equals(""))
        return list();
      else
        return lookupContext(name).list("");
    }
    /**
     * Each element is a plain String key. The iterator walks the live key set without a lock, so
     * changing bindings during iteration can make next throw ConcurrentModificationException.
     */
    private NamingEnumeration list() {
      return new NamingEnumeration() {
        private Iterator e = map.keySet().iterator();
      
        public void close() {
          // ignore
        }
        
        public boolean hasMore() {
          return e.hasNext();
        }
      
        public boolean hasMoreElements() {
          return e.hasNext();
        }
        
        public Object next() {
          return e.next();
        }
      
        public Object nextElement() {
          return e.next();
        }
      
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }
    
    public NamingEnumeration listBindings(Name name) throws NamingException {
      return prefix(name).listBindings(last(name));
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
      if (name.equals(""))
        return listBindings();
      else
        return lookupContext(name).listBindings("");
    }

    /**
     * Makes one Binding per entry from the stored value as it is, so sentinels and wrappers appear
     * here in their stored form.
     */
    private NamingEnumeration listBindings() {
      return new NamingEnumeration() {
        private Iterator e = map.entrySet().iterator();
      
        public void close() {
          // ignore
        }
        
        public boolean hasMore() {
          return e.hasNext();
        }
      
        public boolean hasMoreElements() {
          return e.hasNext();
        }
        
        public Object next() {
          Map.Entry entry = (Map.Entry)e.next();
          return new Binding((String)entry.getKey(), entry.getValue());
        }
      
        public Object nextElement() {
          return this.next();
        }
      
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }
    
    public Object lookup(Name name) throws NamingException {
      return prefix(name).lookup(last(name));
    }
    
    /**
     * Under the map lock, an empty name returns this context and an unbound name raises
     * NameNotFoundException. A wrapper is replaced by its object, and the sentinel by null, so
     * looking up a name bound to null returns null instead of throwing.
     */
    public Object lookup(String name) throws NamingException {
      synchronized (map) {
        Object o;
        if (name.equals(""))
          o = this;
        else
          o = map.get(name);

        if (o == null)
          throw new NameNotFoundException(plus(location, name));
        else
        if (o instanceof MyAttributed)
          o = ((MyAttributed)o).object;

        if (o == nullObject)
          o = null;
        
        return o;
      }
    }
    
    public Object lookupLink(Name name) throws NamingException {
      throw new OperationNotSupportedException("lookupLink");
    }
    
    public Object lookupLink(String name) throws NamingException {
      throw new OperationNotSupportedException("lookupLink");
    }
    
    public void rebind(Name name, Object obj) throws NamingException {
      prefix(name).rebind(last(name), obj);
    }
    
    /**
     * Replaces any entry without checking. The event is OBJECT_ADDED if the name was free and
     * OBJECT_CHANGED otherwise, and its old binding holds the stored value as it was. Unlike bind,
     * the event fires after the map has changed.
     */
    public void rebind(String name, Object obj) throws NamingException {
      synchronized (map) {
        if (obj == null)
          obj = nullObject;
        Object oldObj = map.put(name, obj);
        int eventType = (oldObj == null) ? NamingEvent.OBJECT_ADDED : NamingEvent.OBJECT_CHANGED;
        fire(eventType, name, oldObj, name, obj);
      }
    }
    
    /**
     * Returns the value that was removed, or null if the property was not set.
     */
    public Object removeFromEnvironment(String propName) throws NamingException {
      synchronized(env) {
        Object oldObj = env.get(propName);
        env.remove(propName);
        return oldObj;
      }
    }
    
    /**
     * Copies the entry to the new name, then unbinds the old one; if the new name is taken, bind
     * throws before anything is removed.
     */
    public void rename(Name oldName, Name newName) throws NamingException {
      if (!oldName.equals(newName)){
        Object obj = lookup(oldName);
        bind(newName, obj);
        unbind(oldName);
      }
    }
    
    public void rename(String oldName, String newName) throws NamingException {
      if (!oldName.equals(newName)){
        Object obj = lookup(oldName);
        bind(newName, obj);
        unbind(oldName);
      }
    }
    
    public void unbind(Name name) throws NamingException {
      prefix(name).unbind(last(name));
    }
    
    /**
     * Removing a name that is not bound does nothing; the event fires only when an entry was
     * actually removed.
     */
    public void unbind(String name) throws NamingException {
      synchronized (map) {
        Object oldObj = map.remove(name);
        if (oldObj != null)
          fire(NamingEvent.OBJECT_REMOVED, name, oldObj, name, null);
      }
    }
    
    // DirContext
    DirContext dirPrefix(Name name) throws NamingException {
      // Works like prefix but also needs a context that supports attributes; every MyContext does,
      // so only a different Context class on the path fails here.
      Context c = prefix(name);
      if (!(c instanceof DirContext)) {
        throw new NotContextException(name + " m_in " + location + " is not a DirContext");
      }
      return (DirContext)c;
    }
    
    public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
      dirPrefix(name).bind(last(name), obj, attrs);
    }
    
    /**
     * With attributes, the object is wrapped so lookup still returns the bare object; with null
     * attributes this is exactly bind(String, Object).
     */
    public void bind(String name, Object obj, Attributes attrs) throws NamingException {
      if (attrs != null) {
        MyAttributed attributed = new MyAttributed();
        attributed.object = obj;
        attributed.attributes = attrs;
        bind(name, attributed);
      }
      else
        bind(name, obj);
    }
    
    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {
      return dirPrefix(name).createSubcontext(last(name), attrs);
    }
    
    /**
     * The child takes this location joined with the name and shares this environment. The child is
     * built before it is bound, so a taken name raises NameAlreadyBoundException and the new child
     * is not stored.
     */
    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
      MyContext sub = new MyContext(plus(location, name), env);
      if (attrs != null)
        bind(name, sub, attrs);
      else
        bind(name, sub);
      return sub;
    }
    
    public Attributes getAttributes(Name name) throws NamingException {
      return dirPrefix(name).getAttributes(last(name));
    }
    
    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
      return dirPrefix(name).getAttributes(last(name), attrIds);
    }
    
    /**
     * Returns the wrapper for a name and creates one when needed. A plain value goes through
     * lookup, which turns the sentinel into null and throws if the name is unbound. It is then
     * wrapped with an empty BasicAttributes and stored under the same key, so later attribute
     * changes are kept. The map lock is reentrant, so the nested lookup does not block.
     */
    private MyAttributed getAttributed(String name) throws NamingException {
      synchronized (map) {
        Object value = map.get(name);
        if (!(value instanceof MyAttributed))
          value = lookup(name); // may throw NameNotFound
        MyAttributed attributed;
        if (value instanceof MyAttributed)
          attributed = (MyAttributed)value;
        else {
          attributed = new MyAttributed();
          attributed.object = value;
          attributed.attributes = new BasicAttributes();
          map.put(name, attributed);
        }
        return attributed;
      }
    }
    
    /**
     * Keeps only the requested IDs that exist; unknown IDs are skipped and a null source gives an
     * empty set. The result holds the same Attribute objects as the source.
     */
    private Attributes copy(Attributes attr, String[] attrIds) {
      Attributes newAttr = new BasicAttributes();
      if (attr != null)
        for (int i = 0; i < attrIds.length; i++) {
          Attribute attribute = attr.get(attrIds[i]);
          if (attribute != null)
            newAttr.put(attribute);
        }
      return newAttr;
    }
    
    /**
     * Returns the stored set itself, not a copy, so changes made to it stay in the binding.
     */
    public Attributes getAttributes(String name) throws NamingException {
      return getAttributed(name).attributes;
    }
    
    public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
      return copy(getAttributed(name).attributes, attrIds);
    }
    
    public DirContext getSchema(Name name) throws NamingException {
      throw new OperationNotSupportedException("getSchema");
    }
    
    public DirContext getSchema(String name) throws NamingException {
      throw new OperationNotSupportedException("getSchema");
    }
    
    public DirContext getSchemaClassDefinition(Name name) throws NamingException {
      throw new OperationNotSupportedException("getSchema");
    }
    
    public DirContext getSchemaClassDefinition(String name) throws NamingException {
      throw new OperationNotSupportedException("getSchema");
    }
    
    public void modifyAttributes(Name name, int mod_op, Attributes attrs) throws NamingException {
      dirPrefix(name).modifyAttributes(last(name), mod_op, attrs);
    }
    
    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
      dirPrefix(name).modifyAttributes(last(name), mods);
    }
    
    /**
     * Works on the attribute with the operand's ID, adding an empty one first if none exists. ADD
     * appends each value and REMOVE deletes each value. REPLACE puts the operand in place of the
     * whole attribute, so replacing cn with a one-value operand drops every old cn value. Any
     * other op leaves only the empty attribute just created.
     */
    private void modify(Attributes myAttrs, int mod_op, Attribute operand) throws NamingException {
      Attribute myAttr = myAttrs.get(operand.getID());
      if (myAttr == null) {
        myAttr = new BasicAttribute(operand.getID());
        myAttrs.put(myAttr);
      }
      switch (mod_op) {
          case DirContext.ADD_ATTRIBUTE :
            for (NamingEnumeration enumValues = operand.getAll();
                                   enumValues.hasMore();) {
              myAttr.add(enumValues.next());
            }
            ;
            break;
          case DirContext.REMOVE_ATTRIBUTE :
            for (NamingEnumeration enumValues = operand.getAll();
                                   enumValues.hasMore();) {
              myAttr.remove(enumValues.next());
            }
            ;
            break;
          case DirContext.REPLACE_ATTRIBUTE :
            myAttrs.put(operand);
            break;
      }
    }

    /**
     * Gets the live attribute set, wrapping the binding first if needed, and applies mod_op to
     * each operand attribute in turn.
     */
    public void modifyAttributes(String name, int mod_op, Attributes attrs) throws NamingException {
      Attributes myAttrs = getAttributes(name);
      for (NamingEnumeration enumAttr = attrs.getAll(); enumAttr.hasMore();)
        modify(myAttrs, mod_op, (Attribute)enumAttr.next());
    }
    
    /**
     * Each item brings its own operation, applied in array order, so later items see the effects
     * of earlier ones.
     */
    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
      Attributes myAttrs = getAttributes(name);
      for (int i = 0; i < mods.length; i++)
        modify(myAttrs, mods[i].getModificationOp(), mods[i].getAttribute());
    }
    
    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
      dirPrefix(name).rebind(last(name), obj, attrs);
    }
    
    /**
     * Needs an existing binding, because getAttributed throws NameNotFoundException otherwise, and
     * fires no events. With null attrs the current attributes stay, except that a DirContext value
     * brings its own attributes for "".
     */
    public void rebind(String name, Object obj, Attributes attrs) throws NamingException  {
      synchronized (map) {
        MyAttributed attributed = getAttributed(name);
        if (attrs == null && obj instanceof DirContext) {
          attributed.object = obj;
          attributed.attributes = ((DirContext)obj).getAttributes("");
        }
        else
        if (attrs == null)
          attributed.object = obj;
        else {
          attributed.object = obj;
          attributed.attributes = attrs;
        }
      }
    }
    
    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
      return dirPrefix(name).search(last(name), matchingAttributes);
    }
    
    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
      return dirPrefix(name).search(last(name), matchingAttributes, attributesToReturn);
    }
    
    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
      return dirPrefix(name).search(last(name), filter, cons);
    }
    
    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
      return dirPrefix(name).search(last(name), filterExpr, filterArgs, cons);
    }
    
    /**
     * None of the four String searches is supported, so the Name overloads above also end in
     * OperationNotSupportedException when the target is a MyContext.
     */
    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
      throw new OperationNotSupportedException("search");
    }
    
    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
      throw new OperationNotSupportedException("search");
    }
    
    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
      throw new OperationNotSupportedException("search");
    }
    
    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
      throw new OperationNotSupportedException("search");
    }

    /**
     * Notifies the one listener registered for exactly this name, if there is one; listeners on
     * other names or parent contexts hear nothing. The old binding is always built, even when its
     * object is null, and the new binding is null for removals. Dispatch runs on the calling
     * thread while it holds the map lock.
     */
    private void fire(int type, String name, Object oldObj, String newName, Object newObj) throws NamingException {
      if (name.equals("")) {
      }
      
      MyListener myListener = (MyListener)listeners.get(name);
      if (myListener != null) {
        Binding oldBinding = new Binding(name, oldObj);
        Binding newBinding = null;
        if (newObj != null)
          newBinding = new Binding(newName, newObj);
        NamingEvent event = new NamingEvent(this, type, oldBinding, newBinding, null);
        event.dispatch(myListener.namingListener);
      }
    }

    // EventContext
    public void addNamingListener(Name target, int scope, NamingListener listener) throws NamingException {
      // Registers the listener on the context that holds the last component; no lookup checks that
      // the target is bound.
      Context c = prefix(target);
      if (c instanceof EventContext)
        ((EventContext)c).addNamingListener(last(target), scope, listener);
      else
      throw new NotContextException(plus(location, target) + " not an EventContext");
    }
    
    /**
     * Stores the registration under the exact target string, replacing any earlier one; fire
     * matches registrations by name only.
     */
    public void addNamingListener(String target, int scope, NamingListener listener) throws NamingException {
      synchronized(listeners) {
        MyListener myListener = new MyListener();
        myListener.namingListener = listener;
        myListener.scope = scope;
        listeners.put(target, myListener);
      }
    }
    
    /**
     * Removes every registration of this listener, using the iterator's own remove so the map can
     * be changed while it is walked.
     */
    public void removeNamingListener(NamingListener listener) {
      synchronized(listeners) {
        for (Iterator entries = listeners.entrySet().iterator(); entries.hasNext();) {
          Map.Entry entry = (Map.Entry)entries.next();
          MyListener myListener = (MyListener)entry.getValue();
          if (listener.equals(myListener.namingListener))
            entries.remove();
        }
      }
    }
    
    /**
     * Listeners may be added for names that are not bound yet, since addNamingListener does no
     * lookup.
     */
    public boolean targetMustExist() {
      return false;
    }
    
    public String toString() {
      return "Naming.Context:" + location;
    }

    public String toMapString() {
      return "At " + location + ": " + map;
    }
    
    private void printLine(int indent, String line, PrintWriter out) {
      for (int i = 0; i < indent; i++) out.print("  ");
      out.println(line);
    }
    
    /**
     * Prints this location, then each binding one level deeper. Subcontexts recurse into their own
     * trees, the sentinel prints as (null), other values print by toString, and a wrapper's
     * attributes follow on their own line.
     */
    private void printTree(int indent, PrintWriter out) {
      printLine(indent, "location: " + location, out);
      Iterator keys = map.keySet().iterator();
      while (keys.hasNext()) {
        String key = (String)keys.next();
        Object value = map.get(key);
        Attributes attrs = null;
        if (value instanceof MyAttributed) {
          attrs = ((MyAttributed)value).attributes;
          value = ((MyAttributed)value).object;
        }
        if (value instanceof MyContext) {
          ((MyContext)value).printTree(indent+1, out);
        
        }
        else
        if (value.equals(nullObject)) 
          printLine(indent+1, key + " => (null)", out);
        else
          printLine(indent+1, key + " => " + value, out);
        if (attrs != null) 
          printLine(indent+1, key + " :: " + attrs, out);
      }
    }
    
    public void printTree(PrintWriter out) {
      printTree(0, out);
    }

    /**
     * Flushes afterwards so buffered output reaches the stream; the writer is not closed, so the
     * stream stays open.
     */
    public void printTree(PrintStream out) {
      PrintWriter writer = new PrintWriter(out);
      printTree(writer);
      writer.flush();
    }
  }
}
