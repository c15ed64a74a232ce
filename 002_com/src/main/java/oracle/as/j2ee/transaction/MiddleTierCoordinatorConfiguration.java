/*
 * Reads the middle-tier coordinator settings: the type and location of the first log element
 * inside the first middle-tier element. A missing middle-tier or log element gives the null log
 * with no location. The no-argument constructor gives the same result for a configuration that has
 * no descriptor.
 */
package oracle.as.j2ee.transaction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MiddleTierCoordinatorConfiguration extends CommitCoordinatorConfiguration {
   public static final int MULTI_FILE_LOG = 0;
   public static final int DATABASE_LOG = 1;
   public static final int NULL_LOG = 2;
   private int m_logType = NULL_LOG;

   public MiddleTierCoordinatorConfiguration(Node root) {
      super(root);
      this.processMiddleTierTag(root);
   }

   public MiddleTierCoordinatorConfiguration() {
      this.m_logType = NULL_LOG;
   }

   private void processMiddleTierTag(Node root) {
      NodeList elements = ((Element)root).getElementsByTagName("middle-tier");
      Element ce = (Element)elements.item(0);
      this.processLogTag(ce);
   }

   private void processLogTag(Element ce) {
      if (ce == null) {
         this.m_logType = NULL_LOG;
      } else {
         NodeList melements = ce.getElementsByTagName("log");
         // Only log elements nested in the middle-tier element are considered.
         if ((ce = (Element)melements.item(0)) != null) {
            this.m_location = ce.getAttribute("location");
            this.m_logType = this.getLogType(ce.getAttribute("type"));
         } else {
            this.m_logType = NULL_LOG;
         }

      }
   }

   private int getLogType(String type) {
      if (type == null) {
         return NULL_LOG;
      } else if (type.startsWith("data")) {
         return DATABASE_LOG;
      } else {
         return type.startsWith("multi") ? MULTI_FILE_LOG : MULTI_FILE_LOG;
      }
   }

   public int getLogType() {
      return this.m_logType;
   }

   public String getStringForLogType() {
      // Any code that is not one of the other two constants is reported as "NULL_LOG".
      String logType = "NULL_LOG";
      if (this.m_logType == MULTI_FILE_LOG) {
         logType = "MULTI_FILE_LOG";
      } else if (this.m_logType == DATABASE_LOG) {
         logType = "DATABASE_LOG";
      }

      return logType;
   }
}
