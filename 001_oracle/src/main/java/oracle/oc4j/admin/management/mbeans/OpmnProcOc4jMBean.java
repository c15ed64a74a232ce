/*
 * Declares the management contract that OpmnProcOc4j implements, adding process-count, routing,
 * option and output-stream members to those inherited from OpmnProcMBean and
 * OpmnProcOc4jMBeanProxy. Attribute accessors join a lower-case get, set or is prefix to the
 * attribute name registered in OpmnProcOc4j.initPrivate, for example getnumProcs for numProcs.
 */
package oracle.oc4j.admin.management.mbeans;

import javax.management.ObjectName;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.oc4j.admin.management.mbeans.proxies.OpmnProcOc4jMBeanProxy;

/**
 * The <code>OpmnProcOc4jMBean</code> interface declares methods that provide the information
 * and capabilities a management facade exposes to manage OC4J OPMN processes.
 */

public interface OpmnProcOc4jMBean extends OpmnProcMBean, OpmnProcOc4jMBeanProxy {

    ObjectName getgroup();

    int getnumProcs();
    void setnumProcs(int n) throws ConfigMBeanException;

    String getJVMOptions();
    void addJVMOption(String option) throws ConfigMBeanException;
    void setJVMOptions(String options) throws ConfigMBeanException;
    void removeJVMOption(String option) throws ConfigMBeanException;

    String getroutingId();
    void setroutingId(String routingId) throws ConfigMBeanException;

    /**
     * Both forms exist for the one boolean attribute registered with isIs set; OpmnProcOc4j
     * returns the same value from each.
     */
    boolean isremovable();
    boolean getremovable();

    String getOC4JOptions();
    void setOC4JOptions(String options) throws ConfigMBeanException;
    void addOC4JOption(String option) throws ConfigMBeanException;
    void removeOC4JOption(String option) throws ConfigMBeanException;

    boolean getuserThreads();
    void setuserThreads(boolean value);

    String getstdOut();
    void setstdOut(String fileName) throws ConfigMBeanException;

    String getstdErr();
    void setstdErr(String fileName) throws ConfigMBeanException;
}
