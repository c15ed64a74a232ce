package com.dorbevel.server.jms;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @class: KnobsController
 * @description:
 * <p> A controller to manage configuration properties
 *     of a JMS Provider. </p>
 */


public class KnobsController implements XMLConfigPropertiesController
{

  private KnobsController()
  {}

  // Lazily created single instance.
  static synchronized KnobsController getKnobsController()
  {
    if(s_kc==null){
     s_kc=new KnobsController();
    }
    return s_kc;
  }


  /**
   * Applies every config-property child of the node, and a null node changes nothing. Each entry
   * is handled on its own: failures are collected and passed to JMSUtils.toInstantiationException
   * only after all other entries were processed.
   */
  public synchronized void setConfigProperties(Node newProperties) throws InstantiationException
  {
    if(newProperties==null)
    {
      return ;
    }

    List exList = new ArrayList();

    NodeList list = newProperties.getChildNodes();

    for (int i = 0; i < list.getLength(); i++)
    {
      try
      {
        Node current = list.item(i);
        // Other child nodes, such as whitespace text, are ignored.
        if (current.getNodeName().equals("config-property"))
        {
          String key = JMSUtils.get(current, "name", null);
          String value = JMSUtils.get(current, "value", null);

          // init-param is not respected if the there is a
          // system property by the same key
          if (!isSystemPropertySet(key))
          {
            // When a system property holds the key, the value is only persisted and not applied,
            // so the running value stays the system property's.
            setConfigProperty(key, value);
          }
          else
          {
            // save an entry
            savePersistentKnob(key, value);
          }

        }
      }
      catch (Throwable t)
      {
        // Collect exception
        exList.add(t);
      }
    }

    if (exList.size() > 0)
    {
      JMSUtils.toInstantiationException("setConfigProperties", exList);
    }
  } // public void setConfigProperties(Node)

  /**
   * Writes nothing when every knob is at its default. Entries follow HashMap iteration order,
   * which is not fixed.
   */
  public synchronized void writeXML(PrintWriter out, String baseIndent) throws IOException
  {
    if(m_persist.size() == 0){
      return;
    }

    out.println("");
    out.println(getIndent(baseIndent, 1) + "<config-properties>");

    for(Iterator iter=m_persist.keySet().iterator();iter.hasNext();)
    {
      String key = (String)iter.next();
      Object value = m_persist.get(key);
      out.println(getIndent(baseIndent, 2) + "<config-property name=\"" + key + "\"" + " value=\"" + value.toString() + "\"" +"/>");
    }

    out.println(getIndent(baseIndent, 1) + "</config-properties>");
  }

  public synchronized Map getConfigProperties()
  {
    return Knobs.getRuntimeConfigKnobs();
  }

  public synchronized Object getConfigProperty(String propertyName)
  {
    return Knobs.getKnob(propertyName);
  }

  /**
   * Unknown names throw IllegalArgumentException. Listeners run only when the parsed value differs
   * from the running one, but the persisted entries are updated on every call.
   */
  public synchronized void setConfigProperty(String property, String newValue)
  {
    Knobs knob = Knobs.findKnob(property);

    if(knob == null)
    {
      throw new IllegalArgumentException(
                        JMSMessages.getMessage("J2EE JMS-02632",
                        property));
    }

    // Do some sanity check
    // "" or null values are replaced by default
    if((newValue == null) || newValue.equals(""))
    {
      // Example: for a knob whose default is false, "" becomes "false", and savePersistentKnob
      // then drops any saved entry because it equals the default.
      newValue = String.valueOf(knob.getDefault());
    }

    Object wrappedNewValue =
                    JMSUtils.makeWrappedPrimitive(
                              knob.getType(), newValue);

    // Check the current running value and set knob and
    // notify concerned running jms server instances.
    if(!wrappedNewValue.equals(knob.getValue()))
    {
      knobChanged(property, wrappedNewValue);
    }

    // Persist a value, if it differs from knob's default value
    savePersistentKnob(property, newValue);

  } // public void setConfigProperty(String, String)

  public synchronized void addConfigPropertyListener(ConfigPropertyListener l)
  {
    addListener(LISTEN_TO_ALL, l);
  }

