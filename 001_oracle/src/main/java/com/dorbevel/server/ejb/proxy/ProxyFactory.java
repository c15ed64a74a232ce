/*
 * Builds the generated wrapper classes a deployed bean needs and stores each one back on its
 * descriptor, together with its class name. For a session bean that lists more than one local or
 * remote interface, it first generates a combined interface and records it as the bean's
 * interface, so the component proxies built next implement it. Message-driven beans get only an
 * endpoint proxy. Other beans get component proxies first and home proxies second, because the
 * session home generators read the component wrapper class from the descriptor when they are
 * constructed. A slot that already holds a wrapper is left alone, so repeating a call on the same
 * descriptor generates nothing new.
 */
package com.dorbevel.server.ejb.proxy;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

public class ProxyFactory
{
  /**
   * Passed to every generator call that produces a class, both combined interfaces and proxies.
   */
  private ProxyClassLoader cl;
  

  public ProxyFactory(ProxyClassLoader cl)
  {
    this.cl = cl;
  }

  /**
   * The descriptor's is-flags must match its concrete type: a session bean must be a
   * SessionBeanDescriptor and a message-driven bean a MessageDrivenBeanDescriptor, otherwise a
   * cast below throws ClassCastException.
   */
  public void buildProxies(BeanDescriptor bd)
  {
        
    // The combined interface must exist before the component proxies are built, because the local
    // and remote component branches skip a bean whose getLocalInterface or getRemoteInterface is
    // still null.
    if (bd.isSession())
    {
      generateCombinedInterface(bd);
    }
    if(bd.isMessageDriven()){
      generateEndpointProxy(bd);
    }
    else{
      // component interfaces first, homes need the generated wrappers
      generateComponentInterfaceProxy(bd, true, false);
      // Arguments are (isLocal, isHome): this call and the previous one build the local and remote
      // component proxies, and the next two build the local and remote homes.
      generateComponentInterfaceProxy(bd, false, false);
      generateComponentInterfaceProxy(bd, true, true);
      generateComponentInterfaceProxy(bd, false, true);
    }
    
  }

