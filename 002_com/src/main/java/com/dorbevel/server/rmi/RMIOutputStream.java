/*
 * Serializes data for one RMIConnection and replaces each Remote object with a small descriptor as
 * it is written. The constructor turns on replacement so that replaceObject runs for every object.
 * A Remote object becomes one of three things: its Replaceable replacement, a CallbackReference
 * when it is a proxy of this same connection, or an ObjectInfo after a BoundObject with a fresh id
 * and random checksum is stored in the connection's usedObjects. writeMainObject marks one object
 * so that its descriptor can carry a context name. writeType writes a value according to its
 * declared class, and writeException sends throwables.
 */
package com.dorbevel.server.rmi;

import com.dorbevel.io.IOUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.rmi.Remote;
import java.security.SecureRandom;

public class RMIOutputStream extends ObjectOutputStream
{
	private static final SecureRandom checksumRandom = new SecureRandom();

	protected RMIConnection connection;
	public Object mainObject;
	public String mainName;

	public RMIOutputStream(OutputStream out,RMIConnection connection)
		throws IOException
	{
		super(out);
		// Without this call, ObjectOutputStream never invokes replaceObject.
		this.enableReplaceObject(true);
		this.connection = connection;
	}

	public void writeMainObject(Object o,String fullName)
		throws IOException
	{
		this.mainObject = o;
		this.mainName = fullName;
		try
		{
			this.writeObject(o);
		}
		finally
		{
			// Cleared in finally so that a later write cannot match a stale main object, even when
			// writeObject throws.
			this.mainObject = null;
			this.mainName = null;
		}
	}

	protected final Object replaceObject(Object o)
		throws IOException
	{
		if (o instanceof Remote)
		{
			if ( o instanceof Replaceable )
			{
				return ((Replaceable)o).getReplacement();
			}
			if ( o instanceof DorbevelRemote )
			{
				RemoteInvocationHandler handler = ((DorbevelRemote)o).getInvocationHandler();
				// The peer already holds this object, so only its handler id is sent back.
				if ( handler.connection == this.connection )
				{
					CallbackReference ref = new CallbackReference();
					ref.id = handler.id;
					return ref;
				}
			}
			BoundObject obj = new BoundObject();
			obj.object = o;
			obj.id = this.connection.getServer().getNextID();
			obj.checksum = checksumRandom.nextLong();

			int typeID = this.getTypeID(obj);
			// A negative id means this class has not been sent on this connection yet; addSentType
			// registers it.
			if (typeID < 0)
			{
				obj.type = this.connection.addSentType(obj.object.getClass());
			}
			else
			{
				obj.type = this.connection.sentTypes[typeID];
			}

			ObjectInfo info;
			if (obj.type.factory != null)
			{
				info = obj.type.factory.getObjectInfo(o,obj.type);
			}
			else
			{
				// Only the object passed to writeMainObject, and only when it was given a name,
				// gets a NamedObjectInfo.
				if ( o == this.mainObject && this.mainName != null )
				{
					info = new NamedObjectInfo();
					((NamedObjectInfo)info).contextName = this.mainName;
				}
				else
				{
					info = new ObjectInfo();
				}
			}

			// The original typeID is kept, so a new type stays negative and triggers the
			// interface-name block below.
			info.type = typeID;
			info.checksum = obj.checksum;

			// The map belongs to the connection rather than this stream, so the insert is done
			// under the map's monitor.
			synchronized(this.connection.usedObjects)
			{
				this.connection.usedObjects.put(obj.id, obj);
			}

			// type not yet known to the peer: send its interface names along
			if (info.type < 0)
			{
				obj.type.objectType.getInterfaces();
				obj.type.initInterfaceTypes(this.connection.clusterConnection);

				info.interfaceNames = new java.lang.String[obj.type.interfaces.length];
				for ( int j=0; j<info.interfaceNames.length; j++)
					info.interfaceNames[j] = obj.type.interfaces[j].getName();
			}

			info.id = obj.id;

			return info;
		}

		return super.replaceObject(o);
	}

	protected int getTypeID(BoundObject obj)
	{
		return this.connection.getSentTypeID(obj.object.getClass());
	}

	static Class stringClass;
	static Class objectClass;

	public void writeType(Class clazz, Object arg)
		throws IOException
	{
		// Void results write nothing. A String is written as a presence boolean followed by long
		// UTF. Primitives are unboxed from their wrapper, so a null arg there throws
		// NullPointerException.
		if ( clazz == void.class )
			return;
		else if (clazz == (stringClass == null ?
						   (stringClass=classForName("java.lang.String")) :
						   stringClass))
		{
			boolean isNull = (arg == null);
			this.writeBoolean(!isNull);
			if (!isNull)
			{
				IOUtils.writeLongUTF(this,(String)arg);
			}
		}
		else if (clazz == int.class)
		{
			IOUtils.writeCompressedInt(this,((Number)arg).intValue());
		}
		else if (clazz == float.class)
		{
			this.writeFloat(((Number)arg).floatValue());
		}
		else if (clazz == long.class)
		{
			this.writeLong(((Number)arg).longValue());
		}
		else if (clazz == double.class)
		{
			this.writeDouble(((Number)arg).doubleValue());
		}
		else if (clazz == byte.class)
		{
			this.writeByte(((Number)arg).byteValue());
		}
			else if (clazz == char.class)
			{
			this.writeChar(((Character)arg).charValue());
			}
		else if (clazz == short.class)
		{
			this.writeShort(((Number)arg).shortValue());
		}
		else if (clazz == boolean.class)
		{
			this.writeBoolean(((Boolean)arg).booleanValue());
		}
		else if (this.connection.useAltConvert && clazz == (objectClass == null ?
							(objectClass=classForName("java.lang.Object")) :
							objectClass))
		{
			// Length-prefixed encoded bytes, flushed at once unless the connection is an HTTP
			// tunnel.
			byte[] array = ObjectEncoder.objectToBytes(arg);
			this.writeInt(array.length);
			this.write(array);
			if (!this.connection.isHttpTunnel())
			{
				this.flush();
			}
		}
		else
		{
			this.writeObject(arg);
		}
	}

	public void writeException(Throwable e)
		throws IOException
	{
		if (e instanceof OrionRemoteException)
		{
			((OrionRemoteException)e).prepare();
		}
		if (e.getClass() == NullPointerException.class && e.getMessage() != null)
		{
			// the text the JVM gives a NullPointerException is not serialized: send it as its message
			Throwable sent = new NullPointerException(e.getMessage());
			sent.setStackTrace(e.getStackTrace());
			// initCause returns the new exception, so e becomes the copy carrying the original
			// cause and stack trace.
			e = sent.initCause(e.getCause());
		}

		this.writeObject(e);
	}

	static Class classForName(String fullName)
	{
		try
		{
			// A missing class is rethrown as an Error, so the lazy static lookups in writeType
			// need no checked exception.
			return Class.forName(fullName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
};
