/*
 * Browses a package: the top half holds a bean list beside an info panel, and the bottom half
 * holds a table whose column 1 edits Java types. setPackage, or a selection in the list, pushes
 * one bean into both the table model and the info panel. save writes the whole package to a file
 * using Java serialization.
 */
package com.dorbevel.client.ejbdeployer.old;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class EJBPackagePanel extends JPanel
  implements ActionListener, ListSelectionListener
{
  protected EJBPackage               ejbPackage;
  protected JList                    beansList;
  protected JTable                   table;
  protected EJBPackageListModel      listModel;
  protected EJBInfoPanel             infoPanel;
  protected EJBTableModel            tableModel;
  
  public EJBPackagePanel()
  {
    JPanel upperPanel = new JPanel();
    upperPanel.setLayout(new GridLayout(1, 2));
    setLayout(new GridLayout(2, 1));
    
    infoPanel                = new EJBInfoPanel();

    tableModel = new EJBTableModel();
    table = new JTable(tableModel);

    // column 1 holds the Java type
    TableColumn typeColumn =
      table.getColumnModel().getColumn(1);
    typeColumn.setCellEditor(getJavaTypeCellEditor());

    upperPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    upperPanel.add(createPackageNavigationPanel());
    upperPanel.add(infoPanel);
    add(upperPanel);
    JScrollPane tableModelScrollPane = new JScrollPane(table);
    tableModelScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
    add(tableModelScrollPane);
    
    // beansList is created inside createPackageNavigationPanel, so this must follow the call that
    // builds the navigation panel; placed earlier, it would hit a null list.
    beansList.addListSelectionListener(this);
  }

  public EJBPackage getPackage()
  {
    return ejbPackage;
  }

  /**
   * The combo box is editable, so a type outside the listed names, such as a class name, can also
   * be typed in.
   */
  public TableCellEditor getJavaTypeCellEditor()
  {
    JComboBox comboBox = new JComboBox();
    comboBox.addItem("String");
    comboBox.addItem("int");
    comboBox.addItem("long");
    comboBox.addItem("float");
    comboBox.addItem("double");
    comboBox.addItem("byte");
    comboBox.addItem("char");
    comboBox.addItem("short");

    comboBox.setEditable(true);

    return new DefaultCellEditor(comboBox);
  }

  /**
   * Shows the first bean when the package has any, without changing the list selection. A null or
   * empty package leaves the previously shown bean in place.
   */
  public void setPackage(EJBPackage _ejbPackage)
  {
    this.ejbPackage = _ejbPackage;
    listModel.setPackage(_ejbPackage);
    
    if(ejbPackage != null && ejbPackage.getBeans().size() > 0)
      setBean(ejbPackage.getBean(0));
  }

  protected void setBean(BeanDescriptor _bean)
  {
    tableModel.setBean(_bean);
    infoPanel.setBean(_bean, ejbPackage);
  }

  /**
   * Creates and assigns listModel and beansList as a side effect, which the constructor and
   * setPackage rely on; the button panel is added with no contents.
   */
  protected JPanel createPackageNavigationPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout(new GridLayout(1, 2));

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
    buttonPanel.setAlignmentX(0.5f);

    listModel = new EJBPackageListModel();
    beansList = new JList(listModel);
    beansList.setBorder(BorderFactory.createLoweredBevelBorder());

    panel.add(beansList);
    panel.add(buttonPanel);

    return panel;
  }

  /**
   * The finally block closes the file even when opening the object stream or writing fails. The
   * package and every object it reaches must be Serializable, or writeObject throws
   * NotSerializableException.
   */
  public void save(String fileName)
    throws IOException
  {
    FileOutputStream fileOut;
    ObjectOutputStream o;

    fileOut = new FileOutputStream(fileName);
    try
    {
      o = new ObjectOutputStream(fileOut);
      o.writeObject(ejbPackage);
      o.close();
    }
    finally
    {
      fileOut.close();
    }
  }

  public void addBean(BeanDescriptor bean)
  {
    listModel.setPackage(ejbPackage);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
  }

  /**
   * A cleared selection gives index -1 and is ignored; otherwise the bean at the same position the
   * list model uses is shown.
   */
  public void valueChanged(ListSelectionEvent event)
  {
    Object source = event.getSource();
    
    if(source == beansList && beansList.getSelectedIndex() >= 0)
    {
      BeanDescriptor b = ejbPackage.getBean(beansList.getSelectedIndex());

      infoPanel.setBean(b, ejbPackage);
      tableModel.setBean(b);
    }
  }
}
