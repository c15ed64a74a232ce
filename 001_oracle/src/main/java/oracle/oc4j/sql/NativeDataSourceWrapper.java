/*
 * Adapts a DataSource whose concrete class is named in configuration. The class is loaded and
 * instantiated, and the user, password, url and remaining configured properties are handed to
 * DataSourceUtils together with that instance. Connection, logging and wrapper calls are forwarded
 * to the instance. The configured values are also kept in plain fields, so the wrapper can be
 * serialized while the instance itself is transient, and readObject rebuilds the instance from
 * them. The forwarding methods fail with SQLException while no instance is set, except
 * isWrapperFor, which answers false.
 */
package oracle.oc4j.sql;

import com.dorbevel.security.SecuritySensitive;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.DataSource;

import oracle.oc4j.sql.config.PropertyConfig;

/**
 *
 *  NativeDataSourceWrapper wraps a data source created from a
 *  configured class name and delegates to it.
 */

public class NativeDataSourceWrapper implements javax.sql.DataSource, java.io.Serializable
{
    // The name used to reference the property wrappedDataSourceClass
    // in property configuration.
    public static final String PROPERTY_NAME_WRAPPED_DATA_SOURCE_CLASS =
        "wrappedDataSourceClass";

    /**
     * Transient, so it is not serialized; readObject recreates it from m_wrappedDataSourceClass
     * and the recorded settings below.
     */
    private transient DataSource m_wrappedDataSource = null;
    private String m_user = null;
    private String m_password = null;
    private String m_url = null;
    /**
     * Recorded only by setLoginTimeout after its null check, and returned by getLoginTimeout
     * without asking the wrapped instance; 0 until set.
     */
    private int m_loginTimeout = 0;
    /**
     * Only setWrappedDataSourceClass fills this. An instance given through setWrappedDataSource
     * leaves it null, so readObject returns early and a deserialized copy of that wrapper has no
     * wrapped data source.
     */
    private String m_wrappedDataSourceClass = null;
    /**
     * Holds the configured properties without the wrappedDataSourceClass entry; it starts empty so
     * that setProperties() can run before any list is given.
     */
    private PropertyConfig[] m_properties = new PropertyConfig[0];

    public NativeDataSourceWrapper() { }

    public Connection getConnection() throws SQLException
    {
        if (m_wrappedDataSource == null) {
            throw new SQLException("The wrapped data source is null.");
        }
        return m_wrappedDataSource.getConnection();
    }

    public Connection getConnection(String username, String password)
        throws SQLException
    {
        if (m_wrappedDataSource == null) {
            throw new SQLException("The wrapped data source is null.");
        }
        return m_wrappedDataSource.getConnection(username, password);
    }

