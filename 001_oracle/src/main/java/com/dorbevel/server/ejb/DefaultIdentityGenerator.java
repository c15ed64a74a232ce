/*
 * Builds increasing long IDs by masking the clock time, OR-ing in the masked cluster ID shifted
 * left by 48, then stepping past the last ID handed out.
 */
package com.dorbevel.server.ejb;

public class DefaultIdentityGenerator implements IdentityGenerator {
   private EJBContainer container;
   private long lastDeliveredID;

   public DefaultIdentityGenerator(EJBContainer container) {
      this.container = container;
   }

   public synchronized long getNext() {
      long id = System.currentTimeMillis() & 281474976710655L;
      id |= (this.container.getApplication().getServer().getClusterID() & 16383L) << 48;

      while(id <= this.lastDeliveredID) {
         ++id;
      }

      this.lastDeliveredID = id;
      return id;
   }
}
