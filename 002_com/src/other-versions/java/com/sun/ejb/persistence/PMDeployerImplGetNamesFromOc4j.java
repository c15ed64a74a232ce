/*
 * Builds an index once, at construction, from the entity descriptor returned by
 * pers.getOc4jEntity(). Each container-managed field that has an OR mapping is keyed to its
 * mapping's table name and its field-to-database-column names. Join-table and join-column name
 * queries are answered from this index. Both lookups pick the relationship role owned by the
 * parent descriptor of pers, falling back to the sink role, and key the index by that role's CMR
 * field info name. Either lookup returns null when no entry exists.
 */
package com.sun.ejb.persistence;

import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PMDeployerImplGetNamesFromOc4j implements PMDeployerImplGetNames {

  static final boolean DEBUG =
      ((System.getProperty("ejbql.debug.PMDeployerImplGetNames","false"))
       .equalsIgnoreCase("true"));

  /**
   * Private sentinel key for the table name, so it cannot collide with any String field name
   * stored in the same per-field map.
   */
  private final static Object TABLE_NAME_KEY = new Object();
  /**
   * Maps a field's canonical name to a HashMap holding the table name under TABLE_NAME_KEY plus
   * field-name-to-column-name entries. It is filled only by the constructor.
   */
  Map map = new HashMap();
  PersistenceDescriptor pers;

  PMDeployerImplGetNamesFromOc4j(PersistenceDescriptor pers) {
    this.pers = pers;
    EntityBeanDescriptor oc4jEntity = pers.getOc4jEntity();
    mapCMRNamesToTableNames(oc4jEntity, map);
  }

  public String getTableName(RelationshipDescriptor rd) {

    // Owners are compared by identity; when the source's owner is not the parent descriptor, the
    // sink is used.
    RelationRoleDescriptor myrole = 
      (rd.getSource().getOwner() == pers.getParentDescriptor()) 
      ?  rd.getSource() : rd.getSink();

    String cmrName = myrole.getCMRField();
    if (DEBUG) {
      System.out.println("-- cmrName: " + cmrName);

    }
    // The index key is the CMR field info name, not the CMR field string read above.
    String cmrInfoName = myrole.getCMRFieldInfo().name;

    if (DEBUG) {
      System.out.println("-- cmrInfoName: " + cmrInfoName);
    }

    HashMap props = (HashMap) map.get(cmrInfoName);
    if (props == null)
      return null;

    String tableName = (String) props.get(TABLE_NAME_KEY);
    return tableName;
  }

  public String getTableColumnName(RelationshipDescriptor rd, String joinFieldName) {

    RelationRoleDescriptor myrole = 
      (rd.getSource().getOwner() == pers.getParentDescriptor()) 
      ?  rd.getSource() : rd.getSink();

    myrole.getCMRField();
    String cmrInfoName = myrole.getCMRFieldInfo().name;

    HashMap props = (HashMap) map.get(cmrInfoName);
    if (props == null)
      return null;

    // joinFieldName must match a canonical field name that rememberColumnName recorded for this
    // mapping.
    String columnName = (String) props.get(joinFieldName);
    return columnName;
  }

  /**
   * Walks a field, its property fields and its EJB reference field depth-first, recording
   * canonical name to database name for each named field. A null field ends a branch. A later
   * field with the same canonical name overwrites the earlier entry.
   */
  private void rememberColumnName(HashMap props, ContainerManagedField f) {
    if (f != null) {
      String name = f.getCanonicalName();
      if (DEBUG) {
        System.out.println("-- f name: " + name);
      }
      String DBName = f.getDatabaseName();
      if (DEBUG) {
        System.out.println("-- DBName: " + DBName);
      }

      if (name != null) {
        props.put(name, DBName);
      }

      Set compFields = f.getPropertyFields();
      if (compFields != null) {
        Iterator icomp = compFields.iterator();
        while (icomp.hasNext()) {
          final ContainerManagedField compField = 
            (ContainerManagedField) icomp.next();
          if (DEBUG) {
            System.out.println("-- compField: " + compField);
          }

          rememberColumnName(props, compField);
        }
      }

      // recurse !
      rememberColumnName(props, f.getEJBReferenceField());
    }
  }

  /**
   * For a many-to-many slave field, swaps in the mapping found through the peer. Any exception
   * from the peer lookup keeps the slave's own mapping.
   */
  private static ORMapping getTheRightORMapping(ContainerManagedField field) {
    ORMapping orm = field.getORMapping();
    if (orm.isManyToMany()) {
      boolean isManyToManySlave = orm.isManyToManySlave();
      if (isManyToManySlave) {
        try {
          ORMapping mapping = orm;
          orm = ORMapping.getPeerORMapping(field, orm.peer);
        } 
        catch (Exception e) {
          // no peer mapping: keep the slave's own mapping
        }
      }
    }
    return orm;    
  }

  /**
   * A null entity descriptor leaves the index empty, and fields without an OR mapping are skipped.
   * Each mapped field stores its table name plus the column names of the mapping's key and value
   * fields.
   */
  private void mapCMRNamesToTableNames(EntityBeanDescriptor oc4jEntity, Map map) {

    if (DEBUG) {
      System.out.println("-- mapCMRNamesToTableNames oc4jEntity: " + oc4jEntity);
    }

    if (oc4jEntity != null) {
      for (Iterator iterator = oc4jEntity.getContainerManagedFields().iterator(); iterator.hasNext();) {
        ContainerManagedField field = (ContainerManagedField) iterator.next();

        if (DEBUG) {
          System.out.println("-- oc4jEntity cmf field: " + field);
        }

        String name = field.getCanonicalName();

        if (DEBUG) {
          System.out.println("-- oc4jEntity cmf name: " + name);
        }

        if (DEBUG) {
          System.out.println("-- getORMapping: " + field.getORMapping());
        }

        if (field.getORMapping() != null) {
          ORMapping orm = getTheRightORMapping(field);

          String tableName = orm.getTableName();

          if (DEBUG) {
            System.out.println("-- tableName: " + tableName);
          }

          HashMap props = new HashMap();
          props.put(TABLE_NAME_KEY, tableName);

          rememberColumnName(props, orm.getKeyField());
          rememberColumnName(props, orm.getValueField());

          map.put(name, props);
        }

      }
    }
  }

}
