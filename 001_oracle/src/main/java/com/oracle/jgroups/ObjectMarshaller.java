package com.oracle.jgroups;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jgroups.stack.IpAddress;

/**
 * A lightweight object to build on object output/input streams, this object marshaller allows
 * directly marshaling an object to bytes. The stream itself allows designers to write stream
 * contents that can be byte encoded to communicate with receivers.
 */
public class ObjectMarshaller
{
    private final List indexToClass = new ArrayList();
    private final HashMap classToIndex = new HashMap();
    private final List buffers = new ArrayList();
    private int maxBuffers = 100;

    public static final String ORACLE_J2EE_CLUSTERING_IOSTREAM_FACTORY =
            "oracle.j2ee.clustering.iostream.factory";

    protected static ObjectInputOutputStreamFactory m_ioFactory = null;

    private static Object m_ioConstructorLock = new Object();

    /**
     * The classes the marshalled messages hold besides strings: the ids of the replicated objects
     * and the context properties of a replica. Application objects travel in them as byte arrays.
     */
    private static final ObjectInputFilter MARSHALLED_FILTER = ObjectInputFilter.Config.createFilter(
            "java.lang.Long;java.lang.Number;com.dorbevel.util.ByteString;java.util.HashMap;!*" );

    /**
     * Instantiates the ObjectMarshaller, mapping IpAddress
     */
    public ObjectMarshaller()
    {
        map( IpAddress.class );
    }

    /**
     * Writes the external to the output stream.
     *
     * @param out the stream to write the external to.
     * @param obj the externalized object.
     * @throws java.io.IOException on IO exception.
     */
    public void writeExternal( ObjectOutput out, Externalizable obj )
            throws IOException
    {
        int index = getMapping( obj.getClass() );
        if( index == -1 )
        {
            out.writeBoolean( false );
            out.writeUTF( obj.getClass().getName() );
            obj.writeExternal( out );
        } else
        {
            out.writeBoolean( true );
            out.writeInt( index );
            obj.writeExternal( out );
        }
    }

    /**
     * Writes the marshalled object to the output stream.
     *
     * @param out the stream to write the marshalled object to.
     * @param obj the marshalled object.
     * @throws java.io.IOException on IO exception.
     */
    public void writeMarshalled( ObjectOutput out, Marshalled obj )
            throws IOException
    {
        int index = getMapping( obj.getClass() );
        if( index == -1 )
        {
            out.writeBoolean( false );
            out.writeUTF( obj.getClass().getName() );
            obj.writeExternal( out, this );
        } else
        {
            out.writeBoolean( true );
            out.writeInt( index );
            obj.writeExternal( out, this );
        }
    }

    /**
     * Reads the external from the input stream.
     *
     * @param in the stream to read the external from.
     * @return the externalizable.
     * @throws java.io.IOException            on IO exception.
     * @throws java.lang.ClassNotFoundException if the class cannot be found.
     */
    public Externalizable readExternal( ObjectInput in )
            throws ClassNotFoundException, IOException
    {
        Externalizable obj = null;
        if( in.readBoolean() )
        {
            Class clazz = getMapping( in.readInt() );
            try
            {
                obj = (Externalizable) clazz.newInstance();
            }
            catch( InstantiationException e )
            {
                throw new InvalidClassException( clazz.getName(), "Cannot instantiate" );
            }
            catch( IllegalAccessException e1 )
            {
                throw new InvalidClassException( clazz.getName(), "No public, no argument " +
                        "constructor" );
            }
        } else
        {
            String className = in.readUTF();
            try
            {
                Class clazz = Thread.currentThread().getContextClassLoader().loadClass( className );
                if( !Externalizable.class.isAssignableFrom( clazz ) )
                {
                    throw new InvalidClassException( className, "Not externalizable" );
                }
                obj = (Externalizable) clazz.newInstance();
            }
            catch( InstantiationException e )
            {
                throw new InvalidClassException( className, "Cannot instantiate" );
            }
            catch( IllegalAccessException e1 )
            {
                throw new InvalidClassException( className, "No public, no argument " +
                        "constructor" );
            }
        }
        obj.readExternal( in );
        return obj;
    }

