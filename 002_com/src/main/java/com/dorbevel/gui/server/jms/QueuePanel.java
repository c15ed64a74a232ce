/*
 * Shows one queue's messages in a table under a caption, with a Refresh button that reads them
 * again. The panel loads the messages once during construction and again on each button press.
 * Both loads go through the interactor into one shared table model, and the JTable redraws from
 * that model's change events.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;

import javax.jms.Message;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class QueuePanel
    extends JPanel
    implements ActionListener, ListSelectionListener
{
  private QueueInteractor interactor;
  /**
   * Starts with an empty array, so the table has zero rows until the first load succeeds.
   */
  private QueueContentTableModel queueModel = new QueueContentTableModel(new Message[0]);
  private JButton refreshButton = GUIUtils.createButton("Refresh", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  
  public QueuePanel(com.dorbevel.gui.server.jms.QueueInteractor queue, String name)
      throws RemoteException 
  {
    this.interactor = queue;
    
    JLabel nameLabel = new JLabel(name);
    GUIUtils.makeCaption(nameLabel);
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    this.add(nameLabel);
    
    // A RemoteException from the first load aborts construction; any other I/O failure is only
    // printed and leaves the table empty.
    try
    {
      this.readMessages();
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (IOException e) { e.printStackTrace(); }
    JPanel p = new JPanel();
    refreshButton.addActionListener(this);
    p.add(refreshButton);

    p.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    
    this.add(new JLabel("Messages"));
    this.add(new JScrollPane(new JTable(queueModel)));
    this.add(p);
    refreshButton.setToolTipText("Refreshes the displayed info");
  }

  public void valueChanged(ListSelectionEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    // Events from any other source are ignored; because RemoteException extends IOException,
    // remote failures also reach the dialog below.
    if (e.getSource() == refreshButton)
    {
      try
      {
        // An IOException during refresh is reported, and the table keeps the previous messages.
        queueModel.setMessages(interactor.getMessages());
      }
      catch (IOException ioe)
      {
        JOptionPane.showMessageDialog(this, "Could not refresh messages: " + ioe.getMessage(),
            "Refresh failed", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  protected void readMessages()
    throws IOException
  {
    queueModel.setMessages(interactor.getMessages());
  }
}
