/*
 * Wizard step that picks an application and one of its web-apps, and then either creates a new
 * site or binds the web-app to an existing one. appData is a flat list of triples: application id,
 * display name, list of web-apps. Each web-app list is a flat list of pairs: id, name. The second
 * combo box is refilled from the selected triple whenever the application changes. proceed reads
 * the other settings from wizard attributes.
 */
package com.dorbevel.gui.server.http;

import com.dorbevel.gui.GUIErrorHandler;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.wizard.AbstractWizardTask;
import com.dorbevel.gui.wizard.WizardTask;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class SelectWebAppWizardTask extends AbstractWizardTask implements ItemListener
{
  private JTextField rootField = new JTextField( "/" );
  private JComboBox appComboBox;
  private JComboBox webAppComboBox = new JComboBox();
  private List      appData;
  private HttpServerInteractor interactor;

  public SelectWebAppWizardTask( HttpServerInteractor interactor, boolean showRoot )
  throws RemoteException
  {
    super( showRoot ? "Select web-app and root" : "Select a web-app to bind at the root", false );

    this.interactor = interactor;

    appData = interactor.getAdministrator().getWebAppInfos( new GUIErrorHandler( null ) );

    List displayApps = new ArrayList();

    // Steps by three through the triples: appData [a1, "Shop", [w1, "Store"]] yields the single
    // item "Shop (a1)".
    for (int i=0;i<appData.size();i+=3)
    {
      displayApps.add( appData.get(i+1) + " (" + appData.get(i) + ")" );
    }

    appComboBox = new JComboBox(displayApps.toArray());

    if (showRoot)
    {
      add(new JLabel("Web-path root"));
      add(rootField);
    }

    add(new JLabel("Application"));
    add(appComboBox);

    add(new JLabel("Web-App"));
    add(webAppComboBox);

    appComboBox.addItemListener(this);
    webAppComboBox.addItemListener(this);

    // Runs after the listeners are attached. With no application the web-app list stays
    // empty.
    init();
  }

  public boolean canProceed()
  {
    // False while the web-app list is empty, which keeps the wizard from moving on.
    return webAppComboBox.getSelectedItem() != null;
  }

  public WizardTask proceed()
  {
    // Selection index maps to a triple offset: selecting the second application reads appData
    // index 1*3+2 = 5, its web-app list.
    List webApps = (List)appData.get( appComboBox.getSelectedIndex() * 3 + 2 );

    Object webAppObject = webApps.get( webAppComboBox.getSelectedIndex() * 2 );

    String hostname = (String)getWizard().getAttribute("host");

    // A missing host or "[ALL]" binds the new site to every interface.
    if (hostname == null || hostname.equalsIgnoreCase("[ALL]"))
      hostname = "0.0.0.0";

    HttpSiteInteractor site = (HttpSiteInteractor)getWizard().getAttribute("site");

    try
    {
      // No site attribute means this wizard is creating a site; all other settings come from
      // earlier steps' attributes.
      if (site == null)
      {
        interactor.createSite(
            (String)getWizard().getAttribute("displayName"),
            hostname,
            (Integer)getWizard().getAttribute("port"),
            (String)getWizard().getAttribute("virtualHosts"),
            null,
            null,
            null,
            null,
            null,
            null,
            appData.get(appComboBox.getSelectedIndex() * 3).toString(),
            webAppObject.toString() );

        ((Host)getWizard().getAttribute("server")).firePropertyChange("httpSites");
      }
      else
      {
        // A root typed without the leading "/" is bound with one, as the site stores it.
        String root = rootField.getText().startsWith("/") ? rootField.getText() : "/" + rootField.getText();
        // Arguments are root, application id (triple element 0), web-app id (pair element 0) and
        // web-app name (pair element 1).
        site.bindWebApp( root, appData.get(appComboBox.getSelectedIndex() * 3).toString(), webAppObject.toString(), webApps.get( webAppComboBox.getSelectedIndex() * 2 + 1 ).toString() );
      }
    }
    catch (UnknownHostException e)
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), "Unknown host", JOptionPane.ERROR_MESSAGE );
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), "IO error", JOptionPane.ERROR_MESSAGE );
    }
    catch (InstantiationException e)
    {
      JOptionPane.showMessageDialog( this, e.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE );
    }

    // No further step follows this one; errors are reported here rather than keeping the wizard
    // open.
    return null;
  }

  public void itemStateChanged( ItemEvent event )
  {
    if (event.getSource() == appComboBox)
    {
      init();
    }

    // Re-checks canProceed after either combo box changes.
    getWizard().reevaluate();
  }

  private void init()
  {
    List displayWebApps = new ArrayList();

    // Index is -1 when the application list is empty, giving an empty web-app list.
    List apps = appComboBox.getSelectedIndex() < 0 ? new ArrayList() : (List)appData.get( appComboBox.getSelectedIndex() * 3 + 2 );

    for (int i=0;i<apps.size();i+=2)
    {
      displayWebApps.add( apps.get(i+1) + " (" + apps.get(i) + ")" );
    }

    webAppComboBox.setModel(new DefaultComboBoxModel(displayWebApps.toArray()));
  }

}
