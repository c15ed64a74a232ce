package com.oracle.iiop.util;

import com.sun.corba.ee.internal.ior.IIOPProfile;
import com.sun.corba.ee.internal.ior.IOR;
import com.sun.corba.ee.internal.ior.ObjectKey;
import com.sun.corba.ee.internal.util.Utility;

import org.omg.CORBA_2_3.portable.InputStream;

/*  
 * This class derives from com.sun.corba.ee.internal.ior.IOR
 * It helps to print the EJB specific information in an IOR
 */
public class PrintableIOR extends IOR
{

    PrintableIOR(InputStream is)
    {
        super(is);
    }

    public void print()
    {
        System.out.println("type_id = " + getTypeId());
        IIOPProfile iiop_profile;
        ObjectKey objectKey;
        com.sun.corba.ee.internal.ior.ObjectId objectId;
        // 0 is TAG_INTERNET_IOP
        java.util.Iterator iter = iteratorById(0);
        while (iter.hasNext())
        {
            System.out.println("============================");
            Object obj = iter.next();
            if (obj instanceof IIOPProfile)
            {
                iiop_profile = (IIOPProfile) obj;
                objectKey = iiop_profile.getObjectKey();
                objectId = objectKey.getId();
                System.out.println("instance key = " + objectId);

                // EJB specific decoding for key
                printInstanceKey(objectId.getId());

                System.out.println("============================");
            }
        }
    }

    /*
     * printer for instance key formats : for ENTITY_HOME : - target type
     * identifier expressed as a long. The value is 500000 for ENTITY_HOME; -
     * the ejb_name length expressed as an int (4 bytes) - the name of the ejb
     * as a string. No ASCII-NUL terminator character must be included. - The db
     * key expressed as a long (8 bytes).
     * 
     * for ENTITY_OBJECT: - The target type identifier expressed as a long. The
     * value is 600000 for ENTITY_OBJECT. - the ejb_name length expressed as an
     * int (4 bytes). - the name of the ejb as a string. No ASCII-NUL
     * terminator character must be included. - the primary key's length
     * expressed as an int (4 bytes). - the primary key in serialized form. -
     * the db key expressed as a long (8 bytes).
     * 
     * for STATELESS_HOME : - The target type identifier expressed as a long.
     * The value is 100000 for STATELESS_HOME. - the ejb_name length expressed
     * as an int (4 bytes). - the name of the ejb as a string. No ASCII-NUL
     * terminator character must be included. - the db key expressed as a long
     * (8 bytes).
     * 
     * for STATELESS_OBJECT : - The target type identifier expressed as a long.
     * The value is 300000 for STATELESS_OBJECT. - the ejb_name length expressed
     * as an int (4 bytes). - the name of the ejb as a string. No ASCII-NUL
     * terminator character must be included. - the db key expressed as a long
     * (8 bytes).
     * 
     * for STATEFUL_HOME : - The target type identifier expressed as a long. The
     * value is 200000 for STATEFUL_HOME. - the ejb_name length expressed as an
     * int (4 bytes). - the name of the ejb as a string. No ASCII-NUL
     * terminator character must be included. - the db key expressed as a long
     * (8 bytes).
     * 
     * for STATEFUL_OBJECT : - The target type identifier expressed as a long. The
     * value is 400000 for STATEFUL_OBJECT. - the ejb_name length expressed as an
     * int (4 bytes). - the name of the ejb as a string. No ASCII-NUL
     * terminator character must be included. - session id (8 bytes) - checksum
     * (8 bytes)
     */

    public void printInstanceKey(byte[] oid)
    {
        if (oid.length == 4)
        {
            System.out.println("key = " + Utility.bytesToInt(oid, 0));
            return;
        }
        long typeId = Utility.bytesToLong(oid, 0);
        // first get the instance key
        int keyLen = Utility.bytesToInt(oid, 8);
        byte[] instanceKey = new byte[keyLen];
        System.arraycopy(oid, 12, instanceKey, 0, keyLen);
        if (typeId == 500000)
        {
            System.out.println("typeId = ENTITY_HOME");
            printEntityHomeKey(instanceKey);

        }
        else if (typeId == 600000)
        {
            System.out.println("typeId = ENTITY_OBJECT");
            printEntityObjectKey(instanceKey);

        }
        else if (typeId == 100000)
        {
            System.out.println("typeId = STATELESS_HOME");
            printStatelessHomeKey(instanceKey);
        }
        else if (typeId == 300000)
        {
            System.out.println("typeId = STATELESS_OBJECT");
            printStatelessObjectKey(instanceKey);
        }
        else if (typeId == 200000)
        {
            System.out.println("typeId = STATEFULL_HOME");
            printStatefulHomeKey(instanceKey);
        }
        else if (typeId == 400000)
        {
            System.out.println("typeId = STATEFULL_OBJECT");
            printStatefulObjectKey(instanceKey);
        }
        else
        {
            System.out.println("typeId = UNKNOWN_TYPE");
        }
    }

