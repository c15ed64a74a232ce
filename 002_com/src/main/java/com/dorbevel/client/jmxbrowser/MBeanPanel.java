/*
 * Detail view of one MBean. The constructor reads the bean's MBeanInfo once. It then lays out a
 * caption, the description, one button per operation, and a two-column grid of attribute names and
 * editors. Writable attributes get text fields that write back to the server when they lose focus;
 * read-only ones get labels. While the panel is displayed, a background thread schedules refresh
 * on the event thread every five seconds.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class MBeanPanel
  extends JPanel
  implements FocusListener, ActionListener
{
  private MBeanServer server;
  private ObjectName name;
  /**
   * Read once in the constructor; refresh and toAttributeValue work from this snapshot, so
   * attributes added to the bean later are not shown.
   */
  private MBeanInfo info;
  /**
   * Attribute name to editor component; refresh uses it to find the editor for each value the
   * server returns.
   */
  private Map attributeEditors = new HashMap();
  /**
   * Editor component to attribute name, the reverse of attributeEditors; focusLost uses it to
   * learn which attribute an edited field holds.
   */
  private Map editorAttributes = new HashMap();
  private JButton refreshButton = GUIUtils.createButton("Refresh", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  /**
   * Volatile because the poller thread reads it while removeNotify clears it on the event thread.
   */
  protected volatile boolean viewed;
  /**
   * Each addNotify starts a new thread and stores it here for removeNotify to interrupt.
   */
  private Thread poller;

  public MBeanPanel(MBeanServer server, ObjectName name)
  {
    this.server = server;
    this.name = name;

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    try
    {
      info = server.getMBeanInfo(name);

      JLabel caption = new JLabel(name.getCanonicalKeyPropertyListString()+" ("+info.getClassName()+")");
      GUIUtils.makeCaption(caption);
      add(caption);

      JTextArea area = new JTextArea(info.getDescription());
      area.setEditable(false);
      add(new JScrollPane(area));

      if (info.getOperations().length > 0)
      {
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createTitledBorder("Operations"));
        for (int i=0; i<info.getOperations().length; i++)
        {
          MBeanOperationInfo operation = info.getOperations()[i];
          // The label is the operation name with its first letter upper-cased, e.g.
          // "resetCounters" gives "ResetCounters"; an empty name gives an empty label and skips
          // charAt(0).
          JButton button = new JButton(new MBeanOperationAction(operation.getName().equals("") ? "" : ""+Character.toUpperCase(operation.getName().charAt(0))+operation.getName().substring(1), this, server, name, operation));
          button.setToolTipText(operation.getDescription());

          JPanel panel =new JPanel();
          panel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
          panel.add(button);

          buttons.add(panel);
        }
        add(buttons);
      }

      if (info.getAttributes().length > 0)
      {
        JPanel attributes = new JPanel();
        // Zero rows with two columns lets the grid add one row for each label and editor pair.
        GridLayout layout = new GridLayout(-1, 2);
        attributes.setLayout(layout);
        attributes.setBorder(BorderFactory.createTitledBorder("Attributes"));

        for (int i=0; i<info.getAttributes().length; i++)
        {
          MBeanAttributeInfo attribute = info.getAttributes()[i];

          JLabel label = new JLabel(toDisplayForm(attribute.getName()));
          label.setToolTipText(attribute.getDescription());
          attributes.add(label);

          // Each attribute is read on its own here; a failed read aborts the whole constructor
          // through the catch blocks below.
          Object attributeValue = server.getAttribute(this.name, attribute.getName());

          JComponent editor;

          if (attribute.isWritable())
          {
            // Only text fields get the focus listener, so focusLost only fires for writable
            // attributes.
            editor = new JTextField(attributeValue == null ? "" : attributeValue.toString());
            ((JTextField)editor).addFocusListener(this);
          }
          else
            editor = new JLabel(attributeValue == null ? "" : attributeValue.toString());

          editor.setToolTipText(attribute.getDescription());

          attributeEditors.put(attribute.getName(), editor);
          editorAttributes.put(editor, attribute.getName());

          attributes.add(editor);
        }

        add(attributes);

        JPanel buttons = new JPanel();

        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        // The refresh button is added only when the bean has attributes.
        buttons.add(refreshButton);
        refreshButton.addActionListener(this);

        add(buttons);
      }

    }
    catch (InstanceNotFoundException e)
    {
      // Each checked JMX failure in the constructor becomes a RuntimeException that carries only
      // the original's toString text.
      throw new RuntimeException(e.toString());
    }
    catch (MBeanException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (ReflectionException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (IntrospectionException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (AttributeNotFoundException e)
    {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Starts polling once the panel becomes displayable. The thread sleeps five seconds before each
   * refresh and posts the refresh to the event thread, where Swing components must be updated. It
   * stops when viewed is false at the loop check or when the sleep is interrupted.
   */
  public void addNotify()
  {
    System.out.println("Add notify");
    super.addNotify();

    viewed = true;

    poller = new Thread(new Runnable() {
      public void run()
      {
        try
        {
          System.out.println("Viewed: "+viewed);
          while (viewed)
          {
            Thread.sleep(5000);
            SwingUtilities.invokeLater(new Runnable() {
              public void run()
              {
                refresh();
              }
            });
          }
        }
        catch (InterruptedException e)
        {
        }
      }
    });
    poller.start();
  }

  /**
   * Clearing the flag and interrupting the polling thread ends it.
   */
  public void removeNotify()
  {
    // The flag is cleared before the interrupt, so a poller that is between sleeps still exits at
    // its next loop check.
    viewed = false;
    if (poller != null)
      poller.interrupt();

    super.removeNotify();
  }

  public void focusGained(FocusEvent focusEvent)
  {
  }

  /**
   * Writes a text field's content to its attribute when focus leaves, then refreshes every editor
   * so the value the server now holds is shown. On a conversion or JMX error, a dialog appears and
   * the field keeps the typed text.
   */
  public void focusLost(FocusEvent focusEvent)
  {
    Object editor = focusEvent.getSource();

    String attribute = (String)editorAttributes.get(editor);

    System.out.println("Update attribute: "+attribute);

    try
    {
      // A source that is not in editorAttributes gives null and is ignored.
      if (attribute != null)
      {
        Object value;

        if (editor instanceof JTextField)
          value = toAttributeValue(attribute, ((JTextField)editor).getText());
        else
          value = null;

        // The field text is converted to a declared primitive or wrapper type; other types get the String.
        server.setAttribute(name, new Attribute(attribute, value));

        refresh();
      }
    }
    catch (InvalidAttributeValueException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error: Invalid attribute value", JOptionPane.ERROR_MESSAGE);
    }
    catch (AttributeNotFoundException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error: No such attribute", JOptionPane.ERROR_MESSAGE);
    }
    catch (InstanceNotFoundException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error: No such instance", JOptionPane.ERROR_MESSAGE);
    }
    catch (MBeanException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error during operation", JOptionPane.ERROR_MESSAGE);
    }
    catch (ReflectionException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Reflection error", JOptionPane.ERROR_MESSAGE);
    }
    catch (NumberFormatException e)
    {
      // Raised by toAttributeValue when the text doesn't parse as the declared number type, e.g.
      // "abc" for an int attribute.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error: Invalid attribute value", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Finds the attribute's declared type in info and parses text with the matching wrapper's
   * valueOf; e.g. type "long" with text "42" gives Long 42. Boolean.valueOf does not throw: any
   * text other than "true", in any case, gives false. An attribute name missing from info also
   * returns the raw text.
   */
  private Object toAttributeValue(String attribute, String text)
  {
    for (int i=0; i<info.getAttributes().length; i++)
      if (info.getAttributes()[i].getName().equals(attribute))
      {
        String type = info.getAttributes()[i].getType();
        if (type.equals("int") || type.equals("java.lang.Integer"))
          return Integer.valueOf(text);
        if (type.equals("long") || type.equals("java.lang.Long"))
          return Long.valueOf(text);
        if (type.equals("short") || type.equals("java.lang.Short"))
          return Short.valueOf(text);
        if (type.equals("byte") || type.equals("java.lang.Byte"))
          return Byte.valueOf(text);
        if (type.equals("double") || type.equals("java.lang.Double"))
          return Double.valueOf(text);
        if (type.equals("float") || type.equals("java.lang.Float"))
          return Float.valueOf(text);
        if (type.equals("boolean") || type.equals("java.lang.Boolean"))
          return Boolean.valueOf(text);
      }
    return text;
  }

  /**
   * Only the refresh button registers this panel as its listener, so a JButton source means a
   * refresh request.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() instanceof JButton)
      refresh();
  }

  /**
   * Fetches every attribute in one getAttributes call and writes each returned value into its
   * editor as text, with null shown as an empty string. A text field that has focus is skipped so
   * an edit in progress isn't overwritten. Attributes the server fails to return are absent from
   * the list and keep their old display.
   */
  protected void refresh()
  {
    String[] names = new String[info.getAttributes().length];
    for (int i=0; i<names.length; i++)
      names[i] = info.getAttributes()[i].getName();

    try
    {
      AttributeList list = server.getAttributes(this.name, names);

      for (int i=0; i<list.size(); i++)
      {
        Attribute attribute = (Attribute)list.get(i);
        Object editor = attributeEditors.get(attribute.getName());

        System.out.println("Update editor: "+editor);

        if (editor instanceof JTextField)
        {
          if (!((JTextField)editor).isFocusOwner() && !((JTextField)editor).getText().equals(attribute.getValue()) )
            ((JTextField)editor).setText(attribute.getValue() == null ? "" : attribute.getValue().toString());
        }
        else
        {
          if (editor instanceof JLabel)
          {
            if (!((JLabel)editor).getText().equals(attribute.getValue()) )
              ((JLabel)editor).setText(attribute.getValue() == null ? "" : attribute.getValue().toString());
          }
        }

      }
    }
    catch (InstanceNotFoundException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Error: No such instance", JOptionPane.ERROR_MESSAGE);
    }
    catch (ReflectionException e)
    {
      JOptionPane.showMessageDialog(this, e.getMessage(), "Reflection error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Turns a camel-case name into space-separated words for labels. A letter inside a capital run
   * is lowered when the next letter is also a capital or it is the last letter, so acronyms stay
   * in one piece. The text is then cut before each remaining capital. For example, "HTTPPort"
   * gives "HTTP port", "maxSize" gives "Max size" and "URL" stays "URL".
   */
  public static String toDisplayForm(String x)
  {
    char[] original = x.toCharArray();
    // work aliases original, a fresh copy from toCharArray, so lowering it leaves x unchanged; the
    // loop below reads the previous letter from x so a run is still seen after earlier letters
    // were lowered.
    char[] work = original;

    // If an upper case character is surrounded by other upper case
    // characters, then lower it

    for (int i=1;i<work.length; i++)
      if (Character.isUpperCase(x.charAt(i-1)) && Character.isUpperCase(work[i]) && (i == work.length-1 || Character.isUpperCase(work[i+1])))
        work[i] = Character.toLowerCase(work[i]);

    StringBuffer buffer = new StringBuffer();

    int lastPos = 0;

    for (int i=0; i<x.length(); i++)
      if (Character.isUpperCase(work[i]) && (i > 0))
      {
        addSubString(buffer, x.substring(lastPos, i), lastPos == 0);

        lastPos = i;
      }

    // The last piece runs to the end; lastPos == 0 here means no cut was made and the whole name
    // is the first piece.
    addSubString(buffer, x.substring(lastPos), lastPos == 0);

    return buffer.toString();
  }

  /**
   * Appends one piece, with a space before it unless the buffer is empty. A piece that isn't all
   * capitals gets an upper-case initial if it is first and a lower-case initial otherwise. Empty
   * pieces add nothing.
   */
  private static void addSubString(StringBuffer buffer, String substring, boolean first)
  {

    if (substring.length() > 0)
    {
      if (buffer.length() != 0)
        buffer.append(' ');

      // Only rewrite the string if not all characters are uppercase

      boolean rewrite = false;

      for (int y=0; y<substring.length(); y++)
        if (!Character.isUpperCase(substring.charAt(y)))
        {
          rewrite = true;
          break;
        }

      if (rewrite)
        substring = ""+(first ?  Character.toUpperCase(substring.charAt(0)) : Character.toLowerCase(substring.charAt(0)))+substring.substring(1);

      buffer.append(substring);
    }
  }
}
