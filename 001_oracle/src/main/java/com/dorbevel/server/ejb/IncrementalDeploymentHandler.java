/*
 * Replaces a deployed EJB module archive with new jar bytes and decides whether the change needs a
 * full redeploy. updateEJBModule compares ejb-jar.xml and the deployment descriptors of the old
 * and new archives by file timestamp. When any differ, it drops the deployment cache and rebinds
 * the changed descriptors, then swaps the archive bytes in the application context, keeping the
 * old bytes under the module path plus a backup suffix. If any step throws, the backup bytes and
 * descriptors are rebound before the error is rethrown. The backup archive context is built
 * lazily, cached in an instance field and released by deleteBackupEJBArchive.
 */
package com.dorbevel.server.ejb;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.naming.archive.ArchiveContext;
import com.dorbevel.naming.archive.MemoryArchiveContext;
import com.dorbevel.server.ejb.logging.EJBTraceLogger;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.NamingException;

public class IncrementalDeploymentHandler {
    /**
     * Resolves this class once through the static field that loadClass fills, then asks
     * EJBTraceLogger for its logger.
     */
    private static Logger m_logger =  EJBTraceLogger.getLogger((null == IncrementalDeploymentHandler.incrementalDeploymentHandlerClass ? (IncrementalDeploymentHandler.incrementalDeploymentHandlerClass = loadClass("com.dorbevel.server.ejb.IncrementalDeploymentHandler")) : IncrementalDeploymentHandler.incrementalDeploymentHandlerClass));
    public static final String META_INF_PATH = "META-INF/";
    public static final String BACKUP_SUFFIX = "_backup_version";
    private String ejbModuleName;
    private MemoryArchiveContext backupEJBArchiveContext = null;

    public IncrementalDeploymentHandler(String ejbModuleName) {
        this.ejbModuleName = ejbModuleName;
    }

    /**
     * The flags are declared before the try so the catch block can pass recovery which descriptors
     * were found modified.
     */
    public void updateEJBModule(byte[] newJarData, EJBPackageDeployment pkgDeployment) throws InstantiationException {
        boolean oc4jEjbJarModified = false;
        boolean toplinkEjbJarModified = false;
        String orionEjbJarXml = null;
        String toplinkEjbJarXml = null;
        String pmDeployDescPath = null;

        try {
            Context newJarCtx = new MemoryArchiveContext(newJarData, false);
            Context oldJarCtx = pkgDeployment.getContext();
            String appDeployDescPath = pkgDeployment.getPackage().getDeploymentDescriptorPath();
            // Uses the same prefix as META_INF_PATH: the descriptor is read under META-INF inside
            // the jar but bound without the prefix in the deployment context.
            orionEjbJarXml = "META-INF/" + appDeployDescPath;
            oc4jEjbJarModified = this.isDeploymentDescriptorChanged(oldJarCtx, newJarCtx, orionEjbJarXml);
            // The persistence manager descriptor is compared only when one exists and it is a
            // TopLink one; otherwise its flag stays false.
            if (pkgDeployment.getPackage().getPersistenceManagerDescriptor() != null && pkgDeployment.getPackage().getPersistenceManagerDescriptor().isTopLinkPM()) {
                pmDeployDescPath = pkgDeployment.getPackage().getPersistenceManagerDescriptor().getDescriptorName();
                toplinkEjbJarXml = "META-INF/" + pmDeployDescPath;
                toplinkEjbJarModified = this.isDeploymentDescriptorChanged(oldJarCtx, newJarCtx, toplinkEjbJarXml);
            }

            boolean fullRedeployNeeded = this.isEjbJarModified(pkgDeployment, newJarCtx, oldJarCtx) || oc4jEjbJarModified || toplinkEjbJarModified;
            if (fullRedeployNeeded) {
                Context deployContext = pkgDeployment.getDeploymentContext();

                // A missing cache binding is ignored, so the redeploy still proceeds when no cache
                // was bound.
                try {
                    String deployCacheName = pkgDeployment.getDeploymentCacheName();
                    deployContext.unbind(deployCacheName);
                } catch (NamingException e) {
                }

                // Only descriptors that differ are rebound, using the new archive's copy under the
                // name the deployment context uses.
                if (oc4jEjbJarModified) {
                    deployContext.rebind(appDeployDescPath, newJarCtx.lookup(orionEjbJarXml));
                }

                if (toplinkEjbJarModified) {
                    deployContext.rebind(pmDeployDescPath, newJarCtx.lookup(toplinkEjbJarXml));
                }
            }

            // Runs whether or not a full redeploy was needed, so on success the archive bytes are
            // always swapped.
            this.updateArchiveContent(newJarData, pkgDeployment);
        } catch (Exception ex) {
            // Recovery errors are only logged, so the caller receives the original failure,
            // wrapped with its message and cause.
            try {
                this.recoverBackupEJBModule(oc4jEjbJarModified, toplinkEjbJarModified, orionEjbJarXml, toplinkEjbJarXml, pmDeployDescPath, pkgDeployment);
            } catch (InstantiationException recoverEx) {
                m_logger.log(Level.WARNING, "Recovery of the previous EJB module deployment failed.", recoverEx);
            }
            throw (InstantiationException)(new InstantiationException(ex.getMessage())).initCause(ex);
        }
    }

