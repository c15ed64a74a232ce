/*
 * Keeps, for one Application, a list of deployed JEM servers and a list of JEMSecurityIdentity
 * entries, both in insertion order. Entries are added one at a time and removed in bulk by EJB JAR
 * name. Lookups walk a list from the start and return the first match: the security list yields
 * the run-as User or the identity that grants it. The server list yields an XMLJEMDeploymentConfig
 * through each MessageDrivenHome's JEMServerExtension. An entry that throws an Exception is logged
 * to standard output and skipped, so it never ends a walk.
 */
package com.dorbevel.server.jem;

import com.dorbevel.security.User;
import com.dorbevel.server.Application;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.MessageDrivenHome;
import com.dorbevel.server.ejb.deployment.XMLJEMDeploymentConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Contains the collections of JEM extensions for a single application.
 * 
 */
public class JEMApplication {

  // InstanceVars
  private Application application;

  /**
   * Order matters: findRunAsUser and findJEMSecurityIdentity stop at the first identity that
   * yields a user.
   */
  private List listJEMSecurityIdentity;

  /**
   * Entries are stored as Object, but every reader casts them to MessageDrivenHome; any other type
   * fails that cast and is logged and skipped on each walk.
   */
  private List deployedJEMServers;

  /**
   * Constr
   * 
   */
  public JEMApplication(Application appl) {
    this.application = appl;

    this.deployedJEMServers = new LinkedList();
    listJEMSecurityIdentity = new LinkedList();

    if (ApplicationServer.DEBUG)
      log("JEMApplication(): end");
  }

  /**
   * No type or duplicate check, so the same home can be added twice and will then be visited
   * twice.
   */
  public void addDeployedJEMServer(Object deployedjemserver) {
    deployedJEMServers.add(deployedjemserver);
  }

