/*
 * Guards configuration, update-check, deploy, undeploy and EJB module update operations with a
 * lock on a DEPLOYMENT_LOCK file in the server home directory. installIfNeeded loads the extension
 * dynamically, and only when the oracle.ons.numprocs system property is above one. activate opens
 * the file and registers a PRE hook that calls getDeploymentLock and a POST hook that calls
 * releaseDeploymentLock for each operation. All state is static and shared by every hook. Hooks
 * are registered only after the lock utility is built, so a failed open leaves no hooks installed.
 */
package oracle.oc4j.extensions;

import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.logging.Logger;

import oracle.classloader.ClassLoaderQuery;
import oracle.hooks.Extension;
import oracle.hooks.Hook;
import oracle.hooks.InterruptProtocol;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.hooks.ApplicationProtocol;
import oracle.oc4j.hooks.ServerProtocol;
import oracle.oc4j.util.FileLockUtil;

/**
 * Extension that guards configuration, update checks and deployment
 * operations with a lock on a shared deployment lock file.
 */
public class UseDeploymentLockFile implements Extension {
    /**
     * Opens the lock file and installs hooks that take the lock before the
     * guarded operations and release it afterwards.
     */

    public void activate(String[] args) {

        // open lock file
        try {
            // get canonical path of appserver directory
            if (s_lockFileName == null) {
                // Prefers the configured J2EE home property; an unset or empty value falls back to
                // the class loader's home directory, made canonical. The name is computed only
                // while s_lockFileName is null, so a later activation reuses it.
                String dir = OC4JRuntimeProperties.getOracleJ2eeHome();
                if (dir == null || dir.equals("")) {
                    dir = ClassLoaderQuery.getHomeDirectory().getCanonicalPath();
                }
                s_lockFileName = dir + File.separatorChar + "DEPLOYMENT_LOCK";
            }

            // Mode rw creates the file if it is missing. Only the channel is kept, handed to
            // FileLockUtil together with the logger and a timeout of -1.
            FileChannel lockFile = (new RandomAccessFile(s_lockFileName, "rw")).getChannel();
            s_fileLockUtil = new FileLockUtil(lockFile, s_logger,
                    // infinite time out.
                    -1);

        } catch (Throwable t) {
            // Any failure aborts activation as a RuntimeException carrying the cause. This
            // includes an IOException from getCanonicalPath, in which case the message shows a
            // null file name because s_lockFileName was never set.
            throw (RuntimeException) new RuntimeException("Unable to open deployment lockfile: " + s_lockFileName)
                    .initCause(t);
        }

        // oracle.oc4j.hooks.ServerProtocol
        ServerProtocol.PRE_SET_CONFIG.addHook("GetLock", new GetLockReadSetConfig());
        // The Edit hooks return null and the Read hooks return nothing, and every hook ignores its
        // arguments.
        ServerProtocol.POST_SET_CONFIG.addHook("ReleaseLock", new ReleaseLockReadConfig());
        ServerProtocol.PRE_CHECK_FOR_UPDATES.addHook("GetLock", new GetLockReadCheckForUpdate());
        ServerProtocol.POST_CHECK_FOR_UPDATES.addHook("ReleaseLock", new ReleaseLockReadCheckForUpdates());

        // oracle.oc4j.hooks.ApplicationProtocol
        ApplicationProtocol.PRE_DEPLOY_APPLICATION.addHook("GetLock", new GetLockDeployApplication());
        ApplicationProtocol.POST_DEPLOY_APPLICATION.addHook("ReleaseLock", new ReleaseLockDeployApplication());
        ApplicationProtocol.PRE_UNDEPLOY_APPLICATION.addHook("GetLock", new GetLockEditUndeployApplication());
        ApplicationProtocol.POST_UNDEPLOY_APPLICATION.addHook("ReleaseLock", new ReleaseLockUndeployApplication());
        ApplicationProtocol.PRE_UPDATE_EJB_MODULE.addHook("GetLock", new GetLockEditEJBModule());
        ApplicationProtocol.POST_UPDATE_EJB_MODULE.addHook("ReleaseLock", new ReleaseLockUpdateEJBMOdule());

    }

    /**
     * Takes the lock before an EJB module update; its three arguments are ignored.
     */
    protected static class GetLockEditEJBModule implements Hook.Edit3 {
        public Object execute(Object arg1, Object arg2, Object arg3) {
            getDeploymentLock();
            return null;
        }
    }

    protected static class ReleaseLockUpdateEJBMOdule implements Hook.Edit2 {
        public Object execute(Object arg1, Object arg2) {
            releaseDeploymentLock();
            return null;
        }
    }

    protected static class GetLockDeployApplication implements Hook.Edit2 {
        public Object execute(Object arg1, Object arg2) {
            getDeploymentLock();
            return null;
        }
    }

    protected static class ReleaseLockDeployApplication implements Hook.Edit2 {
        public Object execute(Object arg1, Object arg2) {
            releaseDeploymentLock();
            return null;
        }
    }

