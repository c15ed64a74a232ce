/*
 * Builds, once in the constructor, a lookup from each container-managed field of the descriptor's
 * entity to its mapped table name and the database column names of the fields under that mapping,
 * then answers table and column queries for one role of a relationship. Both getters pick the role
 * owned by this descriptor's parent, look up its entry by the role's CMR field info name, and
 * return null when there is no entry. Column names are gathered recursively through property
 * fields and reference fields.
 */
package com.sun.ejb.persistence;

import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ORMapping;
import com.dorbevel.util.EJBProperties;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.RelationRoleDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public
class PMDeployerImplGetNamesFromOc4j
    implements PMDeployerImplGetNames
{
    /**
     * A private Object key cannot collide with any String field name stored in the same props map.
     */
    private static final Object TABLE_NAME_KEY = new Object();

    /**
     * Canonical field name to a HashMap holding TABLE_NAME_KEY to table name and each field's
     * canonical name to its database column name.
     */
    Map map = new HashMap();

    PersistenceDescriptor pers; 

    PMDeployerImplGetNamesFromOc4j(PersistenceDescriptor pers)
    {
        this.pers = pers;
        EntityBeanDescriptor oc4jEntity = pers.getOc4jEntity();
        mapCMRNamesToTableNames(oc4jEntity, map);
    }

    public String getTableName(RelationshipDescriptor rd)
    {
        // Identity comparison: the source role is used only when its owner is the very parent
        // descriptor object, otherwise the sink is taken.
        RelationRoleDescriptor myrole = rd.getSource().getOwner() == pers.getParentDescriptor() 
            ? rd.getSource() : rd.getSink();
        String cmrName = myrole.getCMRField();
        if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
        System.out.println("-- cmrName: " + cmrName);
        }
        // Entries are looked up by this name; cmrName above is only logged.
        String cmrInfoName = myrole.getCMRFieldInfo().name;
        if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
        System.out.println("-- cmrInfoName: " + cmrInfoName);
        }
        HashMap props = (HashMap)map.get(cmrInfoName);
        if ( props == null ) {
            return null;
        } else {
            String tableName = (String)props.get(TABLE_NAME_KEY);
            return tableName;
        }
    }

    public String getTableColumnName(RelationshipDescriptor rd, String joinFieldName)
    {
        RelationRoleDescriptor myrole = rd.getSource().getOwner() == pers.getParentDescriptor() 
            ? rd.getSource() : rd.getSink();
        myrole.getCMRField();
        String cmrInfoName = myrole.getCMRFieldInfo().name;
        HashMap props = (HashMap)map.get(cmrInfoName);
        if ( props == null ) {
            return null;
        } else {
            // joinFieldName must equal a canonical name recorded by rememberColumnName, otherwise
            // null is returned.
            String columnName = (String)props.get(joinFieldName);
            return columnName;
        }
    }

    /**
     * Records f, then its property fields, then its EJB reference field, depth first; a later
     * field with the same canonical name overwrites an earlier one, and a null field ends that
     * branch.
     */
    private void rememberColumnName(HashMap props, ContainerManagedField f)
    {
        if ( f != null ) {
            String name = f.getCanonicalName();
            if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
            System.out.println("-- f name: " + name);
            }
            String DBName = f.getDatabaseName();
            if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
            System.out.println("-- DBName: " + DBName);
            }
            // A field without a name is skipped, but a null database name is still stored.
            if ( name != null ) {
                props.put(name, DBName);
            }

            // recurse into the property fields of this field
            Set componentContainerManagedFields = f.getPropertyFields();
            if ( componentContainerManagedFields != null ) {
                Iterator icomp = componentContainerManagedFields.iterator();
                while( icomp.hasNext()) {
                    ContainerManagedField compField = (ContainerManagedField)icomp.next();
                    if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
                    System.out.println("-- compField: " + compField);
                    }
                    rememberColumnName(props, compField);
                }
            }

            rememberColumnName(props, f.getEJBReferenceField());
        }
    }

    /**
     * On the slave side of a many-to-many mapping, the peer's mapping is returned instead; if
     * finding the peer throws, the slave's own mapping is kept. The caller has already checked
     * that the field has a mapping.
     */
    private static ORMapping getTheRightORMapping(ContainerManagedField field)
    {
        ORMapping orm = field.getORMapping();
        if(orm.isManyToMany())
        {
            boolean isManyToManySlave = orm.isManyToManySlave();
            if(isManyToManySlave)
            {
                try
                {
                    ORMapping mapping = orm;
                    orm = ORMapping.getPeerORMapping(field, orm.peer);
                }
                catch(Exception exception) { }
            }
        }
        return orm;
    }

    private void mapCMRNamesToTableNames(EntityBeanDescriptor oc4jEntity, Map map)
    {
        if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
        System.out.println("-- mapCMRNamesToTableNames oc4jEntity: " + oc4jEntity);
        }
        // With no entity the map stays empty, so both getters return null for every relationship.
        if(oc4jEntity == null)
            return;
        Iterator iterator = oc4jEntity.getContainerManagedFields().iterator();
        while(iterator.hasNext())
        {
            ContainerManagedField field = (ContainerManagedField)iterator.next();
            if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
            System.out.println("-- oc4jEntity cmf field: " + field);
            }
            String name = field.getCanonicalName();
            if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
            System.out.println("-- oc4jEntity cmf name: " + name);
            }
            if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
            System.out.println("-- getORMapping: " + field.getORMapping());
            }
            // Fields without an OR mapping get no entry.
            if(field.getORMapping() != null)
            {
                ORMapping orm = getTheRightORMapping(field);
                String tableName = orm.getTableName();
                if ( EJBProperties.getEJBQLDebugPMDeployerImplGetNames() ) {
                System.out.println("-- tableName: " + tableName);
                }
                HashMap props = new HashMap();
                props.put(TABLE_NAME_KEY, tableName); 
                // Key field columns go in first, so a value field with the same canonical name
                // overwrites them.
                rememberColumnName(props, orm.getKeyField());
                rememberColumnName(props, orm.getValueField());
                // A repeated canonical name replaces the earlier field's entry.
                map.put(name, props);
            }
        }
    }  

}
