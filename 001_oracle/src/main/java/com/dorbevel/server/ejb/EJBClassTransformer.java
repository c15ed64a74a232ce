/*
 * Rewrites class bytes as an EJB 3 module's loader loads them. Classes whose dotted names were
 * registered get java.rmi.Remote or java.io.Serializable added to their interface list, and every
 * registered persistence transformer runs on every class processed. The registration methods fill
 * three collections under the object's lock; processClass copies them under that lock and then
 * works unlocked. Transformers run first, each on the previous one's output, and the interfaces
 * are then written directly into the class file by addInterface.
 */
package com.dorbevel.server.ejb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.spi.ClassTransformer;

import oracle.classloader.util.ClassPreprocessor;

/**
 * Class preprocessor of an EJB 3 module. As the bean classes are loaded it makes the remote
 * business interfaces extend java.rmi.Remote, makes stateful bean classes and their interceptor
 * classes implement java.io.Serializable (so that their instances can be passivated and
 * replicated), and applies the class transformers registered by the persistence provider for the
 * module's entities.
 */
public class EJBClassTransformer implements ClassPreprocessor {

    /**
     * Internal, slash-separated form, because it is compared with and written as a constant pool
     * Utf8 entry.
     */
    private final static String REMOTE_INTERFACE = "java/rmi/Remote";

    private final static String SERIALIZABLE_INTERFACE = "java/io/Serializable";

    /**
     * Dotted class names, matched against the loader's name after its slashes become dots.
     */
    private Set remoteInterfaceNames = new HashSet();

    private Set serializableClassNames = new HashSet();

    private List classTransformers = new ArrayList();

    public EJBClassTransformer() {
    }

    public synchronized void addRemoteInterfaceNames(Collection names) {
        if (names != null)
            remoteInterfaceNames.addAll(names);
    }

    public synchronized void addSerializableClassName(String name) {
        if (name != null)
            serializableClassNames.add(name);
    }

    public synchronized void addSerializableClassNames(Collection names) {
        if (names != null)
            serializableClassNames.addAll(names);
    }

    /**
     * Registers a transformer of the persistence provider, applied to every class loaded.
     */
    public synchronized void addClassTransformer(ClassTransformer transformer) {
        if (transformer != null)
            classTransformers.add(transformer);
    }

    public byte[] processClass(String className, byte[] classBytes, int offset, int length,
                               ProtectionDomain domain, ClassLoader loader) {
        String name = className.replace('/', '.');
        boolean remote;
        boolean serializable;
        Object[] transformers;
        synchronized (this) {
            remote = remoteInterfaceNames.contains(name);
            serializable = serializableClassNames.contains(name);
            // Copied to an array so that transformers registered while a class is processed cannot
            // disturb the loop below.
            transformers = classTransformers.toArray();
        }
        // Classes needing nothing cost no copy and come back as the same array.
        if (!remote && !serializable && transformers.length == 0)
            return classBytes;

        byte[] bytes = classBytes;
        // Transformers and addInterface expect the class file to start at index 0, so a slice of a
        // larger buffer is copied out; the copy counts as a change so that it is what gets
        // returned.
        if (offset != 0 || length != classBytes.length) {
            bytes = new byte[length];
            System.arraycopy(classBytes, offset, bytes, 0, length);
        }
        boolean changed = bytes != classBytes;

        for (int i = 0; i < transformers.length; i++) {
            try {
                // Transformers get the internal name and null as the class being redefined; a null
                // result leaves the bytes as they were.
                byte[] result = ((ClassTransformer) transformers[i]).transform(loader,
                        className.replace('.', '/'), null, domain, bytes);
                if (result != null) {
                    bytes = result;
                    changed = true;
                }
            } catch (IllegalClassFormatException e) {
                throw EJBUtils.createEJBException(e);
            }
        }

        try {
            if (remote) {
                byte[] result = addInterface(bytes, REMOTE_INTERFACE);
                // addInterface returns the very same array when the class already lists the
                // interface, so identity tells whether anything changed.
                changed |= result != bytes;
                bytes = result;
            }
            if (serializable) {
                byte[] result = addInterface(bytes, SERIALIZABLE_INTERFACE);
                changed |= result != bytes;
                bytes = result;
            }
        } catch (IOException e) {
            throw EJBUtils.createEJBException(e);
        }

        return changed ? bytes : classBytes;
    }

    /**
     * Adds an interface (internal form) to the interfaces of the class file, appending its name
     * and class entry to the constant pool. Returns the given bytes when the class already lists
     * it.
     */
    private static byte[] addInterface(byte[] bytes, String interfaceName) throws IOException {
        // Magic (4 bytes) and minor and major version (2 each) come before constant_pool_count;
        // valid pool indices run from 1 to count-1.
        int count = readShort(bytes, 8);
        int[] entries = new int[count];
        int pos = 10;
        for (int index = 1; index < count; index++) {
            // Maps each pool index to the offset of its tag byte, so that class and Utf8 entries
            // can be resolved below.
            entries[index] = pos;
            int tag = bytes[pos] & 0xff;
            switch (tag) {
                case 1:
                    pos += 3 + readShort(bytes, pos + 1);
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    pos += 3;
                    break;
                case 15:
                    pos += 4;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    pos += 5;
                    break;
                case 5: case 6:
                    pos += 9;
                    // Long and double entries take two pool slots; the second slot's offset stays
                    // 0 and is never referenced.
                    index++;
                    break;
                default:
                    throw new IOException("Invalid constant pool tag " + tag);
            }
        }
        int poolEnd = pos;
        // After the pool come access_flags, this_class and super_class, two bytes each, then
        // interfaces_count.
        int interfacesCount = readShort(bytes, poolEnd + 6);
        for (int i = 0; i < interfacesCount; i++) {
            // Each listed interface is a Class entry whose name index points to a Utf8 entry
            // holding the internal name.
            int classEntry = entries[readShort(bytes, poolEnd + 8 + 2 * i)];
            int utf8Entry = entries[readShort(bytes, classEntry + 1)];
            int utf8Length = readShort(bytes, utf8Entry + 1);
            if (new String(bytes, utf8Entry + 3, utf8Length, "UTF-8").equals(interfaceName))
                return bytes;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + interfaceName.length() + 10);
        DataOutputStream out = new DataOutputStream(buffer);
        out.write(bytes, 0, 8);
        // Example: a count of 20 (indices 1 to 19) becomes 22; the new Utf8 entry takes index 20
        // and the Class entry pointing to it takes index 21.
        out.writeShort(count + 2);
        out.write(bytes, 10, poolEnd - 10);
        out.writeByte(1);
        // writeUTF emits a two-byte length followed by modified UTF-8, the same layout as the body
        // of a class file Utf8 entry.
        out.writeUTF(interfaceName);
        out.writeByte(7);
        out.writeShort(count);
        out.write(bytes, poolEnd, 6);
        out.writeShort(interfacesCount + 1);
        out.write(bytes, poolEnd + 8, 2 * interfacesCount);
        // The appended interface is the new Class entry at index count+1.
        out.writeShort(count + 1);
        int rest = poolEnd + 8 + 2 * interfacesCount;
        out.write(bytes, rest, bytes.length - rest);
        out.flush();
        return buffer.toByteArray();
    }

    private static int readShort(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff) << 8) | (bytes[pos + 1] & 0xff);
    }
}
