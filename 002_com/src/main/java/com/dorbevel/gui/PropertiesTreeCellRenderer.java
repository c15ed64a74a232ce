/*
 * Chooses a tree cell renderer per node from a Properties table whose keys are icon names or class
 * names and whose values are image resource paths. getTreeCellRendererComponent first asks an
 * IconAware node for its icon name. It then walks the node's class hierarchy up to, but not
 * including, Object. Last, it falls back to the renderer of a plain JTree. getTreeCellRenderer
 * lazily turns each string mapping into a DefaultTreeCellRenderer built from icons that getIcon
 * loads and caches by resource name.
 */
package com.dorbevel.gui;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Nutze Properties um festzustellen, welches Icon verwendet werden soll und
 * gib dann den jeweiligen Renderer zurück. Nutze alternativ auch das LookAndFeel
 * standard DefaultRenderer-Verhalten
 */
public class PropertiesTreeCellRenderer extends DefaultTreeCellRenderer {
  protected JTree            dummyTree = new JTree(); // Nur zum Bezug der Standard-UI
  private Properties          properties;
  private Map                 mappings;
  private Map                 icons = new HashMap();
  private ClassLoader         resourceLoader;
  protected LookAndFeel       currentLAF;

  /**
   * Cached Class of java.lang.Object, filled on first use, that ends the superclass walk.
   */
  static Class objectClass;

  public PropertiesTreeCellRenderer (Properties properties, ClassLoader resourceLoader)
  {
    this.properties = properties;
    mappings        = new HashMap(properties);
    this.resourceLoader = resourceLoader;
  }

  public Component getTreeCellRendererComponent(
    JTree tree,
    Object value,
    boolean selected,
    boolean expanded,
    boolean leaf,
    int row,
    boolean hasFocus)
  {
    // The look and feel is compared by identity. On a switch, the mappings are copied from
    // properties again, which drops the cached renderers. A new dummy tree then supplies the
    // renderer defaults of the new look and feel.
    if(UIManager.getLookAndFeel()!=currentLAF)
    {
      currentLAF = UIManager.getLookAndFeel();
      updateUI();
      mappings        = new HashMap(properties);
      dummyTree       = new JTree();

      for(Iterator iterator = mappings.values().iterator(); iterator.hasNext();)
      {
        Object o = iterator.next();
        if( o instanceof DefaultTreeCellRenderer)
          ((DefaultTreeCellRenderer)o).updateUI();
      }

    }

    Class nextClass = value.getClass();

    if(value instanceof IconAware)
    {
      TreeCellRenderer renderer = getTreeCellRenderer( (( IconAware)value).getIconName() );
      if(renderer!=null)
        return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

    // java.lang.Object ist das Stopcriterium
    while (nextClass!=(objectClass == null ? objectClass = classForName("java.lang.Object" ): objectClass) && nextClass !=null)
    {
      // Example: for a java.util.ArrayList value, the keys tried are java.util.ArrayList, then
      // java.util.AbstractList, then java.util.AbstractCollection; the first key with a mapping
      // wins.
      TreeCellRenderer renderer = getTreeCellRenderer( nextClass.getName() );
      if(renderer!=null)
        return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      nextClass = nextClass.getSuperclass(); // Die Klassenhierarchie hochgehen
    }

    return dummyTree.getCellRenderer().getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,  hasFocus);
  }

  // Prüft, ob eine Komponente für diesen Icon existiert
  protected TreeCellRenderer getTreeCellRenderer(String propName)
  {
    Object co = mappings.get(propName);

    if(co!=null && co instanceof String)
    {
      // A key with the suffix .leaf gives a separate leaf icon; without it, the main icon is used
      // for leaves as well. An empty main value with no leaf entry means the default renderer.
      Object coLeaf = mappings.get( propName+".leaf");
      String leaf = coLeaf==null?null:coLeaf.toString();

      // Der Wert "" steht für den DefaultIcon bzw. "kein Icon"
      if(co.equals("") && leaf==null)
        return dummyTree.getCellRenderer();


      if(leaf==null)
        leaf = co.toString();

      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      if(!leaf.equals(""))
        renderer.setLeafIcon( getIcon(leaf));
      if(!co.equals(""))
      {
        ImageIcon icon = getIcon( co.toString() );
        renderer.setOpenIcon( icon  );
        renderer.setClosedIcon( icon );
      }
      // The built renderer replaces the string, so later lookups skip icon loading until the next
      // look-and-feel change.
      mappings.put(propName, renderer);
      co = renderer;
    }
    return (TreeCellRenderer)co;
  }

  public ImageIcon getIcon(String name)
  {
    ImageIcon retVal = (ImageIcon)icons.get(name);

    if(retVal==null)
    {
      // Resources are resolved through the supplied class loader, or this class's loader if none
      // was given. A missing image throws MissingResourceException rather than returning null.
      URL url = (resourceLoader != null ? resourceLoader : getClass().getClassLoader()).getResource(name);
      if(url==null)
        throw new MissingResourceException("The image "+name+" could not be found",name,"");
      retVal = new ImageIcon(url);
      icons.put(name, retVal);
    }

    return retVal;
  }

  public ImageIcon getImageByMapping(String mappingName)
  {
    // Reads the original properties rather than mappings, so cached renderers never get in the
    // way; an unmapped name gives null.
    mappingName = properties.getProperty(mappingName);

    if(mappingName==null)
      return null;

    return getIcon(mappingName);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error, so the call can sit inside
   * the loop condition.
   */
  static Class classForName(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
