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
 * Contexts whose connection may be shared. A context sits either in m_noTxnPool or under its
 * transaction in m_txnPool, mirrored in m_txnPoolList. After transactionEnded, a context with open
 * handles is in both lists. All access is synchronized on this.
 */
public class ConnectionSharingPool {
    
    /**
     * Collection of shareable connections with out transaction context
     */        
    private  List m_noTxnPool;
    
    /**
     * shareable connections within the scope of a JTA transaction
     * map : key : Transaction  -- > Value : List of Contexts within
     * the transactional scope
     */ 
    private HashMap m_txnPool;
    
    /**
     * shareable connection within the scope orf a JTA transaction
     * used of the speed in iterating through the connections
     */
    private List m_txnPoolList;
    
    ConnectionSharingPool(){
        initPool();
    }
    
    private void initPool(){
        m_noTxnPool = new ArrayList();
        m_txnPool = new HashMap();
        m_txnPoolList = new ArrayList();
    }
    
    /**
     * Returns false for null and for a context already in either list. A null transaction puts the
     * context in the untransacted list.
     */
    boolean add( Transaction txn, ConnectionContext connCtx ){
        if ( null == connCtx )
            return false;
        
        synchronized ( this ) {
            // we do not expect to call add for a connCtx that is already in the pool
            if ( m_noTxnPool.contains( connCtx )) {
                return false;
            }
            if ( m_txnPoolList.contains(connCtx)) {
                return false;
            }
            if ( null == txn ) {
                m_noTxnPool.add( connCtx);
            }else {
                List listForTxn = (List)m_txnPool.get(txn);
                if ( null == listForTxn ) {
                    listForTxn = new ArrayList();
                    m_txnPool.put(txn,listForTxn);
                }
                listForTxn.add(connCtx);
                m_txnPoolList.add( connCtx );
                
            }                            
            return true;
        }
    }
    
    /**
     * Prefers a context already bound to the same transaction, then an untransacted one. Within
     * each list, a context wrapping preferredMC wins. Returns null when nothing matches.
     */
    ManagedConnection get( Subject subject , ConnectionRequestInfo cxRequestInfo, Transaction txn , ManagedConnection preferredMC) {
        synchronized( this ) {
            ConnectionContext match = null;
            
            // if we are in a transactional scope then we better use the same Resource Connection
            // that was used prior to, with in the JTA transaction scope (if it is available)        
            if ( null != txn ) {                            
                List txnList = (List)m_txnPool.get( txn );
                if ( txnList != null ) {
                    match = findMatchFromList( txnList, subject , cxRequestInfo , preferredMC );
                }
            }
        
            if ( null != match ) {
                return match.getManagedConnection();
            }
        
            // in no transaction scope or none of the connections in the transaction scope 
            // do we have a free connection
            match = findMatchFromList( m_noTxnPool , subject , cxRequestInfo , preferredMC );
            if ( null != match ) {
                // remove it from the nontransacted pool
                m_noTxnPool.remove( match );
                // A context left in m_txnPoolList by transactionEnded would be rejected by add, so
                // it is removed first. With a null transaction, the match is taken out of the
                // sharing pool entirely.
                m_txnPoolList.remove( match );
                // put it back with in this transactional context
                if ( null != txn ) {
                    add(txn , match );
                }
                return match.getManagedConnection();    
            }            
        
        }
        return null;
    }
        
    /**
     * Returns the first credential match wrapping preferredMC, otherwise the last other credential
     * match seen.
     */
    private ConnectionContext findMatchFromList (  List shareableList , Subject subject , ConnectionRequestInfo
                                                   cxRequestInfo, ManagedConnection preferredMC ) {
        ConnectionContext match = null;
        ConnectionContext bestMatch = null;
        // first see if there is a match 
        Iterator iter = shareableList.iterator();
        ConnectionContext connCtx;
        while( iter.hasNext() && null == bestMatch ) { // break out at the first best possible match
            connCtx = (ConnectionContext)iter.next();                
            if ( connCtx.matchCredentials(subject, cxRequestInfo ) ) {
                if ( connCtx.getManagedConnection() == preferredMC ) {
                    bestMatch = connCtx;
                }else {   
                    match = connCtx;
                }
            }
        }        
        
        if ( null != bestMatch ) {
            return bestMatch;
        }
        return match;        
    }
    
    /**
     * Contexts still holding handles move to the untransacted list; those with none leave the
     * pool. An unknown transaction changes nothing.
     */
    void transactionEnded ( Transaction txn) {
        List txnList ;
        synchronized ( this ) {                
            txnList = (List)m_txnPool.remove( txn );
            if ( null != txnList ) {
                Iterator iter = txnList.iterator();
                ConnectionContext connCtx;
                while( iter.hasNext() ) {
                    connCtx = (ConnectionContext)iter.next();
                    if ( connCtx.getNumConnectionHandles() > 0 ) {
                        m_noTxnPool.add( connCtx );
                    }else {
                        m_txnPoolList.remove( connCtx );
                    }                        
                }
            }                                
        }                                                        
    }
    
    /**
     * Only the untransacted list is searched; per-transaction entries are released through
     * transactionEnded.
     */
    boolean remove( ConnectionContext connectionContext ) {
        synchronized ( this ) {
            boolean removed = m_noTxnPool.remove( connectionContext );
            if ( removed ) {
                m_txnPoolList.remove( connectionContext );
            }
            return removed;
        }
    }
    
    /**
     * Drops every reference by replacing the collections; the contexts themselves are not
     * notified.
     */
    void destroy(){
        initPool();
    }
    
    
}