    protected static class GetLockEditUndeployApplication implements Hook.Edit1 {
        public Object execute(Object arg1) {
            getDeploymentLock();
            return null;
        }
    }

    protected static class ReleaseLockUndeployApplication implements Hook.Edit1 {
        public Object execute(Object arg1) {
            releaseDeploymentLock();
            return null;
        }
    }

    protected static class GetLockReadSetConfig implements Hook.Read2 {
        public void execute(Object arg1, Object arg2) {
            getDeploymentLock();
        }
    }

    protected static class ReleaseLockReadConfig implements Hook.Read2 {
        public void execute(Object arg1, Object arg2) {
            releaseDeploymentLock();
        }
    }

    protected static class GetLockReadCheckForUpdate implements Hook.Read1 {
        public void execute(Object arg1) {
            getDeploymentLock();
        }

    }

    protected static class ReleaseLockReadCheckForUpdates implements Hook.Read2 {
        public void execute(Object arg1, Object arg2) {
            releaseDeploymentLock();
        }
    }

    /**
     * Names the two protocols whose hook points activate registers on. Each Class is resolved once
     * into a static field.
     */
    public Class[] getDependentProtocols() {

        return new Class[] { (applicationProtocolClass == null ? (applicationProtocolClass = classForName("oracle.oc4j.hooks.ApplicationProtocol"))
                : applicationProtocolClass),
                (serverProtocolClass == null ? (serverProtocolClass = classForName("oracle.oc4j.hooks.ServerProtocol"))
                        : serverProtocolClass) };
    }

    /**
     * Acquires the deployment lock, warning if it could not be obtained.
     */
    protected static void getDeploymentLock() {
        // An IOException from acquire is only logged, so the guarded operation still goes ahead
        // without the lock. isLocked is checked separately, so a lock that was not obtained and
        // threw nothing is also reported.
        try {
            s_fileLockUtil.acquire();
        } catch (IOException e) {
            s_logger.warning("fileLockUtil.acquire() throws exception " + e);
        }
        if (!s_fileLockUtil.isLocked()) {
            s_logger
                    .warning("Failed to acquire a lock.It may fail to share applications with multiple oc4j instances.");
        }
    }

    /**
     * Releases the deployment lock if it is held.
     */
    protected static void releaseDeploymentLock() {
        // Release is skipped when no lock is held, so a POST hook after a failed acquire does
        // nothing. Release errors are logged only at finer level.
        if (s_fileLockUtil.isLocked()) {
            try {
                s_fileLockUtil.release();
            } catch (IOException e) {
                s_logger.finer("fileLockUtil.release() throws exception " + e);
            }
        }
    }

    /**
     * 
     * @return true if this instance of oc4j holds a deployment lock.
     */
    protected static boolean isLocked() {
        return s_fileLockUtil.isLocked();
    }

    public static void installIfNeeded() {
        try {
            // See if the number of nodes has been set. If this is
            // greater than one file locking is being used.
            String nodeCount = System.getProperty(NUMPROCS_PROPERTY_STRING);

            // For example, numprocs=2 installs the hooks, while 1 or an absent property does not.
            // A non-numeric value throws NumberFormatException, which the catch logs at finer
            // level, leaving the hooks uninstalled.
            if (nodeCount != null && Integer.parseInt(nodeCount) > 1 && !s_hookInstalled) {
                s_logger.finer("Installing File lock hooks");
                InterruptProtocol.loadDynamicExtension((useDeploymentLockFileClass == null ? (useDeploymentLockFileClass = classForName("oracle.oc4j.extensions.UseDeploymentLockFile"))
                        : useDeploymentLockFileClass).getName(), null);
                // Set only after the load succeeds, so a failed load can be retried by a later
                // call, and a second successful call does not load the extension twice.
                s_hookInstalled = true;
            } else
                s_logger.finer("File lock hooks not installed");

        } catch (Throwable e) {
            s_logger.finer("File lock hooks not installed: " + e.getLocalizedMessage());
        }
    }

    private static FileLockUtil s_fileLockUtil = null;

    private static FileChannel s_lockFile = null;

    private static FileLock s_lock = null;

    /**
     * Built during static initialization, which resolves this class by name through classForName.
     */
    private static Logger s_logger = TraceLogger.getLogger(UseDeploymentLockFile.useDeploymentLockFileClass == null ? (UseDeploymentLockFile.useDeploymentLockFileClass = classForName("oracle.oc4j.extensions.UseDeploymentLockFile"))
            : UseDeploymentLockFile.useDeploymentLockFileClass);

    protected static String s_lockFileName = null;

    private static boolean s_hookInstalled = false;

    private static final String NUMPROCS_PROPERTY_STRING = "oracle.ons.numprocs";

    static Class useDeploymentLockFileClass;
    static Class applicationProtocolClass;
    static Class serverProtocolClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
