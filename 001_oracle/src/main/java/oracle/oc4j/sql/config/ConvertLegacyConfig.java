/*
 * Converts a legacy data-sources file by reading it twice: once through XMLDataSourcesConfig to
 * get a DataSourcesConfig, and once as a DOM tree through LegacyDataSourcesConfig. The second read
 * supplies the entries whose new forms are added to that same DataSourcesConfig. That config's XML
 * string is then written to the output file. Both constructors run the whole conversion, and the
 * file names are checked before anything is read.
 */
package oracle.oc4j.sql.config;

import com.dorbevel.server.XMLDataSourcesConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.oc4j.configuration.ConfigException;
import oracle.oc4j.sql.config.legacy.LegacyDataSourcesConfig;
import oracle.oc4j.sql.config.legacy.LegacyOneDataSourceConfig;

/**
    Converts a legacy OC4J data-sources.xml file into the new format.

    Usage:

        java oracle.oc4j.sql.config.ConvertLegacyConfig ${legacyfile} ${convertedfile}
*/
public class ConvertLegacyConfig
{

    public ConvertLegacyConfig( String legacyFileName, String convertedFileName )
    throws ConfigException
    {
        // Constructing the object does the whole job: it validates, reads, converts and writes, or
        // throws ConfigException.
        doConversion( legacyFileName, convertedFileName );
    }

    private void doConversion( String legacyFileName, String convertedFileName )
    throws ConfigException
    {
        // Running this first means an empty name or a missing legacy file fails with its own
        // message, not the generic conversion message below.
        validateFileNames( legacyFileName, convertedFileName );

        File legacyFile = new File( legacyFileName );
        XMLDataSourcesConfig legacyConfig = null;
        try
        {
            legacyConfig = new XMLDataSourcesConfig( legacyFile.toURL() );
        }
        catch( Exception e )
        {
            throw new ConfigException( "Could not convert legacy file: " + legacyFileName, e );
        }

        // addLegacyDataSources adds to this same object, and this object is also the one
        // serialized below, so the added entries appear in the written file.
        DataSourcesConfig dataSourcesConfig = legacyConfig.getDataSourcesConfig();
        try
        {
            addLegacyDataSources( dataSourcesConfig, legacyFile );
        }
        catch( Exception e )
        {
            throw new ConfigException( "Could not convert legacy file: " + legacyFileName, e );
        }

        FileOutputStream fos = null;
        // The converted name is trimmed before use, and validateFileNames accepted it only if the
        // trimmed form is non-empty; so " out.xml " writes to out.xml.
        convertedFileName = convertedFileName.trim();

        File convertedFile = new File( convertedFileName );
        try
        {
            fos = new FileOutputStream( convertedFile );
            String convertedXML = dataSourcesConfig.createXMLString();
            // getBytes with no argument encodes using the platform default charset.
            fos.write( convertedXML.getBytes() );
        }
        catch( IOException e )
        {
            throw new ConfigException( "Could not write to converted file: " + convertedFileName, e );
        }
        catch( DataSourceConfigException dataSourceConfigException )
        {
            throw new ConfigException( "Could not write to converted file: " + convertedFileName, dataSourceConfigException );
        }
        finally
        {
            // The stream is closed on success and on failure. A failure while closing is
            // swallowed, so it never replaces the exception already being thrown.
            try
            {
                if( fos != null )
                {
                    fos.close();
                }
            }
            catch( IOException iOException )
            {
                // Failures while closing are ignored.
            }
        }
    }