    public PrintWriter getLogWriter() throws SQLException
    {
        if (m_wrappedDataSource == null) {
            throw new SQLException("The wrapped data source is null.");
        }
        return m_wrappedDataSource.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException
    {
        if (m_wrappedDataSource == null) {
            throw new SQLException("The wrapped data source is null.");
        }
        m_wrappedDataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException
    {
        if (m_wrappedDataSource == null) {
            throw new SQLException("The wrapped data source is null.");
        }
        m_loginTimeout = seconds;
        // The timeout is recorded before forwarding, so it stays recorded even if the wrapped
        // instance throws.
        m_wrappedDataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException
    {
        return m_loginTimeout;
    }

    public String getUser()
    {
        return m_user;
    }

    public void setUser(String user) throws DataSourceException
    {
        m_user = user;
        DataSourceUtils.setUser(m_wrappedDataSource, user);
    }

    public void setPassword(String password) throws DataSourceException
    {
        // Kept in its encoded form, which getPassword returns and readObject feeds back through
        // this method, so decoding runs again on deserialization.
        m_password = password;
        // The stored password is encoded.  Decode it before passing
        // it on to the wrapped data source.
        SecuritySensitive securitySensitive = SecuritySensitive.global();
        // When no global decoder is available, the value is passed on unchanged.
        if (securitySensitive != null) {
            password = securitySensitive.decode(password,null);
        }

        DataSourceUtils.setPassword(m_wrappedDataSource, password);
    }

    public String getPassword()
    {
        return m_password;
    }

    public String getUrl()
    {
        return m_url;
    }

    public void setUrl(String url) throws DataSourceException
    {
        m_url = url;
        DataSourceUtils.setUrl(m_wrappedDataSource, url);
    }

    public DataSource getWrappedDataSource()
    {
        return m_wrappedDataSource;
    }

    // Sets an already created instance as the wrapped data source.
    public void setWrappedDataSource(DataSource wrappedDataSource)
    {
        if (wrappedDataSource == null) {
            throw new IllegalArgumentException("The wrapped data source cannot be null.");
        }
        m_wrappedDataSource = wrappedDataSource;
    }

    public void setWrappedDataSourceClass(String wrappedDataSourceClass)
        throws DataSourceException
    {
        if (wrappedDataSourceClass == null || wrappedDataSourceClass.length() == 0) {
            throw new IllegalArgumentException("The wrapped data source class cannot be empty.");
        }
        m_wrappedDataSourceClass = wrappedDataSourceClass;

        // Resolves through the calling thread's context class loader, and the true flag
        // initializes the class so its static initializers run.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        Class clazz = null;
        try {
            clazz = Class.forName(wrappedDataSourceClass, true, loader);
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is raised and rethrown below as DataSourceException naming
            // the class.
            Object object = clazz.newInstance();
            if (object instanceof DataSource) {
                m_wrappedDataSource = (DataSource) object;
            } else {
                throw new DataSourceException(wrappedDataSourceClass
                                              + " is not an instance of javax.sql.DataSource.");
            }
        } catch(ClassNotFoundException e) {
            throw new DataSourceException("ClassNotFoundException for: " + wrappedDataSourceClass, e);
        } catch(InstantiationException e) {
            throw new DataSourceException("InstantiationException for: " + wrappedDataSourceClass, e);
        } catch(IllegalAccessException e) {
            throw new DataSourceException("IllegalAccessException for: " + wrappedDataSourceClass, e);
        }
    }

    public PropertyConfig[] getProperties()
    {
        return m_properties;
    }

    public void setProperties(PropertyConfig[] properties) throws DataSourceException
    {
        // Find and call setWrappedDataSourceClass then find the rest
        // of the properties.
        boolean found = false;
        Vector tempProps = new Vector();
        // Example: [wrappedDataSourceClass=X, timeout=5] creates an X instance and leaves only
        // [timeout=5] in m_properties. If the class entry appears twice, each entry creates a
        // fresh instance and the last one is kept.
        for (int i = 0; i < properties.length; i++) {
            if (properties[i].getName().equals(PROPERTY_NAME_WRAPPED_DATA_SOURCE_CLASS)) {
                setWrappedDataSourceClass(properties[i].getValue());
                found = true;
            } else {
                tempProps.add(properties[i]);
            }
        }

        // The class entry is required because the remaining properties are applied to the instance
        // it creates.
        if (!found) {
            throw new DataSourceException("Missing wrappedDataSourceClass property for "
                                          + "native data source.");
        }

        PropertyConfig[] newProperties = new PropertyConfig[tempProps.size()];
        tempProps.toArray(newProperties);
        m_properties = newProperties;
        // Applied only after the loop, so every property reaches the instance created from the
        // class entry wherever that entry sat in the array.
        setProperties();
    }

    // Invoked during deserialization; rebuilds the transient wrapped
    // data source from the serialized settings.
    private void readObject(ObjectInputStream stream)
        throws ClassNotFoundException, IOException
    {
        // Restores the non-transient fields first; the wrapped instance is still null at this
        // point.
        stream.defaultReadObject();

        if (m_wrappedDataSourceClass == null) {
            // No class name was recorded, so the wrapped data source stays null.
            return;
        }

        // Order matters: the instance is created before the setters run, since each setter hands
        // its value to the current wrapped instance.
        try {
            // Recreate the wrapped data source.
            setWrappedDataSourceClass(m_wrappedDataSourceClass);

            // Set user, password, url.
            setUser(getUser());
            // Passes the stored encoded password, so setPassword decodes it just as it did on
            // first configuration.
            setPassword(getPassword());
            setUrl(getUrl());

            // Set the other properties.
            setLoginTimeout(getLoginTimeout());
            setProperties();
        } catch (DataSourceException e) {
            // Checked exceptions are reported as IOException carrying only the text of the
            // original.
            throw new IOException(e.toString());
        } catch (SQLException e) {
            throw new IOException(e.toString());
        }
    }

    private void setProperties() throws DataSourceException
    {
        DataSourceUtils.setProperties(m_wrappedDataSource, m_properties);
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        // Throws SQLFeatureNotSupportedException, the only checked exception this signature
        // declares, when nothing is wrapped.
        if (m_wrappedDataSource == null)
            throw new java.sql.SQLFeatureNotSupportedException("The wrapped data source is null.");
        return m_wrappedDataSource.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Checked first, so unwrap(DataSource.class) returns this wrapper, not the wrapped
        // instance; only interfaces this wrapper does not implement go to the delegate.
        if (iface.isInstance(this))
            return iface.cast(this);
        if (m_wrappedDataSource == null)
            throw new SQLException("The wrapped data source is null.");
        return m_wrappedDataSource.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return true;
        // Answers false rather than throwing when nothing is wrapped.
        return (m_wrappedDataSource != null) && m_wrappedDataSource.isWrapperFor(iface);
    }

}
