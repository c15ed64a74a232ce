package com.oracle.server.ejb.container.deployment;

import com.oracle.server.ejb.persistence.deployment.RelationshipRoleDescriptor;

/**
 * Contains the description of one of the end of the roles of
 * a relationship.
 */
public class RelationshipRoleDescriptorImpl implements RelationshipRoleDescriptor
{
    /**
     * A new role has no bean or cmr field, is single-valued, and does not cascade deletes until
     * the setters run.
     */
    private String beanName = null;
    private String cmrFieldName = null;
    private String cmrFieldType = null;
    private boolean isMany = false;
    private boolean isCascadeDelete = false;

    /**
     * Accessor for the EJB (local) name of the role
     */
    public String getBeanName() {
	return(beanName);
    }
    /**
     * Accessor for the cmr field name
     */
    public String getCmrFieldName() {
	return(cmrFieldName);
    }

    /**
     * Accessor for the cmr field type
     */
    public String getCmrFieldType() {
	return(cmrFieldType);
    }

    /**
     * Is this member of this role a multiple?
     * it value is false the role is unique otherwise
     * it is part of a multiplicity.
     */
    public boolean isMany() {
	// False means at most one bean plays this role in a relationship instance. True means many
	// can.
	return(isMany);
    }

    /**
     * cascade delete.
     */
    public boolean isCascadeDelete() {
	return(isCascadeDelete);
    }
	
	
    /**
     * setter for the EJB (local) name of the role
     */
    public void setBeanName(String newBeanName) {
	beanName = newBeanName;
    }
	
	  
    /**
     * setter for the cmr field name
     */
    public void setCmrFieldName(String newCmrFieldName) {
	cmrFieldName = newCmrFieldName;
    }

    /**
     * setter for the cmr field type
     */
    public void setCmrFieldType(String newCmrFieldType) {
	cmrFieldType = newCmrFieldType;
    }

    /**
     * setter for this member of this role has a mulpilicity.
     * it value is false the role is unique otherwise it is
     * part of a tuple.
     */
    public void setIsMany(boolean many) {
	isMany = many;
    }
	
    /**
     * cascade delete flag.
     */
    public void setIsCascadeDelete(boolean cascadeDelete) {
	isCascadeDelete =  cascadeDelete;
    }

    public String toString() {
	StringBuffer string = new StringBuffer("Relationship Role");
	// The cmr field is printed as type, then name. A role without a cmr field prints "null null".
	string.append("\n\tBean: "+getBeanName());
	string.append("\n\tcmrField: ");
	string.append(getCmrFieldType());
	string.append(" ");
	string.append(getCmrFieldName());
	string.append("\n\tisMany: ");
	string.append(isMany());
	string.append(", \tcascade-delete: ");
	string.append(isCascadeDelete());
	return(string.toString());
    }
}
