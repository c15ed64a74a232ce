/*
 * Shows an archive's tags in a scrolling table with Add and Remove buttons in a row beneath it.
 * Add runs an AddTagAction on the archive. Remove is handled by this panel and deletes the
 * selected row's tag from the archive by its index.
 */
package com.dorbevel.client.taglibassembler;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.client.taglibassembler.info.TagLibraryArchive;
import com.dorbevel.gui.GUIUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TagsPanel extends JPanel implements ActionListener {
    private JButton addButton;
    private JButton removeButton;
    private boolean readOnly;
    private TagLibraryArchive archive;
    private JTable tagsTable;

    public TagsPanel(TagLibraryArchive archive, boolean readOnly) {
        this.readOnly = readOnly;
        this.archive = archive;

        JPanel buttonPanel = new JPanel();

        // Vertical box: the scrolling table comes first, then the button row.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        addButton = GUIUtils.createButton("Add", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("new"));
        removeButton = GUIUtils.createButton("Remove", AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("remove"));

        addButton.addActionListener(new AddTagAction(archive));

        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);

        // The table model gets the same archive and read-only flag, so rows come from the
        // archive's tag list.
        tagsTable = new JTable(new TagTableModel(archive, readOnly));

        this.add(new JScrollPane(tagsTable));

        this.add(buttonPanel);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        removeButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == removeButton) {
            // getSelectedRow returns -1 when nothing is selected, and the upper check rejects a
            // row past the end of the tag list. In either case the archive is left untouched.
            // Otherwise the row number is passed straight through as the position in the tag list.
            if (tagsTable.getSelectedRow() >= 0 &&
                    tagsTable.getSelectedRow() < this.archive.getTags().size()) {
                archive.removeTag(tagsTable.getSelectedRow());
            }
        }
    }
}
