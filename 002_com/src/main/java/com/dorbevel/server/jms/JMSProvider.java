/*
 * Server-side handler for JMS client commands. It tracks which connections belong to each client
 * and, per connection, its temporary destinations, open sessions and consumers. It routes send,
 * receive, browse and transaction calls to ServerDestination objects after permission checks.
 * Every synchronized command method locks the provider and wraps its work in startPhase/stopPhase
 * timing. registerConnection must run for a connection before any other call made in that
 * connection's context, because it creates the per-connection maps that later lookups cast and use
 * without null checks.
 */
package com.dorbevel.server.jms;

import com.dorbevel.security.Group;
import com.dorbevel.security.User;
import com.dorbevel.server.AdministrationPermission;
import com.dorbevel.server.RoleUser;
import com.dorbevel.server.deployment.SecurityRole;

import java.security.Permission;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jms.Destination;
import javax.jms.JMSException;

/**
 * All mutable state lives in the eight maps declared at the end of the class, guarded by this
 * object's monitor; connection and client IDs for most calls come from JMSUtils rather than from
 * parameters.
 */
public final class 
JMSProvider 
  implements JMSCommands
{
  public
  JMSProvider(JMSServer s) 
  {
    m_server = s;
    // With no server, the provider runs on its own, so it starts its own endless expiry loop; the
    // daemon flag keeps that loop from holding the JVM open.
    if (m_server == null) {
      final JMSProvider me = this;
      Thread thr = new Thread(
        new Runnable() {
          public void run() {
            while (true) {
              // Sleeping before the first pass means expiry first runs one interval after
              // construction, not immediately.
              JMSUtils.sleep(JMSServer.EXPIRATION_INTERVAL);
              // expireMessages takes the monitor only to collect destinations, so this thread does
              // not block commands while messages expire.
              me.expireMessages();
              Thread.yield();
            }
          }
        });
      thr.setDaemon(true);
      thr.start();
    }
  }

  public String
  toString()
  {
    return (m_server == null) ? "JMSProvider[(standalone)]" : m_server.toString();
  }

  public synchronized void
  registerConnection(
    String clientID, 
    String connID, 
    String user) 
      throws JMSException
  {
    // The token from startPhase goes back to stopPhase in the finally block, so timing is recorded
    // even when the call fails.
    long tok = startPhase("registerConnection");
    try {
      JMSUtils.checkNull("registerConnection", "connectionID", connID);
      // The client ID is normalized with JMSUtils.fold before it is used as a key, and it is
      // stored in that form.
      clientID = JMSUtils.fold(clientID);
      // The set of connection IDs for a client is created lazily on that client's first
      // connection.
      if (!m_clntConn.containsKey(clientID)) {
        m_clntConn.put(clientID, new HashSet());
      }
  
      Set s = (Set) m_clntConn.get(clientID);
      // Registering the same connection ID twice for one client is reported with CONNECTION_EXISTS
      // instead of being ignored.
      if (s.contains(connID)) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CONNECTION_EXISTS, this, 
          connID, clientID));
      }

      s.add(connID);
      // Creates the empty temporary, session and consumer containers that getDestinations,
      // createConsumer, addSession and findDestination later read for this connection.
      createConnection(clientID, connID);
      if (m_server != null) {
        // The user is resolved only when a server exists; in standalone mode m_connUser gets no
        // entry, so later lookups for this connection return null.
        m_connUser.put(connID, m_server.getUser(user));
        m_server.getStats().event("connections");
      }
    }
    finally {
      stopPhase("registerConnection", tok);
    }
  }

  public synchronized JMSException
  ping()
  {
    // Always returns null; there is no state to check.
    return null;
  }

  public synchronized void
  closeConnection()
  {
    long tok = startPhase("closeConnection");
    try {
      String connID = JMSUtils.getConnectionID();
      // The private closeConnection returns early once the connection is missing from m_connClnt,
      // so that entry must be removed only after this call.
      closeConnection(JMSUtils.getClientID(), connID);
      m_connClnt.remove(connID);
      m_connUser.remove(connID);
      JMSUtils.gc();
    }
    finally {
      stopPhase("closeConnection", tok);
    }
  }

  public synchronized String
  getKnobs()
    throws JMSException
  {
    // The admin check comes before startPhase, so rejected calls are not timed.
    checkAdmin("getKnobs");
    long tok = startPhase("getKnobs");
    try {
      return Knobs.makeString();
    }
    finally {
      stopPhase("getKnobs", tok);
    }
  }

  public synchronized String
  getStats()
    throws JMSException
  {
    checkAdmin("getStats");
    long tok = startPhase("getStats");
    try {
      return JMSStats.stats();
    }
    finally {
      stopPhase("getStats", tok);
    }
  }

  public synchronized List
  getDestinations(boolean forAPI)
    throws JMSException
  {
    // Calls made for the client API skip the admin check; all other callers need admin rights.
    if (!forAPI) {
      checkAdmin("getDestinations");
    }
    long tok = startPhase("getDestinations");
    try {
      List ret = new ArrayList();
      Iterator iter = null;
      // Global destinations are listed first, then only the calling connection's temporaries, not
      // those of other connections.
      iter = m_dest.entrySet().iterator();
      while (iter.hasNext()) {
        ServerDestination sdest = (ServerDestination) ((Map.Entry) iter.next()).getValue();
        ret.add(sdest.getDestination());
      }
      String connID = JMSUtils.getConnectionID();
      iter = ((Map) m_connTemp.get(connID)).entrySet().iterator();
      while (iter.hasNext()) {
        ServerDestination sdest = (ServerDestination) ((Map.Entry) iter.next()).getValue();
        ret.add(sdest.getDestination());
      }
      return ret;
    }
    finally {
      stopPhase("getDestinations", tok);
    }
  }

  public synchronized List
  getDurables()
    throws JMSException
  {
    checkAdmin("getDurables");
    long tok = startPhase("getDurables");
    try {
      return ConsumerInfo.listDurables();
    }
    finally {
      stopPhase("getDurables", tok);
    }
  }

  public synchronized void
  createTemporary(
    String dName,
    boolean isQ,
    int domain)
      throws JMSException
  {
    long tok = startPhase("createTemporary");
    try {
      // Temporary names are scoped per connection, so two connections may each hold a temporary
      // with the same name.
      String connID = JMSUtils.getConnectionID();
      Map map = (Map) m_connTemp.get(connID);
      if (map.containsKey(dName)) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.TEMPORARY_EXISTS, 
          this, dName, connID));
      }
  
      try {
        Destination dest = isQ ?
          (Destination)new DorbevelTemporaryQueue(dName, connID, domain) :
          (Destination)new DorbevelTemporaryTopic(dName, connID, domain);
  
        // The wrapper is stored under dName in the caller's own temporary map, where
        // findDestination looks after the global map.
        map.put(dName, ServerDestination.createDestination(null, dest));
      }
      catch (Throwable ex) {
        // Any Throwable from building the destination is wrapped with a text naming the call and
        // its arguments.
        JMSUtils.toJMSException("createTemporary(" +dName +","+isQ +")", ex);
      }
    }
    finally {
      stopPhase("createTemporary", tok);
    }
  }

  public synchronized void
  deleteTemporary(String dName)
    throws JMSException
  {
    long tok = startPhase("deleteTemporary");
    try {
      String connID = JMSUtils.getConnectionID();
      Map map = (Map) m_connTemp.get(connID);
      if (!map.containsKey(dName)) {
        JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(
          ErrorCodes.TEMPORARY_NOT_EXISTS, this, dName, connID));
      }
  
        ServerDestination sdest = (ServerDestination) map.get(dName);
      // The entry is removed before close, so the name is freed even when close fails.
      map.remove(dName);
      try {
        sdest.close();
      }
      catch (Throwable ex) {
        JMSUtils.toJMSException("deleteTemporary", ex);
      }
    }
    finally {
      stopPhase("deleteTemporary", tok);
    }
  }

  public synchronized void
  commit(SessionID sessionID)
    throws JMSException
  {
    long tok = startPhase("commit");
    try {
      // An unknown session makes commit a silent no-op; an XA session is found before any
      // connection session.
      Map m = findSession(sessionID);
      if (m == null) {
        return;
      }
  
      // Order matters: the server's preTx hook runs first, then each destination the session
      // touched commits, then postTx drops the session so its next transaction starts with an
      // empty destination set.
      preTx(sessionID, true);
      Iterator iter = ((Set) m.get(sessionID)).iterator();
      while (iter.hasNext()) {
        ServerDestination sdest = (ServerDestination) iter.next();
        sdest.commit(sessionID);
      }
      postTx(m, sessionID);
    }
    finally {
      stopPhase("commit", tok);
    }
  }

  public synchronized void
  rollback(SessionID sessionID)
    throws JMSException
  {
    long tok = startPhase("rollback");
    try {
      Map m = findSession(sessionID);
      if (m == null) {
        return;
      }
  
      // Same steps as commit, with each destination rolling back its share instead.
      preTx(sessionID, false);
      Iterator iter = ((Set) m.get(sessionID)).iterator();
      while (iter.hasNext()) {
        ServerDestination sdest = (ServerDestination) iter.next();
        sdest.rollback(sessionID);
      }
      postTx(m, sessionID);
    }
    finally {
      stopPhase("rollback", tok);
    }
  }

  public synchronized void 
  prepareX(SessionID xid)
    throws JMSException 
  {
    long tok = startPhase("prepareX");
    try {
      if (m_server != null) {
        // Preparing is left to the server; in standalone mode nothing happens.
        m_server.prepare(xid);
      }
    }
    finally {
      stopPhase("prepareX", tok);
    }
  }

  public synchronized SessionID[] 
  recoverX()
    throws JMSException 
  {
    long tok = startPhase("recoverX");
    SessionID[] xids = null;
    try {
      if (m_server != null) {
        xids = m_server.recover();
      }
    }
    finally {
      stopPhase("recoverX", tok);
    }

    // Returns null in standalone mode, because no server is asked.
    return xids;
  }

  public synchronized int
  createConsumer(
    String dName,
    String name,
    String selector,
    boolean noLocal)
      throws JMSException
  {
    long tok = startPhase("createConsumer");
    try {
      String clientID = JMSUtils.getClientID();
      String connID = JMSUtils.getConnectionID();
      // Consumers can only attach to global destinations or the caller's own temporaries, since
      // this lookup never searches other connections.
      ServerDestination sdest = findDestination(dName);
      ConsumerInfo cons = ConsumerInfo.find(clientID, name);
      // A named consumer needs subscribe permission in addition to the dequeue permission every
      // consumer needs.
      if (!JMSUtils.isNull(name)) {
        checkSubscribe(sdest.getDestination());
      }
      checkDequeue(sdest.getDestination());
  
      // Four cases: no consumer with this name yet, so create one; one still open, so
      // CONSUMER_ACTIVE; one closed but with a different destination, selector or noLocal, so
      // discard it and create a fresh one; one closed with the same settings, so reopen it.
      if (cons == null) {
        cons = new ConsumerInfo(sdest, name, selector, noLocal, clientID,
          connID);
      }
      else if (!cons.isClosed()) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CONSUMER_ACTIVE, this, cons));
      }
      else if (!cons.isSame(dName, selector, noLocal)) {
        cons.close();
        // The old consumer is removed from its own destination, which may differ from sdest when
        // dName changed.
        cons.remove(findDestination(cons.getDestination()));
        cons = new ConsumerInfo(sdest, name, selector, noLocal, clientID,
          connID);
      }
      else {
        cons.open();
      }
  
      ((Set) m_connCons.get(connID)).add(cons);
      // Whatever the case, the consumer has just been added to the connection's consumer set, so
      // closeConnection will close it.
      return cons.getCount();
    }
    finally {
      stopPhase("createConsumer", tok);
    }
  }

  public synchronized void
  closeConsumer(int consID)
    throws JMSException
  {
    long tok = startPhase("closeConsumer");
    try {
      // The consumer is looked up in ConsumerInfo's registry by its integer ID alone, without
      // checking that it belongs to the calling connection.
      ConsumerInfo cons = ConsumerInfo.find(consID);
      if (cons == null) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_CONSID, this, 
          new Integer(consID)));
      }

      // The private closeConsumer logs failures as warnings instead of passing them to the caller.
      closeConsumer(cons);
      String connID = JMSUtils.getConnectionID();
      ((Set) m_connCons.get(connID)).remove(cons);
    }
    finally {
      stopPhase("closeConsumer", tok);
    }
  }

  public synchronized void
  unsubscribe(String name)
    throws JMSException
  {
    long tok = startPhase("unsubscribe");
    try {
      String clientID = JMSUtils.getClientID();
      ConsumerInfo cons = ConsumerInfo.find(clientID, name);
      if (cons == null) {
        JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.DURABLE_UNKNOWN,
          this, name, clientID));
      }
  
      // The permission check uses the subscription's recorded destination, since unsubscribe names
      // only the subscription.
      ServerDestination sdest = findDestination(cons.getDestination());
      checkSubscribe(sdest.getDestination());
  
      // An open consumer cannot be unsubscribed; the client must close it first.
      if (!cons.isClosed()) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.CONSUMER_ACTIVE, this, cons));
      }
      cons.remove(sdest);
    }
    finally {
      stopPhase("unsubscribe", tok);
    }
  }

  public synchronized List
  listMessages(
    String dName, 
    String name, 
    SessionID sessionID,
    String selector)
      throws JMSException
  {
    long tok = startPhase("listMessages");
    try {
      ServerDestination sdest = findDestination(dName);
      checkBrowse(sdest.getDestination());
      // The selector text is turned into a MessageSelector before the destination filters its
      // messages.
      return sdest.listMessages(name, sessionID, 
        MessageSelector.getSelector(selector));
    }
    finally {
      stopPhase("listMessages", tok);
    }
  }

  public synchronized DorbevelMessage
  peekMessage(String dName, String name, String msgID)
    throws JMSException
  {
    long tok = startPhase("peekMessage");
    try {
      ServerDestination sdest = findDestination(dName);
      checkBrowse(sdest.getDestination());
      // The stored message goes through JMSUtils.checkClone before being returned to the caller.
      return (DorbevelMessage) JMSUtils.checkClone(
        sdest.peekMessage(name, msgID));
    }
    finally {
      stopPhase("peekMessage", tok);
    }
  }

  public synchronized void
  enqMessage(
    String dName, 
    SessionID sessionID,
    boolean keepState, 
    DorbevelMessage msg,
    boolean isXA)
      throws JMSException
  {
    long tok = startPhase("enqMessage");
    try {
      String connID = JMSUtils.getConnectionID();
      // Passing true lets a sender reach temporary destinations owned by any connection, not just
      // its own.
      ServerDestination sdest = findDestination(dName, true);
      checkEnqueue(sdest.getDestination());
      // Recording the session against sdest is what lets a later commit or rollback reach this
      // destination.
      if (keepState) {
        addSession(sessionID, sdest, isXA);
      }
  
      // The message passes through checkClone before it is handed to the destination.
      sdest.enq(
        connID, 
        sessionID, 
        keepState, 
        (DorbevelMessage) JMSUtils.checkClone(msg));
    }
    finally {
      stopPhase("enqMessage", tok);
    }
  }

  public synchronized DorbevelMessage
  deqMessage(
    int consID, 
    SessionID sessionID,
    String txid,
    boolean keepState, 
    boolean isXA)
      throws JMSException
  {
    long tok = startPhase("deqMessage");
    try {
      ConsumerInfo cons = ConsumerInfo.find(consID); 
      if (cons == null) {
        JMSUtils.toJMSException(ErrorCodes.getMessage(ErrorCodes.INVALID_CONSID, this, 
          new Integer(consID)));
      }
      // The destination comes from the consumer's record, not from the caller.
      ServerDestination sdest = findDestination(cons.getDestination());
      checkDequeue(sdest.getDestination());
      // Same session bookkeeping as enqMessage, so receives inside a transaction are committed or
      // rolled back with it.
      if (keepState) {
        addSession(sessionID, sdest, isXA);
      }
      return sdest.deq(cons, sessionID, txid, keepState);
    }
    finally {
      stopPhase("deqMessage", tok);
    }
  }

  Map
  getDestinationMap()
  {
    // Returns the live map, not a copy; callers share this provider's state.
    return m_dest;
  }
  
  Map
  getXaState()
  {
    return m_xaSess;
  }
  
  synchronized void
  closeAllConnections()
  {
    // The private closeConnection never changes m_connClnt, so iterating its keys here is safe;
    // all entries are cleared afterwards.
    Iterator iter = m_connClnt.keySet().iterator();
    while (iter.hasNext()) {
      String connID = (String) iter.next();
      String clientID = (String) m_connClnt.get(connID);
      closeConnection(clientID, connID);
    }
    m_connClnt.clear();
    m_connUser.clear();
    // XA sessions belong to no connection, so they are cleared here as well.
    m_xaSess.clear();
  }

  void
  expireMessages()
  {
    List l = new ArrayList();
    synchronized(this) {
      // Only the collection step holds the lock; the expiry itself runs unlocked in expireList.
      getDestinations(m_dest, l);
      Iterator iter = m_connTemp.entrySet().iterator();
      while (iter.hasNext()) {
        getDestinations((Map) ((Map.Entry) iter.next()).getValue(), l);
      }
    }
    
    expireList(l);
  }

  private void
  getDestinations(Map map, List l)
  {
    Iterator iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      l.add(((Map.Entry) iter.next()).getValue());
    }
  }

  private void
  expireList(List l)
  {
    Iterator iter = l.iterator();
    while (iter.hasNext()) {
      ((ServerDestination) iter.next()).expireMessages();
    }
  }

  void
  clearState()
  {
    // Empties the destinations, the ConsumerInfo registry and every per-client and per-connection
    // map in one pass.
    m_dest.clear();
    ConsumerInfo.clear();
    m_clntConn.clear();
    m_connClnt.clear();
    m_connUser.clear();
    m_connTemp.clear();
    m_connSess.clear();
    m_connCons.clear();
  }

  private User
  getUser(String u)
  {
    // Lookup failures are logged as warnings and give null, which then fails any permission check
    // for that name.
    try {
      return (m_server == null) ? null : 
        m_server.getApplicationServer().getUserManager().getUser(u);
    }
    catch (Throwable ex) {
      JMSUtils.warn("getUser(" +u +")", ex);
    }
    return null;
  }

  private Group
  getGroup(String g)
  {
    try {
      return (m_server == null) ? null : 
        m_server.getApplicationServer().getUserManager().getGroup(g);
    }
    catch (Throwable ex) {
      JMSUtils.warn("getGroup(" +g +")", ex);
    }
    return null;
  }

  private void
  checkAdmin(String op)
    throws JMSException
  {
    // With no server there is no admin check.
    if (m_server != null) {
      m_server.checkAdmin(op, (User) m_connUser.get(JMSUtils.getConnectionID()));
    }
  }

  private void
  checkEnqueue(Destination d)
    throws JMSException
  {
    checkPermission(d, "enqueue");
  }
  
  private void 
  checkDequeue(Destination d) 
    throws JMSException 
  {
    checkPermission(d, "dequeue");
  }

  private void 
  checkBrowse(Destination d) 
    throws JMSException 
  {
    checkPermission(d, "browse");
  }

  private void 
  checkSubscribe(Destination d) 
    throws JMSException 
  {
    checkPermission(d, "subscribe");
  }

  private void 
  checkPermission(Destination d, String op) 
    throws JMSException 
  {
    // Checks are skipped entirely when JMSServer.CHECK_PERMISSIONS is off or the destination is
    // temporary.
    if (!JMSServer.CHECK_PERMISSIONS || JMSUtils.isTemp(d)) {
      return;
    }

    // A connection with no recorded user yields null, which hasPermission treats as no permission,
    // so the call fails with ACL_ERROR.
    User u = (User) m_connUser.get(JMSUtils.getConnectionID());
    JMSPermission p = new JMSPermission(JMSUtils.getName(d), op);
    if (!hasPermission(u, p, new HashSet())) {
      JMSUtils.toJMSSecurityException(ErrorCodes.getMessage(ErrorCodes.ACL_ERROR, this, 
        u, op, d));
    }
  }


  /**
   * A role principal is granted the permission if any user or group listed in its role has it. Any
   * other principal needs AdministrationPermission or p itself. The seen set makes each principal
   * count once per check, so a role that leads back to itself ends the recursion with false
   * instead of looping.
   */
  private boolean 
  hasPermission(Principal ug, Permission p, Set seen)
  {
    boolean ret = false;
    if (ug != null && !seen.contains(ug)) {
      seen.add(ug);
      if (ug instanceof RoleUser) {
        RoleUser ru = (RoleUser) ug;
        SecurityRole sr = ru.getRole();
        if (sr != null) {
          ret = 
            hasPermission(sr.getUsers(), p, seen, true) ||
            hasPermission(sr.getGroups(), p, seen, false);
        }
      }
      else {
        ret = hasPermission(ug, AdministrationPermission.INSTANCE) ||
          hasPermission(ug, p);
      }
    }

    return ret;
  }

  private boolean
  hasPermission(List l, Permission p, Set seen, boolean isUser)
  {
    // A null or empty list grants nothing.
    if (l == null || l.size() < 1) {
      return false;
    }
    
    Iterator iter = l.iterator();
    while (iter.hasNext()) {
      String name = (String) iter.next();
      // Blank names in a role's member lists are skipped.
      if (JMSUtils.isNull(name)) {
        continue;
      }

      // Names are resolved through the server's user manager each time; unknown names come back
      // null and are rejected by the null check above.
      Principal ug = isUser ? 
        (Principal)getUser(name) : 
        (Principal)getGroup(name);
      if (hasPermission(ug, p, seen)) {
        return true;
      }
    }

    return false;
  }

  private static boolean
  hasPermission(Principal ug, Permission p)
  {
    // Only User and Group can hold permissions; any other principal type gets false.
    return (ug instanceof User) ? ((User) ug).hasPermission(p) :
      (ug instanceof Group) ? ((Group) ug).hasPermission(p) : false;
  }

  private void 
  preTx(SessionID sessionID, boolean isCommit) 
    throws JMSException 
  {
    if (m_server != null) {
      m_server.preTx(sessionID, isCommit);
    }
  }
  
  private void 
  postTx(Map m, SessionID sessionID) 
  {
    m.remove(sessionID);
    if (m_server != null) {
      m_server.postTx(sessionID);
    }
  }
  
  private void 
  addTx(SessionID sessionID, boolean isXA) 
  {
    if (m_server != null) {
      m_server.addTx(sessionID, isXA);
    }
  }
  
  private Map
  findSession(SessionID sessionID)
  {
    // XA sessions are shared across connections, so they are checked before the caller's own
    // sessions.
    if (m_xaSess.containsKey(sessionID)) {
      return m_xaSess;
    }

    String connID = JMSUtils.getConnectionID();
    Map m = (Map) m_connSess.get(connID);
    if (m != null && m.containsKey(sessionID)) {
      return m;
    }
    return null;
  }
  
  private ServerDestination
  findDestination(Destination d)
      throws JMSException
  {
    return findDestination(d, false);
  }

  private ServerDestination
  findDestination(String dName)
      throws JMSException
  {
    return findDestination(dName, false);
  }

  private ServerDestination
  findDestination(Destination d, boolean forEnq) 
    throws JMSException 
  {
    return findDestination(JMSUtils.getName(d));
  }

  /**
   * The search order is global destinations, then the caller's temporaries, then, only when forEnq
   * is true, every connection's temporaries, where the first match in the map's iteration order
   * wins.
   */
  private ServerDestination
  findDestination(String dName, boolean forEnq)
    throws JMSException
  {
    String connID = JMSUtils.getConnectionID();
    Object key = null;
    Map map = null;
  
    if (m_dest.containsKey(dName)) {
      key = dName;
      map = m_dest;
    }
    else {
      // The cast assumes the calling connection has been registered; otherwise get returns null.
      Map tmpD = (Map) m_connTemp.get(connID);
      if (tmpD.containsKey(dName)) {
        key = dName;
        map = tmpD;
      }
      if (key == null && forEnq) {
        // Temporary destinations of other connections may be sent to
        Iterator iter = m_connTemp.entrySet().iterator();
        up: while (iter.hasNext()) {
          Map.Entry entry = (Map.Entry) iter.next();
          tmpD = (Map) entry.getValue();
          if (tmpD.containsKey(dName)) {
            key = dName;
            map = tmpD;
            break up;
          }
        }
      }
  
    }
  
    // A name found nowhere is reported as DESTINATION_UNKNOWN, naming the calling connection.
    if (key == null || map == null) {
      JMSUtils.toInvalidDestinationException(ErrorCodes.getMessage(ErrorCodes.DESTINATION_UNKNOWN, 
        this, dName, connID));
    }
  
    return (ServerDestination) map.get(key);
  }
  
  private void
  createConnection(String clientID, String connID)
  {
    // Each registered connection gets its own temporary map, session map and consumer set, keyed
    // by connection ID.
    m_connClnt.put(connID, clientID);
    m_connTemp.put(connID, new HashMap());
    m_connSess.put(connID, new HashMap());
    m_connCons.put(connID, new HashSet());
  }
  
  private void
  closeConnection(String clientID, String connID)
  {
    Set s = (Set) m_clntConn.get(clientID);
    if (s != null) {
      s.remove(connID);
      // The client entry is dropped when its last connection goes, so registerConnection creates a
      // fresh set next time.
      if (s.size() == 0) {
        m_clntConn.remove(clientID);
      }
    }
  
    // Repeated closes stop here once the connection's state has been removed.
    if (!m_connClnt.containsKey(connID)) {
      return;
    }
  
    Iterator iter = null;
    iter = ((Set) m_connCons.get(connID)).iterator();
    while (iter.hasNext()) {
      // Consumers are closed first; durable ones keep their subscription state.
      closeConsumer((ConsumerInfo) iter.next());
    }
    m_connCons.remove(connID);
  
    iter = ((Map) m_connSess.get(connID)).entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      SessionID sessionID = (SessionID) entry.getKey();
      Set dests = (Set) entry.getValue();
      // Any session still open when the connection closes is rolled back on every destination it
      // touched.
      closeSession(sessionID, dests);
    }
    m_connSess.remove(connID);
  
    iter = ((Map) m_connTemp.get(connID)).entrySet().iterator();
    while (iter.hasNext()) {
      ServerDestination sdest = (ServerDestination) ((Map.Entry) iter.next()).
        getValue();
      try {
        // A failure closing one temporary is logged and does not stop the others from closing.
        sdest.close();
      }
      catch (Throwable ex) {
        JMSUtils.warn("closeConnection(" +connID +")", ex);
      }
    }
    m_connTemp.remove(connID);
  }

  private void
  addSession(SessionID sessionID, ServerDestination sdest, boolean isXA)
  {
    // XA sessions go into the shared m_xaSess map, other sessions into the calling connection's
    // map.
    Map m = isXA ? m_xaSess : 
      (Map) m_connSess.get(JMSUtils.getConnectionID());
    Set s = (Set) m.get(sessionID);
    if (s == null) {
      s = new HashSet();
      m.put(sessionID, s);
    }
    s.add(sdest);
    // The server is notified on every send or receive made under keepState, not only on the first
    // one.
    addTx(sessionID, isXA);
  }
  
  private void
  closeSession(SessionID sessionID, Set sdests)
  {
    Iterator iter = sdests.iterator();
    while (iter.hasNext()) {
      ServerDestination sdest = (ServerDestination) iter.next();
      try {
        // Each destination is rolled back separately, so one failure does not skip the rest.
        sdest.rollback(sessionID);
      }
      catch (Throwable ex) {
        JMSUtils.warn("closeSession(" +sessionID +")", ex);
      }
    }
  }
  
  private void
  closeConsumer(ConsumerInfo cons)
  {
    try {
      cons.close();
      // Durable consumers are only marked closed; their state stays at the destination for a later
      // reopen.
      if (cons.isDurable()) {
        return;
      }
      ServerDestination sdest = findDestination(cons.getDestination());
      if (sdest != null) {
        cons.remove(sdest);
      }
    }
    catch (Throwable ex) {
      JMSUtils.warn("closeConsumer(" +cons +")", ex);
    }
  }
  
  private long
  startPhase(String func)
  {
    // In standalone mode the token is -1 and stopPhase ignores it.
    return (m_server == null) ? -1L : m_server.getStats().phase(func);
  }
  
  private void
  stopPhase(String func, long tok)
  {
    if (m_server != null) {
      m_server.getStats().phase(func, tok);
    }
  }

  /**
   * Global destinations by name, holding ServerDestination values.
   */
  private final Map m_dest = new HashMap();
  /**
   * Client ID to the set of its connection IDs.
   */
  private final Map m_clntConn = new HashMap();
  /**
   * Connection ID to its client ID; presence here means the connection is still open.
   */
  private final Map m_connClnt = new HashMap();
  /**
   * Connection ID to the User resolved at registration; filled only when a server exists.
   */
  private final Map m_connUser = new HashMap();
  /**
   * Connection ID to a map of temporary destination names to ServerDestination values.
   */
  private final Map m_connTemp = new HashMap();
  /**
   * Connection ID to a map from each non-XA SessionID to the destinations it touched.
   */
  private final Map m_connSess = new HashMap();
  /**
   * Connection ID to the set of ConsumerInfo values opened on it.
   */
  private final Map m_connCons = new HashMap();
  /**
   * XA SessionID to the destinations it touched, shared by all connections.
   */
  private final Map m_xaSess = new HashMap();
  private final JMSServer m_server;

  /**
   * The name of the provider of this VM, sent to remote clients after their login.
   */
  static final String NAME = JMSUtils.newID("JMSProvider");
}
