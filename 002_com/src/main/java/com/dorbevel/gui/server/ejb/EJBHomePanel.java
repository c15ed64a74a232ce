/*
 * Swing panel for one EJB home showing its interface classes, the instance counts read from the
 * bean's metadata, and buttons to refresh those counts or flush the bean's cache on the server.
 * For entity beans it adds a primary key search that calls the home's findByPrimaryKey through
 * reflection and shows the result in a BeanPanel. Metadata is fetched when the panel is built and
 * again on each button press, and refresh only copies the counts from the current metadata into
 * the labels.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.beans.BeanPanel;
import com.dorbevel.server.administration.ApplicationAdministrator;
import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.EJBHomeRemoteInvocationHandler;
import com.dorbevel.server.ejb.DorbevelEJBMetaData;
import com.dorbevel.util.ClassUtils;
import com.dorbevel.util.ObjectUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class EJBHomePanel extends JPanel implements KeyListener, ActionListener
{
  /**
   * Used only to flush the bean cache by binding path.
   */
  private ApplicationAdministrator administrator;
  private EJBHome home;
  /**
   * Last metadata fetched from the home; refresh reads the counts from it, and keyReleased reads
   * the key and home interface classes.
   */
  private EJBMetaData metaData;
  private JTextField primaryKeySearchTextField = new JTextField();
  private BeanPanel instancePanel;

  private JButton refreshButton = GUIUtils.createButton("Refresh", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));

  private JButton flushCacheButton = GUIUtils.createButton("Flush cache", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));

  private JLabel usedLabel = new JLabel();
  private JLabel cachedLabel = new JLabel();

  /**
   * Creates and configures a new EJBHomePanel.
   *
   * @param home the EJBHome interface of the ejb we want to use.
   */
  public EJBHomePanel(EJBHome home, ApplicationAdministrator administrator) throws RemoteException

  {
    this.administrator = administrator;

    primaryKeySearchTextField.setToolTipText("Primary key of the entity to search for");
    refreshButton.setToolTipText("Refresh the displayed info");
    flushCacheButton.setToolTipText("Flush cached entity instances");
    usedLabel.setToolTipText("Number of currently used entity instances");
    cachedLabel.setToolTipText("Number of current entity instances in the cache pool");

    try
    {
      // Built with null; keyReleased later swaps the shown object through setInstance.
      this.instancePanel = new BeanPanel(null);
    } catch (IntrospectionException e)
    {
    }

    refreshButton.addActionListener(this);
    flushCacheButton.addActionListener(this);

    this.home = home;
    JLabel caption = new JLabel(home.toString());

    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    GUIUtils.makeCaption(caption);
    this.add(caption);

    // A remote failure here propagates out of the constructor as RemoteException.
    metaData = home.getEJBMetaData();

    add(new JLabel("Home class: " + metaData.getHomeInterfaceClass().getName()));
    add(new JLabel("Remote class: " + metaData.getRemoteInterfaceClass().getName()));

    // Which counters appear depends on the bean kind: entity beans show both used and pooled
    // counts, stateless session beans only the pooled count, stateful ones only the used count.
    // refresh sets both labels regardless.
    if (!metaData.isSession())
    {
      add(new JLabel("Primary key class: " + metaData.getPrimaryKeyClass().getName()));
      add(usedLabel);
      add(cachedLabel);
    } else
    {
      add(new JLabel("Stateless: " + ((metaData.isStatelessSession()) ? true : false)));

      if (metaData.isStatelessSession())
      {
        add(cachedLabel);
      } else
      {
        add(usedLabel);
      }
    }

    setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    refreshButton.setMargin(new Insets(3, 3, 3, 3));
    flushCacheButton.setMargin(new Insets(3, 3, 3, 3));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    buttonPanel.add(refreshButton);
    buttonPanel.add(flushCacheButton);

    add(buttonPanel);

    // The search box is built only for entity beans, the only kind with a primary key class.
    if (!metaData.isSession())
    {
      JPanel searchPanel = new JPanel();
      searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.Y_AXIS));
      searchPanel.setBorder(BorderFactory.createTitledBorder("Search"));
      searchPanel.add(new JLabel("Primary key"));

      searchPanel.add(primaryKeySearchTextField);

      // Caps the field's height while leaving its width practically unbounded in the vertical
      // BoxLayout.
      primaryKeySearchTextField.setMaximumSize(new Dimension(300000, 5));

      searchPanel.add(instancePanel);

      primaryKeySearchTextField.addKeyListener(this);

      JScrollPane pane = new JScrollPane(searchPanel);
      pane.setPreferredSize(new Dimension(100000, 100000));
      add(pane);
    }

    // refresh casts the metadata to DorbevelEJBMetaData, so the home must return that type.
    refresh();
  }

  public void keyReleased(KeyEvent event)
  {
    // A search runs when Enter is released; an empty field just clears the shown instance.
    if (event.getKeyCode() == KeyEvent.VK_ENTER)
    {
      String text = primaryKeySearchTextField.getText();

      try
      {
        if (text.equals(""))
        {
          instancePanel.setInstance(null);
        } else
        {
          Object key = null;
          // The text and the primary key class name go to ObjectUtils.toBasicType, and its result
          // is the finder argument.
          key = ObjectUtils.toBasicType(text, metaData.getPrimaryKeyClass().getName());

          Method method = null;
          try
          {
            try
            {
              // First looks for findByPrimaryKey taking the key class itself. If that lookup
              // throws anything, it retries with the type ClassUtils.getPrimitiveType gives for
              // that class, and a NoSuchMethodException from the retry lands in the outer catch.
              method = metaData.getHomeInterfaceClass().getMethod("findByPrimaryKey", new Class[]
              {metaData.getPrimaryKeyClass()});
            } catch (Throwable t)
            {
              method = metaData.getHomeInterfaceClass().getMethod("findByPrimaryKey", new Class[]
              {ClassUtils.getPrimitiveType(metaData.getPrimaryKeyClass())});
            }
            try
            {
              // The finder is invoked on the home with the converted key; if it throws or access
              // is denied, the panel and the search field are cleared.
              Object response = method.invoke(home, new Object[]
              {key});
              instancePanel.setInstance(response);
            } catch (InvocationTargetException ite)
            {
              instancePanel.setInstance(null);
              primaryKeySearchTextField.setText("");
            } catch (IllegalAccessException iae)
            {
              instancePanel.setInstance(null);
              primaryKeySearchTextField.setText("");
            }
          } catch (NoSuchMethodException nsme)
          {
            nsme.printStackTrace();
            instancePanel.setInstance(null);
            primaryKeySearchTextField.setText("");
          } catch (IllegalArgumentException e)
          {
            try
            {
              instancePanel.setInstance(null);
              primaryKeySearchTextField.setText("");
            } catch (IntrospectionException ie)
            {
            }
          }
        }
      } catch (IntrospectionException e)
      {
        e.printStackTrace();
        primaryKeySearchTextField.setText("");
      }
    }
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void actionPerformed(ActionEvent event)
  {
    // Refresh re-fetches the metadata before updating labels; on a remote failure the labels keep
    // their old values and nothing is shown.
    if (event.getSource() == refreshButton)
    {
      try
      {
        metaData = home.getEJBMetaData();
        refresh();
      } catch (RemoteException e)
      {
      }
    } else if (event.getSource() == flushCacheButton)
    {
      String bindingPath = null;


      // the home may be a server-side home or a client-side invocation handler
      if (home instanceof AbstractEJBHome)
      {
        // Each home type exposes its binding path differently; any other home type leaves it null.
        bindingPath = ((AbstractEJBHome) home).OC4J_getBindingPath();
      } else if (home instanceof EJBHomeRemoteInvocationHandler)
      {
        bindingPath = ((EJBHomeRemoteInvocationHandler) home).bindingPath;
      }


      try
      {
        // the cache is only flushed when the binding path of this bean is known
        if (bindingPath != null)
        {
          administrator.flushEJBCache(bindingPath);
        }
        // After the flush attempt the metadata is re-fetched so the labels show new counts; a
        // remote failure in either step opens an error dialog.
        metaData = home.getEJBMetaData();
        refresh();
      } catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(this, "Flush cache failed: " + e.getMessage(), "Flush cache", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Makes no remote call itself, so callers re-fetch the metadata first when they want fresh
   * numbers.
   */
  protected void refresh()

  {
    usedLabel.setText("Used instances: " + ((DorbevelEJBMetaData) metaData).getUsed());
    cachedLabel.setText("Pooled instances: " + ((DorbevelEJBMetaData) metaData).getPooled());
  }
}
