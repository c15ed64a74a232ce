/*
 * Runs one management request on the server side on behalf of a JMS connector client and packages
 * the outcome for the reply. The constructor stores a method name, parameter class names and
 * arguments. localExecute then resolves the domain's MBeanServer through a factory class and, by
 * reflection, calls the named method either on that server or on one of this class's own public
 * methods. Those local methods share mbeanServer_, domain_ and the two exception fields with
 * localExecute, so they only work after localExecute has set mbeanServer_. Failures are recorded
 * rather than thrown, and are returned together with the result in a JMSRemoteObject.
 */
package oracle.oc4j.admin.jmx.jms;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Queue;
import javax.management.AttributeList;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.shared.Domain;
import oracle.oc4j.admin.jmx.shared.JMSListenerAssociation;
import oracle.oc4j.admin.jmx.shared.JMSOc4jDomain;
import oracle.oc4j.admin.jmx.shared.JMSRemoteObject;
import oracle.oc4j.admin.jmx.shared.JMSiASDomain;
import oracle.oc4j.admin.jmx.shared.MBeanServerConnectionListener;
import oracle.oc4j.admin.jmx.shared.RemoteListenerId;
import oracle.oc4j.admin.jmx.shared.UserMBeanServer;
import oracle.oc4j.admin.management.mbeans.J2EEManagedObjectBase;

/**
 * MBeanServerConnectionCallerServer is created inside the server and execute all
 * the requests. It has references on the appropriate MBeanServer either 
 * local or domain.
 */
public class MBeanServerConnectionCallerServer 
{
  /**
   * Supplies the factory class name, the access restriction, the application and the locale used
   * by the calls below.
   */
  private Domain            domain_             = null; 
  private String            methodName_         = null; 
  private String []         signature_          = null; 
  private Object []         arguments_          = null; 
  /**
   * When true, methodName_ is looked up on this class, with the same parameter types, instead of
   * on the MBeanServer.
   */
  private boolean           useLocalVersion_    = false;
  /**
   * Null until localExecute resolves it; every local method and release depend on it.
   */
  private MBeanServer       mbeanServer_        = null;
  /**
   * Set whenever a call locale has been pushed to J2EEManagedObjectBase, so that the finally block
   * of localExecute pops it again.
   */
  private boolean           localeHasBeenSet_   = false;
  private Logger            jmsLogger_          = null;      
  /**
   * Failures in this class's own steps (class loading, method lookup, casts), as opposed to
   * returnException_, which holds what the invoked target threw.
   */
  private Throwable         internalException_  = null;
  private Throwable         returnException_    = null;
    
  public MBeanServerConnectionCallerServer(Domain domain, String methodName, 
    String [] signature, Object [] arguments, boolean useLocalVersion,
    Logger jmsLogger) 
  {
    domain_ = domain;
    methodName_ = methodName;
    signature_ = signature;
    arguments_ = arguments;
    useLocalVersion_ = useLocalVersion;
    jmsLogger_ = jmsLogger;
    
    if(jmsLogger_ == null)
    {
      jmsLogger_ =  Logger.getLogger("oracle.j2ee.jmx.remote.jms");
    }
  }
  
