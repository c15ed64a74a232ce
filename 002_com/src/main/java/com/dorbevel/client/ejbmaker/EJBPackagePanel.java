/*
 * Main editing panel for one package: the top half holds the entity and dependent navigation
 * panels beside a skeleton info panel, and the bottom half holds a table of the selected
 * skeleton's fields. The navigation panels call setBean to push the chosen skeleton into both the
 * table model and the info panel, and they call addSkeleton and getEJBPackage to change the
 * package. save writes the package as a configuration file and clears its dirty flag.
 */
package com.dorbevel.client.ejbmaker;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class EJBPackagePanel extends JPanel
                             implements ActionListener {

  //-------------------------------------
  // Member variables
  //-------------------------------------

  protected EJBPackage                   ejbPackage;

  protected EJBPackageNavigationPanel    beansNavigationPanel;
  protected EJBPackageNavigationPanel    dependentsNavigationPanel;

  protected JTable                       table;
  protected EJBSkeletonInfoPanel         infoPanel;
  protected EJBSkeletonTableModel        tableModel;

  //-------------------------------------
  // Constructor
  //-------------------------------------

  public EJBPackagePanel() {
    beansNavigationPanel = new EJBPackageNavigationPanel(this, true);
    dependentsNavigationPanel = new EJBPackageNavigationPanel(this, false);

    JPanel upperPanel = new JPanel();
    upperPanel.setLayout(new GridLayout(1, 2));

    setLayout(new GridLayout(2, 1));

    infoPanel  = new EJBSkeletonInfoPanel();
    tableModel = new EJBSkeletonTableModel();
    table      = new JTable(tableModel);

    // Column 1 of the table holds the Java type, so it gets the type combo box editor.
    TableColumn typeColumn = table.getColumnModel().getColumn(1);
    typeColumn.setCellEditor(getJavaTypeCellEditor());

    upperPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

    JPanel componentNavigationPanel = new JPanel();
    componentNavigationPanel.setLayout(new BoxLayout(componentNavigationPanel, BoxLayout.Y_AXIS));

    componentNavigationPanel.add(new JLabel("Entities"));
    componentNavigationPanel.add(beansNavigationPanel);
    componentNavigationPanel.add(new JLabel("Dependents"));
    componentNavigationPanel.add(dependentsNavigationPanel);

    upperPanel.add(componentNavigationPanel);
    upperPanel.add(infoPanel);

    add(upperPanel);

    JScrollPane tableModelScrollPane = new JScrollPane(table);
    tableModelScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());

    add(tableModelScrollPane);
  }

  public EJBPackage getPackage () {
    return ejbPackage;
  }

  /**
   * Editable, so any type name can be typed in besides the listed ones; each call builds a new
   * editor.
   */
  public static TableCellEditor getJavaTypeCellEditor() {
    JComboBox comboBox = new JComboBox();
    comboBox.addItem("java.lang.String");
    comboBox.addItem("int");
    comboBox.addItem("long");
    comboBox.addItem("float");
    comboBox.addItem("double");
    comboBox.addItem("boolean");
    comboBox.addItem("byte");
    comboBox.addItem("char");
    comboBox.addItem("short");
    comboBox.addItem("java.util.Date");
    comboBox.addItem("java.util.Locale");
    comboBox.setEditable(true);

    return new DefaultCellEditor(comboBox);
  }

  //-------------------------------------
  // Methods
  //-------------------------------------

  public void setPackage(EJBPackage pack) {
    // Both navigation panels share the package. If it has no entity skeleton, setBean is not
    // called and the editors keep what they showed before.
    ejbPackage = pack;

    beansNavigationPanel.setEJBPackage(pack);
    dependentsNavigationPanel.setEJBPackage(pack);

    if (pack != null && pack.getBeans().size() > 0)
      setBean(pack.getBean(0), pack);
  }

  /**
   * The bean may be null, which the navigation panels pass to clear the editors.
   */
  protected void setBean (EJBSkeleton bean, EJBPackage p) {
    tableModel.setBean(bean);
    infoPanel.setBean(bean, p);
  }

  protected JPanel createPackageNavigationPanel() {
    JPanel panel = new JPanel();

    return panel;
  }

  /**
   * The PrintWriter flushes on each println, and checkError flushes again and reports any write
   * failure. On failure the writer is closed and an IOException thrown, while the package stays
   * dirty. A package must be set.
   */
  public void save (String filename)
    throws IOException {
    FileWriter fileOut = new FileWriter(filename);

    PrintWriter pWriter = new PrintWriter(fileOut, true);
    ejbPackage.writeConfig(pWriter);
    if (pWriter.checkError()) {
      pWriter.close();
      throw new IOException("Could not write " + filename);
    }
    ejbPackage.setDirty(false);

    fileOut.close();
  }

  public void addSkeleton (EJBSkeleton bean) {
    if (bean.isEntity())
      ejbPackage.addBean(bean);
    else
      ejbPackage.addDependent(bean);

    // Both navigation panels are refreshed, since their list models raise no events when the
    // package lists change.
    beansNavigationPanel.setEJBPackage(ejbPackage);
    dependentsNavigationPanel.setEJBPackage(ejbPackage);
  }

  public void actionPerformed(ActionEvent e) {
  }

  public EJBPackage getEJBPackage () {
    return ejbPackage;
  }
}
