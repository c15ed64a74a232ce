/*
 * Presents a pool of physical XA connections as one logical XAConnection, XAResource and
 * Connection, lending a physical connection (kept with its XA resource and XA connection in an
 * OracleXAPoolInfo) to each transaction branch. Every XA call first gets that holder from
 * getXAPHandle. For a non-shared source the holder is created once per logical connection; for a
 * shared source it is looked up by xid in the source's activeXAHandles map and, if it has no
 * physical connection, is filled from the source's availableConnections stack. start and end keep
 * a nesting count (resourceCount) so that only the first start and the last end reach the physical
 * resource. prepare, commit, rollback and forget run only when that count is zero, then hand the
 * connection back through releaseXAC. The source's map, stack and counters are changed only inside
 * synchronized(source) blocks.
 */
package com.dorbevel.sql;

import com.dorbevel.server.ThreadState;
import com.dorbevel.transaction.MarshallingXAException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.ConnectionEventListener;
import javax.sql.XAConnection;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

import oracle.as.j2ee.transaction.tpc.RMId;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.xa.OracleXAResource;

public class OracleXAPoolConnection extends FilterConnection implements XAConnection, XAResource, RMId
{
    /**
     * Read once when the class loads; the property "transaction.debug" set to "true" in any letter
     * case turns on the guarded trace lines. Calls to debug that sit outside an if (DEBUG) block
     * still print.
     */
    public static final boolean DEBUG                       = ( System.getProperty( "transaction.debug",
                                                                                    "false" )
                                                                .equalsIgnoreCase( "true" ) );
    protected OracleXAPoolDataSource        source          = null;
    /**
     * Stored by setTransactionTimeout and passed to the physical resource only by a start that is
     * not a TMJOIN.
     */
    protected int                           timeout;
    protected String                        username        = null;
    protected String                        password        = null;
    /**
     * Copied from the branch's holder in start and never cleared afterwards. equals, isSameRM, end
     * and getXAResource act on this field rather than on the holder.
     */
    protected XAResource                    xar             = null;
    /**
     * Set from the holder in start; the connection event listener methods forward to it.
     */
    protected XAConnection                  xac             = null;
    /**
     * Set by start to the last branch started; recover uses it as its lookup key, so before any
     * start that key is null.
     */
    protected Xid                           xid             = null;
    protected List                          connectionEventListeners;
    protected ConnectionEventListener       defaultListener;
    private String                          dblink;
    protected OracleXAPoolConnection        otherCompared   = null;
    /**
     * Id of the thread that built this object, printed at the start of every debug line.
     */
    private Integer                         tid;

    /**
     * Set by close and never reset; releaseXAC checks it together with statusCommitted.
     */
    private boolean         isClosed       = false;
    /**
     * Used only when the source is not shared: holds this logical connection's single physical
     * connection. getXAPHandle creates it lazily, and it is set back to null once that connection
     * is closed.
     */
    private OracleXAPoolInfo xapHandle      = null;
    
    /**
     * Cleared by start and set after commit or a successful rollback. With isClosed, it decides
     * when a non-shared physical connection may be closed.
     */
    private boolean         statusCommitted = false;

    /**
     * Always throws, so an instance can only be built through the constructor that takes
     * credentials.
     */
    public OracleXAPoolConnection(OracleXAPoolDataSource source) throws SQLException
    {
        super( null );
        throw new SQLException( "Username password null in OracleXAPoolConnection" );
    }

    /**
     * The filtered connection starts as null; start later fills it with the branch's physical
     * connection, and until then getConnection returns this object.
     */
    public OracleXAPoolConnection(OracleXAPoolDataSource source, String username, String password) throws SQLException
    {
        super( null );
        this.tid = new Integer( ThreadState.getCurrentState().id );
        this.source = source;
        this.username = username;
        this.password = password;
    }