    public void printEntityHomeKey(byte[] instanceKey)
    {

        int keyLen = instanceKey.length;
        if (keyLen < 12)
            throw new RuntimeException("Invalid instance key 1 ..");
        int pathLen = Utility.bytesToInt(instanceKey, 0);
        byte[] pathBytes = new byte[pathLen];
        keyLen -= 4;
        if (keyLen < pathLen)
            throw new RuntimeException("Invalid instance key 2 ..");
        System.arraycopy(instanceKey, 4, pathBytes, 0, pathLen);
        String path = new String(pathBytes);
        System.out.println("path = " + path);
        long uid = Utility.bytesToLong(instanceKey, 4 + pathLen);
        System.out.println("uid = " + uid);
    }

    public void printEntityObjectKey(byte[] instanceKey)
    {

        int keyLen = instanceKey.length;
        if (keyLen < 16)
            throw new RuntimeException("Invalid instance key ..1");
        int pathLen = Utility.bytesToInt(instanceKey, 0);
        byte[] pathBytes = new byte[pathLen];
        keyLen -= 4;
        if (keyLen < pathLen)
            throw new RuntimeException("Invalid instance key ..2");
        System.arraycopy(instanceKey, 4, pathBytes, 0, pathLen);
        String path = new String(pathBytes);
        System.out.println("path = " + path);
        keyLen -= pathLen;
        int skLen = Utility.bytesToInt(instanceKey, 4 + pathLen);
        byte[] skBytes = new byte[skLen];
        keyLen -= 4;
        if (keyLen < skLen + 8)
            throw new RuntimeException("Invalid instance key ..3");
        System.arraycopy(instanceKey, 8 + pathLen, skBytes, 0, skLen);
        try
        {
            java.io.ByteArrayInputStream bis = new java.io.ByteArrayInputStream(
                    skBytes);
            // only plain JDK value types are resolved when printing the key
            java.io.ObjectInputStream istream = new java.io.ObjectInputStream(
                    bis)
            {
                protected Class resolveClass(java.io.ObjectStreamClass desc)
                        throws java.io.IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    if (!name.startsWith("java.lang.")
                            && !name.startsWith("java.math."))
                        throw new java.io.InvalidClassException(name,
                                "class not permitted for key printing");
                    return super.resolveClass(desc);
                }
            };
            Object key = istream.readObject();
            System.out.println("Key = " + key);
        }
        catch (Exception e)
        {
            System.out.println("Key could not be printed : " + e);
        }
        long uid = Utility.bytesToLong(instanceKey, 8 + pathLen + skLen);
        System.out.println("uid = " + uid);
    }

    public void printStatelessHomeKey(byte[] instanceKey)
    {
        printEntityHomeKey(instanceKey);

    }

    public void printStatelessObjectKey(byte[] instanceKey)
    {
        printEntityHomeKey(instanceKey);
    }

    public void printStatefulHomeKey(byte[] instanceKey)
    {
        printEntityHomeKey(instanceKey);
    }

    public void printStatefulObjectKey(byte[] instanceKey)
    {
        int keyLen = instanceKey.length;
        if (keyLen < 20)
            throw new RuntimeException("Invalid instance key 1 ..");
        int pathLen = Utility.bytesToInt(instanceKey, 0);
        byte[] pathBytes = new byte[pathLen];
        keyLen -= 4;
        if (keyLen < pathLen)
            throw new RuntimeException("Invalid instance key 2 ..");
        System.arraycopy(instanceKey, 4, pathBytes, 0, pathLen);
        String path = new String(pathBytes);
        System.out.println("path = " + path);
        long sid = Utility.bytesToLong(instanceKey, 4 + pathLen);
        System.out.println("session_id = " + sid);
        long checksum = Utility.bytesToLong(instanceKey, 12 + pathLen);
        System.out.println("checksum = " + checksum);
    }
}
