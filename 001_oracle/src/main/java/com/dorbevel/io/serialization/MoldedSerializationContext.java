package com.dorbevel.io.serialization;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates and keeps the serializer of each class, so every class is examined once per context.
 */
public class MoldedSerializationContext
{
  private Map serializers = new HashMap();

  /**
   * Returns the serializer of the type, creating it on first use. While a serializer is being
   * created, the type's own serializer is handed out as a stand-in that resolves it on use, so
   * classes referring to themselves do not recurse without end.
   */
  public synchronized MoldedSerializer getSerializer( Class type )
    throws ClassNotFoundException
  {
    MoldedSerializer serializer = (MoldedSerializer) this.serializers.get( type );

    if ( serializer != null )
      return serializer;

    // Primitives and arrays have no fields to reflect on: they get serializers of their own
    // that write the value or the elements.
    if ( type.isPrimitive() )
    {
      serializer = new PrimitiveSerializer( type );
      this.serializers.put( type, serializer );
      return serializer;
    }

    this.serializers.put( type, new PendingSerializer( type ) );

    try
    {
      if ( type.isArray() )
        serializer = new ArraySerializer( type.getComponentType().isPrimitive() ? getSerializer( type.getComponentType() ) : null, type.getComponentType() );
      else
        serializer = new GenericMoldedSerializer( this, type );
    }
    finally
    {
      this.serializers.remove( type );
    }

    this.serializers.put( type, serializer );

    return serializer;
  }

  /**
   * Stands for the serializer of a type while it is being created.
   */
  private class PendingSerializer
    extends MoldedSerializer
  {
    private Class type;

    PendingSerializer( Class type )
    {
      this.type = type;
    }

    private MoldedSerializer resolve()
      throws IOException
    {
      try
      {
        return getSerializer( this.type );
      }
      catch ( ClassNotFoundException e )
      {
        throw new IOException( "No serializer for " + this.type.getName() + ": " + e.getMessage() );
      }
    }

    public void write( MoldedObjectOutputStream out, Object object )
      throws IOException
    {
      resolve().write( out, object );
    }

    public Object read( MoldedObjectInputStream in )
      throws IOException, ClassNotFoundException
    {
      return resolve().read( in );
    }

    public void read( MoldedObjectInputStream in, Object object )
      throws IOException, ClassNotFoundException
    {
      resolve().read( in, object );
    }
  }

  /**
   * Writes a primitive value, given boxed, as the stream's primitive of its type; reads it back
   * boxed.
   */
  private static class PrimitiveSerializer
    extends MoldedSerializer
  {
    private Class type;

    PrimitiveSerializer( Class type )
    {
      this.type = type;
    }

    public void write( MoldedObjectOutputStream out, Object object )
      throws IOException
    {
      if ( this.type == Integer.TYPE )
        out.writeInt( ( (Integer) object ).intValue() );
      else if ( this.type == Long.TYPE )
        out.writeLong( ( (Long) object ).longValue() );
      else if ( this.type == Float.TYPE )
        out.writeFloat( ( (Float) object ).floatValue() );
      else if ( this.type == Double.TYPE )
        out.writeDouble( ( (Double) object ).doubleValue() );
      else if ( this.type == Byte.TYPE )
        out.writeByte( ( (Byte) object ).byteValue() );
      else if ( this.type == Short.TYPE )
        out.writeShort( ( (Short) object ).shortValue() );
      else if ( this.type == Character.TYPE )
        out.writeChar( ( (Character) object ).charValue() );
      else if ( this.type == Boolean.TYPE )
        out.writeBoolean( ( (Boolean) object ).booleanValue() );
      else
        throw new IOException( "Cannot write a value of type " + this.type.getName() );
    }

    public Object read( MoldedObjectInputStream in )
      throws IOException
    {
      if ( this.type == Integer.TYPE )
        return Integer.valueOf( in.readInt() );
      if ( this.type == Long.TYPE )
        return Long.valueOf( in.readLong() );
      if ( this.type == Float.TYPE )
        return Float.valueOf( in.readFloat() );
      if ( this.type == Double.TYPE )
        return Double.valueOf( in.readDouble() );
      if ( this.type == Byte.TYPE )
        return Byte.valueOf( in.readByte() );
      if ( this.type == Short.TYPE )
        return Short.valueOf( in.readShort() );
      if ( this.type == Character.TYPE )
        return Character.valueOf( in.readChar() );
      if ( this.type == Boolean.TYPE )
        return Boolean.valueOf( in.readBoolean() );
      throw new IOException( "Cannot read a value of type " + this.type.getName() );
    }

    public void read( MoldedObjectInputStream in, Object object )
      throws IOException
    {
      throw new IOException( "A " + this.type.getName() + " value cannot be read into an existing object" );
    }
  }

  /**
   * Writes an array as its length (-1 for null) and its elements: primitive elements with the
   * serializer of the component type, object elements as objects of the stream, so null, shared
   * and subclass elements come back as written.
   */
  private static class ArraySerializer
    extends MoldedSerializer
  {
    private MoldedSerializer componentSerializer;
    private Class componentType;

    ArraySerializer( MoldedSerializer componentSerializer, Class componentType )
    {
      this.componentSerializer = componentSerializer;
      this.componentType = componentType;
    }

    public void write( MoldedObjectOutputStream out, Object object )
      throws IOException
    {
      if ( object == null )
      {
        out.writeInt( -1 );
        return;
      }

      int length = Array.getLength( object );

      out.writeInt( length );

      if ( this.componentType == Byte.TYPE )
        out.write( (byte[]) object );
      else if ( this.componentSerializer != null )
        for ( int i = 0; i < length; i++ )
          this.componentSerializer.write( out, Array.get( object, i ) );
      else
        for ( int i = 0; i < length; i++ )
          out.writeObject( Array.get( object, i ) );
    }

    public Object read( MoldedObjectInputStream in )
      throws IOException, ClassNotFoundException
    {
      int length = in.readInt();

      if ( length < 0 )
        return null;

      Object array = Array.newInstance( this.componentType, length );

      in.currentlyReading = array;
      readElements( in, array, length );

      return array;
    }

    public void read( MoldedObjectInputStream in, Object object )
      throws IOException, ClassNotFoundException
    {
      int length = in.readInt();

      if ( length != ( object == null ? -1 : Array.getLength( object ) ) )
        throw new StreamCorruptedException( "Array of length " + length + " does not fit " + object );

      if ( length > 0 )
        readElements( in, object, length );
    }

    private void readElements( MoldedObjectInputStream in, Object array, int length )
      throws IOException, ClassNotFoundException
    {
      if ( this.componentType == Byte.TYPE )
        in.readFully( (byte[]) array );
      else if ( this.componentSerializer != null )
        for ( int i = 0; i < length; i++ )
          Array.set( array, i, this.componentSerializer.read( in ) );
      else
        for ( int i = 0; i < length; i++ )
          Array.set( array, i, in.readObject() );
    }
  }
}
