/*
 * Turns a Java object into a string of lowercase hex digits holding its serialized bytes, and
 * turns such a string back into an object, so objects can travel as plain text. Both directions
 * build their object streams reflectively through classForName, caching the Class objects in four
 * static fields on first use. Failures inside the stream work are rethrown as HandlingException.
 */
package oracle.oc4j.admin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import oracle.oc4j.admin.jmx.web.HandlingException;

public class JMXUtil

{
    public static String serialize(Object src)
           throws  HandlingException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
        ObjectOutputStream oos = null;
        byte[] ret = null;

        String r = null;
        try
        {
            // Builds the stream through its OutputStream constructor; each class is looked up once
            // and then taken from its static field.
            oos = (ObjectOutputStream)
                    (objectOutputStreamClass == null ? (objectOutputStreamClass = classForName("java.io.ObjectOutputStream")) : objectOutputStreamClass).
                    getConstructor((outputStreamClass == null ? (outputStreamClass = classForName("java.io.OutputStream")) : outputStreamClass)).newInstance(baos);
            oos.writeObject(src);
            // Closing flushes the stream's buffered data into baos before its bytes are taken.
            oos.close();
            ret = baos.toByteArray();
            char[] newtmp = new char[ret.length * 2] ;
            for ( int i = 0 ; i < ret.length ; i++ )
            {
                byte aByte = ret[i] ;
                // Each byte becomes two characters, high nibble first, and the & 0xff keeps a
                // negative byte from sign-extending; e.g. 0xAB gives first 10, written 'a', and
                // second 11, written 'b', so "ab".
                int first = (aByte & 0xff) >> 4 ;
                if ( first <= 9 )
                    first = first + '0' ;
                else
                    first = first - 10 + 'a' ;
                newtmp[2*i] = (char) first ;
                int second = aByte & 0xf ;
                if ( second <= 9 )
                    second = second + '0' ;
                else
                    second = second - 10 + 'a' ;
                newtmp[2*i+1] = (char) second ;
            }
            r = new String ( newtmp ) ;
            baos.close() ;
            return r ;
        }
        catch (Exception e)
        {
            throw new HandlingException(e, "Can't serialize the object." );
        }
    }

    public static Object deserialize(String r)
           throws  HandlingException
    {
        char[] tmp = new char[r.length()];
        r.getChars(0, r.length(), tmp, 0);
        // Two characters make one byte, so the input is expected to have even length and to use
        // the lowercase digits serialize writes.
        byte[] data = new byte[tmp.length / 2];
        for ( int i = 0 ; i < tmp.length ; i += 2 )
        {
            char aChar = tmp[i] ;
            int first = 0 ;
            int second = 0 ;
            if ( aChar >= 'a' )
                first = aChar - 'a' + 10 ;
            else
                first = aChar - '0' ;
            first = first << 4 ;
            char bChar = tmp[i+1] ;
            if ( bChar >= 'a' )
                second = bChar - 'a' + 10 ;
            else
                second = bChar - '0' ;
            // Rebuilds the byte, e.g. "ab": 10 << 4 = 160, OR 11 gives 171, which the cast turns
            // into -85.
            data[i/2] = (byte) ( first | second ) ;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data) ;
        ObjectInputStream ois = null;
        Object ret = null ;
        try
        {
            ois = (ObjectInputStream)
                    (objectInputStreamClass == null ? (objectInputStreamClass = classForName("java.io.ObjectInputStream")) : objectInputStreamClass).
                    getConstructor((inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass)).newInstance(bais);
            // only the strings, boxed values and java.util collections the console writes are read
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*"));
            ret = ois.readObject() ;
            ois.close() ;
            bais.close() ;
        }
        catch (Exception e)
        {
            // Classes the filter rejects end here too, since readObject reports them as an
            // InvalidClassException.
            throw new HandlingException(e, "Can't deserialize the String object." );
        }

        return ret ;
    }


    /**
     * A missing class becomes NoClassDefFoundError, an Error that the Exception handlers in
     * serialize and deserialize do not catch.
     */
    static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }

    /**
     * Each is null until its first use and is then read and set without locking.
     */
    static Class outputStreamClass, objectOutputStreamClass, inputStreamClass, objectInputStreamClass;

}
