/*
 * Holds the settings that both coordinator kinds share: the retry count from the first
 * commit-coordinator element, and a location that the subclasses fill in.
 */
package oracle.as.j2ee.transaction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class CommitCoordinatorConfiguration {
   private int m_retryCount = 1;
   protected String m_location;

   public CommitCoordinatorConfiguration(Node rootNode) {
      NodeList elements = ((Element)rootNode).getElementsByTagName("commit-coordinator");
      Element ce = (Element)elements.item(0);
      if (ce != null) {
         // A missing or non-numeric retry-count attribute makes parseInt throw
         // NumberFormatException.
         this.m_retryCount = Integer.parseInt(ce.getAttribute("retry-count"));
      }

   }

   protected CommitCoordinatorConfiguration() {
   }

   public final int getRetryCount() {
      return this.m_retryCount;
   }

   public String getLocation() {
      return this.m_location;
   }
}
