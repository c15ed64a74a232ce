/*
 * Holds an ordered list of access rules and decides whether a client address is allowed. The first
 * rule whose region contains the address sets the outcome, and allowUnknown applies when none
 * does. The two getSet factories build a rule set from a comma or space separated string or from
 * an access-mask XML element, and writeXML produces that element again. The list is a plain array
 * that is swapped for a new one on every add or remove, and it exposes java.util.List behaviour
 * through AbstractList.
 */
package com.dorbevel.net;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccessRegionSet
    extends AbstractList
    implements XMLizable

{
    private static final Logger logger = Logger.getLogger("com.dorbevel.net");

    private boolean allowUnknown;
    /**
     * Order matters: allow returns at the first matching rule, so a narrower rule must come before
     * a broader one with the opposite mode.
     */
    private AccessRegion[] regions;
    
    public AccessRegionSet()
    {
        this.regions = new AccessRegion[0];
    }

    public AccessRegionSet(Collection regionList)
    {
        this.regions = (AccessRegion[])regionList.toArray(new AccessRegion[regionList.size()]);
    }
    
    public void setAllowUnknown(boolean allow)
    {
        this.allowUnknown = allow;
    }
    
    public boolean allowUnknown()
    {
        return allowUnknown;
    }

    public boolean contains(Object element)
    {
        for(int i=0; i<regions.length; i++)
            if( regions[i].equals(element) )
                return true;
        return false;
    }
    
    /**
     * Duplicates are judged by the regions' equals, which ignores the mode, so a deny rule for a
     * target already listed as allow is refused and false is returned.
     */
    public boolean add(Object o)
    {
        if( contains(o) )
            return false;
        
        AccessRegion region = (AccessRegion)o;
        
        AccessRegion[] newRegions = new AccessRegion[regions.length+1];
        System.arraycopy(regions, 0, newRegions, 0, regions.length);
        newRegions[regions.length]=region;
        this.regions = newRegions;
        return true;
    }

    /**
     * This inserts without the duplicate check of add(Object); index may be 0..size(), and
     * anything else throws from System.arraycopy.
     */
    public void add(int index, Object o)
    {
        AccessRegion region = (AccessRegion)o;
        
        AccessRegion[] newRegions = new AccessRegion[regions.length+1];
        System.arraycopy(regions, 0, newRegions, 0, index);
        System.arraycopy(regions, index, newRegions, index+1, regions.length-index);
        newRegions[index]=region;
        this.regions = newRegions;
    }

    /**
     * The index must be 0..size()-1; the removed region is returned.
     */
    public Object remove(int index)
    {
        Object o = regions[index];
        
        AccessRegion[] newRegions = new AccessRegion[regions.length-1];
        System.arraycopy(regions, 0, newRegions, 0, index);
        System.arraycopy(regions, index+1, newRegions, index, regions.length-(index+1));
        this.regions = newRegions;
        return o;
    }
    
    
    public boolean allow(final InetAddress address)
    {
        String host = null;
        // IPv6 addresses (16 bytes) leave intAddress at 0 and can only be matched by host rules.
        // The char casts and 0xFF masks turn signed bytes into 0..255, so bytes 10,0,0,5 give
        // 0x0A000005.
        byte[] byteAddress = address.getAddress();
        boolean ipv4 = byteAddress.length==4;
        int intAddress = !ipv4 ? 0 :
            ((((char)byteAddress[0])&0xFF)<<24)+
            ((((char)byteAddress[1])&0xFF)<<16)+
            ((((char)byteAddress[2])&0xFF)<<8)+
            (((char)byteAddress[3])&0xFF);

        for(int i=0; i<regions.length; i++)
        {
            // do not resolve any hostname, unless there actually are host-access
            // for masks in the list
            // we do not want IP access masks really resolved to hostnames

            if( regions[i] instanceof HostAccessRegion )
            {
                // The host name is looked up at most once per call, and only when a host rule is
                // reached, so IP-only sets never do a reverse lookup.
                if( host==null )
                    host = address.getHostName();

                if( regions[i].implies(host) )
                    return regions[i].allow;
            }
            else
            {
                if( ipv4 && regions[i].implies(intAddress) )
                    return regions[i].allow;
            }
        }

        // This is reached when no rule matches, including for an empty set.
        return allowUnknown;
    }

    /**
     * The same decision as allow(address), for the named service (such as "http"); the outcome
     * is traced with the service name.
     */
    public boolean allow(String service, InetAddress address)
    {
        boolean allowed = allow(address);

        if( logger.isLoggable(Level.FINE) )
            logger.fine("Address ["+address.getHostAddress()+"] was ["+(allowed?"granted":"denied")+"] access to service ["+service+"]");

        return allowed;
    }

    public int indexOf(Object o)
    {
        for(int i=0; i<regions.length; i++)
        {
            if( regions[i].equals(o) )
                return i;
        }
        return -1;
    }
    
    public boolean isEmpty()
    {
        return regions.length==0;
    }
    
    /**
     * Past the end this returns null instead of throwing; a negative index still throws.
     */
    public Object get(int index)
    {
        if( index>=regions.length )
            return null;
        else
            return regions[index];
    }
    
    public int size()
    {
        return regions.length;
    }

    public Object[] toArray()
    {
        try
        {
            // The clone means callers cannot change the internal array through the result.
            return (AccessRegion[])regions.clone();
        }
        catch(Throwable t) {throw sneakyThrow(t);}
    }
    
    public Object[] toArray(Object[] writeTo)
    {
        // A too-short array is replaced by a new one of the same component type, as List.toArray
        // does.
        if( writeTo.length<regions.length )
            writeTo = (Object[])Array.newInstance(writeTo.getClass().getComponentType(), regions.length);
        System.arraycopy(regions, 0, writeTo, 0, regions.length);
        return writeTo;
    }
    
    public static AccessRegionSet getSet(String filter, boolean filterAllowUnknown)
    {
        StringTokenizer tokenizer = new StringTokenizer(filter, ", ");
        
        List ml = new ArrayList();
        
        while( tokenizer.hasMoreElements() )
        {
            String s = tokenizer.nextToken();
            boolean allow = s.equalsIgnoreCase("allow");
            
            if( !tokenizer.hasMoreElements() )
                break;
            
            s = tokenizer.nextToken();
            
            if( s.indexOf('/')>=0 )
            {
                String ip = s.substring(0, s.indexOf('/'));
                String hostmask = s.substring(s.indexOf('/')+1, s.length());
                
                try
                {
                    ml.add(new IPAccessRegion(ip, hostmask, allow));
                }
                catch(IllegalArgumentException e)
                {
                    throw new IllegalArgumentException("Malformed access rule: "+s, e);
                }
            }
            else
            {
                ml.add(new HostAccessRegion(s, allow));
            }
        }
        
        AccessRegionSet regions = new AccessRegionSet(ml);
        regions.setAllowUnknown(filterAllowUnknown);
        return regions;
        
    }

    public static AccessRegionSet getSet(Node node)
        throws InstantiationException
    {
        NodeList nodes = node.getChildNodes();
        
        List regions = new ArrayList();
        
        if( nodes!=null )
        {
            for(int i=0; i<nodes.getLength(); i++)
            {
                Node subnode = nodes.item(i);
                
                String name = subnode.getNodeName();
                
                // handle subtags, skipping text and comment nodes
                if( name.startsWith("#") )
                {
                }
                else if( name.equals("host-access") )
                    regions.add(new HostAccessRegion(subnode));
                else if( name.equals("ip-access") )
                    regions.add(new IPAccessRegion(subnode));
                else
                    throw new InstantiationException("Unknown access-mask subtag: "+name);
            }
        }
        
        AccessRegionSet regionSet = new AccessRegionSet(regions);
        // Only a default attribute equal to deny, in any case, turns allowUnknown off; a missing
        // attribute leaves it on, since equalsIgnoreCase(null) is false.
        regionSet.setAllowUnknown(!"deny".equalsIgnoreCase(XMLUtils.getNodeAttribute(node,"default")));
        return regionSet;
    }
    
    public void writeXML(PrintWriter out, String indent)
        throws IOException
    {
        // getSet(Node) reads back the element written here; XMLUtils.writeAll writes each region's
        // child element one tab deeper.
        out.println(indent+"<access-mask default=\""+(allowUnknown?"allow":"deny")+"\">");
        if( regions!=null )
            XMLUtils.writeAll(Arrays.asList(regions), out, indent+'\t');
        out.println(indent+"</access-mask>");
    }

    /**
     * Writes the set as writeXML(out, indent) does, under the given element name.
     */
    public void writeXML(PrintWriter out, String indent, String tagName)
        throws IOException
    {
        out.println(indent+"<"+tagName+" default=\""+(allowUnknown?"allow":"deny")+"\">");
        if( regions!=null )
            XMLUtils.writeAll(Arrays.asList(regions), out, indent+'\t');
        out.println(indent+"</"+tagName+">");
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without being declared or
     * wrapped; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T)t;
    }
}
