package com.dorbevel.server;

import com.oracle.bricks.Manager;
import com.oracle.bricks.SessionManagerFactory;
import com.oracle.bricks.j2ee.JGroupConfig;
import com.oracle.jgroups.ClusterMemberIpAddress;

import oracle.hooks.Extension;
import oracle.hooks.Hook;
import oracle.oc4j.hooks.ApplicationProtocol;

/**
 * This extension registers hooks to the application server that the OC4J Monitor Thread will listen to
 *
 */
public class OC4JMonitorHooksExtension implements Extension {

  /**
   * Indexed directly by app.getstate(), so the order here must match the state codes and
   * getstate() must return 0 to 4; any other value throws ArrayIndexOutOfBoundsException inside
   * the hook.
   */
  private static final String[] states = {"starting", "started", "stopping", "stopped", "failed"};

  /**
   * Get the app server protocol dependencies.
   * @return the protocols this extension depends on.
   */
  public Class[] getDependentProtocols() {
    // The Class is loaded by name on first call and cached. The check-then-assign is not
    // synchronized, so concurrent first calls may each load it; both store the Class found for the
    // same name.
    return new Class[] {(applicationProtocolClass == null ? (applicationProtocolClass = OC4JMonitorHooksExtension.loadClass("oracle.oc4j.hooks.ApplicationProtocol")) : applicationProtocolClass)};
  }

  /**
   * Activate the extension.
   * Activate all protocol hooks.
   * @param args The specified arguments.
   */
  public void activate(String[] args) {
    // Registers four hooks. Pre-stop sets a fixed "stopping", while post-init and post-stop read
    // the application's actual state.
    ApplicationProtocol.POST_INIT_APPLICATION.addHook("OC4JMonitorHookPostInitApp", new PostInitAppAction());
    ApplicationProtocol.POST_DESTROY_APPLICATION.addHook("OC4JMonitorHookPostDestroyApp", new PostDestroyAppAction());
    ApplicationProtocol.PRE_STOP_APPLICATION.addHook("OC4JMonitorHookPreStopApp", new PreStopAppAction());
    ApplicationProtocol.POST_STOP_APPLICATION.addHook("OC4JMonitorHookPostStopApp", new PostStopAppAction());
  }

  /**
   * Action applied to the POST_DESTROY_APPLICATION_HOOK
   */
  class PostDestroyAppAction implements Hook.Edit2 {

    /**
     * Action applied to the POST_DESTROY_APPLICATION_HOOK
     *
     */
    public Object execute(Object parentObj, Object appObj) {
      ApplicationConfig appConfig = (ApplicationConfig) parentObj;
      Application app = (Application) appObj;
      // Drops the monitor's entry for the app; a notification goes out only if an entry existed.
      OC4JMonitorThread.postAppDestroy(app.getName());
      return parentObj;
    }
  }

  /**
   * Action applied to the POST_INIT_APPLICATION_HOOK
   */
  class PostInitAppAction implements Hook.Edit2 {
    /**
     * Action applied to the POST_INIT_APPLICATION_HOOK
     */
    public Object execute(Object parentObj, Object appObj) {
      // retrieve app info
      ApplicationConfig appConfig = (ApplicationConfig) parentObj;
      Application app = (Application) appObj;

        /*
         * First, reset the cached JGroup information
         * of the application
         */
      OC4JMonitorThread.resetJGroupInfo(app.getName());

        /*
         * If JGroups are enabled and are not running in database mode,
         * get the local address from the cluster manager and pass
         * it to the monitor thread for announcement through notifications
         */
      JGroupConfig jConfig = appConfig.getClusterConfig();
      // JGroup info was just reset, so when clustering is off or the manager has no address, the
      // app is announced without stale jgroup data.
      if (jConfig != null && jConfig.isEnabled() && !jConfig.useDatabase()) {
        Manager mgr = SessionManagerFactory.getManager(jConfig.getGroupName());

        // A missing or not-yet-started manager is skipped silently, leaving the info reset.
        if (mgr != null && mgr.isStarted()) {
          ClusterMemberIpAddress addr = mgr.getLocalAddress();

          if (addr != null) {
            OC4JMonitorThread.addJGroupInfo(app.getName(),
                                            jConfig.getGroupName(),
                                            addr.getAddress().getHostName(),
                                            Integer.toString(addr.getPort()),
                                            jConfig.getProtocol());
          }
        }
        // If JGroups are enabled and are running in database mode, send without
        // ip_address/port information
      } else if (jConfig != null && jConfig.isEnabled() && jConfig.useDatabase()) {
        // Database mode passes null host and port, so the app block carries the group name and
        // protocol but no jgroup port block is generated.
        OC4JMonitorThread.addJGroupInfo(app.getName(),
                                        jConfig.getGroupName(),
                                        null,
                                        null,
                                        jConfig.getProtocol());
      }

        /*
         * Pass the ORMI tunneling routing info of the application on.
         */
      app.addORMITunnelingRoutingInfo();

        /*
         * Pass the Application parent information to the monitor thread
         */

      OC4JMonitorThread.setAppParent(app.getName(), app.getApplicationConfigReference().getParentName());

        /*
         * Pass the Application state information to the monitor thread
         */

      OC4JMonitorThread.setAppState(app.getName(), states[app.getstate()]);

      return parentObj;
    }
  }

  /**
   * Action applied to the PRE_STOP_APPLICATION_HOOK
   */
  class PreStopAppAction implements Hook.Read1 {
    /**
     * The state is set before the stop runs, and setAppState publishes it at once.
     */
    public void execute(Object appObj) {
        // retrieve app info
      Application app = (Application) appObj;
      OC4JMonitorThread.setAppState(app.getName(), "stopping");
    }
  }

  /**
   * Action applied to the POST_STOP_APPLICATION_HOOK
   */
  class PostStopAppAction implements Hook.Read1 {
    public void execute(Object appObj) {
        // retrieve app info
      Application app = (Application) appObj;
      // Reads the real state after stopping, which can be "stopped" or "failed" rather than an
      // assumed value.
      OC4JMonitorThread.setAppState(app.getName(), states[app.getstate()]);
    }
  }

  static Class applicationProtocolClass;

  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrown as an Error with the cause attached, so callers such as getDependentProtocols
      // need no checked-exception handling.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
