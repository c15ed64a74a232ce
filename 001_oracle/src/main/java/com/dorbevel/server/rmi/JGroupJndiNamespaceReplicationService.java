package com.dorbevel.server.rmi;

import com.dorbevel.server.Application;
import com.dorbevel.server.cluster.ServerIdentification;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Message;
import javax.naming.NamingException;

import oracle.j2ee.clustering.ChannelAdapterFactory;
import oracle.j2ee.clustering.ClusteringMessageDispatcher;
import oracle.j2ee.clustering.CustomMessage;
import oracle.j2ee.clustering.CustomMessageHandler;
import oracle.j2ee.clustering.JGroupsMessageDispatcher;
import oracle.j2ee.clustering.JndiChannelAdapterFactory;
import oracle.j2ee.clustering.MessageDispatchException;
import oracle.j2ee.clustering.OC4JChannelAdapterFactory;
import oracle.j2ee.jndi.ContextValueUpdateMessage;
import oracle.j2ee.jndi.JndiMessage;
import oracle.j2ee.jndi.RenameMessage;
import oracle.j2ee.jndi.UnbindMessage;
import oracle.j2ee.util.TraceLogger;

/**
 * JGroups-specific implementation of the JndiNamespaceReplicationService
 * interface
 */
public class JGroupJndiNamespaceReplicationService implements JndiNamespaceReplicationService
{
    private static final String MESSAGE_PUBLISHING_ERROR_MSG = "Message publishing attempt failed";

    private static final String NULL_GROUP_NAME_MSG =
        "Group name specified was not part of the list of registered groups, returning without publishing a message";

    private static final String DEFAULT_APPLICATION_NAME = "default";
    
    // holds the channel adapter that is in use
    private ChannelAdapterFactory m_adapterFactory = null;

    // The message dispatcher handles all communication operations with respect
    // to the underlying JGroups APIs
    private ClusteringMessageDispatcher m_msgDispatcher = null;

    private static Logger m_logger =
        TraceLogger.getLogger(JGroupJndiNamespaceReplicationService.class);

    // This map will hold named application <--> group names for handling
    // multi-application groups
    private Map m_mapOfApplicationNamesToGroupNames = new HashMap();
    
    // This map will hold named application <--> handlers
    private Map m_mapOfApplicationNamesToHandlers = new HashMap();
    
    /**
     * Constructor
     */
    public JGroupJndiNamespaceReplicationService()
    {
        // check to see if we are using a shared channel for jndi replication
        // purposes
        boolean isChannelSharingEnabled =
            System.getProperty("oc4j.jndi.replication.useSharedChannel", "true").equals("true") ? true : false;

        // configure the adapter and the dispatcher based on the channel sharing
        // flag
        if (isChannelSharingEnabled)
        {
            m_adapterFactory = new OC4JChannelAdapterFactory();
        }
        else
        {
            m_adapterFactory = new JndiChannelAdapterFactory();
        }
        
        m_msgDispatcher = new JGroupsMessageDispatcher(m_adapterFactory);
    }

    /**
     * Constructor that takes the message dispatcher and adapter factory
     * to use
     */
    JGroupJndiNamespaceReplicationService(ClusteringMessageDispatcher msgDispatcher, ChannelAdapterFactory adapterFactory)
    {
        m_msgDispatcher = msgDispatcher;
        m_adapterFactory = adapterFactory;
    }

    /**
     * Method is used to publish a binding that is to be added or set on a JNDI
     * node
     * 
     * @param domain -
     *            the application name we are looking at
     * @param name -
     *            the JNDI binding name (JNDI context) that we are adding an
     *            object to
     * @param binding -
     *            the binding that we are adding or setting
     * @throws IOException -
     *             if publishing the message fails
     * @throws NamingException -
     *             if a naming exception occurs
     */
    public void sendContextValueUpdate(String domain, String name, RMIBinding binding) throws IOException, NamingException
    {
        String applicationName = domain;
        
        if(m_msgDispatcher != null)
        {
            try
            {
                String groupName = getGroupName(applicationName);
                if(groupName != null)
                {
                    CustomMessage messageToSend =
                        new ContextValueUpdateMessage(applicationName,
                                                      name, binding.getSerializable(), binding.getDistributionMode());
                    m_msgDispatcher.publishMessage(groupName, messageToSend);
                }
                else
                {
                    m_logger.finest(NULL_GROUP_NAME_MSG);
                }
            }
            catch(MessageDispatchException messageDispatchException)
            {
                IOException ioException = new IOException(MESSAGE_PUBLISHING_ERROR_MSG);
                ioException.initCause(messageDispatchException);
                throw ioException;
            }
        }
    }

