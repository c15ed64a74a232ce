/*
 * Lays out a users section and a groups section, each a table with add, configure and delete
 * buttons, and routes every click through actionPerformed by comparing the event source. Changes
 * go to the server through the interactor or its administrator, after which the matching model's
 * init reloads the table. The selection listener keeps configure and delete enabled only while a
 * row is selected, and the dialogs for adding or configuring a user and configuring a group are
 * opened later on the event queue.
 */
package com.dorbevel.gui.server.user;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.security.UserAlreadyExistsException;
import com.dorbevel.server.administration.BasicGroupInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserAdministrationPanel extends JPanel implements ActionListener, ListSelectionListener {

	private UserInteractor interactor;

	private UserTableModel userModel;
	private JTable userTable;

	private GroupTableModel groupModel;
	private JTable groupTable;

    /**
     * Icons are looked up by name in AssemblerPanel's shared renderer; the three user and three
     * group buttons are told apart by identity in actionPerformed.
     */
    private JButton addUserButton=GUIUtils.createButton("Add user",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addUser"));
    private JButton configureUserButton=GUIUtils.createButton("Configure",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("configureUser"));
    private JButton deleteUsersButton=GUIUtils.createButton("Delete selected",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("removeUsers"));

    private JButton addGroupButton=GUIUtils.createButton("Add group",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("addGroup"));
    private JButton configureGroupButton=GUIUtils.createButton("Configure",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("configureGroup"));
    private JButton deleteGroupsButton=GUIUtils.createButton("Delete selected",AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("removeGroups"));

    /**
     * Throws RemoteException because both table models fetch their rows from the server while
     * being built.
     */
    public UserAdministrationPanel(UserInteractor interactor) throws RemoteException {
		this.interactor=interactor;
		userModel=new UserTableModel(interactor);
		userTable=new JTable(userModel);

		// The group table is built non-recursive, while the user dialogs below ask for groups with
		// the recursive flag set.
		groupModel=new GroupTableModel(interactor,false);
		groupTable=new JTable(groupModel);

        // One listener serves both tables, and valueChanged recomputes all four button states
        // whichever table changed.
        userTable.getSelectionModel().addListSelectionListener(this);
        groupTable.getSelectionModel().addListSelectionListener(this);

        setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

        JPanel usersPanel=new JPanel();
        usersPanel.setLayout(new BoxLayout(usersPanel,BoxLayout.Y_AXIS));
        
        usersPanel.setBorder(BorderFactory.createTitledBorder("Users"));
        JPanel groupsPanel=new JPanel();
        groupsPanel.setLayout(new BoxLayout(groupsPanel,BoxLayout.Y_AXIS));
        groupsPanel.setBorder(BorderFactory.createTitledBorder("Groups"));

        addUserButton.addActionListener(this);
        configureUserButton.addActionListener(this);
        // Buttons that need a selection start disabled here and for the two delete buttons below;
        // valueChanged turns them on.
        configureUserButton.setEnabled(false);

        deleteUsersButton.addActionListener(this);

        addGroupButton.addActionListener(this);
        configureGroupButton.addActionListener(this);
        configureGroupButton.setEnabled(false);
        
        deleteGroupsButton.addActionListener(this);

        deleteUsersButton.setEnabled(false);
        deleteGroupsButton.setEnabled(false);

        JPanel buttonPanel=new JPanel();
        buttonPanel.add(addUserButton);
        buttonPanel.add(configureUserButton);
        buttonPanel.add(deleteUsersButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        
        usersPanel.add(new JScrollPane(userTable));
        usersPanel.add(buttonPanel);

        groupsPanel.add(new JScrollPane(groupTable));

        // The same variable is reused for the group buttons after the first panel has been added
        // to usersPanel.
        buttonPanel=new JPanel();
        buttonPanel.add(addGroupButton);
        buttonPanel.add(configureGroupButton);
        buttonPanel.add(deleteGroupsButton);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
        
        groupsPanel.add(buttonPanel);

        add(usersPanel);
        add(groupsPanel);

		addUserButton.setToolTipText("Adds/creates a new user account");
		configureUserButton.setToolTipText("Configures the selected user");
		deleteUsersButton.setToolTipText("Deletes the currently selected users");
		
		addGroupButton.setToolTipText("Adds/creates a new group");
		configureGroupButton.setToolTipText("Configures the selected group");
		deleteGroupsButton.setToolTipText("Deletes the currently selected groups");
	}

	/**
	 * Add user, configure user and configure group queue their work with invokeLater, so their
	 * exceptions are caught inside each Runnable; the outer catches only cover the direct branches
	 * for deleting and adding groups.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			if (event.getSource()==addUserButton) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
                            // Fetches every group recursively by asking for Integer.MAX_VALUE
                            // entries from index 0, reduces them to names and sorts them with a
                            // TreeSet before handing them to the user panel.
                            UserPropertiesPanel panel= new UserPropertiesPanel(new TreeSet(getGroupNames(new HashSet(interactor.getAdministrator().getGroups(0,Integer.MAX_VALUE,true)))));
                            int result=JOptionPane.showOptionDialog(UserAdministrationPanel.this,panel,"Add user",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null);

                            // Nothing is sent to the server unless the dialog was closed with OK.
                            if (result==JOptionPane.OK_OPTION) {
								try {
									interactor.addUser(panel.getInfo());
									// Reloading fires a full data change, which also clears the
									// table's selection and so triggers valueChanged.
									userModel.init();
								} catch (UserAlreadyExistsException e) {
									JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"User already exists",JOptionPane.ERROR_MESSAGE);
								} catch (InstantiationException e) {
									JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"Error creating user",JOptionPane.ERROR_MESSAGE);
								}
                            }
                        } catch (IOException e) {
                            JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"Error storing config",JOptionPane.ERROR_MESSAGE);
                        }
					}
				});
			} else if (event.getSource()==configureUserButton) {
                // The name is read now, before the deferred dialog, so it follows the selection at
                // click time; the button is enabled only while a row is selected.
                final String username=userTable.getValueAt(userTable.getSelectedRow(),0).toString();
                SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
                            // Builds the user panel from the full group-name list plus the user's
                            // current data fetched by name.
                            UserPropertiesPanel panel=new UserPropertiesPanel(new TreeSet(getGroupNames(new HashSet(interactor.getAdministrator().getGroups(0,Integer.MAX_VALUE,true)))),interactor.getAdministrator().getUser(username));

                            int result=JOptionPane.showOptionDialog(UserAdministrationPanel.this,panel,"Configure user",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null);

                            if (result==JOptionPane.OK_OPTION) {
								// Updates go straight to the administrator, so unlike addUser no
								// property change event is fired through the interactor.
								interactor.getAdministrator().updateUser(panel.getInfo());
								userModel.init();
                            }
                        } catch (Exception e) {
                            // Any failure here, remote calls included, ends up in this one dialog.
                            JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"Error storing config",JOptionPane.ERROR_MESSAGE);
                        }
					}
				});
			} else if (event.getSource()==configureGroupButton) {
                final String groupname=groupTable.getValueAt(groupTable.getSelectedRow(),0).toString();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
						try {
                            // The group is fetched by name when the Runnable runs, and its
                            // permission array becomes the panel's editable table.
                            GroupPropertiesPanel panel=new GroupPropertiesPanel(interactor.getAdministrator().getGroup(groupname));

                            int result=JOptionPane.showOptionDialog(UserAdministrationPanel.this,panel,"Configure group",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null);
                            if (result==JOptionPane.OK_OPTION) {
                                // As with users, updateGroup bypasses the interactor, so only this
                                // panel's model is reloaded.
                                interactor.getAdministrator().updateGroup(panel.getInfo());
                                groupModel.init();
                            }
                        } catch (IOException e) {
                            JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"Error storing config",JOptionPane.ERROR_MESSAGE);
						} catch (InstantiationException e) {
							JOptionPane.showMessageDialog(UserAdministrationPanel.this,e.getMessage(),"Error creating permission",JOptionPane.ERROR_MESSAGE);
                        }
                    }
                });
			} else if (event.getSource()==deleteUsersButton) {
				// Selected row indexes are turned into names from column 0, and all of them are
				// removed in a single call.
				List names=new ArrayList();
				int[] selectedRows=userTable.getSelectedRows();
				for (int i=0;i<selectedRows.length;i++) {
					names.add(userModel.getValueAt(selectedRows[i],0).toString());
				}
				interactor.removeUsers(names);
				userModel.init();
			} else if (event.getSource()==addGroupButton) {
				// This branch shows its dialog directly on the event thread rather than through
				// invokeLater, so its failures reach the outer catches.
				GroupPropertiesPanel panel=new GroupPropertiesPanel();
                int result=JOptionPane.showOptionDialog(this,panel,"Add Group",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null);

                if (result==JOptionPane.OK_OPTION) {
					try {
						interactor.addGroup(panel.getInfo());
						groupModel.init();
					} catch (InstantiationException e) {
						JOptionPane.showMessageDialog(this,e.getMessage(),"Error creating group",JOptionPane.ERROR_MESSAGE);
					}
                }
			} else if (event.getSource()==deleteGroupsButton) {
				// Same as deleting users: names from column 0 of each selected row, one remove
				// call, then a reload.
				List names=new ArrayList();
				int[] selectedRows=groupTable.getSelectedRows();
				for (int i=0;i<selectedRows.length;i++) {
					names.add(groupModel.getValueAt(selectedRows[i],0).toString());
				}
				interactor.removeGroups(names);
				groupModel.init();
			}
		} catch (RemoteException e) {
			// RemoteException is caught first because it is a subclass of IOException; the second
			// catch then handles the remaining storage errors.
			JOptionPane.showMessageDialog(this,e.getMessage(),"Communication error",JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this,e.getMessage(),"Error storing config",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * getSelectedRow is -1 with no selection, so the lower bound disables the buttons; the upper
	 * bound covers a selection left past the reloaded rows.
	 */
	public void valueChanged(ListSelectionEvent event) {
		configureUserButton.setEnabled(userTable.getSelectedRow()>=0 && userTable.getSelectedRow()<userModel.getRowCount());
		configureGroupButton.setEnabled(groupTable.getSelectedRow()>=0 && groupTable.getSelectedRow()<groupModel.getRowCount());
		deleteUsersButton.setEnabled(userTable.getSelectedRow()>=0 && userTable.getSelectedRow()<userModel.getRowCount());
		deleteGroupsButton.setEnabled(groupTable.getSelectedRow()>=0 && groupTable.getSelectedRow()<groupTable.getRowCount());
	}

    /**
     * Maps a set of BasicGroupInfo to a set of their names; elements of another type throw
     * ClassCastException, and groups sharing a name collapse to one entry.
     */
    public static Set getGroupNames(Set groups) {
        Set response=new HashSet();
        Iterator iterator=groups.iterator();
        while (iterator.hasNext()) {
            BasicGroupInfo info=(BasicGroupInfo)iterator.next();
            response.add(info.getName());
        }

        return response;
    }
}
