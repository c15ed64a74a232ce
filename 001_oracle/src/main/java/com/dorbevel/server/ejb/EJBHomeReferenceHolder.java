/*
 * Serializable holder whose only field is an EJB home's path.
 */
package com.dorbevel.server.ejb;

import java.io.Serializable;

public class EJBHomeReferenceHolder implements Serializable {
   public String homePath;

   public EJBHomeReferenceHolder() {
   }
}