    /**
     * Method is used to publish an unbind message to the rest of the cluster
     * nodes, so that the associated context name within the JNDI tree will
     * be attempted to be unbound
     * 
     * @param domain -
     *            the application name we are looking at
     * @param name -
     *            the JNDI context that we are attempting to unbind an object
     *            from
     * @throws NamingException -
     *             if a naming exception occurs
     * @throws IOException -
     *             if publishing the message fails
     */
    public void sendUnbind(String domain, String name) throws IOException,
        NamingException
    {
        String applicationName = domain;
        CustomMessage messageToSend =
            new UnbindMessage(applicationName, name);
        
        if(m_msgDispatcher != null)
        {
            try
            {
                String groupName = getGroupName(applicationName);
                if(groupName != null)
                {
                    m_msgDispatcher.publishMessage(groupName, messageToSend);                
                }
                else
                {
                    m_logger.finest(NULL_GROUP_NAME_MSG);
                }
            }
            catch(MessageDispatchException messageDispatchException)
            {
                IOException ioException = new IOException(MESSAGE_PUBLISHING_ERROR_MSG);
                ioException.initCause(messageDispatchException);
                throw ioException;
            }
        }
    }

    /**
     * Method is used to publish a rename of a JNDI context to all instances
     * within the cluster
     * 
     * @param domain -
     *            the application name we are looking at
     * @param oldName -
     *            the old binding
     * @param newName -
     *            the new binding we wish to replicate throughout the cluster
     * 
     * @throws IOException -
     *             if publishing the message fails
     */
    public void sendRename(String domain, String oldName, String newName)
        throws IOException
    {
        String applicationName = domain;
        CustomMessage messageToSend =
            new RenameMessage(applicationName, oldName, newName);
        
        if(m_msgDispatcher != null)
        {
            try
            {
                String groupName = getGroupName(applicationName);
                if(groupName != null)
                {
                    m_msgDispatcher.publishMessage(groupName, messageToSend);
                }
                else
                {
                    m_logger.finest(NULL_GROUP_NAME_MSG);
                }
            }
            catch(MessageDispatchException messageDispatchException)
            {
                IOException ioException = new IOException(MESSAGE_PUBLISHING_ERROR_MSG);
                ioException.initCause(messageDispatchException);
                throw ioException;
            }
        }
    }

    /**
     * Used to register interest in an application's JNDI replication
     * 
     * @param groupName -
     *            the group name that the application belongs to
     * @param application -
     *            the application to register interest in
     */
    public void registerApplication(String groupName, Application application)
    {
        if(m_msgDispatcher != null)
        {
            m_mapOfApplicationNamesToGroupNames.put(application.getName(), groupName);
            m_adapterFactory.addChannelAdapter(groupName, application.getConfig().getClusterConfig());
            
            JndiMessageHandler handler = new JndiMessageHandler(application);
            try
            {
                m_msgDispatcher.registerMessageHandler(groupName, handler);
                m_mapOfApplicationNamesToHandlers.put(application.getName(), handler);
            }
            catch(MessageDispatchException messageDispatchException)
            {
                m_mapOfApplicationNamesToGroupNames.remove(application.getName());
                m_adapterFactory.removeChannelAdapter(groupName);
                m_logger.log(Level.WARNING, "Exception encountered while registering handler with dispatcher", 
                             messageDispatchException);
            }
        }
    }

    /**
     * Used to un register interest in an application's JNDI replication
     * 
     * @param groupName -
     *            the group name that the application belonged to
     * @param application -
     *            the application to un register
     */
    public void unRegisterApplication(String groupName, Application application)
    {
        if(m_msgDispatcher != null)
        {
            String mappedGroupName = (String) m_mapOfApplicationNamesToGroupNames.get(application.getName());
            if(groupName.equals(mappedGroupName))
            {
                m_mapOfApplicationNamesToGroupNames.remove(application.getName());
                m_adapterFactory.removeChannelAdapter(groupName);
                
                JndiMessageHandler handler = (JndiMessageHandler) m_mapOfApplicationNamesToHandlers.remove(application.getName());
                try
                {
                    m_msgDispatcher.unRegisterMessageHandler(groupName, handler);
                }
                catch(MessageDispatchException messageDispatchException)
                {
                    m_logger.log(Level.FINE, "Exception encountered when attempting to unRegister an application", 
                                 messageDispatchException);
                }
            }
            else
            {
                m_logger.fine("Attempt to unregister an application with a " +
                              "different group than was originally registered, returning without unRegistering");
            }
        }
    }

    /**
     * Receives the specified JMS message.
     * This method is not currently implemented
     * @param message the JMS message to receive
     */
    public void receive(Message message)
    {
        // this method purposely does nothing
    }

