/*
 * Holds the run-as security settings of one message-driven bean deployment and resolves which User
 * a delivery should run as. The constructor only records the jar name, bean name, port handle and
 * identity settings. createRunAsUsers must run first to fill roletable, asking a MessageDrivenHome
 * for a User per pushed-by identity and for the specified identity. getRunAsUser only reads that
 * table, so before createRunAsUsers it finds nothing.
 * convertPushedByIdentitiesToIxnOriginatorUserId flattens the same names into one delimited
 * string, and every log call reaches the deployed application through MDBHome.
 */
package com.dorbevel.server.jem;

import com.dorbevel.security.User;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.ejb.MessageDrivenHome;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/////////////
// JEMSecurityIdentity
//       
////////// 

public class JEMSecurityIdentity {
	/**
	 * The home that log and getDeployedJEMApplication go through; createRunAsUsers uses its own
	 * parameter of the same name instead.
	 */
	MessageDrivenHome         MDBHome;
	String                    ejbJARName;
	String                    ejbName;
	String                    portHandleUID;
	int 					  indxPos;
	SecurityIdentity          securityIdentity;
	/**
	 * Only the values are read, each cast to String as a user name; the map may be null, meaning
	 * no pushed-by identities.
	 */
	Map                       pushedByIdentities;
	/**
	 * Maps a user name to the User created for it; filled only by createRunAsUsers and read by
	 * getRunAsUser.
	 */
	Hashtable                 roletable;

/**
 * With DEBUG on, the closing Print call logs through MDBHome, so the home must be non-null at that
 * point.
 */
public JEMSecurityIdentity(MessageDrivenHome MDBHome,
			                     String ejbJARName,
			                     String ejbName,
			                     String portHandleUID,
			                     int indxPos,
			                     SecurityIdentity securityIdentity,
			                     Map pushedByIdentities) {
    this.MDBHome = MDBHome;
    this.roletable = new Hashtable();
    this.ejbJARName = ejbJARName;
    this.ejbName = ejbName;
    this.portHandleUID = portHandleUID;
    this.indxPos = indxPos;
    this.securityIdentity = securityIdentity;
    this.pushedByIdentities = pushedByIdentities;
    Print("JEMSecurityIdentity(): end");
    } // end constructor
////////////////////////////////////////////////////////////////////////////////////////////
public void createRunAsUsers(MessageDrivenHome MDBHome) {
    if (ApplicationServer.DEBUG)
      log("JEMSecurityIdentity::createRunAsUsers: begin");
    try {
        if (pushedByIdentities != null) {
            String pusher;
              Iterator iteratorPushedByIdentities = pushedByIdentities.values().iterator();
           int ii = 0; 
           while (iteratorPushedByIdentities.hasNext()) {
            if (ApplicationServer.DEBUG)
             log("JEMSecurityIdentity::createRunAsUsers; pushedByIdentities; inside for:" + new Integer(ii).toString());
            pusher = (String)iteratorPushedByIdentities.next();
            // Names already in the table are skipped, so duplicate values or a second call create
            // each User once; values "a","b","a" give two createRunAsUser calls.
            if (roletable.get(pusher) == null) {
                User runAsUser;
                runAsUser = MDBHome.createRunAsUser(pusher);
                // A null result is not stored, since Hashtable rejects null values, and the name
                // stays absent so a later call retries it.
                if (runAsUser != null) {
                    if (ApplicationServer.DEBUG)
                      log("createRunAsUsers: #1-roletable.put(" + pusher + ", UserObject)");
                    roletable.put(pusher, runAsUser);
                } // end if runAsUser != null
            } // endif roletable
           ii++;
            } // end while
            } // endif pushedByIdentities != null 
            
        // Runs after the pushers, so a user already created for the same name as a pusher is
        // reused rather than created again.
        if (securityIdentity.getSpecifiedIdentity() != null) {
            User runAsUser;
             
            String runAsUserSpecifiedIdentity;
            runAsUserSpecifiedIdentity = securityIdentity.getSpecifiedIdentity();
            if (ApplicationServer.DEBUG)
              log("JEMSecurityIdentity::createRunAsUsers; runAsUser=" + runAsUserSpecifiedIdentity);
            if (roletable.get(runAsUserSpecifiedIdentity) == null) {
                runAsUser = MDBHome.createRunAsUser(runAsUserSpecifiedIdentity);
                if (runAsUser != null) {
                    if (ApplicationServer.DEBUG)
                      log("createRunAsUsers: #2-roletable.put(" + runAsUserSpecifiedIdentity + ", UserObject)");
			            roletable.put(runAsUserSpecifiedIdentity, runAsUser);
                } // end if runAsUser != null
            } // endif roletable
        } // endif securityIdentity
    }
    catch (Exception exc) {
      log("JEM Error in JEMSecurityIdentity::createRunAsUsers : " +  exc.getMessage());
      }
    if (ApplicationServer.DEBUG)
      log("JEMSecurityIdentity::createRunAsUsers: end");
    } // endpublic void createRunAsUsers
///////////////////////////////////////////////////////////////////////////////////////////////
public User getRunAsUser(String ejbJARName,
                         String ejbName,
                         String portHandleUID,
                         String actualPusherUserId,
                         boolean useActualPusherUserId_flag) throws Exception
  {
  User runAsUser = null;
  if (ApplicationServer.DEBUG)
    log("JEMSecurityIdentity::getRunAsUser: begin; |ejbJARName=" + ejbJARName + "|ejbName=" + ejbName + "|portHandleUID=" + portHandleUID + "|actualPusherUserId=" + actualPusherUserId);
  // Errors here, such as a null ejbJARName or ejbName, are caught below and logged, and null is
  // returned.
  try {
    // test if current JEMSecurityIdentity is not found on the passed ejbJARName|ejbName
    if (!(ejbJARName.equals(this.ejbJARName)) ||
        !(ejbName.equals(this.ejbName)) ||
        ((portHandleUID != null) && (this.portHandleUID != null) &&
         !(portHandleUID.equals(this.portHandleUID)) ))
      {
        if (ApplicationServer.DEBUG)
          log("JEMSecurityIdentity::getRunAsUser: ejbName|portHandleUID !match; ret NULL");
        return null;
      }
        // The deployment's specified identity wins unless the flag asks for the real pusher; with
        // specified "X" and the flag false the lookup is roletable["X"], with the flag true it is
        // roletable[actualPusherUserId].
        if ((securityIdentity.getSpecifiedIdentity() != null) && (useActualPusherUserId_flag == false))
          {
            String runAsUserSpecifiedIdentity;
            runAsUserSpecifiedIdentity = securityIdentity.getSpecifiedIdentity();
            if (ApplicationServer.DEBUG)
              log("JEMSecurityIdentity::getRunAsUser: RunAsIdentity-roletable.get(" + runAsUserSpecifiedIdentity + ")");
            // search in roletable hashtable for RunAs1 object to use
            if(runAsUserSpecifiedIdentity != null) {
             runAsUser = (User)roletable.get(runAsUserSpecifiedIdentity);
             }         
            if (runAsUser == null)
              log("User " + runAsUserSpecifiedIdentity + " not found");
          } else
            { // search in roletable hashtable for ClientUserSpecified object to authorize with
              if (ApplicationServer.DEBUG)
                log("JEMSecurityIdentity::getRunAsUser: ClientUserSpecifiedIdentity-roletable.get(" + actualPusherUserId + ")");
              // A null id is not looked up, because Hashtable.get throws on a null key; the result
              // then stays null.
              if (actualPusherUserId != null) {
                runAsUser = (User)roletable.get(actualPusherUserId);
                }
              if (runAsUser == null)
                log("User " + actualPusherUserId + " not found");
            }
    }
  catch (Exception exc) {
    log("JEM Error in JEMSecurityIdentity::getRunAsUser: " +  exc.getMessage());
    }
  if (ApplicationServer.DEBUG)
    log("JEMSecurityIdentity::getRunAsUser: end");
  return runAsUser;   
  } // end public User getRunAsUser
///////////////////////////////////////////////////////////////////////////////////////////////
public String convertPushedByIdentitiesToIxnOriginatorUserId() {
    StringBuffer convbuf = new StringBuffer();
    String convstr       = null;
    if (ApplicationServer.DEBUG)
      log("JEMSecurityIdentity::convertPushedByIdentitiesToIxnOriginatorUserId: begin");
    try {
       
        if (pushedByIdentities != null) {
            String pusher;
            Iterator iteratorPushedByIdentities = pushedByIdentities.values().iterator();
           int ii=0; 
           while (iteratorPushedByIdentities.hasNext()) {
               if (ApplicationServer.DEBUG)
                 log("JEMSecurityIdentity::convertPushedByIdentitiesToIxnOriginatorUserId; pushedByIdentities; inside for:" + new Integer(ii).toString());
           pusher = (String)iteratorPushedByIdentities.next();
           // String concatenation turns a null name into "|null|" rather than failing.
           convbuf.append("|" + pusher + "|");
           ii++;
            } // end while
            } // endif pushedByIdentities != null 
            
        // A null securityIdentity throws here; the catch keeps whatever pusher names were already
        // appended.
        if (securityIdentity.getSpecifiedIdentity() != null) {
              
            String runAsUserSpecifiedIdentity;
            runAsUserSpecifiedIdentity = securityIdentity.getSpecifiedIdentity();
           convbuf.append("|" + runAsUserSpecifiedIdentity + "|");
          } // endif securityIdentity
    }
    catch (Exception exc) {
      log("JEM Error in JEMSecurityIdentity::convertPushedByIdentitiesToIxnOriginatorUserId : " +  exc.getMessage());
      }
    // With no names at all the method returns null, not an empty string.
    if (convbuf.length() != 0)
      convstr = convbuf.toString();
    if (ApplicationServer.DEBUG)
      log("JEMSecurityIdentity::convertPushedByIdentitiesToIxnOriginatorUserId: end; convstr=" + convstr);
    return convstr;
    } // end public String convertPushedByIdentitiesToIxnOriginatorUserId()
///////////////////////////////////////////////////////////////////////////////////////////////
public String getEjbJARName() {
       return ejbJARName;
       }
public String getEjbName() {
       return ejbName;
       }
public String getPortHandleUID() {
       return portHandleUID;
       }
public Map getPushedByIdentities() {
       return pushedByIdentities;
       }
public SecurityIdentity getSecurityIdentity() {
       return securityIdentity;
       }
/////////////////////////////////////////////////////////////////////////////////////////////
public void Print(String trctxt)
  {
  if (ApplicationServer.DEBUG == false)
    return;
  log("Print:" + trctxt +
              "\n  ejbJARName                  =" + ejbJARName +
              "\n  ejbName                     =" + ejbName +
              "\n  portHandleUID               =" + portHandleUID);
  if (securityIdentity != null)
    log("\n  specifiedIdentity           =" + securityIdentity.getSpecifiedIdentity());
  if (securityIdentity != null)
    log("\n  specifiedIdentityDescription=" + securityIdentity.getDescription());
  if (securityIdentity !=null)
    log("\n  useCallerIdentity           =" + (new Boolean(securityIdentity.getUseCallerIdentity())).toString());


  } // end public void Print
///////////////////////////////////////////////////////////////////////////////////////////////

  public JEMApplication getDeployedJEMApplication()
    {  
    // Every log call depends on this, so logging throws if MDBHome is null.
    return MDBHome.getDeployedJEMApplication(); 
    } // end getDeployedJEMApplication
//////////////////////////////////////////////////////////////////////////////////////////////  
  public void log(String message)
    {
    getDeployedJEMApplication().log(message);
    } // end log message
    
  /**
   * Only the throwable's message is kept in the log line; its stack trace is not written.
   */
  public void log(String  message, Throwable t)
    {
    getDeployedJEMApplication().log(message+": "+ t.getMessage());
    } // end log message, throwable 
} // end JEMSecurityIdentity