    /**
     * Reads the marshalled object from the input stream.
     *
     * @param in the stream to read the marshalled object from.
     * @return the marshalled object.
     * @throws java.io.IOException on IO exception.
     */
    public Marshalled readMarshalled( ObjectInput in )
            throws ClassNotFoundException, IOException
    {
        Marshalled obj = null;
        if( in.readBoolean() )
        {
            Class clazz = getMapping( in.readInt() );
            try
            {
                obj = (Marshalled) clazz.newInstance();
            }
            catch( InstantiationException e )
            {
                throw new InvalidClassException( clazz.getName(), "Cannot instantiate" );
            }
            catch( IllegalAccessException e1 )
            {
                throw new InvalidClassException( clazz.getName(), "No public, no argument " +
                        "constructor" );
            }
        }
        else
        {
            String className = in.readUTF();
            try
            {
                Class clazz = Thread.currentThread().getContextClassLoader().loadClass( className );
                if( !Marshalled.class.isAssignableFrom( clazz ) )
                {
                    throw new InvalidClassException( className, "Not marshalled: " + className );
                }
                obj = (Marshalled) clazz.newInstance();
            }
            catch( InstantiationException e )
            {
                throw (InvalidClassException) new InvalidClassException( className, "Cannot instantiate: " + className ).
                        initCause( e );
            }
            catch( IllegalAccessException e1 )
            {
                throw new InvalidClassException( className, "No public, no argument " +
                        "constructor: " + className );
            }
        }
        obj.readExternal( in, this );
        return obj;
    }

    /**
     * Converts an externalizable to bytes using the object marshaller.
     *
     * @param obj the externalizable to convert.
     * @return the bytes after conversion/.
     * @throws java.lang.Exception on marshalling failure.
     */
    public byte[] externalizableToBytes( Externalizable obj )
            throws Exception
    {
        final ByteArrayOutputStream baos = getBuffer();
        try
        {
            ObjectOutputStream out =
                    getNewObjectOutputStream( baos );
            writeExternal( out, obj );
            out.close();
            return baos.toByteArray();
        }
        finally
        {
            returnBuffer( baos );
        }
    }

    /**
     * Converts a marshalled object to bytes using the object marshaller.
     *
     * @param obj the marshalled object to convert.
     * @return the bytes after conversion/.
     * @throws java.lang.Exception on marshalling failure.
     */
    public byte[] marshalledToBytes( Marshalled obj )
            throws Exception
    {
        final ByteArrayOutputStream baos = getBuffer();
        try
        {
            final ObjectOutputStream out =
                    new ObjectOutputStream( baos );
            writeMarshalled( out, obj );
            out.close();
            return baos.toByteArray();
        }
        finally
        {
            returnBuffer( baos );
        }
    }

    /**
     * Converts a serializable to bytes; a byte array is returned as it is.
     *
     * @param obj the serializable to convert.
     * @return the bytes after conversion/.
     * @throws java.lang.Exception on marshalling failure.
     */
    public byte[] serializableToBytes( Serializable obj )
            throws Exception
    {
        if( isMarshalled( obj ) )
        {
            return (byte[]) obj;
        } else
        {
            final ByteArrayOutputStream baos = getBuffer();
            try
            {
                ObjectOutputStream out =
                        getNewObjectOutputStream( baos );
                out.writeObject( obj );
                out.close();
                return baos.toByteArray();
            }
            finally
            {
                returnBuffer( baos );
            }
        }
    }

