/*
 * Rebuilds the objects written by MoldedObjectOutputStream. readObject reaches readObjectOverride,
 * which reads a tag byte and returns null, an object already read (looked up by handle), or a new
 * object read by its class's serializer from the shared context. Handles are indexes into a list
 * in the order objects are first met, the numbering the writer uses. currentlyReading and
 * currentHandle let a serializer publish a new instance before reading its state, so references
 * back to it resolve; the primitive read methods feed serializers from the same data stream as the
 * tags.
 */
package com.dorbevel.io.serialization;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the objects written by MoldedObjectOutputStream. An object written several times is
 * read as one instance.
 */
public class MoldedObjectInputStream
  extends ObjectInputStream
{
  private DataInputStream            in;
  private MoldedSerializationContext context;
  private List                       handles = new ArrayList();
  /**
   * One array holding this stream, returned on each call to getArgumentArray.
   */
  private Object[]                   argumentArray = new Object[] { this };

  /** The object whose state is being read; set by the serializer once it created it. */
  Object currentlyReading;

  /** The handle of the object whose state is being read. */
  private int currentHandle;

  public MoldedObjectInputStream( InputStream in )
    throws IOException
  {
    this( in, new MoldedSerializationContext() );
  }

  public MoldedObjectInputStream( InputStream in, MoldedSerializationContext context )
    throws IOException
  {
    // The no-argument superclass constructor makes ObjectInputStream.readObject call
    // readObjectOverride.
    super();
    this.in = new DataInputStream( in );
    this.context = context;
  }

  /**
   * The argument list for invoking a readObject(ObjectInputStream) method with this stream.
   */
  Object[] getArgumentArray()
  {
    return this.argumentArray;
  }

  private void fillCurrentSlot()
  {
    // Example: an object A that holds a reference to itself takes slot 0. Once its serializer sets
    // currentlyReading to A, the nested read fills slot 0, so reference tag 0 returns A instead of
    // null.
    if ( this.currentlyReading != null && this.handles.get( this.currentHandle ) == null )
      this.handles.set( this.currentHandle, this.currentlyReading );
  }

  protected Object readObjectOverride()
    throws IOException, ClassNotFoundException
  {
    int tag = this.in.readByte();

    fillCurrentSlot();

    switch ( tag )
    {
      case MoldedObjectOutputStream.TAG_NULL:
        return null;

      case MoldedObjectOutputStream.TAG_REFERENCE:
      {
        int handle = this.in.readInt();

        if ( handle < 0 || handle >= this.handles.size() )
          throw new StreamCorruptedException( "Invalid object reference " + handle );

        return this.handles.get( handle );
      }

      case MoldedObjectOutputStream.TAG_OBJECT:
      {
        String className = this.in.readUTF();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // initialize is false, so loading the class here does not run its static initializers;
        // without a context class loader, the loader of this class is used.
        Class type = Class.forName( className, false, loader == null ? getClass().getClassLoader() : loader );
        MoldedSerializer serializer = this.context.getSerializer( type );
        int handle = this.handles.size();

        // The slot is taken before the state is read, keeping the numbering of the writer.
        this.handles.add( null );

        Object previous = this.currentlyReading;
        int previousHandle = this.currentHandle;

        try
        {
          this.currentHandle = handle;
          this.currentlyReading = null;

          Object object = serializer.read( this );

          this.handles.set( handle, object );

          return object;
        }
        finally
        {
          // Restored even when reading fails, so an enclosing object's read keeps its own handle
          // and instance.
          this.currentlyReading = previous;
          this.currentHandle = previousHandle;
        }
      }

      default:
        throw new StreamCorruptedException( "Invalid object tag " + tag );
    }
  }

  /**
   * The superclass was built without a stream, so every data read goes to the DataInputStream that
   * carries the tags, keeping the serializers' bytes in writer order.
   */
  public int read() throws IOException { return this.in.read(); }
  public int read( byte[] b, int off, int len ) throws IOException { return this.in.read( b, off, len ); }
  public int available() throws IOException { return this.in.available(); }
  public void readFully( byte[] b ) throws IOException { this.in.readFully( b ); }
  public void readFully( byte[] b, int off, int len ) throws IOException { this.in.readFully( b, off, len ); }
  public int skipBytes( int n ) throws IOException { return this.in.skipBytes( n ); }
  public boolean readBoolean() throws IOException { return this.in.readBoolean(); }
  public byte readByte() throws IOException { return this.in.readByte(); }
  public int readUnsignedByte() throws IOException { return this.in.readUnsignedByte(); }
  public short readShort() throws IOException { return this.in.readShort(); }
  public int readUnsignedShort() throws IOException { return this.in.readUnsignedShort(); }
  public char readChar() throws IOException { return this.in.readChar(); }
  public int readInt() throws IOException { return this.in.readInt(); }
  public long readLong() throws IOException { return this.in.readLong(); }
  public float readFloat() throws IOException { return this.in.readFloat(); }
  public double readDouble() throws IOException { return this.in.readDouble(); }
  public String readUTF() throws IOException { return this.in.readUTF(); }

  public void close()
    throws IOException
  {
    this.in.close();
  }
}
