/*
 * Reads three lists from the server at construction: the default application's library paths, the
 * log paths and the log mail addresses. The user edits copies of them in list tables. apply writes
 * back only the lists that differ and then stores the configuration once.
 */
package com.dorbevel.gui.server;

import com.dorbevel.gui.ListTableModel;
import com.dorbevel.gui.TabbedSettingsPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A tabbed settings panel for editing the server's classpath and logging settings
 */

public class ApplicationServerConfigPanel extends TabbedSettingsPanel {
  protected ApplicationServerInteractor interactor;

  /**
   * Each setting is a pair: the list read from the server and a modified copy. Tables edit only
   * the copies, and apply compares each pair.
   */
  protected java.util.List libraryPaths;
  protected java.util.List modifiedLibraryPaths;
  protected java.util.List logPaths;
  protected java.util.List modifiedLogPaths;
  protected java.util.List logMails;
  protected java.util.List modifiedLogMails;

  /**
   * Create the panel for an application server interactor
   */
  public ApplicationServerConfigPanel(JFrame frame,
                                      ApplicationServerInteractor interactor) throws RemoteException {
    super(frame);
    this.interactor = interactor;

    libraryPaths = interactor.getAdministrator().getDefaultApplication().getLibraryPaths();
    // A fresh ArrayList copy, so table edits never touch the list the administrator returned.
    modifiedLibraryPaths = new ArrayList(libraryPaths);

    logPaths = interactor.getAdministrator().getLogPaths();
    modifiedLogPaths = new ArrayList(logPaths);

    logMails = interactor.getAdministrator().getLogMails();
    modifiedLogMails = new ArrayList(logMails);

    // The Classpath tab holds one table; the Logging tab stacks the log path and mail address
    // tables in a two-row grid.
    addPane("Classpath", getTablePane(new com.dorbevel.gui.ListTableModel(modifiedLibraryPaths, "Classpaths", false), 200, 400));
    addPane("Logging", createLogPanel());
  }

  public JPanel createLogPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridLayout(2, 1));
    p.add(getTablePane(new com.dorbevel.gui.ListTableModel(modifiedLogPaths, "Paths", false), 200, 200));
    p.add(getTablePane(new com.dorbevel.gui.ListTableModel(modifiedLogMails, "Mail addresses", false), 200, 200));
    p.setMinimumSize(new java.awt.Dimension(20, 20));
    return p;
  }

  /**
   * Puts the table's scroll pane in a one-cell grid panel so it fills that panel.
   */
  public static JPanel getTablePanel(TableModel model, int x, int y) {
    JPanel panel = new JPanel(new GridLayout(1, 1));
    panel.add(getTablePane(model, x, y));
    return panel;
  }

  public static JScrollPane getTablePane(TableModel model, int x, int y) {
    JScrollPane scrollPane = new JScrollPane(new JTable(model));

    return scrollPane;
  }

  /**
   * Apply changes
   */
  public void apply() {
    boolean changed = false;

    try {
      // List.equals compares elements in order, so reordering entries also counts as a change.
      if (!modifiedLibraryPaths.equals(libraryPaths)) {
        interactor.getAdministrator().getDefaultApplication().setLibraryPaths(modifiedLibraryPaths);
        changed = true;
      }

      if (!modifiedLogPaths.equals(logPaths)) {
        interactor.getAdministrator().setLogPaths(modifiedLogPaths);
        changed = true;
      }

      if (!modifiedLogMails.equals(logMails)) {
        interactor.getAdministrator().setLogMails(modifiedLogMails);
        changed = true;
      }

      // store is called only once, and only if at least one list was sent. The original lists are
      // not updated afterwards, so a second apply sends the same changes again.
      if (changed) {
        interactor.getAdministrator().store();
      }
    } catch (IOException e) {
      // An IOException shows its message over the owning frame. Lists already sent before the
      // failure stay set on the server, and store is skipped.
      JOptionPane.showMessageDialog(frame, e.getMessage());
    }
  }
}