  /**
   * Picks a generator by bean kind and view. A bean that is neither stateless, stateful nor
   * TopLinkCMP falls through every branch and gets nothing. Each branch runs only when the bean
   * declares that view's interface and no wrapper is recorded yet, then stores the generated class
   * and its name in the matching descriptor slots.
   */
  private void generateComponentInterfaceProxy(BeanDescriptor bd, boolean isLocal, boolean isHome)
  {
    
    if (bd.isStateless())
    {
      SessionBeanDescriptor sd = (SessionBeanDescriptor)bd;
      
      if (isHome)
      {
        if (isLocal)
        {
          if (sd.getLocalHome() != null && sd.getLocalHomeWrapper() == null)
          {
            StatelessHomeProxyGenerator gen = new StatelessHomeProxyGenerator(sd, true);            
            // The non-null wrapper stored just after this keeps the branch from generating the
            // same proxy a second time.
            Class proxy = gen.generateProxy(cl);
            sd.setLocalHomeWrapperName(proxy.getName());
            sd.setLocalHomeWrapper(proxy);
          }
        }
        else
        {
          if (sd.getRemoteHome() != null && sd.getRemoteHomeWrapper() == null)
          {
            StatelessHomeProxyGenerator gen = new StatelessHomeProxyGenerator(sd, false);            
            gen.setCorba(sd.getGenerateIIOP());            
            Class proxy = gen.generateProxy(cl);
            sd.setRemoteHomeWrapperName(proxy.getName());
            sd.setRemoteHomeWrapper(proxy);
          } 
        }
      }
      else
      {
        if (isLocal)
        {
          if (sd.getLocalInterface() != null && sd.getLocalWrapper() == null)
          {            
            StatelessProxyGenerator gen = new StatelessProxyGenerator(sd, true);
            Class proxy = gen.generateProxy(cl);
            sd.setLocalWrapperName(proxy.getName());
            sd.setLocalWrapper(proxy);
          }
        }
        else
        {
          if (sd.getRemoteInterface() != null && sd.getRemoteWrapper() == null)
          {
            StatelessProxyGenerator gen = new StatelessProxyGenerator(sd, false);            
            gen.setCorba(sd.getGenerateIIOP());  
            Class proxy = gen.generateProxy(cl);
            sd.setRemoteWrapperName(proxy.getName());
            sd.setRemoteWrapper(proxy);
          }
        }
      }
    }
    else if (bd.isStateful())
    {
      
      SessionBeanDescriptor sd = (SessionBeanDescriptor)bd;
      if (isHome)
      {
        if (isLocal)
        {
          if (sd.getLocalHome() != null && sd.getLocalHomeWrapper() == null)
          {              
            StatefulHomeProxyGenerator gen = new StatefulHomeProxyGenerator(sd, true);
            Class proxy = gen.generateProxy(cl);
            sd.setLocalHomeWrapperName(proxy.getName());
            sd.setLocalHomeWrapper(proxy);
          }
        }
        else
        {

          if (sd.getRemoteHome() != null && sd.getRemoteHomeWrapper() == null)
          {
            // The stateful generators turn on CORBA themselves in their constructors for a remote
            // view with IIOP enabled, so no setCorba call is made here.
            StatefulHomeProxyGenerator gen = new StatefulHomeProxyGenerator(sd, false);
            Class proxy = gen.generateProxy(cl);
            sd.setRemoteHomeWrapperName(proxy.getName());
            sd.setRemoteHomeWrapper(proxy);
          }
        }
      }
      else
      {
        if (isLocal)
        {
          if (sd.getLocalInterface() != null && sd.getLocalWrapper() == null)
          {            
            StatefulProxyGenerator gen = new StatefulProxyGenerator(sd, true);
            Class proxy = gen.generateProxy(cl);
            sd.setLocalWrapperName(proxy.getName());
            sd.setLocalWrapper(proxy);
          }
        }
        else
        {            
            if (sd.getRemoteInterface() != null && sd.getRemoteWrapper() == null)
            {
              StatefulProxyGenerator gen = new StatefulProxyGenerator(sd, false);
              Class proxy = gen.generateProxy(cl);
              sd.setRemoteWrapperName(proxy.getName());
              sd.setRemoteWrapper(proxy);
            }
          }
        }
    }
    else if (bd.isTopLinkCMP())
    {
        
        // The cast assumes a TopLinkCMP bean always carries an EntityBeanDescriptor.
        EntityBeanDescriptor ed = (EntityBeanDescriptor)bd;
        if (isHome)
        {
            if (isLocal)
            {
                if (ed.getLocalHome() != null && ed.getLocalHomeWrapper() == null)
                {
                    ProxyGenerator gen = new EntityHomeProxyGenerator(ed, true);
                    Class proxy = gen.generateProxy(cl);
                    ed.setLocalHomeWrapperName(proxy.getName());
                    ed.setLocalHomeWrapper(proxy);
                }
            }
            else
            {
                if (ed.getRemoteHome() != null && ed.getRemoteHomeWrapper() == null)
                {
                    ProxyGenerator gen = new EntityHomeProxyGenerator(ed, false);
                    Class proxy = gen.generateProxy(cl);
                    ed.setRemoteHomeWrapperName(proxy.getName());
                    ed.setRemoteHomeWrapper(proxy);
                }
            }
        }
        else
        {
            if (isLocal)
            {
                if (ed.getLocalInterface() != null && ed.getLocalWrapper() == null)
                {
                    ProxyGenerator gen = new EntityProxyGenerator(ed, true);
                    Class proxy = gen.generateProxy(cl);
                    ed.setLocalWrapperName(proxy.getName());
                    ed.setLocalWrapper(proxy);
                }
            }
            else
            {
                if (ed.getRemoteInterface() != null && ed.getRemoteWrapper() == null)
                {
                    ProxyGenerator gen = new EntityProxyGenerator(ed, false);
                    Class proxy = gen.generateProxy(cl);
                    ed.setRemoteWrapperName(proxy.getName());
                    ed.setRemoteWrapper(proxy);
                }
            }
        }
    }
  }
  
  /**
   * A message-driven bean gets one endpoint wrapper, and only when a resource adapter is
   * configured; otherwise the descriptor is left without one.
   */
  private void generateEndpointProxy(BeanDescriptor bd)
  {
        MessageDrivenBeanDescriptor md = (MessageDrivenBeanDescriptor)bd;
        if (md.getResourceAdapter() != null
            && md.getEndpointWrapper() == null
            )
        {
          ProxyGenerator gen = new MessageDrivenProxyGenerator(md);
          Class proxy = gen.generateProxy(cl);
          md.setEndpointWrapperName(proxy.getName());
          md.setEndpointWrapper(proxy);
        }
  
  }
  
  /**
   * Merges several business interfaces into one generated interface per view. Example: a bean
   * listing two local interface names and no local interface gets one generated class, which
   * becomes its local interface. With zero or one name, or with an interface already set, that
   * view is skipped.
   */
  private void generateCombinedInterface(BeanDescriptor bd)
  {
    SessionBeanDescriptor sd = (SessionBeanDescriptor)bd;
    if (sd.getLocalInterfaceNames().size() > 1 && sd.getLocalInterface() == null)
    {
      CombinedInterfaceGenerator gen = new CombinedInterfaceGenerator(sd);
      Class intf = gen.generateCombinedInterface(true, cl);
      sd.setLocalInterfaceName(intf.getName());
      sd.setLocalInterface(intf);
    }

    // The remote view is checked independently, so a bean can get a combined remote interface
    // while keeping a single local one.
    if (sd.getRemoteInterfaceNames().size() > 1 && sd.getRemoteInterface() == null)
    {
      CombinedInterfaceGenerator gen = new CombinedInterfaceGenerator(sd);
      Class intf = gen.generateCombinedInterface(false, cl);
      sd.setRemoteInterfaceName(intf.getName());
      sd.setRemoteInterface(intf);
    }
  }
  
}