    public boolean isEjbJarModified(EJBPackageDeployment pkgDeployment, Context newJarCtx, Context oldJarCtx) throws InstantiationException {
        boolean ejbJarModified = false;

        try {
            String ejbJarXml = pkgDeployment.getPackage().getAssemblyDescriptorPath();
            boolean isEjbJarIncluded = ContextUtils.isInContext(newJarCtx, ejbJarXml);
            if (!isEjbJarIncluded) {
                // An archive without ejb-jar.xml is refused only when compatibility is below 3; at
                // 3 or more, the missing file counts as unmodified.
                if (pkgDeployment.getPackage().getCompatibility() < 3) {
                    newJarCtx.close();
                    throw new InstantiationException("Incremental Deployment fails, ejb-jar.xml is not in the updated ejb jar file, most likely, the new jar file is corrupted.");
                }
            } else {
                ejbJarModified = this.isFileTimestampsChanged(oldJarCtx, newJarCtx, ejbJarXml);
            }

            return ejbJarModified;
        } catch (Exception ex) {
            // Every failure, including the refusal above, leaves as an InstantiationException
            // carrying the original as its cause.
            throw (InstantiationException)(new InstantiationException(ex.getMessage())).initCause(ex);
        }
    }

    public void updateArchiveContent(byte[] newJarData, EJBPackageDeployment pkgDeployment) throws NamingException, IOException {
        String ejbModulePath = this.getEJBModulePath(pkgDeployment);
        Context appContext = pkgDeployment.getApplicationContext();
        // The old bytes are bound under the backup name before the new bytes replace them, so
        // recovery can still find them; the flush then persists both bindings.
        byte[] oldJarData = (byte[]) appContext.lookup(ejbModulePath);
        appContext.rebind(ejbModulePath + "_backup_version", oldJarData);
        Context ejbContext = pkgDeployment.getContext();
        if (ejbContext instanceof ArchiveContext) {
            ejbContext.close();
        }

        appContext.rebind(ejbModulePath, newJarData);
        ContextUtils.flush(appContext);
    }

    public boolean isBackupEJBArchiveExisted(EJBPackageDeployment pkgDeployment) {
        boolean isBackupEJBArchiveExisted = false;

        try {
            // Existence is tested by lookup alone, so any NamingException, not only a missing
            // name, reports false.
            pkgDeployment.getApplicationContext().lookup(this.getEJBModulePath(pkgDeployment) + "_backup_version");
            isBackupEJBArchiveExisted = true;
        } catch (NamingException e) {
        }

        return isBackupEJBArchiveExisted;
    }

    public MemoryArchiveContext getBackupEJBArchiveContext(EJBPackageDeployment pkgDeployment) {
        // Built at most once while the field stays set. If building fails, a warning is logged and
        // null is returned, and a later call tries again.
        if (this.backupEJBArchiveContext == null && this.isBackupEJBArchiveExisted(pkgDeployment)) {
            try {
                String backupModuleName = this.getEJBModulePath(pkgDeployment) + "_backup_version";
                byte[] data = (byte[]) pkgDeployment.getApplicationContext().lookup(backupModuleName);
                this.backupEJBArchiveContext = new MemoryArchiveContext(pkgDeployment.getContext(), backupModuleName, data, 0, data.length, false);
            } catch (Exception e) {
                m_logger.log(Level.WARNING, "Unexpected error creating context for ejb backup archive.");
            }
        }

        return this.backupEJBArchiveContext;
    }

