package oracle.oc4j.admin.config;

import com.dorbevel.util.Config;

import java.io.IOException;
import java.net.URL;

import javax.naming.Context;

import org.w3c.dom.DocumentType;
import org.xml.sax.SAXException;

/**
 * Configuration read from an XML document, given either as a byte range or as a URL.
 */
public interface XMLConfigIF extends Config
{
    /**
     * Initializes the last modification times of the files and directories.
     */
    public void initLastModifieds() throws InstantiationException;
    public boolean isValidating();
    public DocumentType getDoctype();
    /**
     * Specify a new element to read data from
     * @arg v             The bytes to initialize the data from
     * @arg off           The start offset
     * @arg len           The lenght of bytes (bytes have to start with &lt;
     *                     and end with /&gt;
     * @arg from_http_get True, if it was invoked from http
     */
    public void init(byte[] v, int off, int len, boolean from_http_get)
	throws InstantiationException, IOException, SAXException;
    /**
     * Load it from an url
     * @arg url The url to load
     */
    public void init( URL url )
    throws IOException, InstantiationException;
    /**
     * The URL the data was loaded from, or the one last given to setURL.
     */
    public URL getURL();
    /**
     * Specify that you want to modify the file from this url next time.
     * @arg url The new url to save to
     */
    public void setURL(URL url) throws InstantiationException;
    public Context getContext();
    public void setContext(Context c);

}
