/*
 * Row with a path field and a browse button that selects a file or directory. The button opens a
 * chooser seeded with the current file and with the directory of the last choice made in any such
 * panel, and an approved choice updates both this panel and that shared value.
 */
package com.dorbevel.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileSelectionPanel extends JPanel implements ActionListener {

    protected JTextField targetPathField = new JTextField();
    protected JButton targetPathButton;
    protected File targetFile;
    protected int fileSelectioMode = JFileChooser.FILES_AND_DIRECTORIES;

    public FileSelectionPanel(File initialFile,int fileSelectionMode,boolean editable) {
        targetFile = initialFile;
        this.fileSelectioMode = fileSelectionMode;
        // The icon is loaded from the classpath through this class's loader.
        targetPathButton = new JButton(new ImageIcon(getClass().getClassLoader()
                .getResource("icons/standard/toolbarButtonGraphics/general/Open16.gif")));
        targetPathButton.setToolTipText("Change the installation directory");

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        // initialFile must be non-null, since its path fills the field.
        targetPathField.setText(initialFile.getPath());
        add(targetPathField);
        add(targetPathButton);

        targetPathButton.addActionListener(this);
        targetPathField.setEditable(editable);
        targetPathField.setToolTipText("The selected file");
        targetPathButton.setToolTipText("Browse the file system");
    }


    public void actionPerformed(ActionEvent e) {
        JFileChooser pathChooser = new JFileChooser();
        pathChooser.setDialogTitle("Select installation directory");
        pathChooser.setSelectedFile(targetFile);
        // GUIUtils.currentFile is shared, so a choice in one panel sets the start directory for
        // the next chooser in any of them.
        if (GUIUtils.currentFile !=null)
            pathChooser.setCurrentDirectory(GUIUtils.currentFile.getParentFile());
        pathChooser.setFileSelectionMode(fileSelectioMode);
        // Uses the save dialog; cancelling or closing it leaves the selection unchanged.
        if (pathChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            return;

        File newFile = pathChooser.getSelectedFile();
        if (newFile==null)
            return;

        GUIUtils.currentFile = newFile;

        targetFile = newFile;
        targetPathField.setText(targetFile.getPath());
    }

    /**
     * Returns the constructor's file or the latest approved choice.
     */
    public File getSelectedFile() {
        return targetFile;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.targetPathButton.setEnabled(enabled);
        targetPathField.setEnabled(enabled);
    }
}
