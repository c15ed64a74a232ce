package oracle.oc4j.sql.config;

import com.dorbevel.server.XMLDataSourcesConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import oracle.oc4j.configuration.ConfigException;

/**
    Converts a legacy OC4J data-sources.xml file into the new format.

    Usage:

        java oracle.oc4j.sql.config.ConvertLegacyConfig ${legacyfile} ${convertedfile}
*/
public class ConvertLegacyConfig
{

    /**
     * The conversion runs inside the constructor, so any failure surfaces as a ConfigException
     * from new.
     */
    public ConvertLegacyConfig( String legacyFileName, String convertedFileName )
    throws ConfigException
    {
        doConversion( legacyFileName, convertedFileName );
    }

    private void doConversion( String legacyFileName, String convertedFileName )
    throws ConfigException
    {
        // Names are checked before either file is opened, so a bad name never creates the output
        // file.
        validateFileNames( legacyFileName, convertedFileName );

        File legacyFile = new File( legacyFileName );
        XMLDataSourcesConfig legacyConfig = null;
        try
        {
            // Any failure reading the legacy file, whatever its type, is reported as one
            // ConfigException with the cause attached.
            legacyConfig = new XMLDataSourcesConfig( legacyFile.toURL() );
        }
        catch( Exception e )
        {
            throw new ConfigException( "Could not convert legacy file: " + legacyFileName, e );
        }

        DataSourcesConfig dataSourcesConfig = legacyConfig.getDataSourcesConfig();

        FileOutputStream fos = null;
        // Trimmed here to match validateFileNames, which tests the trimmed length; the legacy name
        // is used untrimmed.
        convertedFileName = convertedFileName.trim();

        File convertedFile = new File( convertedFileName );
        try
        {
            // Creates the file, or overwrites it if it already exists.
            fos = new FileOutputStream( convertedFile );
            String convertedXML = dataSourcesConfig.createXMLString();
            // getBytes() encodes with the platform default charset.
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
            // A close failure is swallowed so that it cannot replace an exception already leaving
            // the try block.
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
     * Missing arguments stay null and are rejected by validateFileNames with a message, instead of
     * failing on array indexing.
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
        if( legacyFileName == null || legacyFileName.length() == 0 )
        {
            throw new ConfigException( "The name of the file to convert cannot be empty." );
        }
        if( convertedFileName == null || convertedFileName.trim().length() == 0 )
        {
            throw new ConfigException( "The name of the converted file cannot be empty." );
        }

        File legacyFile = new File( legacyFileName );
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
            // Failure is reported on standard output with a stack trace; main returns normally
            // either way.
            System.out.println( "Could not convert configuration file." );
            configException.printStackTrace();
        }
    }

}
