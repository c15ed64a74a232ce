/*
 * Ties one reflected field to a one-character kind code and moves its value between an object and
 * the molded streams. The constructor makes the field accessible and classifies its declared type
 * with getType. write and read switch on that code: primitives use the typed Field accessors,
 * String and byte[] use length-prefixed encodings, and other reference types go through the given
 * serializer. No kind tag is written, so write and read must agree on every encoding.
 */
package com.dorbevel.io.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class MoldedSerializationField
{
  public String name;
  public Field field;
  public MoldedSerializer serializer;
  /**
   * Uppercase codes are the JVM descriptor letters for primitives, 'L' marks other references, and
   * lowercase 's' and 'b' mark String and byte[].
   */
  public byte type;

  public MoldedSerializationField( MoldedSerializer serializer, Field field )
  {
    this.field = field;
    // Needed so private fields can be read and set through get/set.
    this.field.setAccessible( true );
    this.name = field.getName();
    this.serializer = serializer;

    Class fieldType = field.getType();
    this.type = MoldedSerializationField.getType( fieldType );
  }

  public void write( MoldedObjectOutputStream out, Object object )
    throws IOException
  {
    try
    {
      switch ( this.type )
      { 
      case 'I':
        out.writeInt( this.field.getInt( object ) );
        break;
      case 'Z':
        out.writeBoolean( this.field.getBoolean( object ) );
        break;
      case 'C':
        out.writeChar( this.field.getChar( object ) );
        break;
      case 'S':
        out.writeShort( this.field.getShort( object ) );
        break;
      case 'B':
        out.writeByte( this.field.getByte( object ) );
        break;
      case 'F':
        out.writeFloat( this.field.getFloat( object ) );
        break;
      case 'J':
        out.writeLong( this.field.getLong( object ) );
        break;
      case 'D':
        out.writeDouble( this.field.getDouble( object ) );
        break;
      case 'L':
        this.serializer.write( out, this.field.get( object ) );
        break;
      // A null string is written as length -1. Otherwise each char goes out as a full int after
      // the length, so "ab" becomes the ints 2, 97, 98.
      case 's':
        {
          String string = (String) this.field.get( object );
          if ( string == null )
          {
            out.writeInt ( -1 );
          }
          else
          {
            int count = string.length();
            out.writeInt ( count );
            for ( int i = 0; i < count; i++ )
              out.writeInt ( string.charAt(i) );
          }
        }
        break;
      // A null array is written as length -1; otherwise the length is written, then the raw bytes.
      case 'b':
        {
          byte[] bytes = (byte[]) this.field.get( object );
          if ( bytes == null )
          {
            out.writeInt ( -1 );
          }
          else
          {
            out.writeInt ( bytes.length );
            out.write ( bytes );
          }
        }
        break;
      default:
        // getType only produces codes handled above, so this is reached only if the public type
        // field is set to something else.
        throw new InternalError( "Unsupported type: " + (char) this.type );
      }

    }
    catch ( IllegalAccessException naex )
    {
      naex.printStackTrace();
      throw new SecurityException( "Error accessing " + this.field + ": " + naex.getMessage() );
    }
  }

  public void read( MoldedObjectInputStream in, Object object )
    throws IOException, ClassNotFoundException
  {
    System.out.println ( "Read: " + this.name + " (" + (char) this.type + ")" );
    
    try
    {
      switch ( this.type )
      {
      case 'I':
        this.field.setInt( object, in.readInt() );
        break;
      case 'Z':
        this.field.setBoolean( object, in.readBoolean() );
        break;
      case 'C':
        this.field.setChar( object, in.readChar() );
        break;
      case 'S':
        this.field.setShort( object, in.readShort() );
        break;
      case 'B':
        this.field.setByte( object, in.readByte() );
        break;
      case 'F':
        this.field.setFloat( object, in.readFloat() );
        break;
      case 'J':
        this.field.setLong( object, in.readLong() );
        break;
      case 'D':
        this.field.setDouble( object, in.readDouble() );
        break;
      case 'L':
        // The serializer's read(in) creates a new instance of the field's declared type and fills
        // it.
        this.field.set( object, this.serializer.read( in ) );
        break;
      case 'b':
        {
          int count = in.readInt();
          // Any negative length, not just -1, restores null.
          if ( count < 0 )
            this.field.set ( object, null );
          else
          {
	          byte[] bytes = readBytes ( in, count );
	          this.field.set ( object, bytes );
          }
        }
        break;
      case 's':
        {
          int count = in.readInt();
          if ( count < 0 )
            this.field.set ( object, null );
          else
          {
	          // The initial capacity is capped at READ_CHUNK_SIZE, so a large length prefix does
	          // not reserve a huge buffer before the chars arrive. Each int is narrowed back to a
	          // char.
	          StringBuilder chars = new StringBuilder ( Math.min ( count, READ_CHUNK_SIZE ) );
	          for ( int i = 0; i < count; i++ )
	            chars.append ( (char) in.readInt() );
	          this.field.set ( object, chars.toString () );
          }
        }
        break;
      default:
        throw new InternalError( "Unsupported type: " + (char) this.type );
      }
    }
    catch ( IllegalAccessException naex )
    {
      throw new SecurityException( naex.getMessage() );
    }
  }

  /**
   * Primitives are matched by identity with the TYPE constants, so boxed types such as Integer
   * fall through to 'L'.
   */
  public static byte getType( Class type )
  {
    if ( type == Integer.TYPE )
      return 'I';

    if ( type == Float.TYPE )
      return 'F';

    if ( type == Long.TYPE )
      return 'J';

    if ( type == Double.TYPE )
      return 'D';

    if ( type == Byte.TYPE )
      return 'B';

    if ( type == Short.TYPE )
      return 'S';

    if ( type == Character.TYPE )
      return 'C';

    if ( type == Boolean.TYPE )
      return 'Z';
      
    // "[B" is the binary class name of byte[]. The resolved class is kept in a static field after
    // the first lookup.
    if ( type == ( byteArrayClass == null ? ( byteArrayClass = classForName( "[B" ) ) : byteArrayClass ) )
      return 'b';

    if ( type == ( stringClass == null ? ( stringClass = classForName( "java.lang.String" ) ) : stringClass ) )
      return 's';
    
    return 'L';
  }
  
  static Class byteArrayClass;
  static Class stringClass;

  private static final int READ_CHUNK_SIZE = 8192;

  private static byte[] readBytes( MoldedObjectInputStream in, int count )
    throws IOException
  {
    // Pulls the bytes in pieces of at most READ_CHUNK_SIZE, so memory grows only with the data
    // actually read. For count 20000 the chunks are 8192, 8192 and 3616; count 0 returns an empty
    // array.
    ByteArrayOutputStream buffer = new ByteArrayOutputStream( Math.min( count, READ_CHUNK_SIZE ) );
    int remaining = count;
    while ( remaining > 0 )
    {
      byte[] chunk = new byte[Math.min( remaining, READ_CHUNK_SIZE )];
      in.readFully( chunk );
      buffer.write( chunk, 0, chunk.length );
      remaining -= chunk.length;
    }
    return buffer.toByteArray();
  }
  
  static Class classForName(String className) 
  {
    try 
    {
      return Class.forName ( className );
    } 
    catch ( ClassNotFoundException e ) 
    {
      throw new NoClassDefFoundError ( e.getMessage () );
    }
  }
}
