/*
 * Access rule that matches clients by DNS name: a name matches when it equals the stored domain or
 * ends with it as a dot-separated suffix. The comparison is case-sensitive, and equality and hash
 * use the domain alone.
 */
package com.dorbevel.net;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.w3c.dom.Node;

public class HostAccessRegion
    extends AccessRegion
    implements XMLizable

{
    private String host;
    
    public HostAccessRegion(Node accessDescription)
        throws InstantiationException
    {
        super(XMLUtils.getNodeAttribute(accessDescription, "mode"));

        host = XMLUtils.getNodeAttribute(accessDescription, "domain");
        // netmask is read but ignored for host regions
        XMLUtils.getNodeAttribute(accessDescription, "netmask");
        
        if( host==null )
            throw new InstantiationException("No 'domain' attribute specified in <host-access> tag");
    }

    public HostAccessRegion(String host, boolean allow)
    {
        super(allow);

        this.host = host;
    }

    public boolean implies(InetAddress address)
    {
        // getHostName may perform a reverse DNS lookup.
        return implies(address.getHostName());
    }

    public boolean implies(String host)
    {
        // With domain "corp.lan", the name "a.corp.lan" matches but "xcorp.lan" does not; with
        // ".lan", the name "lan" itself does not match.
        return host.equals(this.host) ||
            host.endsWith(this.host.startsWith(".") ? this.host : "."+this.host);
    }

    public boolean equals(Object o)
    {
        if( !(o instanceof HostAccessRegion) )
            return false;

        HostAccessRegion other = (HostAccessRegion)o;

        return host.equals(other.host);
    }    

    public int hashCode()
    {
        return host.hashCode();
    }

    public String getName()
    {
        return host;
    }

    public void setName(String newName)
    {
        this.host = newName;
    }
    
    public void writeXML(PrintWriter out, String indent)
    {
        // The Node constructor reads this output back, with the domain escaped by XMLUtils.encode.
        out.println(indent+"<host-access mode=\""+(allow?"allow":"deny")+"\""+
                " domain=\""+XMLUtils.encode(host)+"\" />");
    }
}
