package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.exception.DeploymentException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.naming.NamingException;
import javax.persistence.spi.ClassTransformer;
import javax.persistence.spi.PersistenceUnitInfo;
import javax.persistence.spi.PersistenceUnitTransactionType;
import javax.sql.DataSource;

/**
 * A persistence unit as the container hands it to the persistence provider: what its
 * persistence-unit element of persistence.xml says, resolved against its module by initialize()
 * (root URL, jar files, data sources, class loader). The unit made without a persistence.xml is
 * the module's default unit: named "", JTA, with the module's default data source.
 */
public class PersistenceUnitInfoImpl implements PersistenceUnitInfo
{
    private static final String PROVIDER_SERVICE = "META-INF/services/javax.persistence.spi.PersistenceProvider";

    private String persistenceUnitName = "";
    private String providerClassName;
    private PersistenceUnitTransactionType transactionType = PersistenceUnitTransactionType.JTA;
    private String jtaDataSourceName;
    private String nonJtaDataSourceName;
    private List mappingFileNames = new ArrayList();
    private List jarFileNames = new ArrayList();
    private List managedClassNames = new ArrayList();
    private boolean excludeUnlistedClasses;
    private Properties properties = new Properties();

    private PersistenceModule module;
    private URL rootUrl;
    private List jarFileUrls;
    private List transformers = new ArrayList();

    public PersistenceUnitInfoImpl()
    {
    }

    /**
     * Resolves the unit against its module, before the provider gets it.
     */
    public void initialize(PersistenceModule module, URL rootUrl)
    {
        this.module = module;
        this.rootUrl = rootUrl;

        if (jtaDataSourceName == null && nonJtaDataSourceName == null
            && transactionType == PersistenceUnitTransactionType.JTA)
            jtaDataSourceName = module.getDefaultDataSourceName();

        jarFileUrls = new ArrayList();
        for (int i = 0; i < jarFileNames.size(); i++)
        {
            String jarName = (String) jarFileNames.get(i);
            try
            {
                jarFileUrls.add(new URL(rootUrl, jarName));
            }
            catch (MalformedURLException e)
            {
                throw DeploymentException.exceptionCreatingJarFileUrl(module, jarName, rootUrl.toString(), e);
            }
        }
    }

    /**
     * Drops what initialize() resolved, once the provider has made its factory.
     */
    public void destroy()
    {
        module = null;
        transformers.clear();
    }

    public String getPersistenceUnitName()
    {
        return persistenceUnitName;
    }

    public void setPersistenceUnitName(String name)
    {
        this.persistenceUnitName = name;
    }

    /**
     * The provider named in persistence.xml, else the first one the module's class loader lists
     * as a javax.persistence.spi.PersistenceProvider service.
     */
    public String getPersistenceProviderClassName()
    {
        if (providerClassName == null)
            providerClassName = findServiceProvider();
        return providerClassName;
    }

    public void setPersistenceProviderClassName(String className)
    {
        this.providerClassName = className;
    }

    private String findServiceProvider()
    {
        ClassLoader loader = getClassLoader();
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        try
        {
            Enumeration services = loader.getResources(PROVIDER_SERVICE);
            while (services.hasMoreElements())
            {
                URL service = (URL) services.nextElement();
                InputStream in = service.openStream();
                try
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        int comment = line.indexOf('#');
                        if (comment >= 0)
                            line = line.substring(0, comment);
                        line = line.trim();
                        if (line.length() > 0)
                            return line;
                    }
                }
                finally
                {
                    in.close();
                }
            }
        }
        catch (IOException e)
        {
            // no provider can be named
        }
        return null;
    }

    public PersistenceUnitTransactionType getTransactionType()
    {
        return transactionType;
    }

    public void setTransactionType(PersistenceUnitTransactionType transactionType)
    {
        this.transactionType = transactionType;
    }

    public void setJtaDataSourceName(String name)
    {
        this.jtaDataSourceName = name;
    }

    public void setNonJtaDataSourceName(String name)
    {
        this.nonJtaDataSourceName = name;
    }

    public DataSource getJtaDataSource()
    {
        return lookupDataSource(jtaDataSourceName);
    }

    public DataSource getNonJtaDataSource()
    {
        return lookupDataSource(nonJtaDataSourceName);
    }

    private DataSource lookupDataSource(String jndiName)
    {
        if (jndiName == null || module == null)
            return null;
        try
        {
            return (DataSource) module.getApplicationContext().lookup(jndiName);
        }
        catch (NamingException e)
        {
            throw DeploymentException.unableToResolveDataSource(module, jndiName, e);
        }
    }

    public List<String> getMappingFileNames()
    {
        return mappingFileNames;
    }

    public void addJarFileName(String jarName)
    {
        jarFileNames.add(jarName);
    }

    public List<URL> getJarFileUrls()
    {
        return jarFileUrls == null ? new ArrayList() : jarFileUrls;
    }

    public URL getPersistenceUnitRootUrl()
    {
        return rootUrl;
    }

    public List<String> getManagedClassNames()
    {
        return managedClassNames;
    }

    public boolean excludeUnlistedClasses()
    {
        return excludeUnlistedClasses;
    }

    public void setExcludeUnlistedClasses(boolean exclude)
    {
        this.excludeUnlistedClasses = exclude;
    }

    public Properties getProperties()
    {
        return properties;
    }

    public ClassLoader getClassLoader()
    {
        return module == null ? null : module.getClassLoader();
    }

    /**
     * Keeps the transformers the provider registers while the unit is being deployed. Applying
     * them to entity classes at load time is the module's class transformer's job; this class
     * does not weave.
     */
    public void addTransformer(ClassTransformer transformer)
    {
        transformers.add(transformer);
    }

    /**
     * A loader for the provider to inspect the classes with, without defining them in the
     * module's loader: a plain URL loader over the unit's root and jar files, below the module's
     * parent.
     */
    public ClassLoader getNewTempClassLoader()
    {
        List urls = new ArrayList();
        if (rootUrl != null)
            urls.add(rootUrl);
        urls.addAll(getJarFileUrls());
        ClassLoader parent = getClassLoader() == null ? null : getClassLoader().getParent();
        return new java.net.URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]), parent);
    }
}
