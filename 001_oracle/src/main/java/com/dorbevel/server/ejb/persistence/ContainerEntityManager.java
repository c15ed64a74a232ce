package com.dorbevel.server.ejb.persistence;

import java.util.Map;

/**
 * An EntityManager which is managed by the container, and as such needs to
 * create persistence contexts automatically depending on transactional
 * semantics.
 */

public interface ContainerEntityManager
{
   /**
    * The kind of persistence context this manager uses; EntityManagerProxy returns "TRANSACTION".
    */
   public String getType();

   public PersistenceUnit getPersistenceUnit();

   public Map getProperties();
}
