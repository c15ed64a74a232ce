package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSConnectionConsumerCallBackIf;

/**
 * The JMSConnectionConsumer represents the consumption of messages
 * from a destination.  It is treated as a part of the state of the
 * JMSSession that receives the messages from the associated
 * destination.  
 *
 */
public class JMSConnectionConsumer 
    extends J2EEServerDependentObjectBase 
      implements JMSConnectionConsumerMBean
{
    /**
     * Only gettotalMessages uses the callback. The other values are fixed at construction.
     */
    private JMSConnectionConsumerCallBackIf m_callback;
    private String m_dest;
    private String m_name;    
    private int m_maxMessages;
    private String m_selector;
    /**
     * The constructor does not set this. It stays 0 until setstartTime is called.
     */
    private long m_startTime;
    
    /**
     * Construct a JMSConnectionConsumer object of the given attributes.
     *
     * @param id The name of this object
     * @param connId The name of the JMSConnection (JMSSession) this consumer is associated with
     * @param dest The name of the destination with which this consumer is associated
     * @param name The name of this consumer's root destination
     * @param selector The selector to use for this consumer
     * @param maxMessages The maximum number of messages to accept
     */
    public JMSConnectionConsumer(JMSConnectionConsumerCallBackIf callback,
                                 String id, String connId, String dest, String name, String selector, int maxMessages)
    {
        // id and connId are used only in the object name and are not stored.
        m_callback = callback;
        m_dest = dest;
        m_name = name;
        m_maxMessages = maxMessages;
        m_selector = selector;

        // Includes the JMSConnectionResource key with the quoted connId, so each consumer's name
        // is tied to the connection it belongs to. Two consumers with the same id under different
        // connections get distinct names.
        setBaseObjectName(new StringBuffer().append(":j2eeType=JMSConnectionConsumerResource")
                      .append(",name=")
                      .append(ObjectNameUtil.quote(id))
                      .append(",JMSConnectionResource=")
                      .append(ObjectNameUtil.quote(connId))
                      .append(",JMSResource=")
                      .append(ObjectNameUtil.quote("JMS"))
                      .append(",J2EEServer=")
                      .append("standalone")
                      .toString());

        // Runs after the fields are set, though init itself reads none of them.
        init();               
    }
    
    /**
     * Constructor for the JMSConnectionConsumer object, for the actual server.
     *
     * @param loc Locale to use
     */
    public JMSConnectionConsumer(Locale loc)
    {
        super(loc);
        // All fields keep their defaults here: null Strings and zero counts.
        init();
    }

    private void init()
    {
        addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
                                        "destination",
                                        "java.lang.String",
                                        getLocalizedMessage("jmsconnectionconsumer_destination"), 
                                        true, //readable
                                        false,  //writable
                                        false));

        addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
                                        "name",
                                        "java.lang.String",
                                        getLocalizedMessage("jmsconnectionconsumer_name"), 
                                        true, //readable
                                        false,  //writable
                                        false));

        // totalMessages is read live from the callback, while maxMessages is a value fixed at
        // construction.
        addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
                                        "totalMessages",
                                        "int",
                                        getLocalizedMessage("jmsconnectionconsumer_totalmessages"), 
                                        true, //readable
                                        false,  //writable
                                        false));


        addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
                                        "maxMessages",
                                        "int",
                                        getLocalizedMessage("jmsconnectionconsumer_maxmessages"), 
                                        true, //readable
                                        false,  //writable
                                        false));

         addModelMBeanAttributeInfo( new ModelMBeanAttributeInfo(
                                        "selector",
                                        "java.lang.String",
                                        getLocalizedMessage("jmsconnectionconsumer_selector"), 
                                        true, //readable
                                        false,  //writable
                                        false));

    }   
    
    /**
     * Get the name of the destination this consumer is associated with.
     *
     * @return The name of the destination this consumer has a logical link to
     */
    public String getdestination()
    {
        return m_dest;
    }

    /**
     * Get the name of the root destination this consumer is associated with.
     *
     * @return The name of the root destination
     */
    public String getname()
    {
        return m_name;
    }


    /**
     * Get the total number of messages this consumer
     * has processed.
     *
     * @return The total number of messages this consumer has processed.
     */
    public int gettotalMessages()
    {
        // Asked of the callback on every read, so the value can change between calls.
        return m_callback.getTotalMessages();
    }

    
    /**
     * Get the maximum number of messages this has consumer
     * will process.
     *
     * @return The maximum number of messages this consumer will process
     */
    public int getmaxMessages()
    {
        // Returned as passed to the constructor. This class does not enforce the limit.
        return m_maxMessages;
    }

    /**
     * Get the selector
     *
     * @return The selector for this consumer
     */
    public String getselector()
    {        
        // May be null if no selector was given. It is returned as stored.
        return m_selector;
    }    


    /**
     * Returns the time this object was started, in milliseconds since 
     * 01-JAN-1970
     *
     * @return the time this object was started, in milliseconds since 
     *          01-JAN-1970
     */
    public long getstartTime()
    {
        return m_startTime;
    }
    
    /**
     * sets the time (in milliseconds since 01-JAN-1970) this object
     * was started.
     */
    public void setstartTime(long time)
    {
        // Expects milliseconds since 1970-01-01 UTC. There is no check against negative or future
        // times.
        m_startTime = time;
    }    
}