  public synchronized void addConfigPropertyListener(String propName, ConfigPropertyListener l)
  {
    addListener(propName, l);
  }

  /**
   * Registers before reading, and both happen under the controller lock, so no change can slip in
   * between. Returns the current value.
   */
  public synchronized Object listenToConfigProperty(String propertyName,
      ConfigPropertyListener l)
  {
    addListener(propertyName, l);

    return getConfigProperty(propertyName);
  }

  // A private helper to persist knob changes
  private synchronized void savePersistentKnob(String propName, String propValue)
  {
    Knobs knob = Knobs.findKnob(propName);
    if (knob == null)
    {
      throw new IllegalArgumentException(
              JMSMessages.getMessage("J2EE JMS-02632",
              propName));
    }
    else
    {
      // We shall now persist only items that differ from default values
      // Convert knobValue to a Wrapped primitive
      Object newValue =
              JMSUtils.makeWrappedPrimitive(knob.getType(), propValue);

      // The comparison uses the wrapped value against the default, while the string is stored as
      // given.
      if(!newValue.equals(knob.getDefault()))
      {
        m_persist.put(propName, propValue);
      }
      else
      {
        m_persist.remove(propName);
      }
    }
  } // private void savePersistentKnob(String, String

  // JMS Knob values set from command line system properties
  // take precedence over init-params
  private boolean isSystemPropertySet(String param)
  {
    // Any failure while reading the property counts as not set, so the config value is applied.
    boolean ret = false;

    try
    {
      ret = (Knobs.getProperty(param) != null);
    }
    catch(Throwable t){}

    return ret;
  } // private boolean isSystemPropertySet(String)

  private void addListener(Object key, ConfigPropertyListener listener)
  {
    Set listeners = null;
    // Listeners are held weakly, i.e. the application
    // holds the strong reference.
    if(m_listeners.containsKey(key))
    {
      listeners = (Set)m_listeners.get(key);
    }
    else
    {
      listeners = new HashSet();
    }

    // WeakReference does not override equals, so the set compares references by identity. Adding
    // the same listener twice gives two entries and two notifications per change.
    listeners.add(new WeakReference(listener));
    m_listeners.put(key, listeners);
  }

  /**
   * The knob is set before events go out so that listeners reading it see the new value. Property
   * listeners are notified before LISTEN_TO_ALL ones. Listeners run under the controller lock, and
   * an exception from one stops the rest.
   */
  private void knobChanged(String knob, Object newValue)
  {
    Knobs.setKnob(knob, newValue);

    // now post events
    ConfigPropertyEvent event = new ConfigPropertyEvent(this, knob, newValue);

    // knob specific event listeners
    if(m_listeners.containsKey(knob))
    {
      sendEventToListeners(event, ((Set)m_listeners.get(knob)).iterator());
    }

    // all event listeners
    if(m_listeners.containsKey(LISTEN_TO_ALL))
    {
      sendEventToListeners(event, ((Set)m_listeners.get(LISTEN_TO_ALL)).iterator());
    }
  }

  private void sendEventToListeners(ConfigPropertyEvent event, Iterator i)
  {
    while(i.hasNext())
    {
      WeakReference ref = (WeakReference)i.next();
      ConfigPropertyListener l = (ConfigPropertyListener)ref.get();

      // Removal through the iterator is the only place where cleared listeners leave the sets.
      if(l == null)
      {
        // remove the item from list as the application
        // has no reference to the listener any more
        i.remove();
      }
      else
      {
        l.onConfigPropertyChange(event);
      }
    }
  }

  /**
   * Repeats baseIndent i times: with baseIndent "  " and i = 2 the result is four spaces.
   */
  private String getIndent(String baseIndent, int i)
  {
    StringBuffer ret = new StringBuffer();

    for(int j=0;j<i;j++)
    {
      ret.append(baseIndent);
    }

    return ret.toString();
  }


  // PRIVATE
  private final Map m_listeners = new HashMap();
  // a list of entries to be persisted at a later point of time
  private final Map m_persist = new HashMap();

  //Singleton
  private static KnobsController s_kc = null;

  // Used internally as keys
  private static final Object LISTEN_TO_ALL = new Object();
}
