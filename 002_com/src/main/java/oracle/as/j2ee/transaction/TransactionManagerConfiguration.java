/*
 * Loads, edits and rewrites the transaction manager descriptor. parseDeploymentMainNode keeps the
 * parent of the first node it receives as the root. postInit then reads the timeout and builds the
 * in-database configuration when any database element exists, or the middle-tier one otherwise;
 * with no root it falls back to a middle-tier null log. The setters and configure methods change
 * the in-memory DOM and write the whole document back through storeDocument, while updateConfig
 * keeps its new values in fields and calls storeToURL. The getters read root attributes on every
 * call, so edits show up at once.
 */
package oracle.as.j2ee.transaction;

import com.dorbevel.server.InvalidConfigurationException;
import com.dorbevel.xml.XMLConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.deploy.spi.exceptions.ConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.j2ee.transaction.ThresholdEventDetail;
import oracle.j2ee.transaction.TransactionManagerConfigurationDetail;
import oracle.j2ee.transaction.recovery.RecoveryAbandonmentDetail;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TransactionManagerConfiguration extends XMLConfig {
   public static final String DATABASE_COORDINATOR = "database";
   public static final String MIDDLETIER_COORDINATOR = "middle-tier";
   /**
    * Root element of the loaded descriptor; it stays null until parseDeploymentMainNode runs, and
    * the editing methods that go through getRootElement throw while it is null.
    */
   private Node m_rootNode;
   private CommitCoordinatorConfiguration m_configuration;
   /**
    * Seconds parsed from transaction-timeout; stays 0 when the attribute is absent, which
    * getTransactionTimeout turns into the default.
    */
   private long m_timeout;
   /**
    * Set by postInit, updateConfig and configureCoordinator; writeConfig treats any value other
    * than "database" as middle-tier.
    */
   private String m_coordinatorType;
   /**
    * Log type text as written in the descriptor, such as "multifile", not the integer codes of
    * MiddleTierCoordinatorConfiguration.
    */
   private String m_logType;
   private String m_location;
   private String m_userName;
   private String m_password;
   /**
    * Set when the commit coordinator was reconfigured while running; the new coordinator takes
    * effect at the next start.
    */
   private boolean m_coordConfigChanged;
   /**
    * The timeout used when the descriptor sets none or a value below 1, in seconds.
    */
   public static final int DEFAULT_TRANSACTION_TIMEOUT = 30;
   /**
    * Defaults returned by the getters below when the root lacks the matching attribute.
    */
   public static final int DEFAULT_RECOVERY_RETRY_INTERVAL = 10;
   public static final int DEFAULT_RLRC_PURGE_INTERVAL = 300;
   public static final int DEFAULT_RLRC_MIN_PURGE_SIZE = 100;

   public TransactionManagerConfiguration(URL url) throws IOException, SAXException, InstantiationException {
      super(url, null);
   }

   public CommitCoordinatorConfiguration getCommitCoordinatorConfiguration() {
      return this.m_configuration;
   }

   protected void postInit() throws InstantiationException {
      try {
         // No main node was seen, so defaults apply: a middle-tier coordinator with the null log
         // and no timeout.
         if (this.m_rootNode == null) {
            this.m_coordinatorType = "middle-tier";
            this.m_configuration = new MiddleTierCoordinatorConfiguration();
         } else {
            this.setTimeout();
            // A database element anywhere under the root selects the in-database coordinator,
            // because getElementsByTagName searches all descendants.
            if (((Element)this.m_rootNode).getElementsByTagName("database").getLength() > 0) {
               this.m_coordinatorType = "database";
               this.m_configuration = new InDbCoordinatorConfiguration(this.m_rootNode);
            } else {
               this.m_coordinatorType = "middle-tier";
               this.m_configuration = new MiddleTierCoordinatorConfiguration(this.m_rootNode);
            }
            // Runs after the coordinator type is set, because it chooses the store element by that
            // type.
            this.readCoordinatorSettings();
         }
      } catch (InvalidConfigurationException e) {
         InstantiationException ie = new InstantiationException("Cannot create commmit coordinator factory");
         ie.initCause(e);
         throw ie;
      }
   }

   private void setTimeout() {
      String timeout = ((Element)this.m_rootNode).getAttribute("transaction-timeout");
      // A present but non-numeric value throws NumberFormatException out of postInit; an absent or
      // empty one keeps the timeout at 0.
      if (timeout != null && !timeout.equals("")) {
         this.m_timeout = Long.parseLong(timeout);
         System.err.println(new StringBuffer().append("setting transaction-timeout to:").append(this.m_timeout).toString());
      }

   }

   public long getTimeout() {
      return this.m_timeout;
   }

   private void readCoordinatorSettings() {
      Element root = (Element)this.m_rootNode;
      boolean database = "database".equals(this.m_coordinatorType);
      // Takes the first database element for the in-database coordinator and the first log element
      // otherwise; identity is the first one anywhere in the document.
      Element store = (Element)root.getElementsByTagName(database ? "database" : "log").item(0);
      Element identity = (Element)root.getElementsByTagName("identity").item(0);
      if (database) {
         this.m_logType = "database";
      }
      if (store != null) {
         if (!database) {
            this.m_logType = store.getAttribute("type");
         }
         this.m_location = store.getAttribute("location");
      }
      if (identity != null) {
         this.m_userName = identity.getAttribute("user-name");
         this.m_password = identity.getAttribute("password");
      }
   }

   /**
    * Escapes the five XML special characters so that writeConfig can put values inside
    * double-quoted attributes; for example, a&"b becomes a&amp;&quot;b. null stays null, and
    * StringBuffer.append then writes it as the text "null".
    */
   private static String escape(String value) {
      if (value == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&apos;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Root-level values are ignored; the root is read as a DOM node instead.
    */
   protected synchronized void parseDeploymentRootNodeValue(String name, String value) throws InstantiationException {
   }

   protected synchronized void parseDeploymentMainNode(Node node) throws InstantiationException {
      // Only the first call counts, and the root kept is the parent of the node passed in.
      if (this.m_rootNode == null) {
         this.m_rootNode = node.getParentNode();
      }

   }

   /**
    * Accepts any document type.
    */
   public final void verifyDocumentType(String name) throws InstantiationException {
   }

   public final String getdeploymentDescriptor() {
      try {
         // Writes into memory rather than a file so the descriptor can be returned as a string; on
         // an IOException the stack trace is printed and null is returned.
         ByteArrayOutputStream bout = new ByteArrayOutputStream();
         PrintWriter pw = new PrintWriter(bout);
         this.writeConfig(pw);
         pw.flush();
         return bout.toString();
      } catch (IOException iox) {
         iox.printStackTrace();
         return null;
      }
   }

   public void updateConfig(String coordType, String logType, String location, String userName, String password, int timeout) throws IOException, ConfigurationException {
      // The fields are set before validation, so a rejected update still leaves the new
      // coordinator type, log type and location in them.
      this.m_coordinatorType = coordType;
      if (coordType.equals("database")) {
         this.validateDBCoordUpdate(location, userName, password);
      } else {
         this.validateMiddleTierCoordUpdate(logType, location, userName, password);
      }

      // A timeout below 1 keeps the current value; for example, 0 leaves whatever m_timeout held.
      if (timeout < 1) {
         System.err.println(new StringBuffer().append("Invalid time-out value, ").append(timeout).append(", specified, using existing timeout value of ").append(this.m_timeout).toString());
      } else {
         this.m_timeout = timeout;
      }

      this.m_userName = userName;
      this.m_password = password;
      this.storeToURL();
   }

   private void validateDBCoordUpdate(String location, String userName, String password) throws ConfigurationException {
      // The database coordinator always records "database" as its log type.
      this.m_logType = "database";
      this.m_location = location;
      String errorMessage = this.validateDBLoggingUpdate(location, userName, password);
      // A non-empty result is the list of missing names, such as "userName password".
      if (!errorMessage.equals("")) {
         throw new ConfigurationException(new StringBuffer().append("Missing the following configuration parameters for the database coordinator: ").append(errorMessage).toString());
      }
   }

   private void validateMiddleTierCoordUpdate(String logType, String location, String userName, String password) throws ConfigurationException {
      // A null location is stored as an empty string, while the database check below still sees
      // the caller's null.
      this.m_location = location == null ? "" : location;
      this.m_logType = logType;
      // Prefix matching as in MiddleTierCoordinatorConfiguration: "data…" needs credentials,
      // "multi…" and "null…" need nothing, and anything else is rejected after the fields were
      // set.
      if (logType.startsWith("data")) {
         String errorMessage = this.validateDBLoggingUpdate(location, userName, password);
         if (!errorMessage.equals("")) {
            throw new ConfigurationException(new StringBuffer().append("Missing the following configuration parameters for the middle-tier coordinator database logging: ").append(errorMessage).toString());
         }
      } else if (!logType.startsWith("multi") && !logType.startsWith("null")) {
         throw new ConfigurationException("Unrecognized logging store, please specify either \"multifile\", \"database\", or \"null\"");
      }

   }

   /**
    * Collects the names of missing or empty values; a location with both credentials missing gives
    * "userName password", and an empty result means every value is present.
    */
   private String validateDBLoggingUpdate(String location, String userName, String password) {
      String errorMessage = "";
      if (location == null || location.equals("")) {
         errorMessage = new StringBuffer().append(errorMessage).append("location ").toString();
      }

      if (userName == null || userName.equals("")) {
         errorMessage = new StringBuffer().append(errorMessage).append("userName ").toString();
      }

      if (password == null || password.equals("")) {
         errorMessage = new StringBuffer().append(errorMessage).append("password").toString();
      }

      return errorMessage;
   }

   /**
    * Builds the descriptor from the fields, not from the DOM, so root attributes such as
    * max-concurrent-transactions and the threshold-event and abandon-recovery elements are not
    * written.
    */
   protected void writeConfig(PrintWriter out) throws IOException {
      out.println("<?xml version=\"1.0\"?>");
      out.println("<transaction-manager ");
      out.println(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
      out.println(" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/transaction-manager_1_0.xsd\" ");
      out.println(" schema-major-version=\"10\" schema-minor-version=\"0\" ");
      out.println(new StringBuffer().append(" transaction-timeout=\"").append(this.m_timeout).append("\" >").toString());
      // The retry count comes from the configuration read at load time, not from a later
      // configureCoordinator call.
      out.println(new StringBuffer().append("\t<commit-coordinator retry-count=\"").append(this.getCommitCoordinatorConfiguration().getRetryCount()).append("\" >").toString());
      if (this.m_coordinatorType.equals("database")) {
         out.println(new StringBuffer().append("\t\t<database location=\"").append(escape(this.m_location)).append("\">").toString());
         out.println(new StringBuffer().append("\t\t\t<identity user-name =\"").append(escape(this.m_userName)).append("\" password=\"").append(escape(this.m_password)).append("\"/>").toString());
         out.println("\t\t</database>");
      } else {
         out.println("\t\t<middle-tier>");
         // Only a database log gets a nested identity element; other log types are written as a
         // self-closing element.
         if (this.m_logType != null && this.m_logType.startsWith("data")) {
            out.println(new StringBuffer().append("\t\t\t<log type=\"").append(escape(this.m_logType)).append("\" location=\"").append(escape(this.m_location)).append("\">").toString());
            out.println(new StringBuffer().append("\t\t\t\t<identity user-name=\"").append(escape(this.m_userName)).append("\" password=\"").append(escape(this.m_password)).append("\"/>").toString());
            out.println("\t\t\t</log>");
         } else {
            out.println(new StringBuffer().append("\t\t\t<log type=\"").append(escape(this.m_logType)).append("\" location=\"").append(escape(this.m_location)).append("\"/>").toString());
         }
         out.println("\t\t</middle-tier>");
      }

      out.println("\t</commit-coordinator>");
      out.println("</transaction-manager>");
   }

   /**
    * The default transaction timeout in seconds.
    */
   public int getTransactionTimeout() {
      // For example, an absent attribute (m_timeout 0) gives 30, and 120 gives 120.
      return this.m_timeout < 1 ? DEFAULT_TRANSACTION_TIMEOUT : (int)this.m_timeout;
   }

   /**
    * The root's max-concurrent-transactions attribute; -1, no limit, when absent.
    */
   public int getMaxConncurrentTransactions() {
      return this.getIntAttribute("max-concurrent-transactions", -1);
   }

   /**
    * Seconds between two recovery passes, from the root's recovery-retry-interval attribute.
    */
   public int getRecoveryRetryInterval() {
      return this.getIntAttribute("recovery-retry-interval", DEFAULT_RECOVERY_RETRY_INTERVAL);
   }

   /**
    * Seconds between two purges of recoverable single-phase commit records.
    */
   public int getRLRCPurgeInterval() {
      return this.getIntAttribute("rlrc-purge-interval", DEFAULT_RLRC_PURGE_INTERVAL);
   }

   /**
    * Number of completed recoverable single-phase commits that starts a purge early.
    */
   public int getRLRCMinPurgeSize() {
      return this.getIntAttribute("rlrc-min-purge-size", DEFAULT_RLRC_MIN_PURGE_SIZE);
   }

   /**
    * One detail per abandon-recovery element: either a type attribute, or application and
    * location attributes naming a resource manager; time (seconds) and count are optional.
    */
   public RecoveryAbandonmentDetail[] getRecoveryAbandonmentDetails() {
      List details = new ArrayList();
      if (this.m_rootNode != null) {
         NodeList elements = ((Element)this.m_rootNode).getElementsByTagName("abandon-recovery");
         for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element)elements.item(i);
            // A missing time or count becomes -1.
            int time = parseInt(e.getAttribute("time"), -1);
            int count = parseInt(e.getAttribute("count"), -1);
            String type = e.getAttribute("type");
            // A non-empty type takes precedence; the application and location attributes are then
            // ignored.
            if (type != null && !type.equals("")) {
               details.add(new RecoveryAbandonmentDetail(type, time, count));
            } else {
               details.add(new RecoveryAbandonmentDetail(e.getAttribute("application"), e.getAttribute("location"), time, count));
            }
         }
      }
      return (RecoveryAbandonmentDetail[])details.toArray(new RecoveryAbandonmentDetail[details.size()]);
   }

   public boolean isCoordConfigChanged() {
      return this.m_coordConfigChanged;
   }

   /**
    * Records in the descriptor whether the transaction manager is shutting down.
    */
   public void setTMShuttingDown(boolean shuttingDown) throws IOException {
      // Without a loaded root, nothing is recorded and no error is raised, unlike the methods that
      // use getRootElement.
      if (this.m_rootNode == null) {
         return;
      }
      ((Element)this.m_rootNode).setAttribute("tm-shutting-down", String.valueOf(shuttingDown));
      // The whole document is rewritten on each call.
      this.storeDocument();
   }

   /**
    * Adds, updates or, for an existing event set to threshold 0 and interval 0, removes the
    * threshold-event element of the statistic.
    */
   public void addOrUpdateThresholdEventToConfigXML(boolean exists, String statisticName, int threshold, int repeatNotificationInterval) throws InvalidConfigurationException {
      Element root = this.getRootElement();
      Element event = null;
      NodeList elements = root.getElementsByTagName("threshold-event");
      // Stops at the first element with this statistic name; any later duplicates are left alone.
      for (int i = 0; i < elements.getLength() && event == null; i++) {
         Element e = (Element)elements.item(i);
         if (statisticName.equals(e.getAttribute("statistic-name"))) {
            event = e;
         }
      }
      // Removal needs exists, a threshold of 0 and an interval of 0; when exists is false, 0 and 0
      // create or update the element instead.
      if (exists && threshold == 0 && repeatNotificationInterval == 0) {
         if (event != null) {
            event.getParentNode().removeChild(event);
         }
      } else {
         if (event == null) {
            event = root.getOwnerDocument().createElement("threshold-event");
            event.setAttribute("statistic-name", statisticName);
            // New events are appended directly under the root.
            root.appendChild(event);
         }
         event.setAttribute("threshold", String.valueOf(threshold));
         event.setAttribute("repeat-notification-interval", String.valueOf(repeatNotificationInterval));
      }
      this.storeOrFail();
   }

   private int getIntAttribute(String name, int defaultValue) {
      return getIntAttribute((Element)this.m_rootNode, name, defaultValue);
   }

   /**
    * Null or blank text gives the default, and surrounding spaces are trimmed, so " 15 " gives 15;
    * any other text throws NumberFormatException.
    */
   private static int parseInt(String value, int defaultValue) {
      if (value == null || value.trim().equals("")) {
         return defaultValue;
      }
      return Integer.parseInt(value.trim());
   }

   /**
    * Writes the descriptor's document, with the changes made to it, back to its file.
    */
   private void storeDocument() throws IOException {
      File target = this.file;
      // Falls back to the path part of the URL when the base class holds no file, so only a
      // file-like URL can be written to.
      if (target == null && this.getURL() != null) {
         target = new File(this.getURL().getFile());
      }
      if (target == null) {
         throw new IOException("No URL specified to store this configuration to");
      }
      // FileOutputStream truncates the target when opened; the stream is closed whether or not the
      // transform succeeds.
      OutputStream out = new FileOutputStream(target);
      try {
         // An identity transformer serializes the root's owner document, so every node, not only
         // the root, is written.
         TransformerFactory.newInstance().newTransformer().transform(new DOMSource(this.m_rootNode.getOwnerDocument()), new StreamResult(out));
      } catch (TransformerException e) {
         IOException ioe = new IOException("Cannot write " + target);
         ioe.initCause(e);
         throw ioe;
      } finally {
         out.close();
      }
   }

   public void setTransactionTimeout(int timeout) throws InvalidConfigurationException {
      // Keeps the field and the DOM attribute in step; there is no range check, so 0 is stored and
      // getTransactionTimeout then answers the default.
      this.m_timeout = timeout;
      this.setRootAttribute("transaction-timeout", timeout);
   }

   public void setMaxConcurrentTransactions(int maxConcurrentTransactions) throws InvalidConfigurationException {
      // Written without checks; -1 matches what getMaxConncurrentTransactions reports for an
      // absent attribute.
      this.setRootAttribute("max-concurrent-transactions", maxConcurrentTransactions);
   }

   public void setRecoveryRetryInterval(int seconds) throws InvalidConfigurationException {
      // Written without a range check and read back by getRecoveryRetryInterval.
      this.setRootAttribute("recovery-retry-interval", seconds);
   }

   /**
    * Rewrites the commit-coordinator element. The new coordinator is used from the next start
    * on; until then isCoordConfigChanged answers true.
    */
   public void configureCoordinator(String coordinatorType, String logType, String logLocation, String userName, String password, int retryCount) throws InvalidConfigurationException {
      Element root = this.getRootElement();
      try {
         // Validation also sets m_logType and m_location, before the retry count is checked.
         if ("database".equals(coordinatorType)) {
            this.validateDBCoordUpdate(logLocation, userName, password);
         } else if ("middle-tier".equals(coordinatorType)) {
            // Checked here because validateMiddleTierCoordUpdate calls startsWith on the log type.
            if (logType == null) {
               throw new InvalidConfigurationException("Missing the log type of the middle-tier coordinator");
            }
            this.validateMiddleTierCoordUpdate(logType, logLocation, userName, password);
         } else {
            throw new InvalidConfigurationException("Unrecognized coordinator type \"" + coordinatorType + "\", please specify either \"database\" or \"middle-tier\"");
         }
      } catch (ConfigurationException e) {
         // The ConfigurationException is rewrapped so that callers see a single exception type.
         throw new InvalidConfigurationException(e.getMessage(), e);
      }
      // Reached only after validation has already updated the log type and location fields.
      if (retryCount < 1) {
         throw new InvalidConfigurationException("retry-count must be greater than 0");
      }
      // Reuses the first commit-coordinator element anywhere in the document, or appends a new one
      // to the root.
      Element coordinator = getOrCreateChild(root, "commit-coordinator");
      coordinator.setAttribute("retry-count", String.valueOf(retryCount));
      // Removes every child, text nodes included, so none of the old coordinator settings survive
      // the rewrite.
      while (coordinator.getFirstChild() != null) {
         coordinator.removeChild(coordinator.getFirstChild());
      }
      if ("database".equals(coordinatorType)) {
         Element database = root.getOwnerDocument().createElement("database");
         database.setAttribute("location", logLocation);
         Element identity = root.getOwnerDocument().createElement("identity");
         identity.setAttribute("user-name", userName);
         identity.setAttribute("password", password);
         database.appendChild(identity);
         coordinator.appendChild(database);
      } else {
         Element middleTier = root.getOwnerDocument().createElement("middle-tier");
         Element log = root.getOwnerDocument().createElement("log");
         log.setAttribute("type", logType);
         // Uses the location saved by validateMiddleTierCoordUpdate, where null became empty; an
         // empty location writes no attribute.
         if (this.m_location != null && !this.m_location.equals("")) {
            log.setAttribute("location", this.m_location);
         }
         if (logType.startsWith("data")) {
            Element identity = root.getOwnerDocument().createElement("identity");
            identity.setAttribute("user-name", userName);
            identity.setAttribute("password", password);
            log.appendChild(identity);
         }
         middleTier.appendChild(log);
         coordinator.appendChild(middleTier);
      }
      // The CommitCoordinatorConfiguration loaded by postInit is left unchanged.
      this.m_coordinatorType = coordinatorType;
      this.m_userName = userName;
      this.m_password = password;
      this.m_coordConfigChanged = true;
      this.storeOrFail();
   }

   /**
    * Tuning of the multi-file log, kept on its log element.
    */
   public void configureFileLoggingPerformance(int minPoolSize, int maxOpenFiles, int oldFileReleaseSize) throws InvalidConfigurationException {
      // Throws when the document has no log element, for example when only a database coordinator
      // is configured.
      Element log = this.getLogElement();
      log.setAttribute("min-pool-size", String.valueOf(minPoolSize));
      log.setAttribute("max-open-files", String.valueOf(maxOpenFiles));
      log.setAttribute("old-file-release-size", String.valueOf(oldFileReleaseSize));
      this.storeOrFail();
   }

   /**
    * Tuning of the database log, kept on its log element.
    */
   public void configureDatabaseLoggingPerformance(int batchCreateInterval, int batchStateInterval, int batchPurgeInterval) throws InvalidConfigurationException {
      // Same log element lookup and failure as the file logging settings.
      Element log = this.getLogElement();
      log.setAttribute("batch-create-interval", String.valueOf(batchCreateInterval));
      log.setAttribute("batch-state-interval", String.valueOf(batchStateInterval));
      log.setAttribute("batch-purge-interval", String.valueOf(batchPurgeInterval));
      this.storeOrFail();
   }

   public TransactionManagerConfigurationDetail getTransactionManagerConfigurationDetail() throws InvalidConfigurationException {
      Element root = this.getRootElement();
      // Mixes sources: location and retry count come from the configuration read at load time,
      // while log type, identity and tuning values come from the current DOM.
      Element log = (Element)root.getElementsByTagName("log").item(0);
      Element identity = (Element)root.getElementsByTagName("identity").item(0);
      String logType = null;
      String location = this.getCommitCoordinatorConfiguration().getLocation();
      // Without a log element, a database coordinator reports "database" and a middle-tier one
      // reports null.
      if (log != null) {
         logType = log.getAttribute("type");
      } else if ("database".equals(this.m_coordinatorType)) {
         logType = "database";
      }
      // Tuning attributes that are absent, or a missing log element, read as 0.
      return new TransactionManagerConfigurationDetail(this.m_coordinatorType, logType, location,
         identity == null ? null : identity.getAttribute("user-name"), identity == null ? null : identity.getAttribute("password"),
         this.getCommitCoordinatorConfiguration().getRetryCount(), this.getTransactionTimeout(), this.getMaxConncurrentTransactions(),
         this.getThresholdEventDetails(),
         getIntAttribute(log, "min-pool-size", 0), getIntAttribute(log, "max-open-files", 0), getIntAttribute(log, "old-file-release-size", 0),
         getIntAttribute(log, "batch-create-interval", 0), getIntAttribute(log, "batch-state-interval", 0), getIntAttribute(log, "batch-purge-interval", 0));
   }

   /**
    * One detail per threshold-event element.
    */
   public ThresholdEventDetail[] getThresholdEventDetails() {
      List details = new ArrayList();
      if (this.m_rootNode != null) {
         NodeList elements = ((Element)this.m_rootNode).getElementsByTagName("threshold-event");
         for (int i = 0; i < elements.getLength(); i++) {
            Element e = (Element)elements.item(i);
            // A missing threshold or interval reads as 0.
            details.add(new ThresholdEventDetail(e.getAttribute("statistic-name"), parseInt(e.getAttribute("threshold"), 0), parseInt(e.getAttribute("repeat-notification-interval"), 0)));
         }
      }
      return (ThresholdEventDetail[])details.toArray(new ThresholdEventDetail[details.size()]);
   }

   /**
    * Writes each detail to the abandon-recovery element of the same type, or of the same
    * application and location, adding it when there is none.
    */
   public void updateRecoveryAbandonmentToConfigXML(RecoveryAbandonmentDetail[] details, String operation) throws InvalidConfigurationException, IOException {
      Element root = this.getRootElement();
      // A null array writes nothing but still stores the document.
      for (int d = 0; details != null && d < details.length; d++) {
         RecoveryAbandonmentDetail detail = details[d];
         Element match = null;
         // The element list is read again for each detail, so an element added for one detail can
         // match a later detail with the same key.
         NodeList elements = root.getElementsByTagName("abandon-recovery");
         for (int i = 0; i < elements.getLength() && match == null; i++) {
            Element e = (Element)elements.item(i);
            // Type details match on type alone; application details match only elements without a
            // type, comparing application and location with null and empty treated as equal.
            if (detail.isForType() ? detail.getType().equals(e.getAttribute("type"))
                  : (e.getAttribute("type").equals("") && equal(detail.getApplicationName(), e.getAttribute("application")) && equal(detail.getJndiLocation(), e.getAttribute("location")))) {
               match = e;
            }
         }
         if (match == null) {
            match = root.getOwnerDocument().createElement("abandon-recovery");
            if (detail.isForType()) {
               match.setAttribute("type", detail.getType());
            } else {
               match.setAttribute("application", detail.getApplicationName());
               match.setAttribute("location", detail.getJndiLocation());
            }
            root.appendChild(match);
         }
         // Time and count are written as given, including -1.
         match.setAttribute("time", String.valueOf(detail.getTime()));
         match.setAttribute("count", String.valueOf(detail.getCount()));
      }
      try {
         this.storeDocument();
      } catch (IOException e) {
         // The operation name starts the message and the original exception is kept as the cause.
         IOException ioe = new IOException(operation + ": cannot store the recovery abandonment settings: " + e.getMessage());
         ioe.initCause(e);
         throw ioe;
      }
   }

   private static boolean equal(String a, String b) {
      // null and an empty string count as equal, so equal(null, "") is true and equal("a", "") is
      // false.
      return a == null || a.equals("") ? b == null || b.equals("") : a.equals(b);
   }

   private Element getRootElement() throws InvalidConfigurationException {
      if (this.m_rootNode == null) {
         throw new InvalidConfigurationException("No transaction manager configuration is loaded");
      }
      return (Element)this.m_rootNode;
   }

   private Element getLogElement() throws InvalidConfigurationException {
      Element log = (Element)this.getRootElement().getElementsByTagName("log").item(0);
      if (log == null) {
         throw new InvalidConfigurationException("No middle-tier log is configured");
      }
      return log;
   }

   private static Element getOrCreateChild(Element parent, String name) {
      // Searches all descendants, not only direct children, and returns the first match.
      NodeList elements = parent.getElementsByTagName(name);
      if (elements.getLength() > 0) {
         return (Element)elements.item(0);
      }
      Element child = parent.getOwnerDocument().createElement(name);
      parent.appendChild(child);
      return child;
   }

   private static int getIntAttribute(Element e, String name, int defaultValue) {
      // A null element, such as a missing log element, gives the default.
      return e == null ? defaultValue : parseInt(e.getAttribute(name), defaultValue);
   }

   private void setRootAttribute(String name, int value) throws InvalidConfigurationException {
      this.getRootElement().setAttribute(name, String.valueOf(value));
      this.storeOrFail();
   }

   private void storeOrFail() throws InvalidConfigurationException {
      // Turns a storage failure into an InvalidConfigurationException with the cause kept.
      try {
         this.storeDocument();
      } catch (IOException e) {
         throw new InvalidConfigurationException("Cannot store the transaction manager configuration: " + e.getMessage(), e);
      }
   }
}
