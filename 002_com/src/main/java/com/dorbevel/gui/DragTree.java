/*
 * Registers itself as drag gesture listener and drop target, then chooses a receiving node by
 * position. A gesture goes to the node at the lead selection, and a drop goes to the node under
 * the drop point, each only if that node implements the matching listener interface. All other
 * drag and drop callbacks are empty, so nodes see only gestures and drops.
 */
package com.dorbevel.gui;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* This is a subclass of JTree that passes drag'n'drop
* events on to the tree nodes involved.
*/
public class DragTree extends JTree implements DragGestureListener,
        DragSourceListener,
        DropTargetListener {

    public DragTree() {
        DragSource dragSource = DragSource.getDefaultDragSource();

        // The DropTarget attaches itself to this component, so the instance need not be kept.
        new DropTarget(this,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this);

        // Both registrations allow copy or move; link actions are not enabled.
        dragSource.createDefaultDragGestureRecognizer(
            this,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this);
    }

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        //-- Delegate to the selected node, if it handles drag gestures.
        DragGestureListener listener = getDragGestureListener();
        // With no suitable node the gesture is ignored and no drag starts.
        if (listener!=null)
            listener.dragGestureRecognized(dragGestureEvent);
    }

    /**
     * Drag-source progress events are left unhandled; nodes receive only the initial gesture.
     */
    public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
    }
    public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }
    public void dragExit(DragSourceEvent dragSourceEvent) {
    }
    public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }
    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }

    public DragGestureListener getDragGestureListener() {
        // The lead selection, not the point pressed, decides which node starts the drag.
        TreePath path = getLeadSelectionPath();

        if (path!=null) {
            TreeNode node = (TreeNode)path.getLastPathComponent();

            if (node instanceof DragGestureListener) {
                return (DragGestureListener)node;
            }
        }

        return null;
    }

    public DropTargetListener getDropTargetListener(int x,int y) {
        // Null when the point lies on no row, for example below the last row.
        TreePath destPath = getPathForLocation(x, y);
        if (destPath!=null) {
            TreeNode node = (TreeNode)destPath.getLastPathComponent();

            if (node instanceof DropTargetListener) {
                return (DropTargetListener)node;
            }
        }

        return null;
    }


    //-- DropTargetListener interface methods
    public void drop(DropTargetDropEvent dropTargetDropEvent) {
        //-- Delegate to the node under the drop location, or reject.
        int x = (int)dropTargetDropEvent.getLocation().getX();
        int y = (int)dropTargetDropEvent.getLocation().getY();
        // A drop on empty space or on a node that does not listen is rejected, so the source sees
        // it fail.
        DropTargetListener listener = getDropTargetListener(x,y);
        if (listener!=null)
            listener.drop(dropTargetDropEvent);
        else
            dropTargetDropEvent.rejectDrop();
    }

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
    }

    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }
}