    /**
     * Asks for the holder with a connection attached. If the branch was detached by end, this
     * borrows a pooled connection for it. The count must be zero, meaning every start has been
     * matched by an end; the result from the physical resource is returned unchanged.
     */
    public int prepare(Xid xid) throws XAException
    {
        OracleXAPoolInfo xapInfo = getXAPHandle( xid, true );
        if( xapInfo == null )
        {
            if( DEBUG )
            {
                debug( "OracleXAPoolConnection.prepare: xapInfo is null" );
            }
            throw new XAException( "cannot prepare: no xar" );
        }

        try
        {
            if( xapInfo.xar == null )
            {
                throw new XAException( "Cannot have null xar" );
            }
            else if( xapInfo.resourceCount > 0 )
            {
                throw new XAException( "Resources not ended before prepare" );
            }

            if( DEBUG )
            {
                debug( xapInfo.xar + ".prepare(" + xid + "): begin" );
            }

            int i = xapInfo.xar.prepare( xid );

            if( DEBUG )
            {
                debug( xapInfo.xar + ".prepare(" + xid + "): end" );
            }

            return i;
        }
        finally
        {
            // Runs whether prepare succeeds or throws. With releaseXAP true, a shared source drops
            // the branch's map entry and pushes its connection back onto the pool.
            releaseXAC( xapInfo, true );
        }
    }

    /**
     * Looks up the holder under this.xid, the last branch started, rather than under a branch
     * passed in. The flag goes to the physical resource unchanged, and the holder is released in
     * the finally block even when recover throws.
     */
    public Xid[] recover(int flag) throws XAException
    {
        OracleXAPoolInfo xapInfo = getXAPHandle( this.xid, true );

        if( DEBUG )
        {
            debug( xapInfo.xar + ".recover(" + flag + "): begin" );
        }

        Xid[] i = null;
        try
        {
            i = xapInfo.xar.recover( flag );
        }
        finally
        {
            releaseXAC( xapInfo, true );
        }

        if( DEBUG )
        {
            debug( xapInfo.xar + ".recover(" + xid + "): end" );
        }

        return i;
    }

    /**
     * The precondition checks throw plain Exceptions, which the last catch block wraps into an
     * XAException with "rollback failed" placed before the message. An XAException built from a
     * message alone has errorCode 0, so one raised by getXAPHandle is rethrown as it is.
     */
    public void rollback(Xid xid) throws XAException
    {
        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.rollback: begin" );
        }
        
