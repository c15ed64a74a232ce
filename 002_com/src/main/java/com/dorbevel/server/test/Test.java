/*
 * Stress-tests ExternalHashMap and ExternalHashSet by applying the same random adds and removes to
 * them and to a standard HashMap or HashSet, then comparing the two after each step. Each test
 * runs until a mismatch and then throws InternalError; neither returns normally.
 */
package com.dorbevel.server.test;

import com.dorbevel.util.ExternalHashMap;
import com.dorbevel.util.ExternalHashSet;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;

public class Test
{


  public static void mapTest()
  {
    PrintStream out = System.out;
    HashMap core = new HashMap();
    ExternalHashMap test = new ExternalHashMap();
        
    do
    {
      Integer key = new Integer((int)(2000.0 * Math.random()));
      out.println("Adding " + key);
      core.put(key, key);
      test.put(key, key);
      
      if(!test.equals(core))
        throw new InternalError("Corrupted!");
      
      key = new Integer((int)(2000.0 * Math.random()));
      out.println("Removing " + key);
      
      core.remove(key);
      test.remove(key);
    } 
    while(test.equals(core));
    
    throw new InternalError("Corrupted!");
  }


  public static void setTest(PrintStream out)
  {
    // Read in pairs: even positions are added and odd positions removed, giving 11 fixed steps,
    // e.g. add 10 then remove 193.
    int[] sequence = {10, 193, 195, 117, 32, 16, 82, 32, 48, 55, 131, 53, 174, 109, 105, 171, 134, 15, 51, 108, 134, 0};

    HashSet core = new HashSet();
    ExternalHashSet test = new ExternalHashSet();
    // A small hash size relative to the values makes entries share buckets, which exercises
    // collisions.
    test.setHashSize(20);
    
    for(int loop = 0; loop < sequence.length; loop+=2)
    {
      IntTestEntry entry = new IntTestEntry(sequence[loop]);
      out.println("Adding " + entry);
      core.add(entry);
      test.add(entry);
      
      if(!test.equals(core))
        throw new InternalError("Corrupted!");
      
      entry = new IntTestEntry(sequence[loop+1]);
 
      out.println("Removing " + entry);
      core.remove(entry);
      test.remove(entry);
      
      if(!test.equals(core))
      {
        throw new InternalError("Corrupted!");
      }
    }
    
    out.println("<<<B>>>");
    
    // After the fixed steps, random values in 0 to 199 are used until the two sets differ.
    do
    {
      IntTestEntry entry = new IntTestEntry((int)(200 * Math.random()));
      out.println("Adding " + entry);
      core.add(entry);
      test.add(entry);
      
      if(!test.equals(core))
        throw new InternalError("Corrupted!");
      
      entry = new IntTestEntry((int)(200 * Math.random()));
 
      out.println("Removing " + entry);
      core.remove(entry);
      test.remove(entry);
    } 
    while(test.equals(core));
    
    throw new InternalError("Corrupted!");
  }

  public boolean equals(Object o)
  {
    return true;
  }

}
