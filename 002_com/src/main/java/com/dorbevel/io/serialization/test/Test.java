/*
 * Writes a Test instance twice and then a GregorianCalendar into an in-memory buffer, and prints
 * the raw bytes as text. It then reads the three objects back in the same order and prints them,
 * including whether the two Test reads return the same reference. Test mixes public and private
 * primitive fields with an int array.
 */
package com.dorbevel.io.serialization.test;

import com.dorbevel.io.serialization.MoldedObjectInputStream;
import com.dorbevel.io.serialization.MoldedObjectOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.GregorianCalendar;

public class Test
{
  public int x;
  private float y;
  public long z;
  
  public int[] ints;
  
  public Test ()
  {
    this.ints = new int[10];
  }

  public static void main ( String[] args )
    throws Throwable
  {
    Test test = new Test();
    test.x = 5;
    test.y = 5.3f;
    
    ByteArrayOutputStream bout = new ByteArrayOutputStream ();
    MoldedObjectOutputStream out = new MoldedObjectOutputStream ( bout );
    out.writeObject ( test );
    out.writeObject ( test );
    out.writeObject ( new GregorianCalendar () );
    
    System.out.println( "Result: " + new String ( bout.toByteArray () ) );
 
    ByteArrayInputStream bin = new ByteArrayInputStream ( bout.toByteArray () );
    MoldedObjectInputStream in = new MoldedObjectInputStream ( bin );
    Object response = in.readObject();
    Object response2 = in.readObject();
    
    System.out.println ( "Response: " + response );
    // This compares references, so it prints true only if the stream returns the first object
    // again for the second write.
    System.out.println ( "Equal: " + ( response == response2 ) );
    System.out.println ( "Calendar: " + in.readObject () );
  }
  
  public String toString ()
  {
    // ints is an array, so string concatenation shows its identity string, not its elements.
    return "[test: " + x + ", " + y + ", " + ints + "]";
  }
}
