/*
 * Access rule that matches IPv4 addresses against an address and netmask packed into ints. The
 * address is stored already masked, so implies only masks the candidate and compares. getIP turns
 * dotted strings into these ints, and getName, getScopeDescription and writeXML turn them back.
 */
package com.dorbevel.net;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class IPAccessRegion
    extends AccessRegion
    implements XMLizable

{
    private int ip;
    private int hostmask;
    
    public IPAccessRegion(Node accessDescription)
        throws InstantiationException
    {
        super(XMLUtils.getNodeAttribute(accessDescription, "mode"));

        String address = XMLUtils.getNodeAttribute(accessDescription, "ip");
        String netmask = XMLUtils.getNodeAttribute(accessDescription, "netmask");
        
        if( address==null )
            throw new InstantiationException("No 'ip' attribute specified in <ip-access> tag");
            
        // Without a netmask the rule covers the single given address.
        if( netmask==null )
            netmask = "255.255.255.255";

        hostmask = getIP(netmask);
        ip = getIP(address) & hostmask;
    }

    public IPAccessRegion(int intAddress, int intHostmask, boolean allow)
    {
        super(allow);

        this.ip = intAddress & intHostmask;
        this.hostmask = intHostmask;
    }

    public IPAccessRegion(String address, String netmask, boolean allow)
        throws IllegalArgumentException
    {
        this(getIP(address), getIP(netmask), allow);
    }

    public static int getIP(String ip)
    {
        int result = 0;
        StringTokenizer tokenizer = new StringTokenizer(ip, ".");
        
        while( tokenizer.hasMoreElements() )
        {
            try
            {
                result = (result<<8)+Integer.parseInt(tokenizer.nextToken());
            }
            catch(NumberFormatException e)
            {
                throw new IllegalArgumentException();
            }
        }
        
        return result;
    }
    
    public boolean implies(InetAddress address)
    {
        byte[] byteIP = address.getAddress();
        // Addresses other than four-byte IPv4 never match.
        if( byteIP.length!=4 )
            return false;
        
        return implies(
            ((((char)byteIP[0])&0xff)<<24)+((((char)byteIP[1])&0xff)<<16)+
            ((((char)byteIP[2])&0xff)<<8)+(((char)byteIP[3])&0xff));
    }

    public boolean implies(int address)
    {
        return ip==(address&hostmask);
    }

    /**
     * The array needs at least four bytes; only the first four are read.
     */
    public boolean implies(byte[] byteAddress)
    {
        return implies(
            ((((char)byteAddress[0])&0xff)<<24)+
            ((((char)byteAddress[1])&0xff)<<16)+
            ((((char)byteAddress[2])&0xff)<<8)+
            (((char)byteAddress[3])&0xff));
    }
    
    public boolean equals(Object o)
    {
        if( !(o instanceof IPAccessRegion) )
            return false;
        
        IPAccessRegion other = (IPAccessRegion)o;
        
        // The mode is not compared, so an allow rule and a deny rule for the same range are equal.
        return ip==other.ip && hostmask==other.hostmask;
    }
    
    public int hashCode()
    {
        return ip+hostmask;
    }
    
    public String getName()
    {
        // Using >>> on the top byte avoids a negative first part.
        return String.valueOf((ip>>>24))+'.'+((ip>>16)&0xff)+'.'+((ip>>8)&0xff)+'.'+(ip&0xff);
    }

    public String getScopeDescription()
    {
        return String.valueOf((hostmask>>>24))+'.'+((hostmask>>16)&0xff)+'.'+((hostmask>>8)&0xff)+'.'+(hostmask&0xff);
    }

    public void setName(String newName)
    {
        this.ip = getIP(newName)&hostmask;
    }

    public void setScopeDescription(String newDescription)
    {
        hostmask = getIP(newDescription);
        // The address is masked again; bits cleared by a narrower mask stay cleared if a wider
        // mask is set later.
        ip &= hostmask;
    }
    
    public static String getIPString(int value)
    {
        return (value>>24&0xff)+"."+(value>>16&0xff)+"."+(value>>8&0xff)+"."+(value&0xff);
    }

    public String toString()
    {
        return "["+getIPString(ip)+"/"+
            (hostmask>>24&0xff)+"."+(hostmask>>16&0xff)+"."+(hostmask>>8&0xff)+"."+(hostmask&0xff)+":"+(allow)+"]";
    }

    public void writeXML(PrintWriter out, String indent)
    {
        out.print(indent+"<ip-access mode=\""+(allow?"allow":"deny")+"\"");
        out.print(" ip=\""+(ip>>24&0xff)+"."+(ip>>16&0xff)+"."+(ip>>8&0xff)+"."+(ip&0xff)+"\"");
        out.println(" netmask=\""+(hostmask>>24&0xff)+"."+(hostmask>>16&0xff)+"."+
                (hostmask>>8&0xff)+"."+(hostmask&0xff)+"\" />");
    }
}