    /**
     * Method to get a list of the server peers in the cluster
     */
    public ServerIdentification[] getKnownPeers()
    {
        ServerIdentification result[] = new ServerIdentification[0];
        if(m_msgDispatcher != null)
        {
            String mappedGroupName = (String) m_mapOfApplicationNamesToGroupNames.get(DEFAULT_APPLICATION_NAME);
            result = m_msgDispatcher.getKnownPeers(mappedGroupName);
        }
        return result;
    }

    private String getGroupName(String applicationName)
    {
        String groupName = (String)m_mapOfApplicationNamesToGroupNames.get(applicationName);
        return groupName;
    }

    /*
     * Class contains all logic for processing messages that are received from
     * the underlying clustering mechanisms with respect to JNDI replication
     * processing
     */
    static class JndiMessageHandler implements CustomMessageHandler
    {
        // holds a reference to the application that this message handler
        // is associated with
        private Application m_application = null;

        /**
         * Constructor that keeps track of the application that this handler is
         * registered to
         */
        public JndiMessageHandler(Application application)
        {
            m_application = application;
        }

        public void handleMessage(CustomMessage message)
        {
            if(m_logger.isLoggable(Level.FINEST))
            {
                m_logger.finest("Message received for application name = " + 
                                m_application.getName() + "msg = " + message);
            }
            
            // check to see if we have a JNDI message type
            if(message instanceof JndiMessage)
            {
                JndiMessage jndiMessage = (JndiMessage) message;
                handleJndiMessage(jndiMessage);
            }
        }

        /**
         * Method is used to process any JNDI messages
         */
        private void handleJndiMessage(JndiMessage jndiMessage)
        {
            // Determine the sort of JNDI message that we have, and
            // hand off further processing to the appropriate handler
            // method
            if(jndiMessage instanceof UnbindMessage)
            {
                UnbindMessage unbindMessage = (UnbindMessage) jndiMessage;
                handleUnbindMessage(unbindMessage);                                
            }
            else if(jndiMessage instanceof RenameMessage)
            {
                RenameMessage renameMessage = (RenameMessage) jndiMessage;
                handleRenameMessage(renameMessage);                
            }
            else if(jndiMessage instanceof ContextValueUpdateMessage)
            {
                ContextValueUpdateMessage contextValueUpdateMessage = 
                    (ContextValueUpdateMessage)jndiMessage;
                handleContextValueUpdateMessage(contextValueUpdateMessage);
            }            
        }

        /**
         * Method used to process a ContextValueUpdateMessage for a JNDI
         * cluster reference update
         */
        private void handleContextValueUpdateMessage(
            ContextValueUpdateMessage contextValueUpdateMessage)
        {
            String msgApplication = contextValueUpdateMessage.getApplicationName();
            String bindingName = contextValueUpdateMessage.getBindingName();
            
            RMIContext context = null;            
            if(m_application.getName().equals(msgApplication))
            {
                // get the application's RMI context
                context = m_application.getContext().getRMIContext();
                RMIServer rmiServer = m_application.getServer().getRMIServer();
                
                if(context != null)
                {
                    context.putBinding(bindingName,
                                       rmiServer.newBinding(
                                           contextValueUpdateMessage.getBindingValue(), 
                                           contextValueUpdateMessage.getDistributionMode()));
                }
            }
        }
        
        /**
         * Method used to process a rename clustered JNDI modification
         */
        private void handleRenameMessage(RenameMessage renameMessage)
        {
            String msgDomain = renameMessage.getApplicationName();            
            String oldName = renameMessage.getOldBindingName();
            String newName = renameMessage.getNewBindingName();
            
            RMIContext context = null;            
            if(m_application.getName().equals(msgDomain))
            {
                // get the application's RMI context
                context = m_application.getContext().getRMIContext();
                try
                {
                    context.rename(oldName, newName, true);
                }
                catch (NamingException exception)
                {
                    throw new RuntimeException("failed to execute clustered unbind: " + exception);
                }
            }
        }
        
        /**
         * Method is used to process an unbind message from a JNDI cluster
         * member
         */
        private void handleUnbindMessage(UnbindMessage unbindMessage)
        {
            String msgDomain = unbindMessage.getApplicationName();            
            String oldName = unbindMessage.getBindingName();
            
            RMIContext context = null;            
            if(m_application.getName().equals(msgDomain))
            {
                // get the application's RMI context
                context = m_application.getContext().getRMIContext();
                try
                {
                    // 2 selects the clustered unbind mode
                    context.unbind(oldName, 2);
                }
                catch(NamingException e)
                {
                    throw new RuntimeException("failed to execute clustered unbind: "+e);
                }
            }
        }
    }
}