  /**
   * Each outcome, whether a value, a target failure or an internal failure, is handed back inside
   * the JMSRemoteObject; nothing here propagates to the caller.
   */
  public JMSRemoteObject localExecute()
  {     
    Object returnValue = null;
    try
    {    
      // With no method name or no domain, nothing runs and an object holding three nulls is
      // returned.
      if (methodName_ != null && domain_ != null) 
      {
        String mbeanServerFactoryName = null;
      
        if(domain_ instanceof JMSiASDomain)
        {
          mbeanServerFactoryName = ((JMSiASDomain)domain_).getDomainMBeanServerFactory(); 
        }
        else if(domain_ instanceof JMSOc4jDomain)
        {        
          mbeanServerFactoryName = ((JMSOc4jDomain)domain_).getDomainMBeanServerFactory();
        }   
        
        // If the domain is neither subtype, the factory name stays null and Class.forName throws a
        // NullPointerException, which is recorded as an internal exception.
        Class mbeanServerFactoryClass = Class.forName(mbeanServerFactoryName);
      
        // The factory must declare a no-argument getMBeanServer, and it must be static, because it
        // is invoked below with a null receiver.
        Method factoryMethod = mbeanServerFactoryClass.getDeclaredMethod("getMBeanServer",new Class[0]);
      
        mbeanServer_ = (MBeanServer)factoryMethod.invoke(null,new Object[0]);
        if (domain_.isAccessRestricted())
        {
          // For restricted domains the real server is wrapped so that the calls go through
          // UserMBeanServer for the domain's application.
          mbeanServer_ = new UserMBeanServer(domain_.getApplication(),mbeanServer_);
        }
          
        if(mbeanServer_ == null)
        {
          jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> mbeanServer is NULL");
        }
        
        Class mbeanServerClass  = mbeanServer_.getClass();
              
        Class [] parameterTypes = new Class[0];
        
        // On missing or mismatched arrays both the arguments and the parameter types become empty,
        // so only a no-argument method of that name can match.
        if(arguments_ == null || signature_ == null || 
          arguments_.length != signature_.length)
        {
          arguments_ = new Object[0];
        }
        else
        {
          parameterTypes = new Class[arguments_.length];
          for(int i=0; i<arguments_.length; i++)
          {        
            if(signature_[i] != null)
            {
              // Each entry must be a name Class.forName accepts, for example "[Ljava.lang.String;"
              // for String[]; a null entry leaves that parameter type null.
              parameterTypes[i] = Class.forName(signature_[i]);
              
              // A Locale anywhere in the arguments becomes the call locale. For example,
              // getAttribute with signature {ObjectName, String, java.util.Locale} and
              // Locale.FRENCH sets French before the call, and the finally block unsets it.
              if(arguments_[i] != null && arguments_[i] instanceof Locale)
              {
                Locale locale = (Locale) arguments_[i];
                  
                if(jmsLogger_.isLoggable(Level.FINE)) 
                {
                  jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Setting locale to " + locale.toString());
                }
                  
                J2EEManagedObjectBase.setLocaleForCall( locale );
                localeHasBeenSet_ = true;
              }
            }
          }
        }           
       
        if(useLocalVersion_)
        {
          // getDeclaredMethod searches only this class, so the target must be one of the methods
          // below, with the exact parameter types. For example, "getAttribute" with three types
          // resolves to getAttribute(ObjectName, String, Locale).
          Method localMethod = this.getClass().getDeclaredMethod(methodName_,parameterTypes);          
          returnValue = localMethod.invoke(this,arguments_);
        }
        else
        {
          Method mbeanServerMethod = mbeanServerClass.getDeclaredMethod(methodName_,parameterTypes);
              
          if(mbeanServerMethod != null)
          {          
            try
            {
              // Method.invoke wraps whatever the server method throws in an
              // InvocationTargetException, and that wrapper is what gets stored.
              returnValue = mbeanServerMethod.invoke(mbeanServer_,arguments_);
            }
            catch (Throwable re)
            {
              returnException_ = re;
            }                                
          }
          else
          {
            jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> mbeanServerMethod is NULL");
          }            
        }            
      }    
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }
    finally
    {
      // The locale is also unset when a local method such as getMBeanInfo set it, since those
      // methods run inside this try.
      if( localeHasBeenSet_ )
      {
        J2EEManagedObjectBase.unsetLocaleForCall();
        localeHasBeenSet_ = false;
        if(jmsLogger_.isLoggable(Level.FINE)) 
        {
          jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Unsetting locale");
        }  
      }
    }
    
    // The exception fields are instance state, so anything recorded by the local methods during
    // this call is also carried back.
    JMSRemoteObject returnObject = new JMSRemoteObject(returnValue,
      returnException_,internalException_);
    
    return returnObject;
  }


  // @param methodName: name of the MBeanServer method to invoke.
  // @param arguments: arguments of the method.
  // @param signature: class names of the parameters, used to find the right
  // method in case of overloaded methods.
  private Object invoke(String methodName, Object [] arguments, 
    String [] signature) 
  {
    Object returnValue = null;
    try
    { 
      if(arguments == null || signature == null || 
        arguments.length != signature.length)
      {
        return null;
      }
      
      Class [] parameterTypes = new Class[arguments.length];
      for(int i=0; i<arguments.length; i++)
      {
        // Unlike localExecute, every signature entry is loaded here, and a null entry fails the
        // whole call as an internal exception.
        parameterTypes[i] = Class.forName(signature[i]);
      }

      // The lookup runs on the concrete server class, which may be UserMBeanServer when access is
      // restricted.
      Method mbeanServerMethod = mbeanServer_.getClass().getDeclaredMethod(methodName, parameterTypes);
            
      try
      {
        returnValue = mbeanServerMethod.invoke(mbeanServer_,arguments);
      }
      catch (Throwable re)
      {
        returnException_ = re;
      }
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);   
    }
    
