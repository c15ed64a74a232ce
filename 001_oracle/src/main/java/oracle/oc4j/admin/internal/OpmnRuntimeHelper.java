/*
 * Asks the process manager reached through an OpmnQuery, built from the given oracleHome, whether
 * it answers and whether an OC4J group or instance is alive, and stops or starts an instance. Each
 * call opens its own query, and nothing is shared between calls except the logger. The liveness
 * and stop methods scan the flat process list returned by one dump request and match on component
 * name, type or process type name, and the Alive status. startOc4j instead walks the entity tree
 * by name: instance, then group, then process. Connection failures give false or do nothing in the
 * checks and stop, but become a ConfigMBeanException in start.
 */
package oracle.oc4j.admin.internal;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ias.opmn.optic.IasInstance;
import oracle.ias.opmn.optic.OpmnEntity;
import oracle.ias.opmn.optic.OpmnProcess;
import oracle.ias.opmn.optic.OpmnQuery;
import oracle.ias.opmn.optic.OpticBadConnectException;
import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.j2ee.util.TraceLogger;

public class OpmnRuntimeHelper {
  /**
   * Set by the static initializer below, which runs during class initialization before any static
   * method here can be called.
   */
  private static Logger logger_;

  public static boolean isOpmnAlive(String oracleHome) {
    try {
      OpmnQuery opmnQuery = new OpmnQuery(oracleHome);
      // The result is unused; only whether this call throws decides the answer. A failed connect
      // returns false quietly, and any other failure is logged as a warning and also gives false.
      IasInstance iasInstance = opmnQuery.getIasInstance(null);
    } catch (OpticBadConnectException oe) {
      return false;
    } catch (Exception e) {
      logger_.log(Level.WARNING, "failed to get opmn status", e);
      return false;
    }
    return true;
  }

  public static boolean isOc4jGroupAlive(String oracleHome,
      String grpName) {
    boolean alive = false;
    try {
      OpmnQuery opmnQuery = new OpmnQuery(oracleHome);
      // Dumps all state
      List procs = opmnQuery.getProc("/dump?type=dms&dmsarg=[name=/&format=pdml]");
      // Stops at the first match; an empty list or any exception leaves alive false.
      for (int i=0; i<procs.size(); i++) {
        OpmnProcess proc = (OpmnProcess) procs.get(i);
        // A group counts as alive when any one of its processes has type OC4J and status Alive; no
        // instance name is checked here.
        if (grpName.equals(proc.getIasComponentName()) &&
            "OC4J".equals(proc.getType()) &&
            "Alive".equals(proc.getStatus())) {
          alive = true;
          break;
        }
      }
    } catch (OpticBadConnectException oe) {
    } catch (Exception e) {
      logger_.log(Level.WARNING, "failed to get oc4j group status", e);
    }
    return alive;
  }

  public static boolean isOc4jAlive(String oracleHome,
      String grpName,
      String oc4jName) {
    boolean alive = false;
    try {
      OpmnQuery opmnQuery = new OpmnQuery(oracleHome);
      // Dumps all state
      List procs = opmnQuery.getProc("/dump?type=dms&dmsarg=[name=/&format=pdml]");
      for (int i=0; i<procs.size(); i++) {
        OpmnProcess proc = (OpmnProcess) procs.get(i);
        // Matches the instance by its process type name rather than its type, so both the group
        // and the instance name must match exactly.
        if (grpName.equals(proc.getIasComponentName()) &&
            oc4jName.equals(proc.getProcessTypeName()) &&
            "Alive".equals(proc.getStatus())) {
          alive = true;
          break;
        }
      }
    } catch (OpticBadConnectException oe) {
    } catch (Exception e) {
      logger_.log(Level.WARNING, "failed to get oc4j process status", e);
    }
    return alive;
  }

  public static void stopOc4j(String oracleHome,
      String grpName,
      String oc4jName) {
    try {
      OpmnQuery opmnQuery = new OpmnQuery(oracleHome);
      // Dumps all state
      List procs = opmnQuery.getProc("/dump?type=dms&dmsarg=[name=/&format=pdml]");
      // There is no break here, so every Alive process matching both the group and the instance is
      // stopped; a failure ends the loop and is only logged.
      for (int i=0; i<procs.size(); i++) {
        OpmnProcess proc = (OpmnProcess) procs.get(i);
        if (grpName.equals(proc.getIasComponentName()) &&
            oc4jName.equals(proc.getProcessTypeName()) &&
            "Alive".equals(proc.getStatus())) {
          proc.stop(null);
        }
      }
    } catch (OpticBadConnectException oe) {
    } catch (Exception e) {
      logger_.log(Level.WARNING, "failed to stop oc4j process status", e);
    }
  }

