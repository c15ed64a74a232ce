/*
 * Pairs the source and target role descriptors of one relationship and works out from them whether
 * each side names a CMR field.
 */
package com.oracle.server.ejb.container.deployment;

import com.oracle.server.ejb.persistence.deployment.RelationshipDescriptor;
import com.oracle.server.ejb.persistence.deployment.RelationshipRoleDescriptor;

/**
 * Contains the relationship descriptors.
 * 
 */
public class RelationshipDescriptorImpl implements RelationshipDescriptor
{
    private RelationshipRoleDescriptor sourceRole = null;
    private RelationshipRoleDescriptor targetRole = null;

    /**
     * Accessor for SourceRole role descriptor.
     */
    public RelationshipRoleDescriptor getSourceRole() {
	return(sourceRole);
    }
    
    /**
     * Accessor for target role descriptor.
     */
    public RelationshipRoleDescriptor getTargetRole() {
	return(targetRole);
    }
    
    /**
     * bidiectionnal relationship or not.
     */
    public boolean isBidirectional() {
	// Both roles must be set before this runs; it is true only when each role names a CMR field,
	// so source "orders" with a target lacking one gives false.
	return(getSourceRole().getCmrFieldName() != null &&
	       getTargetRole().getCmrFieldName() != null);
    }

    
    /**
     * Returns true if the source role has no cmr field.
     */
    public boolean isSynthetic() {
	// Looks only at the source role; toString also calls isBidirectional, so it needs both roles
	// set.
	return(getSourceRole().getCmrFieldName() == null);
    }
	
	
    public void setSourceRole(RelationshipRoleDescriptor newSourceRole) {
	sourceRole = newSourceRole;
    }

    
    public void setTargetRole(RelationshipRoleDescriptor newTargetRole) {
	targetRole = newTargetRole;
    }
    
    
    public String toString() {
	StringBuffer string = new StringBuffer("Relationship");
	string.append(" (isBidirectional: ");
	string.append(isBidirectional());
	string.append(")\nSource ");
	string.append(getSourceRole());
	string.append("\nTarget ");
	string.append(getTargetRole());
	return(string.toString());
    }
}
