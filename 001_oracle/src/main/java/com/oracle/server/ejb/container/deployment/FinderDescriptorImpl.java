package com.oracle.server.ejb.container.deployment;

import com.oracle.server.ejb.persistence.deployment.FinderDescriptor;

import java.util.List;

/**
 * Contains the CMP finder methods - ejbFindByXXX() methods.
 */
public class FinderDescriptorImpl implements FinderDescriptor
{

    /**
     * Fields stay null or false until their setters run. The parameter list is stored and returned
     * as the same reference that was passed in.
     */
    private String methodName = null;
    private String ejbqlString = null;
    private List methodParams = null;
    private boolean isRemoteQuery = false; 

    /**
     * Accessor for methodName.
     */
    public String getMethodName() {
	return(methodName);
    }
    
    
    /**
     * Accessor for parameters.
     */
    public List getMethodParams() {
	return(methodParams);
    }

    
    /**
     * Result of the query: true for remote, false for
     * local.
     */
    public boolean isRemoteQuery() {
	return(isRemoteQuery);
    }

    
    /**
     * Accessor for ejbql string.
     */
    public String getEjbqlString() {
	return(ejbqlString);
    }
    
        
    /**
     *  Mutator for methodName.
     */
    public void setMethodName(String newMethodName) {
	methodName = newMethodName;
    }

    
    /**
     *  Mutator for the methodParams.
     */
    public void setMethodParams(List newMethodParams) {
	methodParams = newMethodParams;
    }
    
    /**
     * Sets the true-> remote, false -> local query.
     */
    public void setIsRemoteQuery(boolean remoteQuery) {
	isRemoteQuery = remoteQuery;
    }
    
    /**
     *  Mutator for ejbqlString.
     */
    public void setEjbqlString(String newEJBQLString) {
	ejbqlString = newEJBQLString;
    }

        
    /**
     * Pretty-prints the object.
     */
    public String toString() {
	StringBuffer string = new StringBuffer("Finder\n\t");
	string.append(getMethodName());
	string.append("(");
	string.append(getMethodParams());
	string.append(")\n\tEJBQL: ");
	string.append(getEjbqlString());
	string.append("\n\tresult-type-mapping: ");
	// The label reads "result-type-mapping", but the value shown is the remote flag: true means
	// remote, false means local.
	string.append(isRemoteQuery());
	return(string.toString());

    }
    
}
