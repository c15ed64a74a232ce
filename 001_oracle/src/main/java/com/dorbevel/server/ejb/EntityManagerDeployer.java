package com.dorbevel.server.ejb;

import com.dorbevel.naming.ContextUtils;
import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.persistence.EJBPersistenceModule;
import com.dorbevel.server.ejb.persistence.PersistenceModule;
import com.dorbevel.server.ejb.persistence.PersistenceUnit;
import com.dorbevel.server.ejb.persistence.PersistenceUnitImpl;
import com.dorbevel.server.ejb.persistence.PersistenceUnitInfoImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.Context;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceProvider;

/**
 * Deploys the POJO entities of an EJB module that has no persistence unit manager as one
 * persistence unit named after the module, made by the persistence provider of the module.
 * predeploy creates the provider's factory before the entity classes are loaded, so that the
 * provider's class transformers reach the module's EJBClassTransformer; deploy makes the unit
 * available; undeploy closes it.
 */
public class EntityManagerDeployer {

    private EJBPackageDeployment deployment;

    private Collection pojoEntityClasses = new ArrayList();

    private Collection pojoEntityClassNames = new ArrayList();

    private PersistenceUnitInfoImpl unitInfo;

    private EntityManagerFactory factory;

    private ContainerFactory containerFactory;

    public EntityManagerDeployer(EJBPackageDeployment deployment) {
        this.deployment = deployment;
    }

    public void setPOJOEntityClasses(Collection classes) {
        this.pojoEntityClasses = classes;
    }

    public void setPOJOEntityClassNames(Collection classNames) {
        this.pojoEntityClassNames = classNames;
    }

    /**
     * Describes the module's entities as a unit and has the provider create its factory. Nothing
     * is deployed when the module has no entities or no provider is found.
     *
     * @param tempLoader  the loader the annotations were read with
     * @param context     the module's contents, the root of the unit
     * @param transformer the module's class preprocessor, which gets the provider's transformers
     */
    public void predeploy(ClassLoader tempLoader, Context context, final EJBClassTransformer transformer) {
        if (pojoEntityClassNames == null || pojoEntityClassNames.isEmpty())
            return;

        PersistenceModule module = new EJBPersistenceModule(deployment);
        PersistenceUnitInfoImpl info = new PersistenceUnitInfoImpl() {
            public void addTransformer(ClassTransformer classTransformer) {
                super.addTransformer(classTransformer);
                if (transformer != null)
                    transformer.addClassTransformer(classTransformer);
            }
        };
        info.setPersistenceUnitName(deployment.getModule().getName());
        info.getManagedClassNames().addAll(pojoEntityClassNames);
        info.setExcludeUnlistedClasses(true);

        File root = ContextUtils.getFile(context, false);
        URL rootUrl = null;
        if (root != null) {
            try {
                rootUrl = root.toURI().toURL();
            } catch (MalformedURLException e) {
                throw DeploymentException.exceptionCreatingPersistenceUnitRoot(module, root.toString(), e);
            }
        }
        info.initialize(module, rootUrl);

        String providerClassName = info.getPersistenceProviderClassName();
        if (providerClassName == null)
            return;

        try {
            Class providerClass = Class.forName(providerClassName, false, module.getClassLoader());
            factory = ((PersistenceProvider) providerClass.newInstance())
                    .createContainerEntityManagerFactory(info, null);
        } catch (Exception e) {
            throw DeploymentException.exceptionCreatingEntityManagerFactory(module,
                    providerClassName, info.getPersistenceUnitName(), e);
        }
        unitInfo = info;
    }

    /**
     * Makes the unit created by predeploy available to the module's beans.
     */
    public void deploy() {
        if (factory == null || containerFactory != null)
            return;
        containerFactory = new ContainerFactory(new PersistenceUnitImpl(unitInfo.getPersistenceUnitName(),
                deployment.getModule().getPath(), factory));
        unitInfo.destroy();
    }

    /**
     * Closes the factory of the unit.
     */
    public void undeploy() {
        containerFactory = null;
        if (factory != null) {
            if (factory.isOpen())
                factory.close();
            factory = null;
        }
        unitInfo = null;
        pojoEntityClasses = null;
    }

    /**
     * The deployed unit's factory, null until deploy has run or when the module has no unit.
     */
    public ContainerFactory getEntityManagerFactory() {
        return containerFactory;
    }

    /**
     * The container's view of the deployed unit.
     */
    public static class ContainerFactory {
        private PersistenceUnit unit;

        ContainerFactory(PersistenceUnit unit) {
            this.unit = unit;
        }

        /**
         * The container-managed EntityManager of the unit, whose persistence context follows the
         * caller's transaction.
         */
        public EntityManager getEntityManager() {
            return (EntityManager) unit.getEntityManagerProxy(null);
        }

        public PersistenceUnit getPersistenceUnit() {
            return unit;
        }
    }
}
