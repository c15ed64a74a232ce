package com.sun.ejb.persistence;

import com.sun.enterprise.deployment.RelationshipDescriptor;

/**
 * Looks up the table and column names used for relationship join tables.
 */

public interface PMDeployerImplGetNames {

    /**
     * Join table name for rd, or null when none is known; PMDeployerImpl then uses its
     * placeholder.
     */
    String getTableName(RelationshipDescriptor rd);
    
    /**
     * Column name to use for the given join field of rd.
     */
    String getTableColumnName(RelationshipDescriptor rd, String joinFieldName); 
    

}
