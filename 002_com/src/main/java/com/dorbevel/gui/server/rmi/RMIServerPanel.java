/*
 * Builds a vertical panel whose only content is a centred caption, with its text looked up in the
 * service console's resources under the key rmiserver.caption. The constructor makes no remote
 * call.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.server.ServiceConsole;

import java.rmi.RemoteException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RMIServerPanel
    extends JPanel
{
  private RMIServerInteractor interactor;
  
  public RMIServerPanel(RMIServerInteractor interactor)
    throws RemoteException 
  {
    this.interactor = interactor;
    
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    JLabel caption = new JLabel(ServiceConsole.RESOURCES.getString("rmiserver.caption"));
    
    GUIUtils.makeCaption(caption);
    GUIUtils.centerComponent(caption);

    this.add(caption);
  }
}
