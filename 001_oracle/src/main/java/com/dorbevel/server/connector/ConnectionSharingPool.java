package com.dorbevel.server.connector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.security.auth.Subject;
import javax.transaction.Transaction;

/**
 * ConnectionSharingPool
 *
 * This pool holds individual connection contexts so that we can do the following:
 *
 * 1. Track connection handle sharing per cx resource adapter
 **/

public class ConnectionSharingPool { 

    /**
     * Keys are Transactions and values are Lists of ConnectionContext. Map access is guarded by
     * locking the map, and list contents by locking each list.
     */
    private HashMap m_txnPool; // Hash Map of List holding shareable connections

    /**
     * Constructor
     **/
    public ConnectionSharingPool() {

        // Set up hash map to track transactions and their shareable connections
        initPool();

    }
    
    public int getSize() {
        return m_txnPool.size();
    }


    /**
     * Shared by the constructor and destroy(). Replacing the map drops every tracked transaction
     * without closing any connection.
     */
    private void initPool() {

        // Set up hash map to track transactions and their connection contexts
        m_txnPool = new HashMap();
    }

    /**
     * Add a new shareable connection that is managed by the ConnectionContext param
     * to the Pool.
     *
     * @param txn The transaction in the context of which the request takes place
     * @param connCtx The connectionContext wrapping the managed connection used
     */
    boolean add( Transaction txn, ConnectionContext connCtx ) {
       
        // Nothing to add without a connection context and a transaction
        if ( connCtx == null || txn == null ) {
            // Nothing is tracked without a transaction, so false tells the caller the context was
            // not added.
            return false;
        }

        // See if we have a shareable List for this transaction
        List listForTxn = null;
        
        // SYNCRONIZATION ON THE MAP OBJECT
        synchronized( m_txnPool )
        {
            
            // The lookup and the creation of the first list share one map lock, so two threads
            // adding to a new transaction cannot each install their own list.
            listForTxn = (List) m_txnPool.get( txn );
            
            // If no list is present, create one holding this context
            if( listForTxn == null )
            {
                listForTxn = new ArrayList();
                m_txnPool.put( txn, listForTxn );
                listForTxn.add( connCtx );
                
                return true;
            }
           
        // Put request into txn pool
        if ( listForTxn != null ) 
        {
                // The list lock is taken while the map lock is still held. A context already in
                // the list is not added again, and false is returned.
                synchronized ( listForTxn ) 
                {
                    // Deal with case where a broken user marks connection 
                    // sharable and tries to share it multiple times; add to 
                    // the list only once among the Pool instances
                    if ( !listForTxn.contains( connCtx ) ) 
                    {
                        listForTxn.add( connCtx );
                        return true;
                    }
                }
                return false;
        } 
        else 
        {    
            return true;
        }    
        }
    }

    
    /**
     * Get a shareable connection from the Pool.
     *
     * @param cxRequestInfo Connection request info object passed in by the container
     * @param txn The transaction in which this request takes place
     *
     * @return ConnectionContext Returns connectionContext wrapping
     *                    a valid managedConnection or null if no 
     *                    connection context was found
     */
    ConnectionContext get( Subject subject, 
                           ConnectionRequestInfo cxRequestInfo, 
                           Transaction txn,
                           ManagedConnection preferredMC ) {

        ConnectionContext match = null;

        // Sharing is only per transaction, so a request outside one always gets null.
        if ( txn != null) {

            // If this request takes place within a transaction, see if we already
            // have a compatible connection for this transaction.
            List txnList = null;
            synchronized( m_txnPool )
            {
                txnList = (List) m_txnPool.get( txn );
            }
            
            if( txnList != null )
            {
                synchronized (txnList) {
                   // Searched under the list lock so a concurrent add cannot change the list
                   // during iteration.
                   match = findMatchFromList( txnList, subject, cxRequestInfo , preferredMC );
                }
            }
        }                
        return match;
    } 


    /**
     * A credential match on preferredMC wins and stops the scan. Otherwise the last credential
     * match is returned. With [A, B, C], where A and C match and neither uses preferredMC, C is
     * returned.
     */
    private ConnectionContext findMatchFromList( List shareableList,
                                                 Subject subject,
                                                 ConnectionRequestInfo cxRequestInfo ,
                                                 ManagedConnection preferredMC)
    {
        ConnectionContext match = null;
        ConnectionContext bestMatch = null;

        Iterator iter = shareableList.iterator();

        // loop over the list to find a matching connectionContext
        while( iter.hasNext() && bestMatch == null) {
            ConnectionContext connCtx = (ConnectionContext)iter.next();

            if( connCtx.matchCredentials( subject, cxRequestInfo) )
            {
                if( connCtx.getManagedConnection() == preferredMC )
                {
                    bestMatch = connCtx;
                }
                else
                    match = connCtx;
            }
        }
        
        if( bestMatch != null )
            return bestMatch;
        else
            return match;
    }

    /**
     * Tell the Pool that the app thinks the transaction has ended; the
     * Pool will clean up its data structure if necessary
     */
    void transactionEnded( Transaction txn ) {
        synchronized( m_txnPool ){
            // Drops the whole list for the transaction. The contexts in it are neither closed nor
            // notified.
            m_txnPool.remove( txn );
        }
    }

    /**
     * Remove a connection context from the list of its transaction.
     */
    public boolean remove( ConnectionContext connectionContext ) {
        if ( connectionContext == null) {
            return false;
        }
        // if this connection is not associated with a transaction then return
        if( !connectionContext.isAssociatedWithTransaction()) {
            // Returns false only for a null context or one with no transaction. Otherwise it
            // returns true even when nothing was found to remove.
            return false;
        } 
        
        Transaction txn = connectionContext.getXaTransaction();
        if (txn != null) {
          synchronized( m_txnPool ){
            List buddies = (List) m_txnPool.get( txn );
            if (buddies == null) {
                // nothing to remove if no list exists for the transaction
            }
            else {
                synchronized (buddies) {
                buddies.remove(connectionContext);
                // An empty list is dropped so ended transactions do not stay as keys. A later add
                // for the same transaction creates a fresh list.
                if (buddies.isEmpty()) {
                    m_txnPool.remove(txn);
                }
                }
            }
          }
        }
        return true;
    }


    /**
     * Destroy this pool by resetting its map
     **/
    void destroy() 
    {
        // Don't close the connections, just drop the references
        initPool();
    }
    
}
