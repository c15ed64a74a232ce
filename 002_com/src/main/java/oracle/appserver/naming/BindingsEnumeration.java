/*
 * Builds JNDI enumerations over a flat map whose keys are slash-separated names, showing only the
 * direct children of one name. Both methods strip the name prefix from each matching key. A longer
 * key collapses to its first remaining segment and is reported as a context, so keys that share
 * that segment end up as one entry in the results map, which is keyed by child name. The bindings
 * map is locked while it is scanned, so writers that lock the same map wait until the scan ends.
 */
package oracle.appserver.naming;

import com.dorbevel.naming.MapNamingEnumeration;
import com.dorbevel.naming.SubContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public class BindingsEnumeration {
   public static NamingEnumeration listBindings(Context context, String name, Map bindings) {
      // A non-empty name gets a trailing slash so that "a" matches "a/b" but not "ab"; an empty
      // name matches every key.
      if (name.length() > 0) {
         name = new StringBuffer().append(name).append("/").toString();
      }

      HashMap results = new HashMap();
      synchronized(bindings) {
         Iterator i = bindings.entrySet().iterator();

         while(true) {
            while(i.hasNext()) {
               Map.Entry b = (Map.Entry)i.next();
               String item = b.getKey().toString();
               if (item.startsWith(name)) {
                  item = item.substring(name.length());
                  // A separator in the relative name marks a sub-context
                  int pos = item.indexOf('/');
                  if (pos < 0) {
                     // Leaf entry: an array of the reported class name and the bound object
                     // itself.
                     results.put(item, new Object[]{getClassForEnumeration(b.getValue()), b.getValue()});
                  } else {
                     item = item.substring(0, pos);
                     // For key "a/b/c" under name "a/", the child is "b", bound to a SubContext
                     // for "a/b".
                     results.put(item, new Object[]{"javax.naming.Context", new SubContext(context, new StringBuffer().append(name).append(item).toString())});
                  }
               }
            }

            return new MapNamingEnumeration(results, true);
         }
      }
   }

   public static NamingEnumeration list(String name, Map bindings) {
      if (name.length() > 0) {
         // Same prefix rule as listBindings; only class names are collected, with no bound
         // objects.
         name = new StringBuffer().append(name).append("/").toString();
      }

      HashMap results = new HashMap();
      synchronized(bindings) {
         Iterator i = bindings.entrySet().iterator();

         while(true) {
            while(i.hasNext()) {
               Map.Entry b = (Map.Entry)i.next();
               String item = b.getKey().toString();
               if (item.startsWith(name)) {
                  item = item.substring(name.length());
                  // A separator in the relative name marks a sub-context
                  int pos = item.indexOf('/');
                  if (pos < 0) {
                     results.put(item, getClassForEnumeration(b.getValue()));
                  } else {
                     item = item.substring(0, pos);
                     results.put(item, "javax.naming.Context");
                  }
               }
            }

            return new MapNamingEnumeration(results, false);
         }
      }
   }

   private static String getClassForEnumeration(Object value) {
      // Bound contexts report the interface name, so they look like the sub-contexts made for
      // longer keys; a null bound value throws NullPointerException here.
      return value instanceof Context ? "javax.naming.Context" : value.getClass().getName();
   }
}