    return returnValue;
  }

  /**
   * Returns null on failure; the caller learns why from the exception fields.
   */
  public MBeanInfo getMBeanInfo(ObjectName name)
  {
    MBeanInfo returnValue = null;
    
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for getMBeanInfo");        
      }
      
      // For the "oc4j" domain, the MBean is first asked through its own getMBeanInfo operation
      // taking a Locale, so the description can be localized.
      if ("oc4j".equals(domain_.getDomainName()))
      {
        String[] argTypes = new String[] {Locale.class.getName()};
        Object[] argValues = new Object[] {domain_.getLocale()};
        
        try 
        {
          returnValue = (MBeanInfo) mbeanServer_.invoke(name, "getMBeanInfo", argValues, argTypes);
        } 
        catch (Throwable t)
        {
          // fall back to getMBeanInfo(name) below
        }
       
        // Reached when the localized operation threw or returned null; only a failure of this
        // plain fallback is recorded, in returnException_.
        if (returnValue == null) 
        {
          try 
          {
            returnValue = mbeanServer_.getMBeanInfo(name);
          } 
          catch (Throwable re)  
          {
            returnException_ = re;
          }
        }        
      } 
      else 
      {
        if(jmsLogger_.isLoggable(Level.FINE)) 
        {
          jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using default locale");
        }
        
        // Other domains get the locale through the call-locale mechanism instead; since
        // localeHasBeenSet_ is raised, localExecute unsets it afterwards.
        J2EEManagedObjectBase.setLocaleForCall( domain_.getLocale() );
        
        localeHasBeenSet_ = true;
       
        // A failure here lands in internalException_, not returnException_ as in the branch above.
        returnValue = mbeanServer_.getMBeanInfo(name);
      }                
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }
    
    return returnValue;
  }
 
 
  /**
   * invokes a method on the MBean specified by name.
   * Returns null if the MBean doesn't exist or if there is an exception
   * thrown by the method being invoked; the exception is recorded.
   */
  public Object invoke(ObjectName name, String operationName, Object[] params,
    String[] signature_, Locale locale) 
  {
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for invoke");        
      }
      
      String methodName = "invoke";    
      // The four arguments are forwarded as they are to MBeanServer.invoke; signature_ here is the
      // parameter and hides the field of the same name.
      Object [] arguments = new Object[]{name, operationName, params, signature_};
      String [] signature = new String[]{"javax.management.ObjectName", "java.lang.String", "[Ljava.lang.Object;", "[Ljava.lang.String;"};
      
      // The result is whatever the operation returns, or null with the cause left in one of the
      // exception fields.
      return invoke(methodName, arguments, signature);       
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }
    return null;     
  }
  
  /**
   * gets the value of a specific attribute of a named MBean. The MBean
   * is identified by its object name.
   */
  public Object getAttribute(ObjectName name, String attribute, Locale locale) 
  {
    try 
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for getAttribute");        
      }
      
      String methodName = "getAttribute"; 
      Object [] arguments = new Object[]{name, attribute};
      String [] signature = new String[]{"javax.management.ObjectName", "java.lang.String"};
      
      // A missing attribute or MBean appears as a null return, with the wrapped exception in
      // returnException_.
      return invoke(methodName,arguments, signature);           
    } 
    catch(Throwable e) 
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }  
    return null;
  }

  /**
   * gets the values of several attributes of a named MBean. The MBean
   * is identified by its object name.
   */
  public AttributeList getAttributes(ObjectName name, String[] attributes,
    Locale locale) 
  {  
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for getAttributes");        
      }
      
      String methodName = "getAttributes"; 
      Object [] arguments = new Object[]{name, attributes};
      String [] signature = new String[]{"javax.management.ObjectName", "[Ljava.lang.String;"};
      
      // The cast is safe on null, so a failed call returns null rather than throwing.
      return (AttributeList)invoke(methodName, arguments, signature);
    } 
    catch(Throwable e) 
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);    
    }  
    return null;
  }
  
  public void setLocale(Locale locale)
  {
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for setLocale");        
      }
      
      // The locale is stored on the domain, so it persists for later requests that use the same
      // domain object, including getMBeanInfo's localized lookup.
      domain_.setLocale(locale);
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }  
  }
 
  public Locale getLocale()
  {    
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for getLocale");        
      }
      
      return domain_.getLocale();
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }  
    return null;
  }
  
  public void addNotificationListener(ObjectName name, RemoteListenerId listenerId, 
    NotificationFilter filter, Object handback, Queue replyToQueue)
  {
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for addNotificationListener");        
      }
      
      // Notifications go to a server-side listener that forwards them to the client's reply queue
      // under listenerId.
      NotificationListener localListener = new MBeanServerConnectionListener(
        listenerId, replyToQueue, domain_, jmsLogger_);
      
      // The association is recorded before registration so the listener can be found again by id
      // for removal and by release.
      JMSListenerAssociation.addListenerToMBeanAssociation(listenerId, name, 
        localListener);
      
      String methodName = "addNotificationListener"; 
      Object [] arguments = new Object[]{name, localListener, filter, handback};
      String [] signature = new String[]{"javax.management.ObjectName", 
        "javax.management.NotificationListener", 
        "javax.management.NotificationFilter", "java.lang.Object"};
 
      invoke(methodName,arguments,signature);            
      
      // If registration failed, the association is dropped again so it does not outlive a listener
      // the server never accepted. Both fields are checked, and they hold anything recorded
      // earlier on this instance.
      if(returnException_ != null || internalException_ != null)
      {
        JMSListenerAssociation.removeListenerToMBeanAssociation(listenerId, name);
      }
    } 
    catch(Throwable e) 
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }   
    return;
  }
  
  public void removeNotificationListener(ObjectName name, RemoteListenerId listenerId)
  {
    try 
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for removeNotificationListener");        
      }
      
      // The server knows only the local listener object, so the client's id must be turned back
      // into it.
      NotificationListener localListener = 
        JMSListenerAssociation.getListener(listenerId);        
     
      if(localListener != null)
      {
        // The association is removed before the server call, so it is gone even if the server
        // removal then fails.
        JMSListenerAssociation.removeListenerToMBeanAssociation(listenerId, name);
        
        String methodName = "removeNotificationListener"; 
        Object [] arguments = new Object[]{name, localListener};
        String [] signature = new String[]{"javax.management.ObjectName", "javax.management.NotificationListener"};
        
        invoke(methodName,arguments,signature); 
      }
      else
      {
        jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> removeNotificationListener. Unknown local listener. Cannot remove");
      }     
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);        
    }
    return;
  }
  
  public void removeNotificationListener(ObjectName name, RemoteListenerId listenerId, 
    NotificationFilter filter, Object handback ) 
  {
    try
    {
      if(jmsLogger_.isLoggable(Level.FINE)) 
      {
        jmsLogger_.log(Level.FINE,"JMS Connector: <MBeanServerConnectionCallerServer> Using local implementation for removeNotificationListener");        
      }
      
      // This form leaves the association in place and passes filter and handback so the server
      // removes only the matching registration.
      NotificationListener localListener = JMSListenerAssociation.getListener(listenerId);        
     
      if(localListener != null)
      {
        String methodName = "removeNotificationListener"; 
        Object [] arguments = new Object[]{name, localListener, filter, handback};
        String [] signature = new String[]{"javax.management.ObjectName", 
          "javax.management.NotificationListener", 
          "javax.management.NotificationFilter", 
          "java.lang.Object"};
        
        invoke(methodName,arguments,signature); 
      }
      else
      {
        jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> removeNotificationListener. Unknown local listener. Cannot remove");
      }
    } 
    catch(Throwable e)
    {
      internalException_ = e;
      jmsLogger_.log(Level.WARNING,"JMS Connector: <MBeanServerConnectionCallerServer> Caught Exception "+e, e);  
    }
    return;
  }

  /**
   * Releases the resources associated to this connection by unregistering
   * all the listeners that may have been registered previously.
   */
  
  public void release()
  {
    // Unregister JMS NotificationListeners.
    JMSListenerAssociation.unregisterAllListeners(mbeanServer_);
  }
}
