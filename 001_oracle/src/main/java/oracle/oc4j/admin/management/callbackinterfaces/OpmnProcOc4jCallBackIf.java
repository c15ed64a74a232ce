/*
 * Extends OpmnProcCallBackIf with process settings: process count, JVM options, routing id, OC4J
 * options, user threads, and stdOut and stdErr values. Every setter except setuserThreads declares
 * ConfigMBeanException.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;

public interface OpmnProcOc4jCallBackIf extends OpmnProcCallBackIf
{
  public int getnumProcs() ;
  
  public void setnumProcs(int value)
    throws ConfigMBeanException;
  
  public String getJVMOptions() ;
  
  /**
   * JVM options are read as one String. They can be replaced whole with setJVMOptions, or one
   * value can be added or removed.
   */
  public void addJVMOption(String value)
    throws ConfigMBeanException;
  
  public void setJVMOptions(String value)
    throws ConfigMBeanException; 
  
  public void removeJVMOption(String value)
    throws ConfigMBeanException;
  
  public String getRoutingId();
   
  public void setRoutingId(String value)
    throws ConfigMBeanException; 
      
  public boolean isRemovable();
  
  //OC4J options
  public String getOC4JOptions();
  
  public void setOC4JOptions(String value)
    throws ConfigMBeanException; 
  
  /**
   * OC4J options follow the same whole-or-single-value pattern as the JVM options.
   */
  public void addOC4JOption(String value)
    throws ConfigMBeanException;
  
  public void removeOC4JOption(String value)
    throws ConfigMBeanException;
  
  public boolean getuserThreads();
  
  public void setuserThreads( boolean value );

  //3rd party directives
  public String getstdOut();
  
  public void setstdOut(String value)
    throws ConfigMBeanException;
    
  public String getstdErr();
  
  public void setstdErr(String value)
    throws ConfigMBeanException; 
 
}
