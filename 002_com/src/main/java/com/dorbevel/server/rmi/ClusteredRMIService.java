/*
 * Replicates RMI naming contexts across the nodes of one island using JMS messages. Local bind,
 * unbind and rename calls become messages with a command byte and routing properties, and receive
 * applies the same change on the other nodes. Every message carries the sender id, a target id
 * (one node or ALL_NODES) and the island id, and isForThisNode drops anything that comes from this
 * node, comes from another island or is aimed at a different node. When its context is set, a node
 * asks the island for the full state and opens a listening window. The first peer that offers is
 * given permission, its serialized contexts are loaded, and updates that arrived in the meantime
 * are cached and then replayed.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.server.Application;
import com.dorbevel.server.cluster.AbstractClusteredService;
import com.dorbevel.server.cluster.ClusteredServiceContext;
import com.dorbevel.server.cluster.ServerIdentification;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

import oracle.oc4j.naming.EntryAction;

public class ClusteredRMIService extends AbstractClusteredService
  implements JndiNamespaceReplicationService
{
  /**
   * Names of the JMS message properties that this service reads and writes.
   */
  static final String ISLAND_ID = "islandId";
  static final String COMMAND = "command";
  static final String FROM = "from";
  static final String TARGET = "target";
  static final String DOMAIN_NAME = "domain";
  static final String JNDI_NAME = "name";
  static final String NEW_NAME = "newName";
  /**
   * Target meaning every node in the island.
   */
  static final int ALL_NODES = 1080;
  /**
   * Markers in the context-state byte stream. TRANSFER_REMOTEOBJECT comes before each binding, and
   * TRANSFER_END closes a context's list of entries.
   */
  private static final int TRANSFER_REMOTEOBJECT = 2;
  private static final int TRANSFER_END = 3;
  /**
   * Values of the command byte property.
   */
  private static final byte CLUSTERING_CONTEXTVALUE_UPDATE = 4;
  private static final byte CLUSTERING_UNBIND = 5;
  private static final byte CLUSTERING_RENAME = 6;
  /**
   * State handshake: a new node sends CONTEXTSTATE_REQUEST to all nodes, and peers answer with
   * CAN_SEND_CONTEXTSTATE. The new node grants SENDINGPERMISSION to the first offer, and that peer
   * replies with CONTEXTSTATE.
   */
  private static final byte CLUSTERING_CAN_SEND_CONTEXTSTATE = 10;
  private static final byte CLUSTERING_CONTEXTSTATE_REQUEST = 11;
  private static final byte CLUSTERING_CONTEXTSTATE_SENDINGPERMISSION = 12;
  private static final byte CLUSTERING_CONTEXTSTATE = 13;
  /**
   * Length of the listening window in milliseconds, shared by all instances. A change affects only
   * windows opened by later setContext calls.
   */
  private static long m_initialValuesTimeout = 4000L;

  private String m_islandID;
  long serverID;
  private long listeningStopTime;
  private boolean listeningForInitialValues;
  /**
   * Set by the first offer in a window, so only one peer is ever granted permission.
   */
  private boolean foundSender;
  /**
   * Messages held while the window is open. They are replayed in arrival order once it closes.
   */
  List cachedMessages;
  private RMIContextManager server;

  public static void setInitialValuesTimeout(long timeoutInMilliseconds)
  {
    m_initialValuesTimeout = timeoutInMilliseconds;
  }

  public ClusteredRMIService(RMIContextManager server, String islandID, long serverID)
  {
    super("rmi");
    this.server = server;
    this.m_islandID = islandID;
    this.serverID = serverID;
  }

  void sendContextValueUpdate(RMIContext domain, String name, RMIBinding binding) throws IOException, NamingException
  {
    try {
      BytesMessage message = this.context.getSession().createBytesMessage();
      // The body is an int length followed by that many bytes of the serialized binding. The
      // receiver checks the length with readLength.
      message.setByteProperty("command", CLUSTERING_CONTEXTVALUE_UPDATE);

      message.setStringProperty("name", name);
      // A null domain is sent as the empty string.
      message.setStringProperty("domain", domain.domain == null ? "" : domain.domain);

      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      binding.write(new DataOutputStream(byteOut));
      byte[] bytes = byteOut.toByteArray();
      message.writeInt(bytes.length);
      message.writeBytes(bytes);
      sendMessage(message, ALL_NODES);
    }
    catch (JMSException e)
    {
      // JMS failures are only logged, so the caller gets no exception when the cluster could not
      // be told.
      this.server.log("Error updating context value in the cluster", e);
    }
  }

  void sendUnbind(RMIContext domain, String name) throws IOException, NamingException {
    try {
      Message message = this.context.getSession().createMessage();
      message.setByteProperty("command", CLUSTERING_UNBIND);
      message.setStringProperty("domain", domain.domain == null ? "" : domain.domain);
      message.setStringProperty("name", name);
      sendMessage(message, ALL_NODES);
    } catch (JMSException e) {
      this.server.log("Error updating context value in the cluster", e);
    }
  }

  public void sendRename(RMIContext domain, String oldName, String newName)
  {
    try {
      Message message = this.context.getSession().createMessage();
      message.setByteProperty("command", CLUSTERING_RENAME);
      message.setStringProperty("domain", domain.domain == null ? "" : domain.domain);
      message.setStringProperty("name", oldName);
      message.setStringProperty("newName", newName);
      sendMessage(message, ALL_NODES);
    } catch (JMSException e) {
      this.server.log("Error updating context value in the cluster", e);
    }
  }

  /**
   * Stamps the three routing properties that isForThisNode checks on receipt.
   */
  private void sendMessage(Message message, long target) throws JMSException
  {
    message.setLongProperty("from", this.serverID);
    message.setLongProperty("target", target);
    message.setStringProperty("islandId", this.m_islandID);
    send(message);
  }

  public void setContext(ClusteredServiceContext context)
  {
    super.setContext(context);
    if (RMIContextManager.DEBUG) System.out.println("Cluster RMI-Service: context set");

    // The fields are set before the request goes out, so replies fall inside the window. With the
    // default 4000 ms, a context set at time 10000 listens until 14000.
    this.listeningStopTime = (System.currentTimeMillis() + m_initialValuesTimeout);
    this.listeningForInitialValues = true;
    this.foundSender = false;

    this.cachedMessages = new ArrayList();
    try
    {
      Message requestMessage = context.getSession().createMessage();
      requestMessage.setByteProperty("command", CLUSTERING_CONTEXTSTATE_REQUEST);

      sendMessage(requestMessage, ALL_NODES);
      if (RMIContextManager.DEBUG) System.out.println("Cluster RMI-Service: Sent 'I want sessions' request"); 
    }
    catch (JMSException e)
    {
      // If the request cannot be sent, the window still opens and closes only on the first message
      // after the deadline.
      this.server.log("Error requesting RMI context state from the cluster", e);
    }
  }

  /**
   * Replicates a binding of the context of the named application; a null or
   * empty name, or the default application's, is the default context.
   */
  public void sendContextValueUpdate(String domain, String name, RMIBinding binding) throws IOException, NamingException
  {
    sendContextValueUpdate(getDomainContext(domain), name, binding);
  }

  public void sendUnbind(String domain, String name) throws IOException, NamingException
  {
    sendUnbind(getDomainContext(domain), name);
  }

  public void sendRename(String domain, String oldName, String newName)
  {
    sendRename(getDomainContext(domain), oldName, newName);
  }

  private RMIContext getDomainContext(String domain)
  {
    // Uses the same getContext arguments as the receiving handlers, so sender and receivers
    // resolve a domain the same way.
    return this.server.getContext(domain, null, true, false);
  }

  /**
   * The island replicates the contexts of all applications, so applications
   * need not be registered.
   */
  public void registerApplication(String groupName, Application application)
  {
  }

  public void unRegisterApplication(String groupName, Application application)
  {
  }

  /**
   * Checks are made in this order. Messages not meant for this node are ignored, and outside the
   * window every message is handled at once. Inside the window, the first offer is accepted and
   * later offers are ignored, and a state message loads the state and closes the window. Any other
   * message closes the window and is handled if it arrives after the deadline; before the deadline
   * it is cached.
   */
  public void receive(Message message)
  {
    try
    {
      if (!isForThisNode(message)) {
        return;
      }
      if (RMIContextManager.DEBUG) System.out.println("ClusteredRMIService.receive() cmd=" + 
          message.getByteProperty("command"));
      if (!this.listeningForInitialValues)
      {
        handleMessage(message);
      }
      else if (message.getByteProperty("command") == CLUSTERING_CAN_SEND_CONTEXTSTATE)
      {
        if (this.foundSender) {
          return;
        }

        this.foundSender = true;

        acceptOfferOfContexts(message.getLongProperty("from"));
      }
      else if (message.getByteProperty("command") == CLUSTERING_CONTEXTSTATE) {
        if (RMIContextManager.DEBUG) System.out.println("Received contexts");
        // A state that fails to load is only logged, and the window closes anyway.
        receiveContextState((BytesMessage)message);
        this.listeningForInitialValues = false;
        // Cached messages are replayed after the state is loaded, so updates sent during the
        // transfer are applied on top of it.
        processCachedMessages();
      }
      else if (System.currentTimeMillis() >= this.listeningStopTime) {
        this.listeningForInitialValues = false;
        processCachedMessages();
        handleMessage(message);
      } else {
        this.cachedMessages.add(message);
      }
    }
    catch (JMSException e)
    {
      this.server.log("Error while listening to the cluster", e);
    }
  }

  private void acceptOfferOfContexts(long sender) throws JMSException {
    Message responseMessage = this.context.getSession().createMessage();
    responseMessage.setByteProperty("command", CLUSTERING_CONTEXTSTATE_SENDINGPERMISSION);
    sendMessage(responseMessage, sender);
    if (RMIContextManager.DEBUG) System.out.println("Sent 'Yes, go ahead' response");
  }

  private void processCachedMessages() throws JMSException
  {
    Iterator iterator = this.cachedMessages.iterator();
    while (iterator.hasNext())
      handleMessage((Message)iterator.next());
  }

  private boolean isForThisNode(Message message)
    throws JMSException
  {
    // Accepts a message only if it comes from another node, carries the same island id and targets
    // this node or ALL_NODES. For example, node 7 ignores a message from node 7, but accepts one
    // from node 3 whose target is 7 or 1080.
    return (message.getLongProperty("from") != this.serverID) && (message.getStringProperty("islandId").equals(this.m_islandID)) && ((message.getLongProperty("target") == this.serverID) || (message.getLongProperty("target") == ALL_NODES));
  }

  private void handleMessage(Message message)
    throws JMSException
  {
    // Commands without a case here are ignored, including offers and state messages that arrive
    // outside the window.
    switch (message.getByteProperty("command"))
    {
    case CLUSTERING_CONTEXTSTATE_REQUEST:
      onMessageContextStateRequest(message.getLongProperty("from"));
      return;
    case CLUSTERING_CONTEXTVALUE_UPDATE:
      onMessageContextValueUpdate(message);
      return;
    case CLUSTERING_UNBIND:
      onMessageContextBindingUnbind(message);
      return;
    case CLUSTERING_RENAME:
      onMessageRename(message);
      return;
    case CLUSTERING_CONTEXTSTATE_SENDINGPERMISSION:
      onMessageContextStatePermission(message.getLongProperty("from"));
      return;
    }
  }

  private void onMessageRename(Message message) throws JMSException
  {
    String domain = message.getStringProperty("domain");
    String oldName = message.getStringProperty("name");
    String newName = message.getStringProperty("newName");

    RMIContext context = this.server.getContext(domain, null, true, false);
    try
    {
      context.rename(oldName, newName, true);
    } catch (NamingException e) {
      throw new RuntimeException("failed to execute clustered unbind: " + e);
    }
  }

  private void onMessageContextBindingUnbind(Message message) throws JMSException
  {
    String domain = message.getStringProperty("domain");
    String oldName = message.getStringProperty("name");

    RMIContext context = this.server.getContext(domain, null, true, false);
    try
    {
      context.unbind(oldName, 2);
    } catch (NamingException e) {
      throw new RuntimeException("failed to execute clustered unbind: " + e);
    }
  }

  private void onMessageContextValueUpdate(Message message) throws JMSException
  {
    String name = message.getStringProperty("name");
    String domain = message.getStringProperty("domain");
    if (RMIContextManager.DEBUG) System.out.println("ClusteredRMIService.onMessageContextValueUpdate()" + name + 
        " @ " + domain);
    RMIContext context = this.server.getContext(domain, null, true, false);
    try
    {
      BytesMessage bytesMessage = (BytesMessage)message;
      // The length is checked and the bytes are read before the null check. An update whose
      // context is null is dropped.
      int length = readLength(bytesMessage);
      byte[] serial = new byte[length];
      bytesMessage.readBytes(serial);

      if (context == null) {
        return;
      }

      // newBinding rebuilds the binding from the bytes that binding.write produced on the sender.
      context.putBinding(name, this.server.newBinding(new DataInputStream(new ByteArrayInputStream(serial))));
    }
    catch (IOException e)
    {
      throw new RuntimeException("failed to read cluster update from byte array for " + name + "@" + domain);
    }
  }

  /**
   * Runs on the peer that was granted permission. It serializes every context into one
   * length-prefixed byte message and sends it only to the requester. Any failure is only logged;
   * the requester then gets no state and closes its window on the first message after the
   * deadline.
   */
  private void onMessageContextStatePermission(long requestor)
  {
    try {
      if (RMIContextManager.DEBUG) {
        System.out.println("ClusteredRMIService.onMessageContextStatePermission()" + name + " from: " + requestor + " in " + this.serverID);
      }

      BytesMessage message = this.context.getSession().createBytesMessage();
      message.setByteProperty("command", CLUSTERING_CONTEXTSTATE);

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      writeContextState(out);

      byte[] data = out.toByteArray();
      message.writeInt(data.length);
      message.writeBytes(data);

      if (RMIContextManager.DEBUG) {
        System.out.println("ClusteredRMIService.sendContextState() " + data.length + " long message");
      }
      sendMessage(message, requestor);
      if (RMIContextManager.DEBUG) System.out.println("Sent sessions"); 
    }
    catch (Exception e)
    {
      this.server.log("Error sending RMI context state", e);
    }
  }

  /**
   * A node outside its window answers every state request with an offer, and the requester decides
   * which peer sends.
   */
  private void onMessageContextStateRequest(long requestor) {
    if (RMIContextManager.DEBUG) System.out.println("ClusteredRMIService.onMessageContextStateRequest() id: " + 
        this.serverID);
    try {
      Message responseMessage = this.context.getSession().createMessage();
      responseMessage.setByteProperty("command", CLUSTERING_CAN_SEND_CONTEXTSTATE);
      sendMessage(responseMessage, requestor);
    } catch (JMSException e) {
      this.server.log("Error handling RMI cluster message", e);
    }
  }

  private void receiveContextState(BytesMessage message)
  {
    try
    {
      int length = readLength(message);

      byte[] data = new byte[length];
      if (RMIContextManager.DEBUG) System.out.println("Receiving " + data.length + " long response");
      message.readBytes(data);

      readContextState(new ByteArrayInputStream(data));
    }
    catch (Exception e)
    {
      System.err.println("Error while receiving context-state from the cluster: " + e.getMessage());
      this.server.log("Error while receiving context-state from the cluster", e);
    }
  }

  /**
   * Rejects a length that is negative or larger than the body left after the 4-byte int itself.
   * For example, a 104-byte body allows at most 100.
   */
  private static int readLength(BytesMessage message) throws JMSException, IOException
  {
    int length = message.readInt();
    if ((length < 0) || (length > message.getBodyLength() - 4L)) {
      throw new IOException("Invalid data length " + length + " in cluster message");
    }
    return length;
  }

  /**
   * Stream format: for each context, a true flag, the domain in UTF (empty for null) and its
   * entries, ending with TRANSFER_END. A final false flag ends the stream. readContextState reads
   * the same layout back.
   */
  private void writeContextState(OutputStream basicOut)
    throws IOException
  {
    final DataOutputStream out = new DataOutputStream(basicOut);

    this.server.forEachContext(new RMIContextAction()
    {
      public void processContext(RMIContext context) throws IOException
      {
        out.writeBoolean(true);
        out.writeUTF(context.domain == null ? "" : context.domain);
        ClusteredRMIService.this.writeEntries(context, out);
      }
    });
    out.writeBoolean(false);
    out.close();
  }

  private void writeEntries(RMIContext context, final DataOutputStream out) throws IOException
  {
    try
    {
      context.forEachEntry(new EntryAction()
      {
        public void processEntry(Object key, Object value)
          throws IOException, NamingException
        {
          RMIBinding binding = (RMIBinding)value;
          // Only bindings marked for cluster distribution are sent; all others stay local.
          if (binding.isDistributeToCluster()) {
            // Each entry is the marker byte, then the name in UTF, then the binding's own
            // serialized form.
            out.write(TRANSFER_REMOTEOBJECT);
            out.writeUTF((String)key);
            binding.write(out);
          }
        }
        public String getLogMessage(NamingException e) {
          return "Error sending naming context to cluster";
        }
      });
      out.write(TRANSFER_END);
    }
    catch (Throwable t) {
      // Lets any throwable from the callback, including checked NamingException, propagate
      // unchanged.
      throw rethrowUnchecked(t);
    }
  }

  private void readContextState(InputStream basicIn) throws IOException
  {
    if (RMIContextManager.DEBUG) System.out.println("Reading context state...");
    DataInputStream in = new DataInputStream(basicIn);
    while (in.readBoolean()) {
      String domain = in.readUTF();
      // The empty string written for a null domain is turned back into null here.
      if (domain.equals("")) domain = null;
      RMIContext context = this.server.getContext(domain, null, true, false);

      readEntries(in, context);
    }
    in.close();
  }

  public ServerIdentification[] getKnownPeers()
  {
    return this.context.getKnownPeers();
  }

  private void readEntries(DataInputStream in, RMIContext context) throws IOException
  {
    while (true)
    {
      // Any byte other than TRANSFER_REMOTEOBJECT ends this context's entries, including
      // TRANSFER_END and the -1 returned at end of stream.
      int command = in.read();
      switch (command) {
      case TRANSFER_REMOTEOBJECT:
        readEntry(in, context); break;
      default:
        return;
      }
    }
  }

  private void readEntry(DataInputStream in, RMIContext context) throws IOException
  {
    String objectName = in.readUTF();
    // newBinding reads straight from the shared stream. It must consume exactly the bytes
    // binding.write produced, or every later entry and context flag is misread.
    context.putBinding(objectName, this.server.newBinding(in));
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast to a type variable is erased, so the throwable is thrown as it is. The
    // RuntimeException return type lets callers write throw rethrowUnchecked(t) so the compiler
    // sees the path end.
    throw (T)thrown;
  }
}