    public void deleteBackupEJBArchive(EJBPackageDeployment pkgDeployment) {
        if (this.isBackupEJBArchiveExisted(pkgDeployment)) {
            try {
                Context appContext = pkgDeployment.getApplicationContext();
                appContext.unbind(this.getEJBModulePath(pkgDeployment) + "_backup_version");
                ContextUtils.flush(appContext);
            } catch (Exception e) {
                m_logger.log(Level.WARNING, "Error removing prior ejb module archive; error.");
            }
        }

        // Clearing the cached context after unloading it lets a later backup be read fresh.
        if (this.backupEJBArchiveContext != null) {
            this.backupEJBArchiveContext.unload();
            this.backupEJBArchiveContext = null;
        }

    }

    private void recoverBackupEJBModule(boolean oc4jEjbJarModified, boolean toplinkEjbJarModified, String orionEjbJarXml, String toplinkEjbJarXml, String pmDeployDescPath, EJBPackageDeployment pkgDeployment) throws InstantiationException {
        m_logger.log(Level.WARNING, "Incremental deployment on updated ejb module fails. Check the server log for the cause. The container is attempting to recover the previous EJB module deployment");

        try {
            // Rebinds the backup bytes under the module path first, then restores each descriptor
            // flagged as modified from the backup archive, so the deployment context matches the
            // old jar again.
            MemoryArchiveContext backupContext = this.getBackupEJBArchiveContext(pkgDeployment);
            if (backupContext != null) {
                Context appContext = pkgDeployment.getApplicationContext();
                appContext.rebind(this.getEJBModulePath(pkgDeployment), backupContext.getData());
                ContextUtils.flush(appContext);
            }

            if (oc4jEjbJarModified) {
                pkgDeployment.getDeploymentContext().rebind(pkgDeployment.getPackage().getDeploymentDescriptorPath(), backupContext.lookup(orionEjbJarXml));
            }

            if (toplinkEjbJarModified) {
                pkgDeployment.getDeploymentContext().rebind(pmDeployDescPath, backupContext.lookup(toplinkEjbJarXml));
            }
        } catch (Exception ex) {
            throw (InstantiationException)(new InstantiationException()).initCause(ex);
        }
    }

    private boolean isDeploymentDescriptorChanged(Context oldJarContext, Context newJarContext, String descFilePath) throws InstantiationException {
        boolean isXmlInOldJar = ContextUtils.isInContext(oldJarContext, descFilePath);
        boolean isXmlInNewJar = ContextUtils.isInContext(newJarContext, descFilePath);
        boolean isChanged;
        // Absent in both means unchanged, present in only one means changed, and present in both
        // falls through to a timestamp comparison. The middle condition is true exactly when old
        // and new presence match.
        if (!isXmlInOldJar && !isXmlInNewJar) {
            isChanged = false;
        } else if ((isXmlInOldJar || !isXmlInNewJar) && (!isXmlInOldJar || isXmlInNewJar)) {
            isChanged = this.isFileTimestampsChanged(oldJarContext, newJarContext, descFilePath);
        } else {
            isChanged = true;
        }

        return isChanged;
    }

    private boolean isFileTimestampsChanged(Context oldContext, Context newContext, String filePath) {
        // Any difference counts, so a new file with an older timestamp is also treated as changed.
        return ContextUtils.getFileLastModified(newContext, filePath) != ContextUtils.getFileLastModified(oldContext, filePath);
    }

    /**
     * The module's path is both the binding name of the jar bytes in the application context and
     * the stem of the backup name.
     */
    private String getEJBModulePath(EJBPackageDeployment pkgDeployment) {
        return pkgDeployment.getModule().getPath();
    }

    public String getEjbModuleName() {
        return this.ejbModuleName;
    }

    public void setEjbModuleName(String ejbModuleName) {
        this.ejbModuleName = ejbModuleName;
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails with NoClassDefFoundError, keeping the lookup
            // exception as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    static Class incrementalDeploymentHandlerClass;
}