  /**
   * Removes the deployed JEM servers that belong to the given EJB JAR.
   * 
   */
  public void removeDeployedJEMServer(String ejbJARName) {

    ListIterator liter = null;
    if (ApplicationServer.DEBUG)
      log("JEMApplication::removeDeployedJEMServer: begin; |ejbJARName="
          + ejbJARName);

    // Removal goes through the iterator, which keeps the walk valid; removing through the list
    // itself would make the LinkedList iterator fail.
    liter = deployedJEMServers.listIterator(0);

    // deployedJEMServers
    int ii = 0;
    for (; liter.hasNext();) {
      if (ApplicationServer.DEBUG)
        log("JEMApplication::removeDeployedJEMServer; inside for:"
            + (new Integer(ii)).toString());
      try {

        MessageDrivenHome mdbHome = null;
        mdbHome = (MessageDrivenHome) liter.next();

        JEMServerExtension deployedJEMServer = null;
        // A failed cast or a null extension throws at the next call, is caught below and leaves
        // that entry in the list.
        deployedJEMServer = mdbHome.getJEMServerExtension();

        String deployedEJBJARName = deployedJEMServer.getEJBJARName();

        // Only entries of the given EJB JAR are removed.
        if ((ejbJARName != null) && (deployedEJBJARName != null)
            && (ejbJARName.equals(deployedEJBJARName))) {
          // A null argument matches nothing, so nothing is removed; for entries from jar1, jar2,
          // jar1, the call with "jar1" leaves only the jar2 entry.
          if (ApplicationServer.DEBUG)
            log("JEMApplication::removeDeployedJEMServer: found ejbJARName; removing");
          // remove from list
          liter.remove();

        }
      } catch (Exception exc) {
        // Only the message is logged; the walk carries on with the next entry.
        this.log("JEM Error in JEMApplication::removeDeployedJEMServer: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::removeDeployedJEMServer: end");
    return;
  }// removeDeployedJEMServer

  /**
   * Prints the deployed JEM servers in debug mode.
   */
  public void printDeployedJEMServers() {

    // Outside debug mode the list is not touched at all.
    if (!ApplicationServer.DEBUG) // printing only in debug mode
      return;

    ListIterator liter = null;

    liter = deployedJEMServers.listIterator(0);

    // deployedJEMServers
    int ii = 0;
    for (; liter.hasNext();) {
      try {

        MessageDrivenHome mdbHome = null;
        mdbHome = (MessageDrivenHome) liter.next();

        JEMServerExtension deployedJEMServer = null;
        deployedJEMServer = mdbHome.getJEMServerExtension();

        deployedJEMServer.Print("JEMApplication::printDeployedJEMServers; inside for:"
            + (new Integer(ii)).toString());

      } catch (Exception exc) {
        this.log("JEM Error in JEMApplication::printDeployedJEMServer: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    return;
  }

  /**
   * Add a jemSecurityIdentity
   * 
   */
  public void addJEMSecurityIdentity(JEMSecurityIdentity jemSecurityIdentity) {

    if (ApplicationServer.DEBUG)
      log("JEMApplication::addJEMSecurityIdentity: begin");

    try {

      // A null identity is accepted here; later walks throw on it, then log and skip it.
      listJEMSecurityIdentity.add(jemSecurityIdentity);

    } catch (Exception exc) {
      this.log("JEM Error in JEMApplication::addJEMSecurityIdentity: "
          + exc.getMessage());
    }

    if (ApplicationServer.DEBUG)
      log("JEMApplication::addJEMSecurityIdentity: end");

    return;
  }// addJEMSecurityIdentity

  /**
   * Removes the JEM security identities that belong to the given EJB JAR.
   *  
   */
  public void removeJEMSecurityIdentity(String ejbJARName) {

    ListIterator liter = null;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::removeJEMSecurityIdentity: begin; |ejbJARName="
          + ejbJARName);

    liter = listJEMSecurityIdentity.listIterator(0);

    // listJEMSecurityIdentity
    int ii = 0;

    for (; liter.hasNext();) {
      if (ApplicationServer.DEBUG)
        log("JEMApplication::removeJEMSecurityIdentity; inside for:"
            + (new Integer(ii)).toString());

      try {
        JEMSecurityIdentity jemSecurityIdentity = null;
        jemSecurityIdentity = (JEMSecurityIdentity) liter.next();

        // Entries without a jar name never match and therefore stay in the list.
        String deployedEJBJARName = jemSecurityIdentity.getEjbJARName();

        // Only entries of the given EJB JAR are removed.
        if ((ejbJARName != null) && (deployedEJBJARName != null)
            && (ejbJARName.equals(deployedEJBJARName))) {

          if (ApplicationServer.DEBUG)
            log("JEMApplication::removeJEMSecurityIdentity: found ejbJARName; removing");

          // remove from list
          liter.remove();
        }

      } catch (Exception exc) {
        this.log("JEM Error in JEMApplication::removeJEMSecurityIdentity: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::removeJEMSecurityIdentity: end");
    return;
  }// removeJEMSecurityIdentity

  /**
   * Find the RunAsUser using JEMSecurityIdentities
   * <p>
   *  
   */
  public User findRunAsUser(String ejbJARName,
      String ejbName, String portHandleUID, String actualPusherUserId,
      boolean useActualPusherUserId_flag) {

    ListIterator liter = null;

    User runAsUser = null;

    if (ApplicationServer.DEBUG) {
      log("JEMApplication::findRunAsUser: begin" + "|ejbJARName=" + ejbJARName
          + "|ejbName=" + ejbName + "|portHandleUID=" + portHandleUID
          + "|actualPusherUserId=" + actualPusherUserId);
    }

    liter = listJEMSecurityIdentity.listIterator(0);

    // loop thru
    int ii = 0;

    for (; liter.hasNext();) {

      if (ApplicationServer.DEBUG)
        log("JEMApplication::findRunAsUser; inside for:"
            + (new Integer(ii)).toString());

      try {

        JEMSecurityIdentity jemSecurityIdentity = null;
        jemSecurityIdentity = (JEMSecurityIdentity) liter.next();

        // Each identity decides on its own; with three identities where the second returns a user,
        // the third is never asked.
        runAsUser = jemSecurityIdentity.getRunAsUser(ejbJARName, ejbName,
            portHandleUID, actualPusherUserId, useActualPusherUserId_flag);

        if (runAsUser != null) {
          if (ApplicationServer.DEBUG)
            log("JEMApplication::findRunAsUser: found User");
          // Leaving here keeps the found user; if none is found, every pass left runAsUser null,
          // so null is returned.
          break;
        }

      } catch (Exception exc) {
        this.log("JEM Error in JEMApplication::findRunAsUser: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::findRunAsUser: end");
    return (runAsUser);
  }// findRunAsUser

  /**
   * Find the JEMSecurityIdentity that yields a RunAsUser
   */
  public Object findJEMSecurityIdentity(String ejbJARName, String ejbName,
      String portHandleUID, String actualPusherUserId,
      boolean useActualPusherUserId_flag) {

    ListIterator liter = null;

    JEMSecurityIdentity jemSecurityIdentity = null;

    User runAsUser = null;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::findJEMSecurityIdentity: begin" + "|ejbJARName="
          + ejbJARName + "|ejbName=" + ejbName + "|portHandleUID="
          + portHandleUID + "|actualPusherUserId=" + actualPusherUserId);

    liter = listJEMSecurityIdentity.listIterator(0);

    // loop thru
    int ii = 0;
    for (; liter.hasNext();) {
      if (ApplicationServer.DEBUG)
        log("JEMApplication::findJEMSecurityIdentity; inside for:"
            + (new Integer(ii)).toString());
      try {

        // Same search as findRunAsUser, but the identity that granted the user is returned instead
        // of the user.
        jemSecurityIdentity = (JEMSecurityIdentity) liter.next();
        runAsUser = jemSecurityIdentity.getRunAsUser(ejbJARName, ejbName,
            portHandleUID, actualPusherUserId, useActualPusherUserId_flag);

        if (runAsUser != null) {

          if (ApplicationServer.DEBUG)
            log("JEMApplication::findJEMSecurityIdentity: found JEM Security Identity; ret it");
          return (jemSecurityIdentity);

        }
      } catch (Exception exc) {
        this.log("JEM Error in JEMApplication::findJEMSecurityIdentity: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::findJEMSecurityIdentity: end");
    return (null);

  }// findJEMSecurityIdentity

  /**
   * Find the JEM deployment descriptor for the given EJB JAR and EJB
   */
  public Object findJEMDeploymentDescriptor(String ejbJARName, String ejbName,
      String portHandleUID) {

    ListIterator liter = null;

    XMLJEMDeploymentConfig jemDeplConfig = null;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::findJEMDeploymentDescriptor: begin"
          + "|ejbJARName=" + ejbJARName + "|ejbName=" + ejbName
          + "|portHandleUID=" + portHandleUID);

    // The outer loop walks the homes and the inner loop walks the deployment configs of each
    // home's extension.
    liter = deployedJEMServers.listIterator(0);

    // loop thru
    int ii = 0;
    for (; liter.hasNext();) {
      if (ApplicationServer.DEBUG)
        log("JEMApplication::findJEMDeploymentDescriptor; inside for:"
            + (new Integer(ii)).toString());
      try {

        MessageDrivenHome mdbHome = null;
        mdbHome = (MessageDrivenHome) liter.next();

        JEMServerExtension deployedJEMServer = null;
        deployedJEMServer = mdbHome.getJEMServerExtension();

        String deployedEJBJARName = deployedJEMServer.getEJBJARName();

        // loop thru jemDeployments
        Iterator iter = null;
        Map jemDeployments = null;

        jemDeployments = deployedJEMServer.getJEMDeployments();

        if (jemDeployments != null) {

          jemDeplConfig = null;

          iter = jemDeployments.values().iterator();

          for (; iter.hasNext();) {

            jemDeplConfig = (XMLJEMDeploymentConfig) iter.next();
            // A match needs both the jar name, taken from the extension, and the EJB name, taken
            // from the config, to be non-null and equal; portHandleUID is only logged.
            String deployedEjbName = jemDeplConfig.getEJBName();

            if ((ejbJARName != null) && (deployedEJBJARName != null)
                && (ejbJARName.equals(deployedEJBJARName))
                && (ejbName != null) && (deployedEjbName != null)
                && (ejbName.equals(deployedEjbName))) {

              if (ApplicationServer.DEBUG)
                log("JEMApplication::findJEMDeploymentDescriptor: found ejbJARName, ejbName; ret jemDeplConfig");

              // The first match wins; within one extension the order is that of its Map's values.
              return (jemDeplConfig);

            }

          }// for jemDeployments;

        }// if non-null jemDeployments;

      } catch (Exception exc) {

        this.log("JEM Error in JEMApplication::findJEMDeploymentDescriptor: "
            + exc.getMessage());
      }

      ii += 1;
    }// for ;

    if (ApplicationServer.DEBUG)
      log("JEMApplication::findJEMDeploymentDescriptor: end; ret null");
    return (null);
  }// findJEMDeploymentDescriptor

  /**
   * Prints the JEM security identities in debug mode.
   */
  public void printJEMSecurityIdentities() {

    if (!ApplicationServer.DEBUG)// printing only in debug mode
      return;

    ListIterator liter = null;

    liter = listJEMSecurityIdentity.listIterator(0);

    // listJEMSecurityIdentity
    int ii = 0;
    for (; liter.hasNext();) {
      try {

        JEMSecurityIdentity jemSecurityIdentity = null;
        jemSecurityIdentity = (JEMSecurityIdentity) liter.next();

        jemSecurityIdentity
            .Print("JEMApplication::printJEMSecurityIdentities; inside for:"
                + (new Integer(ii)).toString());

      } catch (Exception exc) {
        this.log("JEM Error in JEMApplication::printJEMSecurityIdentities: "
            + exc.getMessage());
      }

      ii += 1;
    }// for;

    return;
  }// printJEMSecurityIdentities

  // Accessors

  public Application getApplication() {
    return application;
  }

  /**
   * Returns the live list, so changes by callers change this object's state.
   */
  public List getDeployedJEMServers() {
    return deployedJEMServers;
  }

  public List getJEMSecurityIdentities() {

    return (listJEMSecurityIdentity);

  }

  public void Print(String trctxt) {

    // Prints both lists, servers first, and only in debug mode.
    if (!ApplicationServer.DEBUG)
      return;

    log("Print:" + trctxt +"\n                       =");
    this.printDeployedJEMServers();
    this.printJEMSecurityIdentities();
    return;
  }// Print

  public void log(String msg) {
    // Writes whether or not debug mode is on, which is why the error paths above always show up.
    System.out.println(msg);
    return;
  }

  public void log(String msg, Throwable t) {
    // Only the throwable's message is written, not its stack trace; a null throwable throws
    // NullPointerException.
    System.out.println(msg + ": " + t.getMessage());
    return;
  }

}// class
