package com.dorbevel.io.serialization;

import java.io.IOException;

/**
 * Writes and reads the state of the objects of one class on molded object streams.
 */
public abstract class MoldedSerializer
{
  /**
   * Writes the state of the object.
   */
  public abstract void write( MoldedObjectOutputStream out, Object object )
    throws IOException;

  /**
   * Creates an object and reads its state.
   */
  public abstract Object read( MoldedObjectInputStream in )
    throws IOException, ClassNotFoundException;

  /**
   * Reads the state of an existing object.
   */
  public abstract void read( MoldedObjectInputStream in, Object object )
    throws IOException, ClassNotFoundException;
}
