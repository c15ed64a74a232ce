/*
 * Declares the CodeSource MBean's read-only attribute getters. Each is named get followed by an
 * attribute name registered in CodeSource.initMetaData, and the contents and digest getters may
 * throw IOException.
 */
package oracle.oc4j.admin.management.mbeans;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.management.ObjectName;

import oracle.oc4j.admin.management.mbeans.proxies.CodeSourceMBeanProxy;

public interface CodeSourceMBean extends CodeSourceMBeanProxy
{
  public long getlastModifiedTime();

  public long getsize();

  public int getstate();

  public String[] getstateNames();

  public int getlastAccessTick();

  public int getlastReadTick();

  public String getextensionDeclaration();

  public String[] getextensionDependencies();

  public File[] getclassPathDependencies();

  public URL getlocation();

  public ObjectName[] getsubscribers();

  public String[] getorigins();

  public String[] getcontents() throws java.io.IOException;

  public byte[] getdigest() throws java.io.IOException;
}
