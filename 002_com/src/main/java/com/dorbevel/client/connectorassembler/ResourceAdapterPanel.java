/*
 * Builds a Swing form that edits one ResourceAdapter descriptor in place. The constructor copies
 * the adapter's class and interface names into text fields, sets the transaction combo box from
 * the adapter's current transaction support, and adds a table of configuration properties. Edits
 * flow back to the adapter only through events. When a text field loses focus, its text goes to
 * the matching setter, and a combo box item change writes the selected name. Focus events from any
 * other component go to the superclass handler.
 */
package com.dorbevel.client.connectorassembler;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.gui.DescribablePanel;
import com.dorbevel.server.connector.deployment.ResourceAdapter;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

public class ResourceAdapterPanel extends DescribablePanel implements FocusListener, ItemListener {
    protected ResourceAdapter adapter;
    protected boolean deployment;
    protected JTextField connectionClassField = new JTextField();
    protected JTextField connectionInterfaceField = new JTextField();
    protected JTextField connectionFactoryClassField = new JTextField();
    protected JTextField connectionFactoryInterfaceField = new JTextField();
    protected JTextField managedConnectionFactoryClassField = new JTextField();
    protected JComboBox transactionTypeComboBox;

    public ResourceAdapterPanel(ResourceAdapter adapter, boolean deployment) {
        // Passes the deployment flag and its negation to the superclass; what those two booleans
        // control is decided there.
        super(adapter, "Display Name", "Name", "Description", deployment, !deployment);

        this.deployment = deployment;
        this.adapter = adapter;

        this.connectionClassField.setText(adapter.getConnectionImplementationClass());
        this.connectionInterfaceField.setText(adapter.getConnectionInterface());
        this.connectionFactoryClassField.setText(adapter.getConnectionFactoryImplementationClass());
        this.connectionFactoryInterfaceField.setText(adapter.getConnectionFactoryInterface());
        this.managedConnectionFactoryClassField.setText(adapter.getManagedConnectionFactoryClass());

        // All five fields report to this same panel, so focusLost tells them apart by comparing
        // the event source by identity.
        this.connectionClassField.addFocusListener(this);
        this.connectionInterfaceField.addFocusListener(this);
        this.connectionFactoryClassField.addFocusListener(this);
        this.connectionFactoryInterfaceField.addFocusListener(this);
        this.managedConnectionFactoryClassField.addFocusListener(this);

        add(new JLabel("Connection interface"));
        add(this.connectionInterfaceField);
        add(new JLabel("Connection implementation class"));
        add(this.connectionClassField);

        add(new JLabel("ConnectionFactory interface"));
        add(this.connectionFactoryInterfaceField);
        add(new JLabel("ConnectionFactory implementation class"));
        add(this.connectionFactoryClassField);

        add(new JLabel("ManagedConnectionFactory class"));
        add(this.managedConnectionFactoryClassField);

        // The combo box starts with its first item, XATransaction, selected.
        this.transactionTypeComboBox = new JComboBox(new String[] { "XATransaction", "LocalTransaction", "NoTransaction" });

        // Selection matches by string equality, so a name from getTransactionSupportName that is
        // none of the three items leaves XATransaction selected.
        this.transactionTypeComboBox.setSelectedItem(ResourceAdapter.getTransactionSupportName(adapter
                .getTransactionSupport()));

        // The listener is attached only after the initial selection, so setting up the combo box
        // does not call setTransactionSupport.
        this.transactionTypeComboBox.addItemListener(this);

        add(new JLabel("Transaction type"));
        add(this.transactionTypeComboBox);

        add(new JLabel("Configuration Properties"));
        TableModel tableModel = new ConfigurationPropertyTableModel(adapter, deployment);
        JTable table = new JTable(tableModel);
        // Replaces the editor of the second column (index 1) with the editor Assembler supplies
        // for environment entry types.
        table.getColumnModel().getColumn(1).setCellEditor(Assembler.getEnvironmentEntryTypeCellEditor());
        // Wrapping the table in a JScrollPane also makes its column headers visible.
        add(new JScrollPane(table));
    }

    /**
     * A combo box change fires a DESELECTED and then a SELECTED event. Both read the current
     * selection, so the adapter can receive the same new name twice.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == this.transactionTypeComboBox)
            this.adapter.setTransactionSupport(this.transactionTypeComboBox.getSelectedItem().toString());
    }

    /**
     * Only the field that lost focus is written back, so typed text reaches the adapter only once
     * focus moves elsewhere.
     */
    public void focusLost(FocusEvent e) {
        Object source = e.getSource();
        if (source == this.connectionClassField) {
            this.adapter.setConnectionClass(this.connectionClassField.getText());
        } else if (source == this.connectionInterfaceField) {
            this.adapter.setConnectionInterface(this.connectionInterfaceField
                    .getText());
        } else if (source == this.connectionFactoryClassField) {
            this.adapter.setConnectionFactoryClass(this.connectionFactoryClassField
                    .getText());
        } else if (source == this.connectionFactoryInterfaceField) {
            this.adapter
                    .setConnectionFactoryInterface(this.connectionFactoryInterfaceField
                            .getText());
        } else if (source == this.managedConnectionFactoryClassField) {
            this.adapter
                    .setManagedConnectionFactoryClass(this.managedConnectionFactoryClassField
                            .getText());
        } else {
            // Sources not created in this class are handed to DescribablePanel's own focusLost.
            super.focusLost(e);
        }
    }
}
