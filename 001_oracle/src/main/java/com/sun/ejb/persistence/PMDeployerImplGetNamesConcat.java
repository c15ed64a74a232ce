/*
 * Builds the table and column names for relationship join tables from the bean and CMR field names
 * of each relationship. The persistence descriptor given at construction supplies, through its
 * parent owner, the package prefix placed in front of every table name, while column names pass
 * through unchanged.
 */
package com.sun.ejb.persistence;

import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.EjbCMPEntityDescriptor;
import com.sun.enterprise.deployment.JoinObjectDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.RelationshipDescriptor;

public class PMDeployerImplGetNamesConcat implements PMDeployerImplGetNames {

    PersistenceDescriptor pers;

    PMDeployerImplGetNamesConcat(PersistenceDescriptor pers) {
        this.pers = pers;
    }

    /**
     * Returns everything up to and including the last dot of the owner's class name. For example,
     * "a.b.Foo" gives "a.b." and "Foo" gives "". Any owner that is not a CMP entity is cast to
     * JoinObjectDescriptor.
     */
    static String getPackagePrefix(Descriptor owner) {
        final String fullName;
        if (owner instanceof EjbCMPEntityDescriptor) {
            fullName = ((EjbCMPEntityDescriptor) owner).getEjbClassName();
        } else {
            fullName = 
                ((JoinObjectDescriptor) owner).getJoinObjectClass();
        }

        int lastDotIndex = fullName.lastIndexOf('.');
        final String packagePrefix;

        if (lastDotIndex != -1) {
            packagePrefix = fullName.substring(0, lastDotIndex) + ".";
        } else {
            packagePrefix = "";
        }

        return packagePrefix;
    }

    // The join field name is used unchanged as the column name.
    public String getTableColumnName(RelationshipDescriptor rd, 
                                     String joinFieldName) {
        return joinFieldName;
    }

    /**
     * Build name of table in which the relationship info is kept, by
     * concatenating the package prefix, the owner names and the CMR
     * field names of the relationship roles.
     */
    public String getTableName(RelationshipDescriptor rd) {
        Descriptor owner = pers.getParentDescriptor();
        String package_prefix = getPackagePrefix(owner);

        String name = "";

        String sourceName = rd.getSource().getOwner().getName();
        String sinkName = rd.getSink().getOwner().getName();
        String sourceField = rd.getSource().getCMRField();
        String sinkField = rd.getSink().getCMRField();

        // When the source role has a CMR field, the source leads. For example, prefix "p.", source
        // "Order" with field "items", and sink "Item" with field "order" give
        // "p.Order_items_Item_order". A null sink field leaves the trailing "_".
        if (sourceField != null) {
            name = package_prefix + sourceName
                + "_" + sourceField
                + "_" + sinkName + "_";

            if (sinkField != null) {
                name = name + sinkField;
            }
        } else {
            // When the source has no CMR field, the sink leads instead. For example,
            // "p.Item_order_Order_".
            name = package_prefix + sinkName
                + "_" + sinkField
                + "_" + sourceName + "_";
            if (sourceField != null) {
                 name = name + sourceField;
            }
        }
        return name;
    }

}
