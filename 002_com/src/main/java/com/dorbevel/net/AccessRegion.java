/*
 * Base for one access rule: a region of addresses paired with an allow or deny outcome, held in
 * the final allow field. Subclasses decide membership through implies(InetAddress). The String,
 * int and byte-array forms here turn their input into an InetAddress and defer to it, answering
 * false when that conversion fails.
 */
package com.dorbevel.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class AccessRegion

{
    public final boolean allow;

    public AccessRegion(String modeLiteral) throws InstantiationException
    {
        super();

        // A missing mode means allow; anything other than exactly "allow" or "deny", case
        // included, is refused.
        if( modeLiteral!=null )
        {
            if( modeLiteral.equals("allow") )
                allow = true;
            else if( modeLiteral.equals("deny") )
                allow = false;
            else
                throw new InstantiationException("Illegal mode value: '"+modeLiteral+"', legal values are allow and deny.");
        }
        else
            allow = true;
    }

    public AccessRegion(boolean allow)
    {
        this.allow = allow;
    }

    public abstract boolean implies(InetAddress address);

    public boolean implies(String host)
    {
        try
        {
            return implies(InetAddress.getByName(host));
        }
        catch(UnknownHostException e)
        {
            return false;
        }
    }

    public boolean implies(int intAddress)
    {
        try
        {
            String host =
                ((intAddress>>24)&0xFF)+"."+((intAddress>>16)&0xFF)+'.'+((intAddress>>8)&0xFF)+'.'+(intAddress&0xFF);
            
            return implies(InetAddress.getByName(host));
        }
        catch(UnknownHostException e)
        {
            return false;
        }
    }

    public boolean implies(byte[] intAddress)
    {
        try
        {
            // The array needs at least four bytes; only the first four are used, each masked to
            // 0..255.
            String host=
                (intAddress[0]&0xFF)+"."+(intAddress[1]&0xFF)+'.'+(intAddress[2]&0xFF)+'.'+(intAddress[3]&0xFF);
            return implies(InetAddress.getByName(host));
        }
        catch(UnknownHostException e)
        {
            return false;
        }
    }

    public abstract String getName();
    public abstract void setName(String name);

    public String getScopeDescription()
    {
        return "";
    }

    public void setScopeDescription(String s)
    {
    }
}
