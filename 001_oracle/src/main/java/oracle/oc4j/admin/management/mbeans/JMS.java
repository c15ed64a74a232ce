/*
 * Publishes server JMS information as a model MBean. Statistics and connection counts are fetched
 * from a JMSCallBackIf on each read, while start time, task manager interval, address and port are
 * plain values held in fields and set from outside. Seven read-only attributes are registered in
 * init, and each is served by the matching lower-case getter below.
 */
package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.JMSUtils;

import java.net.InetAddress;
import java.util.Locale;

import javax.management.j2ee.statistics.Stats;
import javax.management.modelmbean.ModelMBeanAttributeInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSCallBackIf;
import oracle.oc4j.admin.management.shared.statistic.JMSStatsImpl;

public class JMS extends J2EEServerDependentObjectBase
		  implements JMSMBean
{
  /**
   * Source of the live values; it stays null on instances built with the Locale constructor, so
   * getstats and getconnections need an instance built with the callback constructor.
   */
  private JMSCallBackIf m_callback;

  /**
   * These four fields keep their defaults of 0 or null until their setters are called.
   */
  private long		m_startTime;
  private long		m_tmInterval;

  private InetAddress	m_addr;
  private int		m_port;

  public JMS(JMSCallBackIf callback)
  {
    m_callback = callback;

    //
    // Base ObjectName == the ObjectName for this MBean
    //
    setBaseObjectName(":j2eeType=JMSResource"+
		      ",name="+ObjectNameUtil.quote("JMS")+
		      ",J2EEServer="+"standalone"
		      );
    
    init();
  }

  /**
   * Constructor used to build the attribute info for the given locale
   */
  public JMS(Locale loc)
  {
    super(loc);

    init();
  }

  private void init()
  {
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("stats", 
    		Stats.class.getName(),
	    getLocalizedMessage("jms_stats"), 
	    true, 
	    false, 
	    false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("startTime", 
    		"long",
	    getLocalizedMessage("jms_starttime"), 
	    true, 
	    false, 
	    false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("taskManagerInterval", 
    		"long",
	    getLocalizedMessage("jms_taskmanagerinterval"), 
	    true, 
	    false, 
	    false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("address", 
    		InetAddress.class.getName(),
	    getLocalizedMessage("jms_address"), 
	    true, 
	    false, 
	    false));
    // host is a separate attribute from address, and gethost returns the stored address after
    // passing it through JMSUtils.normalize.
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("host", 
    		InetAddress.class.getName(),
	    getLocalizedMessage("jms_host"), 
	    true, 
	    false, 
	    false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("port", 
    		"int",
	    getLocalizedMessage("jms_port"), 
	    true, 
	    false, 
	    false));
    addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo("connections", 
    		"int",
	    getLocalizedMessage("jms_connections"), 
	    true, 
	    false, 
	    false));
  }
  
  /**
   * @inheritDoc()
   */
  public final boolean getstatisticsProvider()
  {
    // This is fixed to true and final, so a subclass cannot turn statistics reporting off.
    return true;
  }


  /**
   * Builds the statistics from the values reported by the callback
   */
  public Stats getstats()
  {
    // Each call builds a new JMSStatsImpl from the callback's metric path and its JSR-77 stats;
    // the cast throws ClassCastException if the callback returns any other Stats type.
    return new JMSStatsImpl(getLocaleForCall(), 
	    				m_callback.getMetricPath(), 
	    				(JMSStatsImpl)m_callback.getJSR77Stats());
  }

  public void setstartTime(long time)
  {
    m_startTime = time;
  }
  
  public long getstartTime()
  {
    return m_startTime;
  }
  
  public void settaskManagerInterval(long interval)
  {
    m_tmInterval = interval;
  }
  
  public long gettaskManagerInterval()
  {
    return m_tmInterval;
  }
  
  public void setaddress(InetAddress addr)
  {
    m_addr = addr;
  }
  
  public InetAddress getaddress()
  {
    return m_addr;
  }
  
  public InetAddress gethost()
  {
      return JMSUtils.normalize(m_addr);
  }
  
  public void setport(int port)
  {
    m_port = port;
  }
  
  public int getport()
  {
    return m_port;
  }
  
  public int getconnections()
  {
    // The count is read through the callback on every call and is not cached.
    return m_callback.getNumConnections();
  }
}