        try
        {
            OracleXAPoolInfo xapInfo = getXAPHandle( xid, true );
            
            if( xapInfo == null )
            {
                if( DEBUG )
                {
                    debug( "OracleXAPoolConnection.rollback: xapInfo is null" );
                }
                throw new Exception( "cannot rollback: no xar" );
            }
            else if( xapInfo.xar == null )
            {
                throw new Exception( "Cannot have null xar" );
            }
            else if( xapInfo.resourceCount > 0 )
            {
                throw new Exception( "Resources not ended before rollback" );
            }
    
            if( DEBUG )
            {
                debug( xapInfo.xar + ".rollback(" + xid + "): begin" );
            }
    
            xapInfo.xar.rollback( xid );
    
            if( DEBUG )
            {
                debug( xapInfo.xar + ".rollback(" + xid + "): end" );
            }
            // Reached only when the physical rollback returns normally. When an XAException with
            // errorCode 2051 is swallowed below, the branch is neither marked committed nor
            // released.
            statusCommitted = true;
            releaseXAC( xapInfo, true );
        }
        catch(XAException e)
        {
            debug( "Error code = " + e.errorCode);
            // An errorCode of 2051 ends the rollback quietly; any other code is passed on to the
            // caller.
            if(e.errorCode != 2051)
            {
                throw e;
            }
        }
        catch(Exception e)
        {
            throw new XAException( "rollback failed" + e.getMessage() );
        }
        if( DEBUG )
        {
                debug( "OracleXAPoolConnection.rollback: end" );
        }
        
    }

    /**
     * Stored here and applied to the OracleXAResource on every later start.
     */
    public void setDBLink(String dblink)
    {
        this.dblink = dblink;
    }

    /**
     * Overloads equals rather than overriding equals(Object). It is true only when both objects
     * hold a non-null xar and those resources are equal, so a connection with no started branch is
     * not equal even to itself.
     */
    public boolean equals(XAResource other)
    {
        if( DEBUG )
        {
        	debug("Into OracleXAPoolConnection.equal begin");
        }
        if( !( other instanceof OracleXAPoolConnection ) )
        {        	
            return false;
        }
        else
        {
            if( xar != null && ( (OracleXAPoolConnection) other ).xar != null )
            {
                return xar.equals( ( (OracleXAPoolConnection) other ).xar );
            }
        }
        return false;
    }

    /**
     * Always asks for the holder with a physical connection attached. For a shared source the
     * returned holder is therefore never null, and a non-shared source always returns its private
     * holder.
     */
    public void start(Xid xid, int status) throws XAException
    {
        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.start: begin" );
        }
        OracleXAPoolInfo xapInfo = getXAPHandle( xid, true );
        try
        {
            statusCommitted = false;
            this.xid = xid;
            xapInfo.xid = xid;
            // A join while the count is positive only raises the count, without a call to the
            // resource. A join at count zero, after an end, clears the suspended flag and starts
            // the resource again. Example: start(x, TMNOFLAGS) sets the count to 1, start(x,
            // TMJOIN) raises it to 2, and only the second end actually ends the branch.
            if( status == XAResource.TMJOIN )
            {
                if( xapInfo.resourceCount > 0 )
                {
                    xapInfo.resourceCount++;
                }
                else
                {
                    xapInfo.statusSuspended = false;
                    xapInfo.resourceCount++;

                    if( DEBUG )
                    {
                        debug( xapInfo.xar + ".start(" + xid + ", " + status + "): begin" );
                    }

                    xapInfo.xar.start( xid, status );

                    if( DEBUG )
                    {
                        debug( xapInfo.xar + ".start(" + xid + ", " + status + "): end" );
                    }
                }
            }
            else
            {
                if( DEBUG )
                {
                    debug( xapInfo.xar + ".start(" + xid + ", " + status + "): begin" );
                }

                // Any other flag, such as TMNOFLAGS or TMRESUME, first applies the stored timeout
                // and then resets the count to exactly 1.
                xapInfo.xar.setTransactionTimeout( this.timeout );
                xapInfo.xar.start( xid, status );

                if( DEBUG )
                {
                    debug( xapInfo.xar + ".start(" + xid + ", " + status + "): end" );
                }

                xapInfo.resourceCount = 1;
            }

            if( xapInfo.xar instanceof OracleXAResource )
            {
                ( (OracleXAResource) xapInfo.xar ).setDBLink( this.dblink );
            }

            // Points this object at the branch's physical resources, so that getConnection,
            // getXAResource, end and the listener methods work on the connection lent to this
            // branch.
            this.xac = xapInfo.xac;
            this.xar = xapInfo.xar;
            this.connection = xapInfo.connection;
            this.xid = xid;
            xapInfo.xid = xid;

            // Records the holder under its xid so that later end, prepare and commit calls,
            // including those made through other logical connections, find it. For a non-shared
            // source this does nothing.
            putXAPHandle( xid, xapInfo );
        }
        catch(XAException e)
        {
            e.printStackTrace();
            throw new MarshallingXAException( "XA Error: " + e.getMessage(), e );
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new MarshallingXAException( "Error: " + e.getMessage(), e );
        }
    }

    /**
     * Only stores the value and always reports success; it takes effect at the next start that is
     * not a join.
     */
    public boolean setTransactionTimeout(int timeout)
    {
        this.timeout = timeout;
        return true;
    }

    /**
     * For a non-shared source, a closed connection matches an unstarted connection of an equal
     * source. Otherwise this calls other.equals(this), and because other's static type is
     * XAResource, that call resolves to equals(Object) and not to the overload above. For a shared
     * source, the other object must be of this class and have an equal source.
     */
    public boolean isSameRM(XAResource other)
    {
        if( DEBUG )
        {
            debug( "in isSameRM: begin " );
        }
        try
        {
            if( !source.shared )
            {
                if( isClosed() && other instanceof OracleXAPoolConnection && ( (OracleXAPoolConnection) other ).xar == null &&
                    ( (OracleXAPoolConnection) other ).source.equals( source ) )
                {
                    return true;
                }
                else
                {
                    return other.equals( this );
                }
            }
            if( !( other instanceof OracleXAPoolConnection ) )
            {
                if( DEBUG )
                {
                    debug( "in issamerm: other not instanceof OracleXAPoolConnection:returning false" );
                }
                return false;
            }

            if( !( (OracleXAPoolConnection) other ).source.equals( this.source ) )
            {
                if( DEBUG )
                {
                    debug( "!((OracleXAPoolConnection)other).source.equals(this.source): returning false" );
                }
                return false;
            }
            // If the other connection has no resource yet, the database user of this connection's
            // physical connection is compared with the other's configured username, ignoring case.
            if( ( (OracleXAPoolConnection) other ).xar == null )
            {
                OracleConnection oc = (OracleConnection) ( (OracleXAResource) this.xar ).getConnection();
                if( DEBUG )
                {
                    debug( "in issamerm " + getUserName() + "  " + oc.getUserName() + "  " +
                           ( (OracleXAPoolConnection) other ).getUserName() );
                }
                if( !oc.getUserName().equalsIgnoreCase( ( (OracleXAPoolConnection) other ).getUserName() ) )
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
            	// Swaps roles so that the connection whose xar is non-null does the comparison.
            	if( this.xar == null )
            	{
            		return ( (OracleXAPoolConnection) other ).isSameRM( this );
            	}
            	try
            	{
            		// Otherwise the physical resources decide; an XAException here counts as a
            		// different resource manager.
            		return this.xar.isSameRM( ( (OracleXAPoolConnection) other ).xar );
            	}
            	catch(XAException e)
            	{
            		debug( "XAException in isSameRM Error code = " + e.errorCode);
            		return false;
            	}
            }
        }
        catch(SQLException e)
        {
            debug( "Caught SQLException in isSameRM, returning false" );
            return false;
        }
    }

    /**
     * The username given to the constructor; it may be null, and then getXAPHandle falls back to
     * the source's username.
     */
    public String getUserName()
    {
        return this.username;
    }

    public int getTransactionTimeout()
    {
        return this.timeout;
    }

    /**
     * Always commits on the physical resource.
     */
    public void commit(Xid xid, boolean onePhase) throws XAException
    {
        commit( xid, onePhase, true );
    }

    /**
     * Runs the same zero-count checks as prepare. If xaCommit is false, the call to the resource
     * is skipped, yet the branch is still marked committed and its connection is released. If the
     * physical commit throws, release is never reached, and the exception is printed and rethrown.
     */
    public void commit(Xid xid, boolean onePhase, boolean xaCommit) throws XAException
    {
        try
        {

            OracleXAPoolInfo xapInfo = getXAPHandle( xid, true );
            if( xapInfo == null )
            {
                if( DEBUG )
                {
                    debug( "OracleXAPoolConnection.commit: xapInfo is null" );
                }
                throw new XAException( "cannot commit: no xar" );
            }
            else if( xapInfo.xar == null )
            {
                throw new XAException( "Cannot have null xar" );
            }
            else if( xapInfo.resourceCount > 0 )
            {
                throw new XAException( "Resources not ended before commit" );
            }

            if( xaCommit )
            {

                if( DEBUG )
                {
                    debug( xapInfo.xar + ".commit(" + xid + "): begin" );
                }

                xapInfo.xar.commit( xid, onePhase );

                if( DEBUG )
                {
                    debug( xapInfo.xar + ".commit(" + xid + "): end" );
                }
            }
            statusCommitted = true;

            releaseXAC( xapInfo, true );
        }
        catch(XAException e)
        {
            e.printStackTrace();
            debug( "commit failed: " + e.getMessage() );
            throw e;
        }
    }

    /**
     * Drops the branch's map entry under the source lock without pushing its connection back onto
     * the pool.
     */
    public void removeUponTimeout(Xid xid)
    {
        synchronized( source )
        {
            source.activeXAHandles.remove( xid );
        }
    }

    /**
     * Asks for the holder without attaching a connection, so for a shared source a branch missing
     * from the map fails here. The xid must be the same object as, or equal to, the one recorded
     * by start.
     */
    public void end(Xid xid, int status) throws XAException
    {
        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.end: begin" );
        }

        OracleXAPoolInfo xapInfo = getXAPHandle( xid, false );
        if( xapInfo == null )
        {
            if( DEBUG )
            {
                debug( "OracleXAPoolConnection.end: xapInfo is null" );
            }
            throw new XAException( "cannot end: no xar" );
        }
        else if( xapInfo.xid != xid && ( xapInfo.xid == null || !xapInfo.xid.equals( xid ) ) )
        {
            throw new XAException( "cannot end: xids don't match" );
        }
        // A count already at zero means the branch has ended, so extra end calls return without
        // doing anything.
        if( xapInfo.resourceCount == 0 )
        {
            return;
        }
        if( status == XAResource.TMSUSPEND )
        {
            xapInfo.statusSuspended = true;
        }
        // Only the end that brings the count to zero reaches the resource, through this.xar as set
        // by start. releaseXAC(false) then sends the physical connection back to the pool, while
        // the map entry keeps the xid and the zero count for a later prepare, commit or rollback.
        xapInfo.resourceCount--;
        if( xapInfo.resourceCount == 0 )
        {
            if( DEBUG )
            {
                debug( this.xar + ".end(" + xid + ", " + XAResource.TMSUCCESS + "): begin" );
            }

            this.xar.end( xid, status );

            if( DEBUG )
            {
                debug( this.xar + ".end(" + xid + ", " + XAResource.TMSUCCESS + "): end" );
            }

            releaseXAC( xapInfo, false );
        }
        else
        {
            // Other end calls save the lowered count back into the map.
            putXAPHandle( xid, xapInfo );
        }

        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.end: end count = " + xapInfo.resourceCount );
        }
    }

    /**
     * Prints a stack trace on every call, whatever DEBUG is set to.
     */
    public void forget(Xid xid) throws XAException
    {
        new Exception().printStackTrace();
        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.forget: begin" );
        }

        OracleXAPoolInfo xapInfo = getXAPHandle( xid, true );

        if( xapInfo == null )
        {
            if( DEBUG )
            {
                debug( "OracleXAPoolConnection.forget: end xapInfo is null" );
            }
            throw new XAException( "XAPInfo is null" );
        }

        // forget reaches the resource only when the count is zero, after this decrement if any.
        if( xapInfo.resourceCount > 0 )
        {
            xapInfo.resourceCount--;
        }
        if( xapInfo.resourceCount == 0 )
        {
            if( xapInfo.xar != null )
            {
                if( DEBUG )
                {
                    debug( this.xar + ".forget(" + xid + ", " + XAResource.TMSUCCESS + "): begin" );
                }
            }
            xapInfo.xar.forget( xid );

            if( DEBUG )
            {
                debug( this.xar + ".forget(" + xid + ", " + XAResource.TMSUCCESS + "): end" );
            }
            // Releasing with true removes the branch's entry and returns its connection to the
            // pool, as commit and prepare also do.
            releaseXAC( xapInfo, true );
        }
        else
        {
            putXAPHandle( xid, xapInfo );
        }

        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.forget: end" );
        }
    }

    /**
     * Once any start has run, this returns that physical resource, because xar is never cleared.
     * Before that it returns this object, so the transaction manager's first start goes through
     * the borrowing logic here.
     */
    public XAResource getXAResource()
    {
        if(xar == null)
        {
        	return this;
        }
        
        return xar;
    }

    /**
     * For a shared source, only the closed flag changes and the pooled connections stay open. For
     * a non-shared source, the private physical connection is closed now if its last branch is
     * finished; otherwise releaseXAC closes it when a later commit or rollback releases it.
     */
    public void close() throws SQLException
    {
        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.close: begin" );
        }

        if( !source.shared )
        {
            if(statusCommitted && this.xapHandle != null)
            {
                // no transaction active - the physical XA connection can be closed
                try {
                	this.xapHandle.xac.close();
                } catch (SQLException e) {
                 e.printStackTrace();
                }
                this.xapHandle = null;
            }
            
        }

        this.isClosed = true;

        if( DEBUG )
        {
            debug( "OracleXAPoolConnection.close: end" );
        }
    }

    public boolean isClosed()
    {
        return this.isClosed;
    }

    public OracleXAPoolDataSource getSource()
    {
        return this.source;
    }

    /**
     * Returns the physical connection taken at the last start, or this object if no branch has
     * been started.
     */
    public Connection getConnection() throws SQLException
    {
        if( connection == null )
        {
            return this;
        }
        return this.connection;
    }

    /**
     * Forwards the listener to the physical XA connection from the last start. Before any start,
     * the listener is dropped without notice.
     */
    public synchronized void addConnectionEventListener(ConnectionEventListener listener)
    {
        if( this.xac != null )
        {
            this.xac.addConnectionEventListener( listener );
        }
    }

    public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
    {
        if( this.xac != null )
        {
            this.xac.removeConnectionEventListener( listener );
        }
    }

    public void closeAll()
    {
    }

    /**
     * For a non-shared source, nothing is pooled: the private connection is closed and cleared
     * only when the branch is finished and the logical connection is closed, so a later
     * getXAPHandle builds a new one. Otherwise the connection is kept for reuse.
     */
    public void releaseXAC(OracleXAPoolInfo xapInfo, boolean releaseXAP)
    {
        try
        {

            if( DEBUG )
            {
                debug( "releaseXAC begin xid = " + this.xid + " xac = " + xapInfo.xac );
            }
            
            if( !source.shared )
            {
                if(statusCommitted && this.isClosed)
                {
                    // no transaction active - the physical XA connection can be closed
                    try {
                        this.xapHandle.xac.close();
                    } catch (SQLException e) {
                     e.printStackTrace();
                    }
                    this.xapHandle = null;
                }

                return;
            }

            synchronized( source )
            {
                OracleXAPoolInfo xapHandle = null;
                OracleXAPoolInfo newXapHandle;
                if( !releaseXAP )
                {
                    // keep the transaction entry but hand its physical connection back to the pool
                    xapHandle = (OracleXAPoolInfo) source.activeXAHandles.get( xapInfo.xid );
                    if( xapHandle == null )
                    {
                        return;
                    }
                    newXapHandle = new OracleXAPoolInfo();
                    newXapHandle.xac = xapInfo.xac;
                    newXapHandle.connection = xapInfo.connection;
                    newXapHandle.xar = xapInfo.xar;
                    xapHandle.xac = null;
                    xapHandle.xar = null;
                    xapHandle.connection = null;

                    source.activeXAHandles.put( xapInfo.xid, xapHandle );
                }
                else
                {
                    newXapHandle = (OracleXAPoolInfo) source.activeXAHandles.remove( xapInfo.xid );
                    if( newXapHandle == null || newXapHandle.xac == null )
                    {
                        return;
                    }
                    newXapHandle.xid = null;
                    newXapHandle.resourceCount = 0;
                }
                // The stack doubles when full. Example: with a capacity of 4 and 4 connections
                // stored, the 4 are copied into a new array of 8 before the push.
                if( source.availConnCount == source.maxAvailConnCount )
                {
                    OracleXAPoolInfo[] newConns = new OracleXAPoolInfo[source.maxAvailConnCount * 2];
                    System.arraycopy( source.availableConnections, 0, newConns, 0, source.availConnCount );
                    source.maxAvailConnCount = source.maxAvailConnCount * 2;
                    source.availableConnections = newConns;
                }
                source.availableConnections[source.availConnCount++] = newXapHandle;
                // Each connection pushed back reloads availConnTimeoutCount from the source's
                // timeout.
                source.availConnTimeoutCount = source.timeout;
            }

            if( DEBUG )
            {
                debug( "releaseXAC end " + source.availConnCount );
            }
        }
        catch( NullPointerException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * For a non-shared source, getConnection is ignored and the same holder is returned for every
     * xid; only the first xid is stored in it. For a shared source, a false getConnection returns
     * the map entry or null. Otherwise the holder is filled from the top of the pool, or from a
     * new physical connection when the pool is empty. The returned holder is not put in the map
     * here; start does that through putXAPHandle.
     */
    public OracleXAPoolInfo getXAPHandle(Xid xid, boolean getConnection) throws XAException
    {
        // a non-shared data source keeps one physical XA connection per logical connection
        if( !source.shared )
        {
            if( this.xapHandle == null )
            {
                this.xapHandle = new OracleXAPoolInfo();
                try
                {
                    this.xapHandle.xac = source.getConnectionXA( username, password );

                    if( DEBUG )
                    {
                        debug( "XAConnection in OracleXAPoolConnection.start = " + this.xapHandle.xac );
                    }
                    this.xapHandle.xar = this.xapHandle.xac.getXAResource();
                    this.xapHandle.xid = xid;
                    this.xapHandle.connection = this.xapHandle.xac.getConnection();
                }
                catch(SQLException e)
                {
                    throw new XAException( "Caught SQLException in getXAConnection: " + e.getMessage() );
                }
            }

            return this.xapHandle;
        }
        else
        {
            synchronized( source )
            {

                try
                {
                    OracleXAPoolInfo xapHandle;
                    if( DEBUG )
                    {
                        debug( "OracleXAPoolConnection.getXAPHandle: begin " + source + "  " + source.availConnCount );
                    }
                    xapHandle = (OracleXAPoolInfo) source.activeXAHandles.get( xid );
                    if( !getConnection )
                    {
                        return xapHandle;
                    }

                    if( xapHandle == null || xapHandle.xac == null )
                    {
                        if( source.availConnCount == 0 )
                        {
                            if( xapHandle == null )
                            {
                                xapHandle = new OracleXAPoolInfo();
                            }
                            xapHandle.xac = source.getConnectionXA( username, password );
                            if( DEBUG )
                            {
                                debug( "XAConnection in OracleXAPoolConnection.start = " + xapHandle.xac );
                            }
                            xapHandle.xar = xapHandle.xac.getXAResource();
                            xapHandle.xid = xid;
                            xapHandle.connection = xapHandle.xac.getConnection();
                        }
                        else
                        {
                            if( xapHandle == null )
                            {
                                // A branch with no entry takes over the popped pool object itself
                                // as its holder.
                                xapHandle = source.availableConnections[--source.availConnCount];
                            }
                            else
                            {
                                // An entry detached by end gets the popped slot's connection,
                                // resource and XA connection copied into it.
                                xapHandle.xac = source.availableConnections[--source.availConnCount].xac;
                                xapHandle.xar = source.availableConnections[source.availConnCount].xar;
                                xapHandle.connection = source.availableConnections[source.availConnCount].connection;

                            }
                            source.availConnTimeoutCount = source.timeout;
                            String username = ( this.username != null ? this.username : source.username );
                            xapHandle.xid = xid;

                            // The username check applies only to connections taken from the pool:
                            // the effective name must match the database user of the pooled
                            // connection, ignoring case.
                            if( username == null )
                            {
                                throw new XAException( "No username, cannot get Connection" );
                            }
                            else if( xapHandle != null && xapHandle.connection instanceof OracleConnection &&
                                     !username.equalsIgnoreCase( ( (OracleConnection) xapHandle.connection )
                                                                     .getUserName() ) )
                            {
                                // The popped slot still holds its connection, so raising the count
                                // puts it back on top of the stack before the error is thrown.
                                source.availConnCount++;
                                throw new XAException( "Different username connections on same datasource is not supported" );
                            }
                        }
                    }

                    if( DEBUG )
                    {
                        debug( "OracleXAPoolConnection.getXAPHandle: end " + source + "  " + source.availConnCount );
                    }
                    return xapHandle;
                }
                catch(SQLException e)
                {
                    throw new XAException( "Caught SQLException in getXAConnection: " + e.getMessage() );
                }
                catch( NullPointerException e )
                {
                    e.printStackTrace();
                    throw new XAException( "Caught NullPointerException in getXAConnection: " + e.getMessage() );
                }
            }
        }
    }

    /**
     * Overwrites any earlier entry for the xid; for a non-shared source this does nothing, since
     * those branches live in xapHandle.
     */
    public void putXAPHandle(Xid xid, OracleXAPoolInfo xapHandle)
    {
        if( source.shared )
        {
            synchronized( source )
            {
                source.activeXAHandles.put( xid, xapHandle );
            }
        }
    }

    /**
     * Writes to standard output with the thread id as a prefix. It does not check DEBUG itself.
     */
    private void debug(String msg)
    {
        System.out.println( "Thread " + this.tid + ": " + msg );
    }

    /**
     * Passes the source's resource manager factory location through; the factory argument below is
     * always null.
     */
    public String getRMFactoryJndiLocation()
    {
        return source.getRMFactoryLocation();
    }

    public String getRMFactoryArg()
    {
        return null;
    }

    /**
     * Registered statement event listeners. This XA connection sends no statement events, so the
     * listeners are only kept.
     */
    protected java.util.List statementEventListeners = new java.util.ArrayList();

    /**
     * Adds the listener only if an equal one is not already registered, checking and adding while
     * holding the list's lock.
     */
    public void addStatementEventListener(javax.sql.StatementEventListener listener)
    {
        synchronized (statementEventListeners)
        {
            if (!statementEventListeners.contains(listener))
                statementEventListeners.add(listener);
        }
    }

    /**
     * Removes one matching registration; a listener that was never added is ignored.
     */
    public void removeStatementEventListener(javax.sql.StatementEventListener listener)
    {
        synchronized (statementEventListeners)
        {
            statementEventListeners.remove(listener);
        }
    }
}
