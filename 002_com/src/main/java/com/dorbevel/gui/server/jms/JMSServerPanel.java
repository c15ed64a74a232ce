/*
 * Panel showing one centred caption, with its text taken from the "jmsserver.caption" resource. It
 * stores the interactor but draws nothing from it.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JMSServerPanel extends JPanel
{
  private JMSServerInteractor interactor;

  public JMSServerPanel( JMSServerInteractor interactor ) throws RemoteException
  {
    this.interactor = interactor;

    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
    JLabel caption = new JLabel( ServiceConsole.RESOURCES.getString( "jmsserver.caption" ) );
    GUIUtils.makeCaption( caption );
    GUIUtils.centerComponent( caption );
    add( caption );
  }

}
