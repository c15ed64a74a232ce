/*
 * Serialises an object into a byte array and reads it back, which gives a round-trip copy. Reading
 * resolves classes through the current thread's context class loader. When the
 * rmi.alt.marshall.debug system property is set, each conversion prints its byte count.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ObjectEncoder {
    /**
     * Read once when the class loads, so changing the property later has no effect.
     */
    public static final boolean USE_ALT_CONVERT_DEBUG = SystemUtils.getSystemBoolean("rmi.alt.marshall.debug", false);
    public ObjectEncoder(){
    }

    public static byte[] objectToBytes(Object obj) throws IOException{
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectDecoderOutputStream oos = new ObjectDecoderOutputStream(out);
        oos.writeObject(obj);
        // Flushing before toByteArray makes sure buffered bytes are in the array.
        oos.flush();
        byte[] buf = out.toByteArray();
        out.close();

        if (USE_ALT_CONVERT_DEBUG){
            System.out.println("objectToBytes"+buf.length+ " obj"+obj);
        }
        return buf;
    }
    
    public static Object bytesToObject(byte[] buf) throws IOException, ClassNotFoundException{
        ByteArrayInputStream in = new ByteArrayInputStream(buf);
        ObjectEncoderInputStream ois = new ObjectEncoderInputStream(in, Thread.currentThread().getContextClassLoader());
        Object obj = ois.readObject();
        in.close();

        if (USE_ALT_CONVERT_DEBUG){
            System.out.println("bytesToObject "+buf.length+ " obj"+obj);
        }
        return obj;
    }

    public static Object clone(Object obj) throws ClassNotFoundException, IOException {
        // Any failure to write or read the object propagates to the caller.
        byte[] bytes = objectToBytes(obj);
        return bytesToObject(bytes);
    }
}