    /**
     * Adds the new form of each declared legacy data-source entry. An entry with an xa, pooled or
     * ejb location becomes a connection pool plus a managed data source bound at its ejb-location
     * (or its location when it has none); any other entry becomes a native data source at its
     * location. The implicit entries the legacy expansion derives are skipped, since the managed
     * data source takes their place.
     */
    private void addLegacyDataSources( DataSourcesConfig dataSourcesConfig, File legacyFile )
    throws Exception
    {
        LegacyOneDataSourceConfig[] legacyConfigs = new LegacyDataSourcesConfig(
            DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse( legacyFile )
                .getDocumentElement() ).getDataSourceConfigs();
        for( int i = 0; i < legacyConfigs.length; i++ )
        {
            LegacyOneDataSourceConfig legacy = legacyConfigs[ i ];
            String className = legacy.getClassName();
            // The match is on the class name alone, so any entry whose class is one of these three
            // is skipped, whichever way it was declared.
            if( "com.dorbevel.sql.DriverManagerXADataSource".equals( className )
                || "com.dorbevel.sql.OrionPooledDataSource".equals( className )
                || "com.dorbevel.sql.OrionCMTDataSource".equals( className ) )
            {
                continue;
            }
            // A missing display name falls back to the location; for example, location
            // "jdbc/Orders" with no display name gives the name "jdbc/Orders".
            String name = legacy.getDisplayName() != null ? legacy.getDisplayName() : legacy.getLocation();
            if( legacy.getXALocation() == null && legacy.getPooledLocation() == null
                && legacy.getEJBLocation() == null )
            {
                dataSourcesConfig.addNativeDataSourceConfig( new NativeDataSourceConfig(
                    legacy.getUsername(), legacy.getPassword(), className, legacy.getLocation(),
                    name, legacy.getURL(), legacy.getLoginTimeout(), null ) );
                continue;
            }
            // A connection driver, when present, becomes the factory class; otherwise the entry's
            // own class is used.
            String factoryClass = legacy.getConnectionDriver() != null ? legacy.getConnectionDriver() : className;
            // The pool name is the data source name plus " Connection Pool", so "Orders" gives
            // "Orders Connection Pool". setName rejects an empty or blank result.
            ConnectionPoolConfig pool = new ConnectionPoolConfig( new ConnectionFactoryConfig( factoryClass,
                legacy.getUsername(), legacy.getPassword(), legacy.getURL(), legacy.getLoginTimeout(),
                null, null, null, null, null ), name + " Connection Pool" );
            pool.setMinConnections( legacy.getMinConnections() );
            // Integer.MAX_VALUE is not copied, so the pool keeps its default of -1; createXML then
            // leaves max-connections out because the value equals the default.
            if( legacy.getMaxConnections() != Integer.MAX_VALUE )
            {
                pool.setMaxConnections( legacy.getMaxConnections() );
            }
            pool.setInactivityTimeout( legacy.getInactivityTimeout() );
            pool.setMaxConnectAttempts( legacy.getMaxConnectionAttempts() );
            // The casts narrow the legacy values to the pool's int fields.
            pool.setConnectionRetryInterval( (int) legacy.getConnectionRetryInterval() );
            pool.setUsedConnectionWaitTimeout( (int) legacy.getWaitTimeout() );
            pool.setNumCachedStatements( legacy.getStmtCacheSize() );
            dataSourcesConfig.addConnectionPoolConfig( pool );
            // The managed data source refers to the pool by pool.getName(), which is the trimmed
            // name that setName stored.
            dataSourcesConfig.addManagedDataSourceConfig( new ManagedDataSourceConfig( null, null,
                pool.getName(), legacy.getEJBLocation() != null ? legacy.getEJBLocation() : legacy.getLocation(),
                name, ManagedDataSourceConfig.DEFAULT_TX_LEVEL, legacy.getLoginTimeout(),
                legacy.getDatabaseSchemaPath(), ManagedDataSourceConfig.DEFAULT_MANAGE_LOCAL_TRANSACTIONS ) );
        }
    }

    /**
     * A missing argument stays null, and validateFileNames rejects null with a specific message.
     */
    public ConvertLegacyConfig( String[] args ) throws ConfigException
    {
        String legacyFileName = null;
        String convertedFileName = null;
        if( args.length > 0 )
        {
            legacyFileName = args[ 0 ];
        }
        if( args.length > 1 )
        {
            convertedFileName = args[ 1 ];
        }
        doConversion( legacyFileName, convertedFileName );
    }

    private void validateFileNames( String legacyFileName, String convertedFileName )
    throws ConfigException
    {
        // Unlike the converted name, the legacy name is not trimmed, so surrounding spaces stay
        // part of the path checked below.
        if( legacyFileName == null || legacyFileName.length() == 0 )
        {
            throw new ConfigException( "The name of the file to convert cannot be empty." );
        }
        if( convertedFileName == null || convertedFileName.trim().length() == 0 )
        {
            throw new ConfigException( "The name of the converted file cannot be empty." );
        }

        File legacyFile = new File( legacyFileName );
        // Only existence is checked here; an unreadable file fails later inside the generic "Could
        // not convert" handler.
        if( !legacyFile.exists() )
        {
            throw new ConfigException( "Could not find the file to convert: " + legacyFileName );
        }
    }

    /**
        Usage:

            java oracle.oc4j.sql.config.ConvertLegacyConfig ${legacyfile} ${convertedfile}

        e.g.

            java oracle.oc4j.sql.config.ConvertLegacyConfig oc4jdata-sources.xml oc4j-data-sources.xml
    */
    public static void main( String[] args )
    {
        try
        {
            new ConvertLegacyConfig( args );
        }
        catch( ConfigException configException )
        {
            // A ConfigException is reported on standard output with its stack trace and main
            // returns normally; other exceptions are not caught here.
            System.out.println( "Could not convert configuration file." );
            configException.printStackTrace();
        }
    }

}
