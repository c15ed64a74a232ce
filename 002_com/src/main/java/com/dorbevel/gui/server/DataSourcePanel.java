/*
 * Swing panel for one data source that shows its connection counts and pool settings and, when not
 * in configurable mode, a console that runs SQL through the interactor's administrator and shows
 * the returned RowSet in a table. The constructor starts from a placeholder runtime record, and
 * getInfo swaps it for the server's entry with the same name. init then copies the used and cached
 * counts into their labels. Each query, table listing or table view calls displaySQL and then
 * getInfo followed by init, so the counts are re-read after every server call. The listingTables
 * flag records whether the table currently holds a table listing, and only then do selection
 * changes enable the view and copy buttons.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.jdbc.RowSetTableModel;
import com.dorbevel.server.DataSourceConfig;
import com.dorbevel.server.administration.DataSourceRuntimeInfo;
import com.dorbevel.util.Refreshable;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.sql.RowSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DataSourcePanel
      extends JPanel
      implements ActionListener,ListSelectionListener, Refreshable
{
  private JLabel usedLabel = new JLabel();
  private JLabel cachedLabel = new JLabel();
  private JButton refreshButton = GUIUtils.createButton(
      ServiceConsole.RESOURCES.getResource("refresh"),
      AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("refresh"));
  private JButton configButton = new JButton(ServiceConsole.RESOURCES.getResource("configure"));
  private DataSourcePropertiesPanel propertiesPanel;
  /**
   * Runtime record whose name is the key getInfo matches on; it is replaced by the server's
   * matching entry when one is found.
   */
  private DataSourceRuntimeInfo info;
  private ApplicationInteractor interactor;
  private DataSourceConfig config;

  private JTextArea queryArea = new JTextArea(5, 20);
  /**
   * True only while the result table holds the output of listTables, which makes cells of the
   * TABLE_NAME column selectable targets for viewing and copying.
   */
  private boolean listingTables;
  /**
   * In configurable mode the panel is an editor: no counts, no buttons and no SQL console are
   * built, and init also resets the properties fields.
   */
  private boolean configurable;

  private JButton queryButton = new JButton(ServiceConsole.RESOURCES.getResource("datasource.execute"));
  private JButton listTablesButton = new JButton(ServiceConsole.RESOURCES.getResource("datasource.listTables"));
  private JButton viewTableButton = new JButton(ServiceConsole.RESOURCES.getResource("datasource.viewTable"));
  private JButton copyTableButton = new JButton(ServiceConsole.RESOURCES.getResource("datasource.copyTable"));


  private RowSetTableModel resultModel = new RowSetTableModel();
  private JTable resultTable = new JTable(resultModel);

  public DataSourcePanel(DataSourceConfig config, ApplicationInteractor interactor, boolean configurable)
  {
    this.config = config;
    this.interactor = interactor;
    this.configurable = configurable;
    // Placeholder built from the configured location so that getInfo has a name to look up and the
    // caption below has a value even when the lookup fails.
    this.info = new DataSourceRuntimeInfo(config.getLocation(), 0, 0, true);

    getInfo();

    setLayout (new BoxLayout(this, BoxLayout.Y_AXIS));

    JLabel nameLabel = new JLabel(info.getName());
    GUIUtils.makeCaption(nameLabel);
    GUIUtils.centerComponent(nameLabel);
    add(nameLabel);

    // The connection counts are shown only in monitoring mode.
    if (!configurable)
    {
      Box box = Box.createHorizontalBox();

      JPanel usedPanel = new JPanel();

      usedPanel.setLayout(new GridLayout(1,2));
      JLabel usedConnections = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.usedConnections")+": ");
      usedConnections.setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.usedConnectionsTip"));
      usedPanel.add(usedConnections);
      usedPanel.add(usedLabel);

      JPanel cachedPanel = new JPanel();

      cachedPanel.setLayout(new GridLayout(1,2));
      JLabel cacheCon  = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.cachedConnections")+": ");
      cacheCon .setToolTipText(ServiceConsole.RESOURCES.getResource("datasource.cachedConnectionsTip"));
      cachedPanel.add(cacheCon);
      cachedPanel.add(cachedLabel);

      box.add(usedPanel);
      box.add(Box.createHorizontalStrut(15));
      box.add(cachedPanel);
      add(box);
    }

    // The properties panel gets a fresh map from config, so its edits go into that map rather than
    // into config.
    propertiesPanel = new DataSourcePropertiesPanel(config.toMap(), configurable);
    add(propertiesPanel);

    // Listeners are registered only in this branch, so in configurable mode none of the buttons
    // react.
    if (!configurable)
    {
      JPanel sqlPanel = new JPanel();
      GUIUtils.addTitledBorder(sqlPanel, ServiceConsole.RESOURCES.getResource("datasource.query"));

      JPanel buttonPanel = new JPanel();
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

      buttonPanel.add (configButton);
      buttonPanel.add (refreshButton);
      configButton.addActionListener(this);
      refreshButton.addActionListener(this);
      viewTableButton.addActionListener(this);
      copyTableButton.addActionListener(this);

      queryButton.addActionListener(this);
      listTablesButton.addActionListener(this);

      add(buttonPanel);

      sqlPanel.add(new JScrollPane(queryArea));

      JPanel queryButtonPanel = new JPanel();
      queryButtonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      queryButtonPanel.add(queryButton);
      queryButtonPanel.add(listTablesButton);
      queryButtonPanel.add(viewTableButton);
      queryButtonPanel.add(copyTableButton);

      // View and copy stay disabled until a listing is shown and a TABLE_NAME cell is selected.
      viewTableButton.setEnabled(false);
      copyTableButton.setEnabled(false);
      listingTables = false;

      sqlPanel.add(queryButtonPanel);

      JLabel result = new JLabel(ServiceConsole.RESOURCES.getResource("datasource.result"));
      GUIUtils.centerComponent(result);
      sqlPanel.add(result);

      resultTable.getSelectionModel().addListSelectionListener(this);
      sqlPanel.add(new JScrollPane(resultTable));

      sqlPanel.setLayout(new BoxLayout(sqlPanel, BoxLayout.Y_AXIS));
      // The table stays disabled until displaySQL succeeds, so the user cannot select cells in an
      // empty result.
      resultTable.setEnabled(false);



      // The console is wired up either way but is added only if the refreshed runtime info reports
      // the source as queriable.
      if (info.isQueriable()) add(sqlPanel);
    }

    init();
  }

  /**
   * Copies the cached runtime counts into the labels without contacting the server; callers run
   * getInfo first when they need fresh numbers.
   */
  protected void init()
  {
    usedLabel.setText(String.valueOf(info.getUsed()));
    cachedLabel.setText(String.valueOf(info.getCached()));

    if (configurable) {propertiesPanel.init();}
  }

  public DataSourceConfig getDataSourceConfig()
  {
    return config;
  }

  private int parseField(JTextField field) throws Exception
  {
    String text = field.getText().trim();
    if (text.equalsIgnoreCase("never") ||
        text.equalsIgnoreCase("unlimited") ||
        text.equals("none") ) return -1;
    return Integer.parseInt(text);
  }

  public void actionPerformed(ActionEvent event)
  {
    // This test is a separate if, not part of the else-if chain below, so after the dialog closes
    // the chain is still evaluated and matches nothing.
    if (event.getSource() == configButton)
    {
      // The dialog edits a map built from a clone of config; on OK that map becomes a new
      // DataSourceConfig for the interactor, and this panel's config field is left as it was.
      DataSourcePropertiesPanel editor = new DataSourcePropertiesPanel( ((DataSourceConfig)config.clone()).toMap(), true);
      int response = JOptionPane.showConfirmDialog(this,
                                                   editor,
                                                   ServiceConsole.RESOURCES.getResource("datasource.edit"),
                                                   JOptionPane.OK_CANCEL_OPTION,
                                                   JOptionPane.QUESTION_MESSAGE,
                                                   null);
      if (response == JOptionPane.OK_OPTION)
      {
        try
        {
          interactor.updateDataSource(new DataSourceConfig(editor.getMap()));
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
          JOptionPane.showMessageDialog(this,
            ex.getMessage(),
            ServiceConsole.RESOURCES.getResource("datasource.editError"),
            JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    if (event.getSource() == refreshButton)
    {
      getInfo();
      init();
    }
    else if (event.getSource() == queryButton)
    {
      // A free query does not produce a table listing, so view and copy are disabled and the
      // listing flag is cleared.
      displaySQL(queryArea.getText());
      viewTableButton.setEnabled(false);
      copyTableButton.setEnabled(false);
      listingTables = false;
      getInfo();
      init();
    }
    else if (event.getSource() == listTablesButton)
    {
      listTables();
    }
    else if (event.getSource() == viewTableButton)
    {

      // The button is enabled only when the selected cell is in the TABLE_NAME column, so a cell
      // holding ORDERS yields the query select * from ORDERS.
      displaySQL("select * from "+
                 resultModel.getValueAt(
                    resultTable.getSelectedRow(),
                    resultTable.getSelectedColumn())
                );
      listingTables = false;
      viewTableButton.setEnabled(false);
      copyTableButton.setEnabled(false);
      getInfo();
      init();
    }
    else if (event.getSource() == copyTableButton)
    {
      try
      {
    	// The server's data source list is fetched to offer the queriable sources as copy targets.
    	DataSourceRuntimeInfo[] infos = interactor.getAdministrator().getDataSourceInfo();
        Map from = new HashMap();
        Map to = new HashMap();
        String sourceTableName = String.valueOf(resultModel.getValueAt(
                    resultTable.getSelectedRow(),
                    resultTable.getSelectedColumn())
                );

        // Source and target are described by maps with the same two keys, the data source name and
        // the table name.
        from.put("<data-source>", info.getName());
        from.put("<table-name>", sourceTableName);

        List sources = new ArrayList();

        for (int i = 0; i < infos.length;i++)
        {
          if (infos[i].isQueriable()) sources.add(infos[i].getName());
        }

        JComboBox sourceBox = new JComboBox(sources.toArray());

        // The choice list holds the queriable source names, and the current source is preselected.
        String response = (String)JOptionPane.showInputDialog(
          this,
          ServiceConsole.RESOURCES.getResource("datasource.copyTo"),
          ServiceConsole.RESOURCES.getResource("datasource.copyTo"),

          JOptionPane.QUESTION_MESSAGE,
          null,
          sources.toArray(),
          info.getName()
        );


        // Cancelling either prompt returns at once, which also skips the re-listing at the end of
        // this branch.
        if (response == null) return;
        to.put("<data-source>", response);

        Object targetTable = JOptionPane.showInputDialog(
          this,
          ServiceConsole.RESOURCES.getResource("datasource.targetTableName"),
          ServiceConsole.RESOURCES.getResource("datasource.targetTableName"),
          JOptionPane.QUESTION_MESSAGE,
          null,
          null,
          sourceTableName
        );

        // A null or all-blank target name aborts the copy; any other name is passed on untrimmed.
        if (targetTable == null ||
            String.valueOf(targetTable).trim().length()==0) return;

        to.put("<table-name>", String.valueOf(targetTable));



        interactor.getAdministrator().copyTable(from, to);
      }
      catch (NamingException e)
      {
        JOptionPane.showMessageDialog(this,
          e.getMessage(),
          ServiceConsole.RESOURCES.getResource("namingError"),
          JOptionPane.ERROR_MESSAGE);
      }
      catch (RemoteException e)
      {
        JOptionPane.showMessageDialog(this,
          e.getMessage(),
          ServiceConsole.RESOURCES.getResource("commsError"),
          JOptionPane.ERROR_MESSAGE);
      }
      catch (InstantiationException e)
      {
        JOptionPane.showMessageDialog(this,
          e.getMessage(),
          ServiceConsole.RESOURCES.getResource("configError"),
          JOptionPane.ERROR_MESSAGE);
      }
      catch (SQLException e)
      {
        JOptionPane.showMessageDialog(this,
          e.getMessage(),
          ServiceConsole.RESOURCES.getResource("sqlError"),
          JOptionPane.ERROR_MESSAGE);
      }

      // Reached after a successful copy or after one of the caught errors has been shown, so the
      // listing is redrawn and can show a newly created table.
      listTables();
    }
  }

  /**
   * Sends the literal command listTables through the same executeSQL path as user queries, then
   * enables view and copy according to whatever cell is now selected.
   */
  protected void listTables()
  {
    displaySQL("listTables");
    listingTables = true;
    viewTableButton.setEnabled(isAtListTableCell());
    copyTableButton.setEnabled(isAtListTableCell());
    getInfo();
    init();
  }

  /**
   * Checks that the selection lies inside the model and is in a column named TABLE_NAME, ignoring
   * case; with nothing selected getSelectedColumn is -1 and the result is false.
   */
  protected boolean isAtListTableCell()
  {
    int x = resultTable.getSelectedColumn();
    int y = resultTable.getSelectedRow();

    if (x < 0 || x >= resultModel.getColumnCount()) return false;
    if (y < 0 || y >= resultModel.getRowCount()) return false;

    return resultModel.getColumnName(x).equalsIgnoreCase("TABLE_NAME");
  }

  /**
   * Runs the text against this panel's data source and loads the returned RowSet into the table
   * model.
   */
  protected void displaySQL(String sql)
  {
    try
    {
      RowSet set = interactor.getAdministrator().executeSQL(config.getLocation(), sql);
      resultModel.setRowSet(set);
      resultTable.setEnabled(true);
    }
    catch (SQLException e)
    {
      // A failed query clears the model and disables the table, so no stale rows remain; an error
      // from clearing is ignored because the SQL error is the one reported.
      try
      {
        resultModel.setRowSet(null);
      }
      catch (SQLException sqle) {}
      resultTable.setEnabled(false);
      JOptionPane.showMessageDialog(this,
        e.getMessage(),
        ServiceConsole.RESOURCES.getResource("sqlError"),
        JOptionPane.ERROR_MESSAGE);
    }
    catch (RemoteException e)
    {
      // A communication failure leaves the previous result and the table's enabled state as they
      // were.
      JOptionPane.showMessageDialog(this,
        e.getMessage(),
        ServiceConsole.RESOURCES.getResource("commsError"),
        JOptionPane.ERROR_MESSAGE);

    }

  }

  /**
   * Searches the server's list for an entry whose name equals the current one and adopts the first
   * match; with no match, or after a reported error, info keeps its previous value.
   */
  protected void getInfo()
  {
    try
    {
      DataSourceRuntimeInfo[] runtimeInfo = interactor.getAdministrator().getDataSourceInfo();
      for (int i=0; i < runtimeInfo.length; i++)
      {
        if (runtimeInfo[i].getName().equals(info.getName()))
        {
          info = runtimeInfo[i];
          return;
        }
      }
    }
    catch (RemoteException e)
    {
      JOptionPane.showMessageDialog(this,
        e.getMessage(),
        ServiceConsole.RESOURCES.getResource("commsError"),
        JOptionPane.ERROR_MESSAGE);
    }
    catch (InstantiationException e)
    {
      JOptionPane.showMessageDialog(this,
        e.getMessage(),
        ServiceConsole.RESOURCES.getResource("instantiationError"),
        JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Selection changes affect the buttons only while a table listing is shown; after an ordinary
   * query they stay disabled.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (listingTables)
    {
      viewTableButton.setEnabled(isAtListTableCell());
      copyTableButton.setEnabled(isAtListTableCell());
    }
  }


  /**
   * Redisplays the cached counts through init; it does not call getInfo, so nothing is fetched
   * from the server.
   */
  public void refresh()
  {
    init();
  }
}
