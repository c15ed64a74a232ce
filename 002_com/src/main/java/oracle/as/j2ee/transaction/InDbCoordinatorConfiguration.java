/*
 * Reads the in-database coordinator settings. It takes the location attribute of the first
 * database element, which must be present and non-empty, and an optional user name and password
 * from the first identity element inside it. The superclass constructor reads the inherited retry
 * count first.
 */
package oracle.as.j2ee.transaction;

import com.dorbevel.server.InvalidConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InDbCoordinatorConfiguration extends CommitCoordinatorConfiguration {
   public static final int DATABASE_LOG = 1;
   private String m_userName;
   private String m_password;

   public InDbCoordinatorConfiguration(Node root) throws InvalidConfigurationException {
      super(root);
      this.processDatabaseTag(root);
   }

   private void processDatabaseTag(Node root) throws InvalidConfigurationException {
      NodeList elements = ((Element)root).getElementsByTagName("database");
      Element ce = (Element)elements.item(0);
      if (ce == null) {
         // Checked before the location so that a missing element gets its own message instead of a
         // NullPointerException.
         throw new InvalidConfigurationException("Missing database element in coordinator configuration.");
      }
      this.m_location = ce.getAttribute("location");
      if (this.m_location == null || this.m_location.length() == 0) {
         throw new InvalidConfigurationException("Missing location attribute in coordinator configuration.");
      } else {
         this.processIdentityTag(ce);
      }
   }

   private void processIdentityTag(Element ce) {
      NodeList melements = ce.getElementsByTagName("identity");
      // Only an identity element nested in the database element counts; without one, both
      // credentials stay null.
      if ((ce = (Element)melements.item(0)) != null) {
         this.m_userName = ce.getAttribute("user-name");
         this.m_password = ce.getAttribute("password");
      }

   }

   public String getUserName() {
      return this.m_userName;
   }

   public String getPassword() {
      return this.m_password;
   }
}