  public static void startOc4j(String oracleHome,
      String grpName,
      String oc4jName)
        throws ConfigMBeanException {
    try {
      OpmnQuery opmnQuery = new OpmnQuery(oracleHome);
      IasInstance iasInstance = opmnQuery.getIasInstance(null);
      if (iasInstance == null) {
        // Each missing level of the tree throws a ConfigMBeanException with the same code 66, the
        // instance name and a localized message key that names the level that failed.
        throw ConfigMBeanExceptionHelper.getException(
            66,
            oc4jName,
            ConfigMBeanExceptionHelper.getLocalizedMessage("OpmnIsDown",
                JMXStateFactory.getJMXState().getLocale()),
            JMXStateFactory.getJMXState().getLocale());
      }
      OpmnEntity oc4jGrp = getChild(iasInstance, grpName);
      if (oc4jGrp == null) {
        throw ConfigMBeanExceptionHelper.getException(
            66,
            oc4jName,
            ConfigMBeanExceptionHelper.getLocalizedMessage("GroupNotFound",
                JMXStateFactory.getJMXState().getLocale()),
            JMXStateFactory.getJMXState().getLocale());
      }
      OpmnEntity oc4jProc = getChild(oc4jGrp, oc4jName);
      if (oc4jProc == null) {
        throw ConfigMBeanExceptionHelper.getException(
            66,
            oc4jName,
            ConfigMBeanExceptionHelper.getLocalizedMessage("Oc4jNotFound",
                JMXStateFactory.getJMXState().getLocale()),
            JMXStateFactory.getJMXState().getLocale());
      }
      // Runs a second dump query through isOc4jAlive; an instance that is already Alive is not
      // started again.
      if (!isOc4jAlive(oracleHome, grpName, oc4jName)) {
        oc4jProc.start(null);
      }
    } catch (OpticBadConnectException oe) {
      logger_.log(Level.INFO, "start oc4j fails because opmn is down", oe);
      throw ConfigMBeanExceptionHelper.getException(
          66,
          oc4jName,
          ConfigMBeanExceptionHelper.getLocalizedMessage("OpmnIsDown",
              JMXStateFactory.getJMXState().getLocale()),
          JMXStateFactory.getJMXState().getLocale());
    } catch (ConfigMBeanException ce) {
      // Rethrown unchanged so that the not-found exceptions above are not wrapped by the generic
      // catch below.
      throw ce;
    } catch (Exception e) {
      // Any other failure is logged as severe and wrapped with its message and cause.
      logger_.log(Level.SEVERE, "start oc4j fails", e);
      throw ConfigMBeanExceptionHelper.getException(
          66,
          oc4jName,
          e.getMessage(), e,
          JMXStateFactory.getJMXState().getLocale());
    }
  }

  /**
   * Searches only the direct children, linearly and by exact name, and returns the first match. It
   * returns null when nothing matches or the list is empty; childId must not be null.
   */
  private static OpmnEntity getChild(OpmnEntity parent, String childId) {
    OpmnEntity result = null;
    List children = parent.getChildren();
    for (int i=0; i<children.size(); i++) {
      OpmnEntity entity = (OpmnEntity) children.get(i);
      if (childId.equals(entity.getName())) {
        result = entity;
        break;
      }
    }
    return result;
  }

  static Class opmnRuntimeHelperClass;

  static {
    // Loads the class object by name on first use and caches it in the field, then uses it to get
    // the trace logger.
    logger_ = TraceLogger.getLogger((opmnRuntimeHelperClass == null)
                                  ? (opmnRuntimeHelperClass = loadClass("oracle.oc4j.admin.internal.OpmnRuntimeHelper"))
                                  : opmnRuntimeHelperClass);
  }

  static Class loadClass(String s) {
    Class loadedClass;
      try {
          loadedClass = Class.forName(s);
      }
      catch(ClassNotFoundException classnotfoundexception) {
          // A missing class becomes a NoClassDefFoundError that carries the original exception as
          // its cause.
          throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
      }
      return loadedClass;
  }
}