    /**
     * Converts bytes to an externalizable using the object marshaller.
     *
     * @param bytes the bytes to convert.
     * @return the externalizable after conversion/.
     * @throws java.lang.Exception on unmarshalling failure.
     */
    public Externalizable bytesToExternalizable( byte[] bytes )
            throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
        ObjectInputStream in =
                getNewObjectInputStream( bais );
        return readExternal( in );
    }

    /**
     * Converts bytes to a marshalled object using the object marshaller.
     *
     * @param bytes the bytes to convert.
     * @return the marshalled object after conversion/.
     * @throws java.lang.Exception on unmarshalling failure.
     */
    public Marshalled bytesToMarshalled( byte[] bytes )
            throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
        ObjectInputStream in = new ObjectInputStream( bais );
        in.setObjectInputFilter( MARSHALLED_FILTER );
        return readMarshalled( in );
    }

    /**
     * Converts bytes to a serialized object.
     *
     * @param bytes the bytes to convert.
     * @return the object after conversion/.
     * @throws java.lang.Exception on unmarshalling failure.
     */
    public Object bytesToSerializable( byte[] bytes )
            throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
        ObjectInputStream in =
                getNewObjectInputStream( bais );
        return in.readObject();
    }

    /**
     * Gets a mapping from a class to an index.
     *
     * @param clazz the class.
     * @return the index or -1 if the class is not mapped.
     */
    public int getMapping( Class clazz )
    {
        Integer i = (Integer) classToIndex.get( clazz );
        if( i == null )
        {
            return -1;
        } else
        {
            return i.intValue();
        }
    }

    /**
     * Gets a mapping from an index to a class.
     *
     * @param i the index.
     * @return the class mapped to the index.
     */
    public Class getMapping( int i )
    {
        return (Class) indexToClass.get( i );
    }

    /**
     * Maps a class, giving it an index.
     *
     * @param clazz the class to map.
     */
    public void map( Class clazz )
    {
        if( classToIndex.get( clazz ) == null )
        {
            indexToClass.add( clazz );
            classToIndex.put( clazz, new Integer( indexToClass.size() - 1 ) );
        }
    }

    /**
     * Sets the maximum number of buffers.
     *
     * @param maxBuffers the maximum number of buffers.
     */
    public synchronized void setMaxBuffers( int maxBuffers )
    {
        this.maxBuffers = maxBuffers;
        if( buffers.size() <= this.maxBuffers )
        {
            return;
        }
        int numDrop = buffers.size() - Math.max( this.maxBuffers, 0 );
        for( int i = 0; i < numDrop; ++i )
        {
            buffers.remove( buffers.size() - 1 );
        }
    }

    /**
     * Gets the maximum number of buffers, by default this is initialized to 100.
     *
     * @return the maximum buffers allowed.
     */
    public int getMaxBuffers()
    {
        return this.maxBuffers;
    }

    protected synchronized ByteArrayOutputStream getBuffer()
    {
        if( buffers.size() > 0 )
        {
            return (ByteArrayOutputStream) buffers.remove( buffers.size() - 1 );
        } else
        {
            return new ByteArrayOutputStream( 4096 );
        }
    }

    protected synchronized void returnBuffer( ByteArrayOutputStream buffer )
    {
        buffer.reset();
        if( buffers.size() < maxBuffers )
        {
            buffers.add( buffer );
        }
    }

    public static boolean isMarshalled( Object o )
    {
        return o instanceof byte[];
    }

    /**
     * Factory for the object streams used by the marshaller; the implementation is chosen
     * through a system property.
     */
    public static interface ObjectInputOutputStreamFactory
    {
        public ObjectOutputStream getNewObjectOutputStream( ByteArrayOutputStream baos )
                throws IOException;

        public ObjectInputStream getNewObjectInputStream( ByteArrayInputStream bais )
                throws IOException;
    }

    public static class ObjectMarshallerInputOutputStreamFactory
            implements ObjectInputOutputStreamFactory
    {
        public ObjectOutputStream getNewObjectOutputStream( ByteArrayOutputStream baos )
                throws IOException
        {
            return new ObjectOutputStream( baos );
        }

        public ObjectInputStream getNewObjectInputStream( final ByteArrayInputStream bais )
                throws IOException
        {
            return new ObjectInputStream( bais )
            {
                public Class resolveClass( ObjectStreamClass type )
                        throws IOException, ClassNotFoundException
                {
                    return Class.forName( type.getName(), true,
                            Thread.currentThread().getContextClassLoader() );
                }
            };
        }
    }

    public static ObjectOutputStream getNewObjectOutputStream( ByteArrayOutputStream baos )
            throws IOException
    {
        return getFactory().getNewObjectOutputStream( baos );
    }

    public static ObjectInputStream getNewObjectInputStream( ByteArrayInputStream bais )
            throws IOException
    {
        return getFactory().getNewObjectInputStream( bais );
    }

    protected static ObjectInputOutputStreamFactory getFactory()
    {
        synchronized( m_ioConstructorLock )
        {
            if( m_ioFactory == null )
            {
                try
                {
                    String factory = System.getProperty( ORACLE_J2EE_CLUSTERING_IOSTREAM_FACTORY );
                    if( factory == null )
                    {
                        factory = "oracle.j2ee.clustering.EJBInputOutputStreamFactory";
                    }
                    Class clazz =
                            Class.forName( factory, true, Thread.currentThread().getContextClassLoader() );
                    m_ioFactory = (ObjectInputOutputStreamFactory) clazz.newInstance();
                }
                catch( Exception e )
                {
                    m_ioFactory = new ObjectMarshallerInputOutputStreamFactory();
                }

            }
        }
        return m_ioFactory;
    }

    /**
     * An interface providing methods for externalizing an object given an object marshaller.
     */
    public static interface Marshalled
    {
        /**
         * Externalizes the object to the object output stream.
         *
         * @param out        the object output stream.
         * @param marshaller the marshaller instance.
         * @throws java.io.IOException on IO error.
         */
        void writeExternal( ObjectOutput out, ObjectMarshaller marshaller )
                throws IOException;

        /**
         * Internalizes the object to read it from the input stream.
         *
         * @param in         the object input stream.
         * @param marshaller the marshaller instance.
         * @throws java.io.IOException on IO error.
         */
        void readExternal( ObjectInput in, ObjectMarshaller marshaller )
                throws ClassNotFoundException, IOException;
    }

}
