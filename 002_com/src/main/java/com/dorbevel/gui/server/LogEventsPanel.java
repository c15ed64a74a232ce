/*
 * Panel listing log events in a table, with a button that opens a detail dialog for the selected
 * row. setEvents stores the array both here and in the table model, so the selected row index can
 * be used directly against the stored copy in actionPerformed. Until setEvents is called the table
 * is empty and the button does nothing.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.util.LogEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class LogEventsPanel extends JPanel implements ActionListener {
    private JButton detailsButton;
    private LogEventTableModel logEventTableModel;
    /**
     * Null until setEvents is called; it is the same array the model displays, which keeps row
     * indices aligned.
     */
    private LogEvent[] events;
    private JTable eventTable;

    public LogEventsPanel() {
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        logEventTableModel = new LogEventTableModel(new LogEvent[0]);
        detailsButton = GUIUtils.createButton("Show event detail", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("zoom"));

        JPanel buttons = new JPanel();

        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.add(detailsButton);
        buttons.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        detailsButton.setToolTipText("Displays the details of the currently selected event");

        eventTable = new JTable(this.logEventTableModel);

        this.add(new JScrollPane(eventTable));
        this.add(buttons);

        // The panel is its own listener and checks the event source, since only this button is
        // registered.
        detailsButton.addActionListener(this);
    }

    public void setEvents(LogEvent[] events) {
        this.events = events;

        this.logEventTableModel.setEvents(events);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == detailsButton) {
            if (events != null) {
                int selectedRow = eventTable.getSelectedRow();

                // getSelectedRow gives -1 when nothing is selected, and the bounds check also
                // guards against a row beyond the current array.
                if (selectedRow >= 0 && selectedRow < events.length) {
                    int type;

                    // Event types 2 (warning), 3 and 4 (errors) map to the matching dialog icon
                    switch (events[selectedRow].getType()) {
                        case 2:
                            type = JOptionPane.WARNING_MESSAGE;
                            break;

                        case 3:
                        case 4:
                            type = JOptionPane.ERROR_MESSAGE;
                            break;

                        default:
                            type = JOptionPane.INFORMATION_MESSAGE;
                            break;
                    }

                    // The type label is left out because the dialog icon chosen above already
                    // conveys it.
                    JOptionPane.showMessageDialog(this, new LogEventPanel(events[selectedRow], false), "Event Detail", type);
                }
            }
        }
    }
}
