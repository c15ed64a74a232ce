/*
 * Shows a tree on the left of a horizontal split pane and, for the selected node, an editor
 * component on the right. Selecting a node calls valueChanged, then handleTreeFocus. On the event
 * thread, handleTreeFocus asks the registered ComponentFactory objects first, then
 * handleEJBTreeFocus, then getComponent, and finally falls back to a generic TreeNodeTableModel
 * table. Some editors are built fresh on each selection; others are kept in panelCache under a
 * string key and rebound to the new node's data. Construction does not add the split pane to this
 * panel, so init() must be called afterwards. The deployment flag is handed to most editors.
 */
package com.dorbevel.client.assembler;

import com.dorbevel.client.clientassembler.ApplicationClientPanel;
import com.dorbevel.client.clientassembler.ClientJarTreeNode;
import com.dorbevel.client.connectorassembler.ConnectorArchiveTreeNode;
import com.dorbevel.client.connectorassembler.ConnectorPanel;
import com.dorbevel.client.connectorassembler.ResourceAdapterPanel;
import com.dorbevel.client.connectorassembler.ResourceAdapterTreeNode;
import com.dorbevel.client.earassembler.EARPanel;
import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.client.ejbassembler.BeanMethodPanel;
import com.dorbevel.client.ejbassembler.BeanMethodTreeNode;
import com.dorbevel.client.ejbassembler.BeanTreeNode;
import com.dorbevel.client.ejbassembler.BeansTableModel;
import com.dorbevel.client.ejbassembler.BeansTreeNode;
import com.dorbevel.client.ejbassembler.ContainerTransactionPanel;
import com.dorbevel.client.ejbassembler.ContainerTransactionTableModel;
import com.dorbevel.client.ejbassembler.ContainerTransactionTreeNode;
import com.dorbevel.client.ejbassembler.ContainerTransactionsTreeNode;
import com.dorbevel.client.ejbassembler.DependentPanel;
import com.dorbevel.client.ejbassembler.DependentTableModel;
import com.dorbevel.client.ejbassembler.DependentTreeNode;
import com.dorbevel.client.ejbassembler.DependentsTreeNode;
import com.dorbevel.client.ejbassembler.EJBClientJarsTreeNode;
import com.dorbevel.client.ejbassembler.EJBJarPanel;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.ejbassembler.EntityBeanFieldPanel;
import com.dorbevel.client.ejbassembler.EntityBeanFieldTreeNode;
import com.dorbevel.client.ejbassembler.EntityBeanPanel;
import com.dorbevel.client.ejbassembler.EntityBeanTreeNode;
import com.dorbevel.client.ejbassembler.LinkedJarsTableModel;
import com.dorbevel.client.ejbassembler.MessageDrivenBeanPanel;
import com.dorbevel.client.ejbassembler.MessageDrivenBeanTreeNode;
import com.dorbevel.client.ejbassembler.MethodPermissionPanel;
import com.dorbevel.client.ejbassembler.MethodPermissionTableModel;
import com.dorbevel.client.ejbassembler.MethodPermissionTreeNode;
import com.dorbevel.client.ejbassembler.MethodPermissionsTreeNode;
import com.dorbevel.client.ejbassembler.RelationPanel;
import com.dorbevel.client.ejbassembler.RelationTableModel;
import com.dorbevel.client.ejbassembler.RelationTreeNode;
import com.dorbevel.client.ejbassembler.RelationsTreeNode;
import com.dorbevel.client.ejbassembler.SessionBeanPanel;
import com.dorbevel.client.taglibassembler.TagPanel;
import com.dorbevel.client.taglibassembler.TagTableModel;
import com.dorbevel.client.taglibassembler.TagTreeNode;
import com.dorbevel.client.taglibassembler.TaglibPanel;
import com.dorbevel.client.taglibassembler.TaglibTreeNode;
import com.dorbevel.client.taglibassembler.TagsPanel;
import com.dorbevel.client.taglibassembler.TagsTreeNode;
import com.dorbevel.client.webappassembler.ErrorPageTableModel;
import com.dorbevel.client.webappassembler.ErrorPagesTreeNode;
import com.dorbevel.client.webappassembler.FilterComboBoxModel;
import com.dorbevel.client.webappassembler.FilterMappingTableModel;
import com.dorbevel.client.webappassembler.FilterMappingsTreeNode;
import com.dorbevel.client.webappassembler.FilterPanel;
import com.dorbevel.client.webappassembler.FilterTableModel;
import com.dorbevel.client.webappassembler.FilterTreeNode;
import com.dorbevel.client.webappassembler.FiltersTreeNode;
import com.dorbevel.client.webappassembler.ListenerTableModel;
import com.dorbevel.client.webappassembler.ListenersTreeNode;
import com.dorbevel.client.webappassembler.MimeMappingTableModel;
import com.dorbevel.client.webappassembler.MimeMappingsTreeNode;
import com.dorbevel.client.webappassembler.ResourceCollectionPanel;
import com.dorbevel.client.webappassembler.ResourceCollectionTreeNode;
import com.dorbevel.client.webappassembler.SecurityConstraintPanel;
import com.dorbevel.client.webappassembler.SecurityConstraintTableModel;
import com.dorbevel.client.webappassembler.SecurityConstraintTreeNode;
import com.dorbevel.client.webappassembler.ServletComboBoxModel;
import com.dorbevel.client.webappassembler.ServletMappingTableModel;
import com.dorbevel.client.webappassembler.ServletMappingsTreeNode;
import com.dorbevel.client.webappassembler.ServletPanel;
import com.dorbevel.client.webappassembler.ServletTableModel;
import com.dorbevel.client.webappassembler.ServletTreeNode;
import com.dorbevel.client.webappassembler.ServletsTreeNode;
import com.dorbevel.client.webappassembler.TagLibTableModel;
import com.dorbevel.client.webappassembler.TagLibsTreeNode;
import com.dorbevel.client.webappassembler.WebAppAuthorizationPanel;
import com.dorbevel.client.webappassembler.WebAppPanel;
import com.dorbevel.client.webappassembler.WebAppTreeNode;
import com.dorbevel.client.webappassembler.WelcomeFileTableModel;
import com.dorbevel.client.webappassembler.WelcomeFilesTreeNode;
import com.dorbevel.gui.ComponentFactory;
import com.dorbevel.gui.DragTree;
import com.dorbevel.gui.PropertiesTreeCellRenderer;
import com.dorbevel.gui.TreeNodeMouseAdapter;
import com.dorbevel.gui.TreeNodeTableModel;
import com.dorbevel.gui.bytecode.ClassPanel;
import com.dorbevel.gui.naming.ContextLeafTreeNode;
import com.dorbevel.gui.naming.ContextListPanel;
import com.dorbevel.gui.naming.ContextTextViewPanel;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.server.deployment.SecurityRoleContainer;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.util.SystemUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class AssemblerPanel extends JPanel implements javax.swing.event.TreeSelectionListener
{
  /**
   * Builds the renderer from the icon properties, using the thread's context class loader. An
   * IOException while reading them is printed to stderr and the method returns null, so callers
   * must allow for a missing renderer.
   */
  public static PropertiesTreeCellRenderer getTreeCellRenderer() {
    PropertiesTreeCellRenderer ren = null;
    try
    {
      ren = new PropertiesTreeCellRenderer( getTreeCellRendererProperties(), Thread.currentThread().getContextClassLoader() );
    }catch (IOException ioe) {
      System.err.println("Error, unable to load icons:");
      ioe.printStackTrace();
    }
    return ren;
  }
  /**
   * Evaluated once when the class is initialized. getTreeCellRendererProperties may assign
   * ejbAssemblerClass during this call; that field has no initializer, so the value is not reset
   * later in static initialization.
   */
  public static PropertiesTreeCellRenderer DEFAULT_RENDERER=getTreeCellRenderer();
  protected JTree tree;
  protected DefaultTreeModel     treeModel;
  protected TreeNode         rootNode;
  protected JSplitPane        splitPane;
  protected JScrollPane      panelScrollPane;
  /**
   * Created on the first addComponentFactory call and null until then. Entries are consulted in
   * insertion order, and the first one that returns a non-null component wins.
   */
  public List componentFactories;
  /**
   * Maps a string key to an editor component that is reused across selections. It is created
   * lazily by whichever of getComponent or handleEJBTreeFocus runs first. Each key is written by
   * only one branch, so a cast on read matches the type that branch stored.
   */
  public Map  panelCache;
  /**
   * Passed as the mode flag to most editors built in getComponent and to several in
   * handleEJBTreeFocus. Other EJB editors there receive a literal false instead.
   */
  protected boolean deployment;

  /**
   * Builds the tree and split pane but leaves this panel empty; init() adds them and sets the
   * renderer. Only after that does the component show anything.
   */
  public AssemblerPanel(boolean isDeployment) {
    this.deployment=isDeployment;
    setLayout( new java.awt.BorderLayout() );

    tree = new DragTree();
    // Makes every selection change flow through valueChanged, which drives the right-hand side.
    tree.addTreeSelectionListener(this);

    // The right side starts as an empty placeholder JPanel until the first selection replaces it
    // through setRightPanel.
    splitPane=new JSplitPane( JSplitPane.HORIZONTAL_SPLIT,
                  new JScrollPane(tree), new JPanel() );
    splitPane.setDividerLocation(0.4);
    splitPane.setAlignmentX(0.4f);
    // Any Throwable from these two calls, including a linkage error, is swallowed, so construction
    // always continues. The split pane then keeps its default resize weight or autoscroll setting.
    try {
      setResizeWeight( splitPane );}
    catch (Throwable t) {}
    try {
      setAutoScrolls( splitPane );}
    catch (Throwable t) {}

    // The adapter is given the tree and this panel but is not stored in a field.
    new TreeNodeMouseAdapter(tree, this);
  }
  /**
   * A resize weight of 0.4 gives the tree side 40% of any extra width when the split pane grows,
   * and the editor side gets the other 60%.
   */
  private static final void setResizeWeight( JSplitPane panel )
  {
    panel.setResizeWeight(0.4);
  }
  private static final void setAutoScrolls( JSplitPane panel )
  {
    panel.setAutoscrolls(false);
  }
  /**
   * add with no constraint places the split pane in the CENTER of the BorderLayout set in the
   * constructor. The custom renderer is installed only when DEFAULT_RENDERER loaded, otherwise the
   * tree keeps its default renderer.
   */
  protected void init() {
    add (splitPane);
    if (DEFAULT_RENDERER!=null)
    {
      tree.setCellRenderer(DEFAULT_RENDERER);
    }
  }

  /**
   * Picks the resource name from the boolean system property use.j2ee.icons, which defaults to
   * false. It looks the name up first through the context class loader, then through the loader of
   * the EJB assembler class. An IOException from opening or reading the URL propagates to the
   * caller. The stream is closed in finally even when load fails.
   */
  protected static Properties getTreeCellRendererProperties ()
    throws IOException
  {
    String name = SystemUtils.getSystemBoolean("use.j2ee.icons",false)
                ? "j2ee-icons.properties" : "icons.properties";

    // The EJB assembler class used in the fallback is loaded once through classForName and cached
    // in ejbAssemblerClass for later calls.
    URL propertiesURL=Thread.currentThread().getContextClassLoader().getResource(name);
    // fall back to the class loader that loaded the EJB assembler
    if (propertiesURL==null)
      propertiesURL=(
      ejbAssemblerClass==null
      ? (ejbAssemblerClass=classForName("com.dorbevel.client.ejbassembler.EJBAssembler"))
      : ejbAssemblerClass)
      .getClassLoader().getResource(name);
    // When neither loader has the resource, an empty Properties object is returned instead of an
    // error, so the renderer is built with no icon entries.
    if (propertiesURL==null)
    {
      return new java.util.Properties();
    }
    Properties p = new Properties ();

    InputStream is = propertiesURL.openStream();
    try
    {
      p.load( is );
    }
    finally
    {
      is.close();
    }
    return p;
  }

  /**
   * Does nothing in this class; subclasses may override it.
   */
  public void updateTree() {

  }

  /**
   * Takes the last element of the event's path, the node just selected, and passes it on. The
   * component is chosen asynchronously by handleTreeFocus.
   */
  public void valueChanged(TreeSelectionEvent e) {
    final Object obj=e.getPath().getLastPathComponent();
    handleTreeFocus(obj);
  }

  /**
   * The node most recently handed to handleTreeFocus, compared by identity to skip rebuilding the
   * same view. updateView clears it to force a rebuild.
   */
  public Object selectedTreeObject=null;

  /**
   * The field is updated before the work is deferred. Repeated events for the same node arriving
   * before the Runnable runs are therefore dropped by the identity check, rather than each queuing
   * a rebuild.
   */
  protected void handleTreeFocus(final Object treeObject) {
    if( treeObject == selectedTreeObject )
      return;

    selectedTreeObject=treeObject;

    // invokeLater runs the lookup on the event dispatch thread after the current event finishes.
    // Editors and dialogs are therefore built outside the selection-listener callback.
    SwingUtilities.invokeLater(
                  new Runnable()
                  {
                    public void run()
                    {
                      boolean handled=false;
                      // Factories take precedence over every built-in editor. The loop stops at
                      // the first factory that returns a component, so a factory registered
                      // earlier shadows later ones for the same node.
                      if (componentFactories!=null) {
                        for (int i=0; i<componentFactories.size(); i++) {
                          ComponentFactory factory=(ComponentFactory)componentFactories
                                  .get(i);
                          JComponent component=factory
                                  .getComponent((TreeNode)treeObject);
                          if (component!=null) {
                            handled=true;
                            setRightPanel(component, treeObject);
                            break;
                          }
                        }
                      }

                      // Fallback order when no factory handled the node: EJB-specific nodes first,
                      // then the general chain in getComponent, then a plain property table. Each
                      // step returns as soon as it produces a component.
                      if (!handled) {
                        JComponent component=handleEJBTreeFocus(treeObject);
                        if (component!=null) {
                          setRightPanel(component, treeObject);
                          return;
                        }
                        component=getComponent(treeObject);
                        if (component!=null)
                        {
                          setRightPanel(component, treeObject);
                          return;
                        }
                        // The generic view builds a table over the node itself, labelled with the
                        // node's toString. Any node reaches this view when every earlier step
                        // returned null.
                        TableModel treeTable = new TreeNodeTableModel ((TreeNode)treeObject,treeObject.toString());
                        JTable table = new JTable (treeTable);
                        setRightPanel (new JScrollPane (table), treeObject);
                      }
                    }
                  }
                  );
  }

  /**
   * Tests the node against a chain of instanceof checks; the first matching branch wins, so a more
   * general type listed earlier would capture its subtypes. Branches either build a new editor
   * each call or fetch a cached one from panelCache and rebind it through a setter. A null result
   * means no branch matched or a branch swallowed an error, and handleTreeFocus then shows the
   * generic property table.
   */
  public JComponent getComponent(Object treeObject)
  {
    // The cache may not exist yet if no EJB node has been selected before.
    if (panelCache == null)
      panelCache = new HashMap ();

    // Taglib, tags and client-jar editors are constructed anew on every selection, so no state
    // carries over between nodes.
    if (treeObject instanceof TaglibTreeNode) {
      JComponent panel = new TaglibPanel (((TaglibTreeNode)treeObject).getArchive(), deployment);
      return panel;
    }
    else
    if (treeObject instanceof TagsTreeNode) {
      JComponent panel = new TagsPanel (((TagsTreeNode)treeObject).getArchive(), deployment);
      return panel;
    }
    else
    if (treeObject instanceof ClientJarTreeNode)
    {
      ClientJarTreeNode node = (ClientJarTreeNode)treeObject;
      JComponent panel = new ApplicationClientPanel (node.getArchive(), node.getModule(), deployment);
      return panel;
    }
    else if (treeObject instanceof ServletMappingsTreeNode)
    {
      ServletMappingsTreeNode node = (ServletMappingsTreeNode)treeObject;
      JTable table = new JTable (new ServletMappingTableModel (node.getApplication(), deployment));

      // Column 1 is edited through a combo box listing the application's servlets. The
      // filter-mapping table below builds the same kind of model with true instead of false.
      table.getColumnModel().getColumn(1).setCellEditor
        (new javax.swing.DefaultCellEditor (new javax.swing.JComboBox
          (new ServletComboBoxModel (node.getApplication(), false))));

      JScrollPane pane = new JScrollPane (table);
      return pane;
    }
    else if (treeObject instanceof FilterMappingsTreeNode)
    {
      FilterMappingsTreeNode node = (FilterMappingsTreeNode)treeObject;
      JTable table = new JTable (new FilterMappingTableModel(node.getApplication(), deployment));

      // Column 1 here uses the servlet combo model built with true, and column 2 lists the
      // application's filters.
      table.getColumnModel().getColumn(1).setCellEditor
        (new javax.swing.DefaultCellEditor (new javax.swing.JComboBox
          (new ServletComboBoxModel (node.getApplication(), true))));

      table.getColumnModel().getColumn(2).setCellEditor
        (new javax.swing.DefaultCellEditor (new javax.swing.JComboBox
          (new FilterComboBoxModel  (node.getApplication()))));

      JScrollPane pane = new JScrollPane (table);
      return pane;
    }
    else if (treeObject instanceof MimeMappingsTreeNode)
    {
      // Any Throwable while building the MIME mapping table is printed and control leaves the
      // chain. The method then returns null, so the caller shows the generic property table
      // instead.
      try
      {
        MimeMappingsTreeNode node = (MimeMappingsTreeNode)treeObject;
        JTable table = new JTable (
                               new MimeMappingTableModel(node.getApplication(),
                               deployment));
        JScrollPane pane = new JScrollPane (table);
        return pane;
      }
      catch (Throwable t) {t.printStackTrace();}
    }
    else
    if (treeObject instanceof TagsTreeNode)
    {
      TagsTreeNode node = (TagsTreeNode)treeObject;
      TagTableModel    model = new TagTableModel (node.getArchive(), deployment);

      JTable table = new JTable (model);

      JScrollPane scrollPane = new JScrollPane (table);
      return scrollPane;
    }
    else
    if (treeObject instanceof TagTreeNode)
    {
      TagTreeNode node = (TagTreeNode)treeObject;
      JComponent panel = new TagPanel (node.getTag(), deployment);
      return panel;
    }
    else
    if (treeObject instanceof ServletsTreeNode)
    {
      // The node's isJSP flag is passed straight into the table model together with the
      // application and mode.
      ServletsTreeNode node = (ServletsTreeNode)treeObject;

      javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane
        (
          new JTable (
          new ServletTableModel (node.getApplication(), deployment,
          node.isJSP()))
        );

      return scrollPane;
    }
    else
    if (treeObject instanceof FiltersTreeNode)
    {
      FiltersTreeNode node = (FiltersTreeNode)treeObject;
      JTable t = new JTable (new FilterTableModel (node.getApplication(), deployment));
      JScrollPane scrollPane = new JScrollPane (t);
      return scrollPane;
    }
    else
    if (treeObject instanceof ResourceCollectionTreeNode)
    {
      ResourceCollectionTreeNode node = (ResourceCollectionTreeNode)treeObject;
      JComponent panel = new ResourceCollectionPanel (node.getCollection(), deployment);

      return panel;
    }
    else
    if (treeObject instanceof SecurityConstraintTreeNode)
    {
      SecurityConstraintTreeNode node = (SecurityConstraintTreeNode)treeObject;
      JComponent panel = new SecurityConstraintPanel (node.getConstraint(), deployment);

      return panel;
    }
    else
    if (treeObject instanceof com.dorbevel.client.webappassembler.SecurityConstraintsTreeNode)
    {
      com.dorbevel.client.webappassembler.SecurityConstraintsTreeNode node = (com.dorbevel.client.webappassembler.SecurityConstraintsTreeNode)treeObject;
      JTable t = new JTable (new SecurityConstraintTableModel (node.getApplication(), deployment));
      JScrollPane scrollPane = new JScrollPane (t);
      return scrollPane;
    }
    else
    if (treeObject instanceof ErrorPagesTreeNode)
    {
      ErrorPagesTreeNode node = (ErrorPagesTreeNode)treeObject;

      // The error-page table is created by a static factory on the model class rather than with
      // new JTable.
      JScrollPane scrollPane = new JScrollPane (ErrorPageTableModel.createErrorCodeTable (node.getApplication(), deployment));
      return scrollPane;
    }
    else
    if (treeObject instanceof com.dorbevel.client.webappassembler.WebAppAuthorizationTreeNode)
    {
      // One WebAppAuthorizationPanel is built per AssemblerPanel and cached under its class name.
      // Each later selection only calls setArchive with the node's application, so the panel's own
      // state must be fully replaced by that call.
      WebAppAuthorizationPanel panel = (WebAppAuthorizationPanel)panelCache.get("com.dorbevel.client.webappassembler.WebAppAuthorizationPanel");
      if (panel == null)
      {
        panel = new WebAppAuthorizationPanel (deployment);
        panelCache.put("com.dorbevel.client.webappassembler.WebAppAuthorizationPanel", panel);
      }
      panel.setArchive (((com.dorbevel.client.webappassembler.WebAppAuthorizationTreeNode)treeObject).getApplication());
      return panel;
    }
    else
    if (treeObject instanceof TagLibsTreeNode)
    {
      TagLibsTreeNode node = (TagLibsTreeNode)treeObject;
      JTable t = new JTable (new TagLibTableModel (node.getApplication(), deployment));
      JScrollPane scrollPane = new JScrollPane (t);
      return scrollPane;
    }
    else
    if (treeObject instanceof EARTreeNode)
    {
      EARTreeNode node = (EARTreeNode)treeObject;
      // Same cache-and-rebind pattern as above: the EARPanel is created once and pointed at each
      // selected node's archive.
      EARPanel panel = (EARPanel)panelCache.get("com.dorbevel.client.earassembler.EARPanel");
      if (panel == null)
      {
        panel = new EARPanel (deployment);
        panelCache.put("com.dorbevel.client.earassembler.EARPanel", panel);
      }
      panel.setArchive (node.getArchive());
      return panel;
    }
    else
    if (treeObject instanceof WebAppTreeNode)
    {
      WebAppTreeNode node = (WebAppTreeNode)treeObject;

      // The cached WebAppPanel is reused for every web application node and rebound through
      // setArchive.
      WebAppPanel panel = (WebAppPanel)panelCache.get("com.dorbevel.client.webappassembler.WebAppPanel");
      if (panel == null)
      {
        panel = new WebAppPanel (deployment);
        panelCache.put("com.dorbevel.client.webappassembler.WebAppPanel", panel);
      }
      panel.setArchive (node.getApplication());

      return panel;
    }
    else
    if (treeObject instanceof ServletTreeNode)
    {
      ServletTreeNode node = (ServletTreeNode)treeObject;
      JComponent panel = new ServletPanel (node.getServlet(), deployment);

      return panel;
    }
    else
    if (treeObject instanceof FilterTreeNode)
    {
      FilterTreeNode node = (FilterTreeNode)treeObject;
      JComponent panel = new FilterPanel (node.getFilter(), deployment);

      return panel;
    }
    else
    if (treeObject instanceof WelcomeFilesTreeNode)
    {
      WelcomeFilesTreeNode node = (WelcomeFilesTreeNode)treeObject;
      JTable t = new JTable (new WelcomeFileTableModel (node.getApplication(), deployment));
      JScrollPane scrollPane = new JScrollPane (t);
      return scrollPane;
    }
    else
    if (treeObject instanceof ListenersTreeNode)
    {
      ListenersTreeNode node = (ListenersTreeNode)treeObject;
      JTable t = new JTable (new ListenerTableModel (node.getApplication(), deployment));
      JScrollPane scrollPane = new JScrollPane (t);
      return scrollPane;
    }
    else
    if (treeObject instanceof ResourceReferencesTreeNode)
    {
      // Column 2 gets the shared resource-reference type editor supplied by Assembler.
      TableModel table = new ResourceReferenceTableModel
        (((ResourceReferencesTreeNode)treeObject).getContainer(), deployment);

      JTable t = new JTable (table);
      t.getColumnModel().getColumn(2).setCellEditor
        (com.dorbevel.client.assembler.Assembler.getResourceReferenceTypeCellEditor());

      JScrollPane pane = new JScrollPane (t);
      return pane;
    }
    else
    if (treeObject instanceof EJBReferencesTreeNode)
    {
      TableModel table = new EJBReferenceTableModel
        (((EJBReferencesTreeNode)treeObject).getContainer(), deployment);

      JTable t = new JTable (table);
      // Column 4 is edited through a fixed combo box offering only "Session" or "Entity".
      t.getColumnModel().getColumn(4).setCellEditor
        (new javax.swing.DefaultCellEditor (new javax.swing.JComboBox
          (new String [] {"Session", "Entity"})));
      JScrollPane pane = new JScrollPane (t);
      return pane;
    }
    else
    if (treeObject instanceof EnvironmentEntriesTreeNode)
    {
      TableModel table = new EnvironmentEntryTableModel
        (((EnvironmentEntriesTreeNode)treeObject).getContainer(), deployment);

      // Uses EnvironmentEntryTable rather than a plain JTable. Column 1 gets the environment-entry
      // type editor from Assembler.
      EnvironmentEntryTable t = new EnvironmentEntryTable (table);

      t.getColumnModel().getColumn(1).setCellEditor
        (com.dorbevel.client.assembler.Assembler.getEnvironmentEntryTypeCellEditor());

      JScrollPane pane = new JScrollPane (t);
      return pane;
    }
    else
    if (treeObject instanceof SecurityRoleReferencesTreeNode)
    {
      TableModel table = new SecurityRoleReferenceTableModel
        (((SecurityRoleReferencesTreeNode)treeObject).getContainer(), deployment);

      JTable t = new JTable (table);

      // The role choices come from getSecurityRoleContainer, a hook that returns null in this
      // class unless a subclass overrides it.
      t.getColumnModel().getColumn(2).setCellEditor
        (new javax.swing.DefaultCellEditor (new javax.swing.JComboBox
          (new SecurityRolesComboBoxModel(getSecurityRoleContainer(), false))));

      JScrollPane pane = new JScrollPane (t);
      return pane;
    }
    else
    if (treeObject instanceof SecurityRolesTreeNode)
    {
      // Unlike the other cached entries, this caches the whole scroll pane. On later selections it
      // reaches through the viewport to the JTable and its SecurityRolesTableModel to swap in the
      // new container. This works because only this branch stores that key.
      JScrollPane pane = (JScrollPane)panelCache.get("SecurityRolesTableModel");

      if (pane == null)
      {
        TableModel table = new SecurityRolesTableModel (((SecurityRolesTreeNode)treeObject).getContainer(), deployment);
        JTable t = new JTable (table);
        pane = new JScrollPane (t);

        panelCache.put("SecurityRolesTableModel", pane);
      }
      else
        ((SecurityRolesTableModel)((JTable)pane.getViewport().getView()).getModel()).setSecurityRoleContainer(
          ((SecurityRolesTreeNode)treeObject).getContainer());

      return pane;
    }
    else
    if (treeObject instanceof SecurityRoleReferenceTreeNode)
    {
      // The reference panel is cached and receives both the role container from the hook and the
      // selected reference on each selection.
      SecurityRoleReferencePanel panel = (SecurityRoleReferencePanel)panelCache.get("SecurityRoleReferencePanel");
      if (panel == null)
      {
        panel = new SecurityRoleReferencePanel (deployment);
        panelCache.put("SecurityRoleReferencePanel", panel);
      }
      panel.setSecurityRoleReference
        (getSecurityRoleContainer(),((SecurityRoleReferenceTreeNode)treeObject).getReference());
      return panel;

    }
    else
    if (treeObject instanceof ResourceReferenceTreeNode)
    {
      // The panel's constructor needs an installation looked up from the selected node. If that
      // lookup or construction throws RemoteException or InstantiationException, nothing is
      // cached, so the next selection tries again.
      ResourceReferencePanel panel = (ResourceReferencePanel)panelCache.get("ResourceReferencePanel");
      try
      {
        if (panel == null)
        {
          panel = new ResourceReferencePanel (deployment,
            com.dorbevel.client.eardeployer.EARDeployer.getInstallation ((TreeNode)treeObject));
          panelCache.put("ResourceReferencePanel", panel);
        }

        panel.setResourceReference (((ResourceReferenceTreeNode)treeObject).getResourceReference());
        return panel;
      }catch (java.rmi.RemoteException re) {
        // Errors are shown as a modal dialog, and an empty JPanel is returned rather than null.
        // The generic property table is therefore not used for this node.
        JOptionPane.showMessageDialog(this, re.getMessage(), "Communication error", JOptionPane.ERROR_MESSAGE, null);
      }catch(java.lang.InstantiationException ie) {
        JOptionPane.showMessageDialog(this, ie.getMessage(), "Configuration error", JOptionPane.ERROR_MESSAGE, null);
      }
      JPanel p = new JPanel();

      return p;
    }
    else
    if (treeObject instanceof EnvironmentEntryTreeNode)
    {
      // Environment entry, EJB reference and security role editors below follow the same pattern:
      // created once per key, then rebound through a setter on each selection.
      EnvironmentEntryPanel panel = (EnvironmentEntryPanel)panelCache.get("EnvironmentEntryPanel");

      if (panel == null)
      {
        panel = new EnvironmentEntryPanel (deployment);
        panelCache.put("EnvironmentEntryPanel", panel);
      }

      panel.setEnvironmentEntry (((EnvironmentEntryTreeNode)treeObject).getEntry());
      return panel;
    }
    else
    if (treeObject instanceof EJBReferenceTreeNode)
    {
      EJBReferencePanel panel = (EJBReferencePanel)panelCache.get("EJBReferencePanel");
      if (panel == null)
      {
        panel = new EJBReferencePanel (deployment);
        panelCache.put("EJBReferencePanel", panel);
      }
      panel.setEJBReference (((EJBReferenceTreeNode)treeObject).getEJBReference());
      return panel;
    }
    else
    if (treeObject instanceof SecurityRoleTreeNode)
    {
      SecurityRolePanel panel = (SecurityRolePanel)panelCache.get("SecurityRolePanel");
      if (panel == null)
      {
        panel = new SecurityRolePanel (deployment);
        panelCache.put("SecurityRolePanel", panel);
      }
      panel.setSecurityRole (((SecurityRoleTreeNode)treeObject).getRole());
      return panel;
    }
    else
    if (treeObject instanceof ContextLeafTreeNode)
    {
      // A ContextTreeNode is a container, shown as a cached list of its entries. Any other
      // ContextLeafTreeNode is a single value looked up in its parent.
      if (treeObject instanceof ContextTreeNode)
      {
        ContextListPanel panel = (ContextListPanel)panelCache.get("ContextListPanel");
        if (panel == null)
        {
          panel = new ContextListPanel ();
          panelCache.put("ContextListPanel", panel);
        }
        panel.setContext (((ContextTreeNode)treeObject).getContainer());
        return panel;
      }
      else
      {
        try
        {

          // The leaf's parent is cast to ContextTreeNode, and the leaf's text is used as the
          // lookup name inside the parent's container.
          ContextTreeNode nParent;
          ContextLeafTreeNode node = (ContextLeafTreeNode)treeObject;

          nParent =(ContextTreeNode)node.getParent();

          Object  vObj = nParent.getContainer().lookup(node.toString());
          // A missing value yields an empty panel, not null, so the generic table is skipped for
          // it.
          if (vObj == null)
            return (new JPanel());
          // Byte arrays whose name ends in .gif or .jpg are rendered as an image. For example, a
          // leaf named logo.gif holding image bytes becomes a JLabel with an ImageIcon built from
          // those bytes.
          if (vObj instanceof byte[] && (node.toString().endsWith(".gif") || node.toString().endsWith(".jpg")))
          {
             javax.swing.JPanel panel = new JPanel ();
             JLabel l = new JLabel(new ImageIcon ((byte[])vObj));

             panel.add (l);

             return panel;
          }
          else
          if (vObj instanceof byte[] && (node.toString().endsWith(".jar")||node.toString().endsWith(".zip")||node.toString().endsWith(".ear")||node.toString().endsWith(".war")||node.toString().endsWith(".rar")))
          {
             try
             {
             com.dorbevel.gui.JarPanel panel = new com.dorbevel.gui.JarPanel (node.toString(), new com.dorbevel.naming.archive.MemoryArchiveContext ((byte [])vObj, false));
             return panel;
             }catch (Throwable e) {
               ContextTextViewPanel panel = new ContextTextViewPanel();
               panel.init(nParent.getContainer(), node.toString(), vObj);

               return panel;
             }
          }
          else
          {
             // A .class byte array is shown in a ClassPanel. If that throws, the trace goes to
             // stdout and null is returned, so the caller falls back to the generic property
             // table.
             if( vObj instanceof byte[] && node.toString().endsWith(".class") ) {

                try {
                   return new ClassPanel( node.toString(), (byte[])vObj );
                }
                catch( Throwable t ) {
                   t.printStackTrace(System.out);
                }
                return null;
             }

             // Every other value uses one cached text view panel, re-initialized with the parent
             // container, the name and the looked-up value.
             ContextTextViewPanel panel = (ContextTextViewPanel)panelCache.get("ContextTextViewPanel");
             if (panel == null)
             {
               panel = new ContextTextViewPanel();
               panelCache.put("ContextTextViewPanel", panel);
             }

             panel.init(nParent.getContainer(), ((ContextLeafTreeNode)treeObject).toString(), vObj);

             return panel;
          }
        }catch (javax.naming.NamingException ne) {
          // A NamingException from the lookup is shown with the exception's class name as the
          // dialog title. The method then reaches the final return null.
          JOptionPane.showMessageDialog(this, ne.getMessage(), ne.getClass().getName(), JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    // Reached when no branch matched or a branch swallowed an error. handleTreeFocus treats this
    // as "not handled".
    return null;
  }

  /**
   * Skips the swap when the same component is already shown, which is common with cached panels.
   * Otherwise the divider position is saved before setRightComponent and restored after, so the
   * user's split stays where it was.
   */
  public void setRightPanel (JComponent component, Object object) {
    if (splitPane.getRightComponent()!=component) {
      int location=splitPane.getDividerLocation();
      splitPane.setRightComponent(component);
      splitPane.setDividerLocation(location);
    }
  }

  /**
   * Supplies the role container for the security role reference editors; this class returns null.
   */
  protected SecurityRoleContainer getSecurityRoleContainer()
  {
    return null;
  }
  /**
   * Cache for the EJB assembler class used by getTreeCellRendererProperties. It is null until
   * first needed.
   */
  static Class ejbAssemblerClass;

  /**
   * Builds editors for EJB, connector and linked-jar nodes and returns null for any other node, so
   * getComponent is tried next. Several editors here get a literal false as their mode instead of
   * the deployment field. Any Throwable escaping a branch is printed, appended to error.out
   * through log, and turned into a null result.
   */
  protected JComponent handleEJBTreeFocus(Object treeObject)
  {
    if (panelCache == null)
      panelCache = new HashMap ();
    try
    {
      // Entity and message-driven nodes get their own panels; any other BeanTreeNode is treated as
      // a session bean. If its descriptor is not a SessionBeanDescriptor, the cast throws and the
      // inner catch prints it, and the method returns null.
      if( treeObject instanceof BeanTreeNode) {
        try
        {
          if (treeObject instanceof EntityBeanTreeNode)
          {
            EntityBeanPanel p = new EntityBeanPanel((EntityBeanDescriptor)(((BeanTreeNode)treeObject).getDescriptor()));
            return p;
          }
          else
          if (treeObject instanceof MessageDrivenBeanTreeNode)
          {
            MessageDrivenBeanPanel p = new MessageDrivenBeanPanel((MessageDrivenBeanDescriptor)(((BeanTreeNode)treeObject).getDescriptor()));
            return p;
          }
          else
          {
            SessionBeanPanel p = new SessionBeanPanel((SessionBeanDescriptor)(((BeanTreeNode)treeObject).getDescriptor()));
            return p;
          }
        }
        catch (Throwable t) {t.printStackTrace();}
      }
      else
      if( treeObject instanceof BeansTreeNode ) {

        // The bean list is shown as a table over the node's EJB jar, built with false.
        TableModel treeTable = new BeansTableModel (((BeansTreeNode)treeObject).getEJBJar(), false);
        JTable t = new JTable (treeTable);
        return new JScrollPane (t);
      }
      else
      if( treeObject instanceof EntityBeanFieldTreeNode ) {

        EntityBeanFieldTreeNode node = (EntityBeanFieldTreeNode)treeObject;
        EntityBeanFieldPanel    panel = new EntityBeanFieldPanel (node.getDescriptor(), node.getField());
        return panel;
      }
      else
      if( treeObject instanceof BeanMethodTreeNode) {
        // Errors from the method panel are printed and the method then returns null, so the
        // generic table is shown.
        try
        {
          BeanMethodTreeNode node = (BeanMethodTreeNode)treeObject;
          BeanMethodPanel panel = new BeanMethodPanel (node.getBeanDescriptor(), node.getMethod(), node.isHomeMethod(), node.isLocalMethod());
          return panel;
        }
        catch (Throwable t) {t.printStackTrace();}
      }
      else
      if (treeObject instanceof ContainerTransactionTreeNode)
      {
        ContainerTransactionTreeNode node = (ContainerTransactionTreeNode)treeObject;
        ContainerTransactionPanel panel = new ContainerTransactionPanel (node.getTransaction(), false);
        return panel;
      }
      else
      if (treeObject instanceof DependentTreeNode)
      {
        DependentTreeNode node = (DependentTreeNode)treeObject;
        DependentPanel panel = new DependentPanel (node.getDependent(), false);
        return panel;
      }
      else
      if (treeObject instanceof RelationTreeNode)
      {
        RelationTreeNode node = (RelationTreeNode)treeObject;
        RelationPanel panel = new RelationPanel (node.getRelation(), false);
        return panel;
      }
      else
      if (treeObject instanceof ContainerTransactionsTreeNode)
      {
        ContainerTransactionsTreeNode node = (ContainerTransactionsTreeNode)treeObject;
        TableModel treeTable = new ContainerTransactionTableModel (node.getJar(), false);
        JTable t = new JTable (treeTable);

        // Column 0 uses the transaction combo box created by BeanMethodPanel, so the same choices
        // appear here as in the per-method editor.
        t.getColumnModel().getColumn(0).setCellEditor
          (new DefaultCellEditor(BeanMethodPanel.createTransactionComboBox()));

        return new JScrollPane (t);
      }
      else
      if (treeObject instanceof DependentsTreeNode)
      {
        DependentsTreeNode node = (DependentsTreeNode)treeObject;
        TableModel treeTable = new DependentTableModel (node.getJar(), false);
        JTable t = new JTable (treeTable);

        return new JScrollPane (t);
      }
      else
      if (treeObject instanceof RelationsTreeNode)
      {
        RelationsTreeNode node = (RelationsTreeNode)treeObject;
        TableModel treeTable = new RelationTableModel (node.getJar(), false);
        JTable t = new JTable (treeTable);

        return new JScrollPane (t);
      }
      else
      if (treeObject instanceof MethodPermissionsTreeNode)
      {
        MethodPermissionsTreeNode node = (MethodPermissionsTreeNode)treeObject;
        TableModel treeTable = new MethodPermissionTableModel (node.getJar(), false);
        JTable t = new JTable (treeTable);
        return new JScrollPane (t);

      }
      else
      if (treeObject instanceof MethodPermissionTreeNode)
      {
        try
        {
          MethodPermissionTreeNode node = (MethodPermissionTreeNode)treeObject;
          MethodPermissionPanel panel = new MethodPermissionPanel (node.getMethodPermission(), false);
          return panel;
        }
        catch (Throwable t) {t.printStackTrace();}
      }
      else
      if (treeObject instanceof EJBJarTreeNode)
      {
        // The jar panel is the only cached editor in this method; it is rebound to each selected
        // jar through setEJBJar.
        EJBJarPanel panel = (EJBJarPanel)panelCache.get("EJBJarPanel");
        if (panel == null)
        {
          panel = new EJBJarPanel (deployment);
          panelCache.put("EJBJarPanel", panel);
        }
        panel.setEJBJar (((EJBJarTreeNode)treeObject).getEJBJar());

        return panel;
      }
      else if (treeObject instanceof ConnectorArchiveTreeNode)
      {
        // Connector archive and resource adapter panels are built fresh for each selection.
        ConnectorPanel panel = new ConnectorPanel (((ConnectorArchiveTreeNode)treeObject).getArchive(), deployment);
        return panel;
      }
      else if (treeObject instanceof ResourceAdapterTreeNode)
      {
        ResourceAdapterPanel panel = new ResourceAdapterPanel (((ResourceAdapterTreeNode)treeObject).getArchive(), deployment);
        return panel;
      }
      else if (treeObject instanceof EJBClientJarsTreeNode)
      {
        EJBClientJarsTreeNode node = (EJBClientJarsTreeNode)treeObject;
        TableModel treeTable = new LinkedJarsTableModel (node.getEJBJar(), deployment);
        JTable t = new JTable (treeTable);

        return new JScrollPane (t);
      }
      else
        return null;
    }catch (Throwable t) {
      t.printStackTrace();
      log(t);
    }
    return null;
  }

  /**
   * Appends the stack trace to error.out in the process's working directory. Any IOException while
   * opening the file is ignored, so logging never throws IOException back to the caller.
   */
  public final static void log(Throwable t)
  {
    try
    {
      // The true argument opens the file in append mode, so traces accumulate across calls and
      // runs.
      PrintStream p = new PrintStream (new FileOutputStream ("error.out", true));
      t.printStackTrace(p);

      p.close();
    }catch (IOException ioe){}
  }

  /**
   * Factories take priority over the built-in editors in handleTreeFocus, in the order they were
   * added. Adding one that returns a component for a node type overrides the built-in view for
   * that type.
   */
  public void addComponentFactory(ComponentFactory factory) {
    if (componentFactories==null)
      componentFactories=new ArrayList();
    componentFactories.add(factory);
  }

  public JTree getTree() {
    return tree;
  }

  /**
   * Clears the remembered node so the identity check in handleTreeFocus passes, rebuilding the
   * view for the same node. If nothing was selected, o is null and equals the cleared field, so
   * handleTreeFocus returns without doing anything.
   */
  public void updateView() {
    Object o = selectedTreeObject;
    selectedTreeObject = null;
    handleTreeFocus(o);
  }
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error.
   * getTreeCellRenderer catches only IOException, so this error is not caught there, including
   * during static initialization of DEFAULT_RENDERER.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
