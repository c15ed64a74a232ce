/*
 * Provides connections that take part in container-managed transactions by wrapping an
 * XADataSource, and pairs it with a second, non-transactional DataSource whose pool settings it
 * mirrors. getConnection picks one of three wrappers around an OrionCMTConnection: a
 * DebugConnection when DriverManagerDataSource.DEBUG is set, a proxy from
 * OracleConnectionBCELProxy when the Oracle driver is flagged or recognised by class name, and the
 * bare OrionCMTConnection otherwise. getPooledConnection feeds the inherited pool with XA
 * connections from source, so setXADataSource must be called before any connection is requested.
 * Pool setters and usage counters forward to nonTXSource when it is an OrionPooledDataSource, and
 * connect hands out the XAResource of a fresh XA connection.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XADataSource;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

import oracle.as.j2ee.transaction.tpc.ResourceManagerFactory;
import oracle.as.j2ee.transaction.tpc.TPCException;
import oracle.jdbc.pool.OracleConnectionCacheImpl;

public class OrionCMTDataSource extends OrionPooledDataSource implements ResourceManagerFactory, Serializable, Cloneable
{
  /**
   * XA connections come from here; getPooledConnection, getConnection and connect all read it, and
   * getSourceInstance shares it by reference with the instance it builds.
   */
  private XADataSource source;
  /**
   * Setters and counters below forward to this only when it is an OrionPooledDataSource; an
   * OracleConnectionCacheImpl stored by setNonTXDataSource receives none of them.
   */
  public DataSource nonTXSource;

  /**
   * Built lazily by getBCELClassLoader; being transient, a deserialized copy starts with null and
   * builds its own on first use.
   */
  private transient BCELProxyClassLoader m_bcelProxyLoader = null;
  /**
   * Grows by one slot per addDataSourceListener call; transient, so it is null again after
   * deserialization.
   */
  private transient DataSourceListener[] listeners;

  /**
   * When true, getConnection takes the BCEL proxy path even if the class name of source matches
   * neither Oracle class.
   */
  private boolean isOracleDriver = false;

  /**
   * Holds the upper-cased value given to setdblink; null until that is called.
   */
  private String dblink;

  
  /**
   * The stored credentials are used only when username is set; with a null username the XA
   * source's no-argument connection is used and password is ignored.
   */
  protected PooledConnection getPooledConnection() throws SQLException
  {
    if( source == null )
      throw new NullPointerException("XADataSource was null");

    if( username == null )
      return source.getXAConnection();

    return source.getXAConnection(this.username, this.password);
  }

  /**
   * The caller's credentials go straight to the XA source, with no fallback to this pool's
   * username when they are null.
   */
  protected PooledConnection getPooledConnection( String username, String password )
    throws SQLException
  {
    if( source == null )
      throw new NullPointerException("XADataSource was null");

    return source.getXAConnection( username, password );
  }

  /**
   * The new instance shares source and nonTXSource by reference; the other fields of this class
   * keep their defaults, for example isOracleDriver is false and dblink is null.
   */
  protected OrionPooledDataSource getSourceInstance()
  {
    OrionCMTDataSource cmtds = new OrionCMTDataSource();
    cmtds.source         = this.source;
    cmtds.nonTXSource    = this.nonTXSource;

    return cmtds;
  }

  public void setXADataSource(XADataSource source) {
    this.source = source;
  }

  /**
   * rmFactoryLocation is used only when source is an OracleXAPoolDataSource; for any other type it
   * is dropped.
   */
  public void setXADataSource( XADataSource source, String rmFactoryLocation ) {
    this.source         = source;

    // Pass the RM factory location on to an OracleXAPoolDataSource.
    if (this.source instanceof OracleXAPoolDataSource)
      ((OracleXAPoolDataSource)this.source).setRMFactoryLocation( rmFactoryLocation );
  }

  public XADataSource getXADataSource() {
    return source;
  }

  public void setOracleDriver( boolean isOracleDriver ) {
    this.isOracleDriver = isOracleDriver;
  }

  public boolean isOracleDriver()
  {
    return this.isOracleDriver;
  }

  public Connection getConnection() throws SQLException
  {
    Connection ret = null;
    // Checked in order, so with DEBUG on even an Oracle source gets a DebugConnection; the
    // class-name test lets the Oracle XA driver and OracleXAPoolDataSource get the proxy when
    // isOracleDriver is false.
    if (DriverManagerDataSource.DEBUG)
      ret = new DebugConnection( new OrionCMTConnection(this, this.username, this.password), true );
    else if ( isOracleDriver || source.getClass().getName().equals("oracle.jdbc.xa.client.OracleXADataSource") ||  source.getClass().getName().equals("com.dorbevel.sql.OracleXAPoolDataSource") )
      ret = OracleConnectionBCELProxy.getConnectionBCELProxy( new OrionCMTConnection(this, this.username, this.password),getBCELClassLoader());
    else
      ret = new OrionCMTConnection(this, this.username, this.password);

    return ret;
  }

  /**
   * Same wrapper choice as getConnection(), but the OrionCMTConnection is given the caller's
   * credentials rather than this pool's.
   */
  public Connection getConnection(String user, String password) throws SQLException {
    Connection ret = null;
    if (DriverManagerDataSource.DEBUG)
      ret = new DebugConnection( new OrionCMTConnection(this, user, password), true );
    else if ( isOracleDriver || source.getClass().getName().equals("oracle.jdbc.xa.client.OracleXADataSource") ||  source.getClass().getName().equals("com.dorbevel.sql.OracleXAPoolDataSource"))
      ret = OracleConnectionBCELProxy.getConnectionBCELProxy(new OrionCMTConnection(this, user, password), getBCELClassLoader());
    else
      ret = new OrionCMTConnection(this, user, password);

    return ret;
  }

  /**
   * Each call wraps the given pool source in a fresh OrionPooledDataSource, replacing any earlier
   * nonTXSource.
   */
  public void setNonTXDataSource(ConnectionPoolDataSource source)
  {
    this.nonTXSource = new OrionPooledDataSource(source);
  }

  public void setNonTXDataSource( javax.sql.DataSource source )
  {
    // An OracleConnectionCacheImpl is stored unwrapped and also passed to
    // setOracleConnectionCacheImpl; an OrionPooledDataSource is stored as is; any other DataSource
    // gets two layers, a DriverManagerConnectionPoolDataSource inside an OrionPooledDataSource.
    if ( source instanceof OracleConnectionCacheImpl )
    {
      this.nonTXSource = source;
      this.setOracleConnectionCacheImpl(source);
    }
    else
    {
      if(source instanceof OrionPooledDataSource)
         this.nonTXSource = source;
      else
         this.nonTXSource = new
            OrionPooledDataSource( new DriverManagerConnectionPoolDataSource( source ) );
    }
  }

  public void removeCache()
  {
    if(this.nonTXSource != null)
    {
      if (this.nonTXSource instanceof OrionPooledDataSource)
      {
          OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
          tmpNonTXSource.removeCache();
      }
    }
    // The non-transactional pool's cache is cleared first, then this pool's own.
    super.removeCache();
  }

  public void setTimeout(int timeout)
  {
    // The timeout field is written directly here rather than through super.setTimeout, and the
    // same value is forwarded to nonTXSource.
    this.timeout = timeout;
    if(this.nonTXSource != null)
    {
      if (this.nonTXSource instanceof OrionPooledDataSource)
      {
          OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
          tmpNonTXSource.setTimeout(timeout);
      }
    }

  }

  public void setMaxConnections(int max)
  {
    // This pool and nonTXSource each get the argument unchanged. For example, 5 gives 5 here and 5
    // there.
    this.maxConnections = max;
    if(this.nonTXSource != null)
    {
      if (this.nonTXSource instanceof OrionPooledDataSource)
      {
          OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
          tmpNonTXSource.setMaxConnections(max);
      }
    }
  }

  public void setMinConnections(int min)
  {
    
    if(this.nonTXSource != null)
    {
      if (this.nonTXSource instanceof OrionPooledDataSource)
      {
          OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
          tmpNonTXSource.setMinConnections(min);
      }
    }

  }

  public void setCleanAvailableConnectionsThreshold(int caccThreshold)
  {
    super.setCleanAvailableConnectionsThreshold(caccThreshold);
         
    if(this.nonTXSource != null)
    {
      if (this.nonTXSource instanceof OrionPooledDataSource)
      {
          OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
          tmpNonTXSource.setCleanAvailableConnectionsThreshold(caccThreshold);
      }
    }
  }

  public void setRacEnabled(boolean enabled) 
  {
      super.setRacEnabled(enabled);
      
      if(this.nonTXSource != null)
      {
        if (this.nonTXSource instanceof OrionPooledDataSource)
        {
            OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
            tmpNonTXSource.setRacEnabled(enabled);
        }
      }
  }

  public void setdblink(String dblink) 
  {
      // Prints only when the system property transaction.debug equals true, ignoring case; absent
      // or any other value keeps it quiet.
      if (System.getProperty("transaction.debug", "false").equalsIgnoreCase("true") == true)
      {
          System.out.println("Setting dblink in OrionPooledDataSource2" + dblink);
      }
      
      // Stored upper-cased, so "link1" becomes "LINK1"; a null argument throws
      // NullPointerException from toUpperCase.
      this.dblink = dblink.toUpperCase();
  }
  public String getdblink() 
  {
      return this.dblink;
  }
  
  public int getCachedConnections()
  {
      // Sums both pools when nonTXSource is an OrionPooledDataSource, for example 3 cached there
      // and 4 here give 7; otherwise only this pool's count.
      if(this.nonTXSource != null)
      {
        if (this.nonTXSource instanceof OrionPooledDataSource)
        {
            OrionPooledDataSource tmpNonTXSource = (OrionPooledDataSource)this.nonTXSource;
            return tmpNonTXSource.getCachedConnections() + super.getCachedConnections();
        }
      }
      return super.getCachedConnections();
  }
  
  public int getUsedConnections()
  {
      // Same summing rule as getCachedConnections, applied to connections in use.
      if(this.nonTXSource != null)
      {
        if (this.nonTXSource instanceof OrionPooledDataSource)
        {
            OrionPooledDataSource tmpNoneTXSource = (OrionPooledDataSource)this.nonTXSource;
            return tmpNoneTXSource.getUsedConnections() + super.getUsedConnections();
        }
      }
      return super.getUsedConnections();
  }

  public com.dorbevel.server.administration.DataSourceRuntimeInfo getRuntimeInfo()
  {
    try
    {
      return super.getRuntimeInfo();
    } 
    finally
    {
    }
  }

  public void addDataSourceListener( DataSourceListener l )
  {
    // Each call allocates a new array one slot longer, copies the old entries and puts l last, so
    // after three calls the array holds three entries in call order; duplicates and null are kept
    // as given.
    if( listeners == null )
    {
      DataSourceListener[] tmp = new DataSourceListener[1];
      tmp[0] = l;
      listeners = tmp;
    }
    else
    {
      DataSourceListener[] tmp = new DataSourceListener[
        listeners.length + 1];
      System.arraycopy(listeners, 0, tmp, 0, listeners.length);
      tmp[tmp.length - 1] = l;
      listeners = tmp;
    }
  }


  public XADataSource getXASource()
  {
    return source;
  }

  protected void debug( String s )
  {
    System.out.println("Thr[" +
                       ThreadState.getCurrentState().toString() +
                       "]-OrionCMTDataSource." + s);
  }

  /**
   * Delegates to the superclass clone and returns null instead of throwing when
   * CloneNotSupportedException is raised.
   */
  public Object clone()
  {
    Object obj = null;
    try{
       obj = (OrionCMTDataSource)super.clone();
     }catch(CloneNotSupportedException ex){return null;}
      
    return obj;
  }

  public XAResource connect( String arg0 ) throws XAException, TPCException
  {
      try
      {
          // Each call opens a new XA connection from getXADataSource and returns its XAResource;
          // the String argument is not read. An SQLException becomes a TPCException naming
          // location and carrying the original as cause.
          return getXADataSource().getXAConnection().getXAResource();
      }
      catch( SQLException e )
      {
          TPCException tpce = new TPCException("Could not get XAResource for "+location);
          tpce.initCause(e);
          throw tpce;
      }
  }

  private BCELProxyClassLoader getBCELClassLoader() {
    // Built once per instance from the class loader of OrionCMTDataSource, which is looked up once
    // through classForName and then kept in orionCMTDataSourceClass.
    if(m_bcelProxyLoader == null) {
      m_bcelProxyLoader = new BCELProxyClassLoader(
        (orionCMTDataSourceClass == null
           ? ( orionCMTDataSourceClass = classForName( "com.dorbevel.sql.OrionCMTDataSource" ) )
           : orionCMTDataSourceClass ).getClassLoader());
    }
    return m_bcelProxyLoader;
  }

  /**
   * Static, so every instance shares it; filled on first use by getBCELClassLoader.
   */
  private static Class orionCMTDataSourceClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message, so
   * callers need no throws clause.
   */
  static Class classForName( String s ) {
    try {
      return Class.forName( s );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
