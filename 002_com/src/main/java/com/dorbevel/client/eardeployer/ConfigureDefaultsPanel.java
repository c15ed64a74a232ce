/*
 * Gathers deployment defaults in a tabbed panel and pushes them onto every module of an enterprise
 * application. The constructor builds one tab for resource locations and one each for generic,
 * entity, session and message-driven bean settings, and each tab edits a template descriptor held
 * in a field. apply walks the direct children of the application tree node. Web and client modules
 * get resource locations. Each bean in an EJB module is set from the generic template, then from
 * the template for its kind, and then receives data source or JMS locations and has its resource
 * references filled.
 */
package com.dorbevel.client.eardeployer;

import com.dorbevel.client.clientassembler.ClientJarTreeNode;
import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.ejbdeployer.BeanDeploymentPanel;
import com.dorbevel.client.ejbdeployer.EntityBeanDeploymentPanel;
import com.dorbevel.client.ejbdeployer.MessageDrivenBeanDeploymentPanel;
import com.dorbevel.client.ejbdeployer.SessionBeanDeploymentPanel;
import com.dorbevel.client.webappassembler.WebAppTreeNode;
import com.dorbevel.server.deployment.EnterpriseArchive;
import com.dorbevel.server.deployment.ResourceReference;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreeNode;

public class ConfigureDefaultsPanel extends JPanel {

  private JTabbedPane tabbedPane = new JTabbedPane();

  private EnterpriseArchive archive;
  private EARTreeNode earTreeNode;

  /**
   * Templates built with a null argument; the tabs edit them, and apply passes them to each real
   * bean's initDeployment.
   */
  private BeanDescriptor ejb = new BeanDescriptor(null);
  private EntityBeanDescriptor entity = new EntityBeanDescriptor(null);
  private SessionBeanDescriptor session = new SessionBeanDescriptor(null);
  private MessageDrivenBeanDescriptor messageDriven = new MessageDrivenBeanDescriptor(null);

  private ResourceDefaultsPanel resourceDefaultsPanel;

  public ConfigureDefaultsPanel(EARTreeNode earTreeNode, EnterpriseArchive archive)
      throws RemoteException, InstantiationException {
    this.archive = archive;
    this.earTreeNode = earTreeNode;

    // apply later reads every default location from this panel, which is built from the tree
    // node's installation.
    resourceDefaultsPanel = new ResourceDefaultsPanel(earTreeNode.getInstallation());
    BeanDeploymentPanel ejbPanel = new BeanDeploymentPanel(ejb, true, false);
    EntityBeanDeploymentPanel entityPanel = new EntityBeanDeploymentPanel(entity, earTreeNode.getInstallation(), true);
    SessionBeanDeploymentPanel sessionPanel = new SessionBeanDeploymentPanel(session, true);
    MessageDrivenBeanDeploymentPanel messageDrivenPanel = new MessageDrivenBeanDeploymentPanel(messageDriven, earTreeNode.getInstallation(), true);

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    tabbedPane.add("Resources", resourceDefaultsPanel);
    tabbedPane.add("EJB", ejbPanel);
    tabbedPane.add("Entity", entityPanel);
    tabbedPane.add("Session", sessionPanel);
    tabbedPane.add("Message Driven", messageDrivenPanel);

    add(tabbedPane);
  }

  public void apply()
      throws InstantiationException {
    // Only direct children are visited, and nodes of any other type are skipped.
    for (int i = 0; i < earTreeNode.getChildCount(); i++) {
      TreeNode node = earTreeNode.getChildAt(i);

      if (node instanceof WebAppTreeNode) {
        setResources(((WebAppTreeNode)node).getApplication().getResourceReferences());
      } else if (node instanceof ClientJarTreeNode) {
        setResources(((ClientJarTreeNode)node).getArchive().getResourceReferences());
      } else if (node instanceof EJBJarTreeNode) {
        EJBPackage ejbPackage = ((EJBJarTreeNode)node).getEJBJar();
        for (Iterator j = ejbPackage.getBeans().iterator(); j.hasNext(); ) {
          BeanDescriptor bean = (BeanDescriptor)j.next();
          // Every bean is set from the generic template first, then from the template for its
          // kind.
          bean.initDeployment(ejb);

          if (bean instanceof SessionBeanDescriptor) {
            ((SessionBeanDescriptor)bean).initDeployment(session);
          } else if (bean instanceof EntityBeanDescriptor) {
            ((EntityBeanDescriptor)bean).initDeployment(entity);
            ((EntityBeanDescriptor)bean).setDataSourceName(resourceDefaultsPanel.getLocation("javax.sql.DataSource"));
          } else if (bean instanceof MessageDrivenBeanDescriptor) {
            ((MessageDrivenBeanDescriptor)bean).initDeployment(messageDriven);
            // The type is compared without case, so "javax.jms.queue" counts as a queue; any other
            // value, null included, gets the topic locations.
            if ("javax.jms.Queue".equalsIgnoreCase(((MessageDrivenBeanDescriptor)bean).getDestinationType())) {
              ((MessageDrivenBeanDescriptor)bean).setDestinationLocation(resourceDefaultsPanel.getLocation("javax.jms.Queue"));
              ((MessageDrivenBeanDescriptor)bean).setConnectionFactoryLocation(resourceDefaultsPanel.getLocation("javax.jms.QueueConnectionFactory"));
            } else {
              ((MessageDrivenBeanDescriptor)bean).setDestinationLocation(resourceDefaultsPanel.getLocation("javax.jms.Topic"));
              ((MessageDrivenBeanDescriptor)bean).setConnectionFactoryLocation(resourceDefaultsPanel.getLocation("javax.jms.TopicConnectionFactory"));
            }
          }
          // Resource references of beans of every kind are filled as well.
          setResources(bean.getResourceReferences());
        }
      }
    }
  }

  /**
   * A reference keeps its location when it has no type or when its type has no default
   * (getLocation gives null). The data source and JMS settings in apply, by contrast, are set even
   * when the default is null.
   */
  protected void setResources(Collection resources) {
    for (Iterator i = resources.iterator(); i.hasNext(); ) {
      ResourceReference resourceReference = (ResourceReference)i.next();

      if (resourceReference.getType() != null) {
        String location = resourceDefaultsPanel.getLocation(resourceReference.getType());

        if (location != null) {
          resourceReference.setLocation(location);
        }
      }
    }
  }
}
