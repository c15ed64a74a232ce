/*
 * Plain class with two overloaded test methods: one prints and returns 10, the other builds a
 * reply string from its arguments.
 */
package com.dorbevel.bytecode.test;

import com.dorbevel.util.ByteString;

public class TestRemote
{
  public TestRemote() {}

  public int test(ByteString text, int anInteger)
  {
    System.out.println("In test()!");
    return 10;
  }

  public String test(ByteString text, com.dorbevel.bytecode.test.Test stubby)
  {
    return "reply: "+stubby+", text: "+text+"!";
  }

  public String toString()
  {
    return "Yep, local invocation";
  }
}
