package oracle.as.j2ee.transaction;

import com.dorbevel.server.InvalidConfigurationException;
import com.dorbevel.xml.XMLConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.enterprise.deploy.spi.exceptions.ConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads and rewrites the transaction-manager descriptor. Which element is present decides between
 * database and middle-tier coordination.
 */
public class TransactionManagerConfiguration extends XMLConfig {
   public static final String DATABASE_COORDINATOR = "database";
   public static final String MIDDLETIER_COORDINATOR = "middle-tier";
   private Node m_rootNode;
   private CommitCoordinatorConfiguration m_configuration;
   private long m_timeout;
   private String m_coordinatorType;
   private String m_logType;
   private String m_location;
   private String m_userName;
   private String m_password;

   public TransactionManagerConfiguration(URL url) throws IOException, SAXException, InstantiationException {
      super(url, null);
   }

   public CommitCoordinatorConfiguration getCommitCoordinatorConfiguration() {
      return this.m_configuration;
   }

   /**
    * With no root node recorded, this defaults to a middle-tier coordinator with NULL_LOG, and the
    * timeout stays 0.
    */
   protected void postInit() throws InstantiationException {
      try {
         if (this.m_rootNode == null) {
            this.m_coordinatorType = "middle-tier";
            this.m_configuration = new MiddleTierCoordinatorConfiguration();
         } else {
            this.setTimeout();
            // Any database element anywhere under the root selects the database coordinator, even
            // when a middle-tier element is also present.
            if (((Element)this.m_rootNode).getElementsByTagName("database").getLength() > 0) {
               this.m_coordinatorType = "database";
               this.m_configuration = new InDbCoordinatorConfiguration(this.m_rootNode);
            } else {
               this.m_coordinatorType = "middle-tier";
               this.m_configuration = new MiddleTierCoordinatorConfiguration(this.m_rootNode);
            }
         }
      } catch (InvalidConfigurationException e) {
         // Configuration errors surface as an InstantiationException with the original error kept
         // as the cause.
         InstantiationException ie = new InstantiationException("Cannot create commmit coordinator factory");
         ie.initCause(e);
         throw ie;
      }
   }

   /**
    * An absent or empty transaction-timeout keeps the current value. A non-numeric value throws
    * NumberFormatException.
    */
   private void setTimeout() {
      String timeout = ((Element)this.m_rootNode).getAttribute("transaction-timeout");
      if (timeout != null && !timeout.equals("")) {
         this.m_timeout = Long.parseLong(timeout);
         System.err.println(new StringBuffer().append("setting transaction-timeout to:").append(this.m_timeout).toString());
      }

   }

   public long getTimeout() {
      return this.m_timeout;
   }

   protected synchronized void parseDeploymentRootNodeValue(String name, String value) throws InstantiationException {
   }

   /**
    * Only the parent of the first main node is kept as the root. Later calls leave it unchanged.
    */
   protected synchronized void parseDeploymentMainNode(Node node) throws InstantiationException {
      if (this.m_rootNode == null) {
         this.m_rootNode = node.getParentNode();
      }

   }

   public final void verifyDocumentType(String name) throws InstantiationException {
   }

   /**
    * Renders the current settings as XML text using the platform default charset. Returns null if
    * writing fails.
    */
   public final String getdeploymentDescriptor() {
      try {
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

   /**
    * Validation sets the coordinator type, log type and location before it can throw. A rejected
    * update therefore still changes those fields, while userName, password and timeout keep their
    * old values.
    */
   public void updateConfig(String coordType, String logType, String location, String userName, String password, int timeout) throws IOException, ConfigurationException {
      this.m_coordinatorType = coordType;
      if (coordType.equals("database")) {
         this.validateDBCoordUpdate(location, userName, password);
      } else {
         this.validateMiddleTierCoordUpdate(logType, location, userName, password);
      }

      // A timeout below 1 is reported and ignored, and the previous timeout is kept.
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
      this.m_logType = "database";
      this.m_location = location;
      String errorMessage = this.validateDBLoggingUpdate(location, userName, password);
      if (!errorMessage.equals("")) {
         throw new ConfigurationException(new StringBuffer().append("Missing the following configuration parameters for the database coordinator: ").append(errorMessage).toString());
      }
   }

   private void validateMiddleTierCoordUpdate(String logType, String location, String userName, String password) throws ConfigurationException {
      // A null location is stored as an empty string, but only in the middle-tier case.
      this.m_location = location == null ? "" : location;
      this.m_logType = logType;
      // Prefix checks accept "database", "multifile" and "null", and also any longer string that
      // starts with "data", "multi" or "null".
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
    * Returns the names of missing values, space-separated, or an empty string when all are
    * present. For example, a missing location and password give "location password".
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
    * The retry count comes from the loaded coordinator configuration; updateConfig never changes
    * it. m_coordinatorType must already be set by postInit or updateConfig.
    */
   protected void writeConfig(PrintWriter out) throws IOException {
      out.println("<?xml version=\"1.0\"?>");
      out.println("<transaction-manager ");
      out.println(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ");
      out.println(" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/transaction-manager_1_0.xsd\" ");
      out.println(" schema-major-version=\"10\" schema-minor-version=\"0\" >");
      out.println(new StringBuffer().append(" timeout=\"").append(this.m_timeout).append("\" >").toString());
      out.println(new StringBuffer().append("\t<commit-coordinator retry-count=\"").append(this.getCommitCoordinatorConfiguration().getRetryCount()).append("\" >").toString());
      if (this.m_coordinatorType.equals("database")) {
         out.println(new StringBuffer().append("\t\t<database location=\"").append(this.m_location).append("\">").toString());
         out.println(new StringBuffer().append("\t\t\t<identity user-name =\"").append(this.m_userName).append("\" password=\"").append(this.m_password).append("\"/>").toString());
         out.println("\t\t</database>");
      } else {
         out.println(new StringBuffer().append("\t\t<middle-tier location=\"").append(this.m_location).append("\">").toString());
         out.println(new StringBuffer().append("\t\t\t<log type=\"").append(this.m_logType).append("\"/>").toString());
         out.println("\t\t</middle-tier>");
      }

      out.println("\t</commit-coordinator>");
      out.println("</transaction-manager>");
   }
}
