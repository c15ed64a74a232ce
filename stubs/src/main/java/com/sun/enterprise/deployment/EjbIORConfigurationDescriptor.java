/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import java.io.Serializable;

/**
 * The IIOP security settings of a bean (<ior-security-config>): transport, authentication
 * (as-context) and identity propagation (sas-context).
 */
public class EjbIORConfigurationDescriptor implements Serializable
{
	private String integrity;
	private String confidentiality;
	private String establishTrustInTarget;
	private String establishTrustInClient;
	private String authenticationMethod;
	private String realmName;
	private boolean authMethodRequired;
	private String callerPropagation;

	public String getIntegrity() { return integrity; }
	public void setIntegrity(String value) { integrity = value; }
	public String getConfidentiality() { return confidentiality; }
	public void setConfidentiality(String value) { confidentiality = value; }
	public String getEstablishTrustInTarget() { return establishTrustInTarget; }
	public void setEstablishTrustInTarget(String value) { establishTrustInTarget = value; }
	public String getEstablishTrustInClient() { return establishTrustInClient; }
	public void setEstablishTrustInClient(String value) { establishTrustInClient = value; }
	public String getAuthenticationMethod() { return authenticationMethod; }
	public void setAuthenticationMethod(String value) { authenticationMethod = value; }
	public String getRealmName() { return realmName; }
	public void setRealmName(String value) { realmName = value; }
	public boolean isAuthMethodRequired() { return authMethodRequired; }
	public void setAuthMethodRequired(boolean value) { authMethodRequired = value; }
	public String getCallerPropagation() { return callerPropagation; }
	public void setCallerPropagation(String value) { callerPropagation = value; }
}
