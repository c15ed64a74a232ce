/*
 * Runtime record of one servlet: its class, config, source and binary files with timestamps, state
 * flags, and the instances in use. getInstance and releaseInstance lend and take back instances
 * under the object's lock, and destroy ends the held ones. The management getters delegate to
 * descriptor and return a default when it is null. getName caches the string form of the name.
 */
package com.dorbevel.server.http;

import com.dorbevel.server.http.deployment.ServletDescriptor;
import com.dorbevel.util.ByteString;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import oracle.dms.instrument.NounIntf;
import oracle.dms.instrument.PhaseEventIntf;
import oracle.oc4j.admin.management.callbackinterfaces.ServletCallBackIf;

public class ServletInstanceInfo
  implements Serializable, ServletCallBackIf
{
  public Servlet servlet;
  /**
   * Used as a stack: slots 0 to availableCount-1 hold idle instances, and the last one released is
   * lent first.
   */
  public Servlet[] pool;
  public Class type;
  public int availableCount;
  public ServletConfig config;
  public File file;
  public long binaryLastModified;
  public File sourceFile;
  public long sourceLastModified;
  public long lastModifiedCheck;
  public boolean invalidated;
  public boolean autoReload;

  public HttpApplication application;
  public ByteString name;
  /**
   * These fields snapshot the name object and its data, offset and length as they were when
   * nameString was last built.
   */
  private ByteString nameCache;
  private Object nameData;
  private int nameOffset;
  private int nameLength;
  private String nameString;
  public boolean shared;
  public boolean singleThreaded;

  public boolean sandboxed;
  public boolean destroyed;
  public boolean active;
  public boolean unavailable;
  public long unavailableTime;
  public java.lang.String unavailableReason;

  public JSPPage page;
  public String runAsRoleName;
  public NounIntf servletNoun;
  public PhaseEventIntf servicePhase;

  public String getName () {
    // Rebuilds the string when the name object is replaced, or when its backing array, offset or
    // length differ from the snapshot.
    if (nameCache == null ||
        nameCache != name ||
        nameData != name.data ||
        nameOffset != name.offset ||
        nameLength != name.length) {
      nameString = name.toString();
      nameCache = name;
      nameData = name.data;
      nameOffset = name.offset;
      nameLength = name.length;
    }

    return nameString;
  }

  public synchronized Servlet getInstance ()
    throws ServletException, ClassNotFoundException
  {
    // An instance is lent from the pool first, then the single servlet field, and only then is a
    // new instance created.
    if (this.availableCount > 0)
      return this.pool[--this.availableCount];

    if (this.servlet != null)
    {
      Servlet s = this.servlet;
      // Clearing the field means that instance is lent once; after that it only comes back through
      // the pool.
      this.servlet = null;
      return s;
    }

    try
    {
      // Every new instance is initialised with the shared config before it is returned. A
      // ServletException passes through unchanged, and any other failure becomes a
      // ClassNotFoundException with the cause attached.
      Servlet s = (Servlet) this.type.newInstance();
      s.init (this.config);
      return s;
    }
    catch (ClassCastException e)
    {
      throw new ClassNotFoundException(this.type.toString() + " does not implement Servlet", e);
    }
    catch (ServletException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ClassNotFoundException(this.type.toString(), e);
    }
  }

  public synchronized void releaseInstance (Servlet s)
  {
    // The pool starts at 4 slots and doubles when full (4, 8, 16), copying only the idle instances
    // across.
    if (this.pool == null || this.availableCount >= this.pool.length)
    {
      Servlet[] array = new Servlet[this.pool == null ? 4 : this.pool.length * 2];

      if (this.pool != null)
        System.arraycopy (this.pool, 0, array, 0, this.availableCount);

      this.pool = array;
    }

    this.pool[this.availableCount++] = s;
  }

  public void finalize ()
  {
    destroy ();
  }

  public synchronized void destroy ()
  {
    if (this.servlet != null)
    {
      // The destroyed flag stops the single servlet being destroyed twice. The pool is cleared in
      // finally, so a second call finds nothing left to destroy there.
      if (!this.destroyed)
        this.servlet.destroy();

      destroyed = true;
    }

    if (this.pool != null)
      try
      {
        // If one destroy throws, the later pooled instances are not destroyed, but the pool is
        // still emptied.
        for (int i = 0; i < this.availableCount; i++)
          this.pool[i].destroy();
      }
      finally
      {
        this.pool = null;
        this.availableCount = 0;
      }
  }

  /**
   * The declaration the servlet was made from; the management callbacks read it.
   */
  public ServletDescriptor descriptor;

  public ServletInstanceInfo (HttpApplication application)
  {
    this.application = application;
  }

  public String getDescription ()
  {
    return descriptor == null ? null : descriptor.getDescription();
  }

  public String getDisplayName ()
  {
    return descriptor == null ? null : descriptor.getDisplayName();
  }

  public String getClassName ()
  {
    // The descriptor's class name is preferred; the loaded class's name is used when there is no
    // descriptor or it gives none.
    if (descriptor != null && descriptor.getClassName() != null)
      return descriptor.getClassName();
    return type == null ? null : type.getName();
  }

  public String getJSPPage ()
  {
    return descriptor == null ? null : descriptor.getJSPPage();
  }

  public Properties getInitParameters ()
  {
    // With no descriptor this returns a new empty Properties, never null.
    return descriptor == null ? new Properties() : descriptor.getInitParameters();
  }

  public Properties getInitParamDescriptions ()
  {
    return descriptor == null ? new Properties() : descriptor.getInitParamDescriptions();
  }

  public boolean hasInitParameters ()
  {
    return descriptor != null && descriptor.hasInitParameters();
  }

  public int getLoadOnStartupOrder ()
  {
    // -1 when there is no descriptor.
    return descriptor == null ? -1 : descriptor.getLoadOnStartupOrder();
  }

  public String getRunAsRoleName ()
  {
    // Without a descriptor, the runAsRoleName field is returned.
    return descriptor == null ? runAsRoleName : descriptor.getRunAsRoleName();
  }

  public String getRunAsDescription ()
  {
    return descriptor == null ? null : descriptor.getRunAsDescription();
  }

  public List getSecurityRoleReferences ()
  {
    return descriptor == null ? java.util.Collections.EMPTY_LIST : descriptor.getSecurityRoleReferences();
  }

  public Object getDeploymentDescriptor ()
  {
    return descriptor == null ? null : descriptor.getDeploymentDescriptor();
  }

  public void setLoadOnStartup (int order)
  {
    // Ignored when there is no descriptor, so a later getLoadOnStartupOrder still returns -1.
    if (descriptor != null)
      descriptor.setLoadOnStartup(order);
  }
}
