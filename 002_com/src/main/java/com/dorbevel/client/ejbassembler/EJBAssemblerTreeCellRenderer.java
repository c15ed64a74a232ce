/*
 * Renders assembler tree rows. Bean nodes and bean-list nodes get their own fixed icons through
 * two inner renderers, and every other node is passed to the default renderer of a hidden JTree,
 * so it keeps the stock look.
 */
package com.dorbevel.client.ejbassembler;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

public class EJBAssemblerTreeCellRenderer
  extends DefaultTreeCellRenderer
{
    private DefaultTreeCellRenderer beanTreeCellRenderer;
    private DefaultTreeCellRenderer beansTreeCellRenderer;

    public EJBAssemblerTreeCellRenderer()
    {
        this.beanTreeCellRenderer = new DefaultTreeCellRenderer();
        this.beansTreeCellRenderer = new DefaultTreeCellRenderer();

        beanTreeCellRenderer.setOpenIcon( beanIcon );
        beanTreeCellRenderer.setClosedIcon( beanIcon );

        beansTreeCellRenderer.setOpenIcon( beansIcon );
        beansTreeCellRenderer.setClosedIcon( beansIcon );
    }

  /**
   * Before delegating, a change of look and feel since the last call is detected by reference
   * comparison. When it changes, all three renderers and the hidden tree are updated so rows match
   * the new theme. On the first call currentLAF is null, so the update runs unless no look and
   * feel is set.
   */
  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
    {
        if (UIManager.getLookAndFeel() != this.currentLAF)
        {
            this.currentLAF = UIManager.getLookAndFeel();

            this.updateUI();
            this.beanTreeCellRenderer.updateUI();
            this.beansTreeCellRenderer.updateUI();

            this.dummyTree.updateUI();
        }

        // The node's class picks the renderer: a BeanTreeNode gets the single-bean icon, a
        // BeansTreeNode gets the bean-list icon, and anything else gets the hidden tree's
        // renderer.
        if ( value instanceof BeanTreeNode )
            return beanTreeCellRenderer.getTreeCellRendererComponent 
                ( tree, value, selected, expanded, leaf, row, hasFocus );
        else if ( value instanceof BeansTreeNode )
            return beansTreeCellRenderer.getTreeCellRendererComponent 
                ( tree, value, selected, expanded, leaf, row, hasFocus );
        else
            return dummyTree.getCellRenderer()
                .getTreeCellRendererComponent
                (tree, value, selected, expanded, leaf, row, hasFocus);
    }

  /**
   * The icons are loaded as class-loader resources. Field initialisers run before the constructor
   * body, so the icons already exist when the constructor assigns them to the renderers.
   */
  protected ImageIcon beanIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/bean16x16.gif"));
  protected ImageIcon beansIcon = new ImageIcon(getClass().getClassLoader().getResource("icons/beans16x16.gif"));
  protected JTree dummyTree = new JTree();
  protected LookAndFeel currentLAF;
}
