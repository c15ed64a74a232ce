/*
 * Writes object graphs as tagged records. writeObject reaches writeObjectOverride, which writes a
 * null tag, a reference tag with the handle of an object already written, or an object tag with
 * the class name followed by the state written by the serializer from the shared context. Handles
 * count objects in the order they are first written, and the map is never cleared here, so an
 * object written by an earlier writeObject call is referenced, not repeated.
 */
package com.dorbevel.io.serialization;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Object output stream that writes objects with the molded serializers instead of Java
 * serialization: each object is written once with its class name and state; writing it again
 * writes a reference to the first copy.
 */
public class MoldedObjectOutputStream
  extends ObjectOutputStream
{
  /**
   * MoldedObjectInputStream's switch reads these tag values back, so they must stay equal on both
   * sides.
   */
  static final int TAG_NULL      = 0;
  static final int TAG_REFERENCE = 1;
  static final int TAG_OBJECT    = 2;

  private DataOutputStream           out;
  private MoldedSerializationContext context;
  /**
   * Keyed by identity, so equal but distinct objects are each written in full, and the objects'
   * equals and hashCode are never called.
   */
  private Map                        handles = new IdentityHashMap();
  private Object[]                   argumentArray = new Object[] { this };

  public MoldedObjectOutputStream( OutputStream out )
    throws IOException
  {
    this( out, new MoldedSerializationContext() );
  }

  public MoldedObjectOutputStream( OutputStream out, MoldedSerializationContext context )
    throws IOException
  {
    super();
    this.out = new DataOutputStream( out );
    this.context = context;
  }

  /**
   * The argument list for invoking a writeObject(ObjectOutputStream) method with this stream.
   */
  Object[] getArgumentArray()
  {
    return this.argumentArray;
  }

  protected void writeObjectOverride( Object object )
    throws IOException
  {
    if ( object == null )
    {
      this.out.writeByte( TAG_NULL );
      return;
    }

    Integer handle = (Integer) this.handles.get( object );

    if ( handle != null )
    {
      this.out.writeByte( TAG_REFERENCE );
      this.out.writeInt( handle.intValue() );
      return;
    }

    MoldedSerializer serializer;

    try
    {
      serializer = this.context.getSerializer( object.getClass() );
    }
    catch ( ClassNotFoundException e )
    {
      // writeObjectOverride may only throw IOException, so the lookup failure is wrapped; at this
      // point nothing has been written or registered.
      throw new IOException( "No serializer for " + object.getClass().getName() + ": " + e.getMessage() );
    }

    // Registered before the state is written, so a cycle back to this object writes a reference.
    // Taking the current size as the handle numbers objects 0, 1, 2 like the reader's slot list;
    // null takes no handle on either side.
    this.handles.put( object, new Integer( this.handles.size() ) );

    this.out.writeByte( TAG_OBJECT );
    this.out.writeUTF( object.getClass().getName() );
    serializer.write( this, object );
  }

  public void write( int b ) throws IOException { this.out.write( b ); }
  public void write( byte[] b ) throws IOException { this.out.write( b, 0, b.length ); }
  public void write( byte[] b, int off, int len ) throws IOException { this.out.write( b, off, len ); }
  public void writeBoolean( boolean v ) throws IOException { this.out.writeBoolean( v ); }
  public void writeByte( int v ) throws IOException { this.out.writeByte( v ); }
  public void writeShort( int v ) throws IOException { this.out.writeShort( v ); }
  public void writeChar( int v ) throws IOException { this.out.writeChar( v ); }
  public void writeInt( int v ) throws IOException { this.out.writeInt( v ); }
  public void writeLong( long v ) throws IOException { this.out.writeLong( v ); }
  public void writeFloat( float v ) throws IOException { this.out.writeFloat( v ); }
  public void writeDouble( double v ) throws IOException { this.out.writeDouble( v ); }
  public void writeBytes( String s ) throws IOException { this.out.writeBytes( s ); }
  public void writeChars( String s ) throws IOException { this.out.writeChars( s ); }
  public void writeUTF( String s ) throws IOException { this.out.writeUTF( s ); }

  public void flush()
    throws IOException
  {
    this.out.flush();
  }

  public void close()
    throws IOException
  {
    this.out.close();
  }
}
