package com.dorbevel.io.serialization;

import java.io.IOException;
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

    this.serializers.put( type, new PendingSerializer( type ) );

    try
    {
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
}
