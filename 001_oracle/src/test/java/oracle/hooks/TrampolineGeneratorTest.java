/*
 * Checks three hook mechanisms. TrampolineGenerator.main prints the bytes of a named class that
 * implements a hook interface; the test captures them, defines the class and checks that calls
 * pass through its public target field. Interrupt.Editable1 must accept a hook whose interface
 * comes only from a superclass. An extension that depends on two protocols must be activated once
 * after both are initialized.
 */
package oracle.hooks;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TrampolineGeneratorTest
{
  @Test
  public void generatedClassDelegatesExecuteToTarget() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream oldOut = System.out;
    // The generator writes the class file to System.out, so swapping the stream captures it; the
    // finally restores the old stream even if generation throws.
    System.setOut(new PrintStream(out));
    try
    {
      TrampolineGenerator.main(new String[] {"gen.Tramp", "oracle.hooks.Hook$Edit2"});
    }
    finally
    {
      System.setOut(oldOut);
    }
    final byte[] bytes = out.toByteArray();
    // loadClass asks the parent loader first, and findClass defines gen.Tramp from the captured
    // bytes only when the parent cannot find it.
    Class c = new ClassLoader(getClass().getClassLoader())
    {
      protected Class findClass(String name)
      {
        return defineClass(name, bytes, 0, bytes.length);
      }
    }.loadClass("gen.Tramp");

    Hook.Edit2 trampoline = (Hook.Edit2) c.newInstance();
    c.getField("target").set(trampoline, new Hook.Edit2()
    {
      public Object execute(Object a, Object b)
      {
        return a + "+" + b;
      }
    });
    assertEquals("x+y", trampoline.execute("x", "y"));
  }

  public static class Shout implements Hook.Edit1
  {
    public Object execute(Object a)
    {
      return a + "!";
    }
  }

  public static class LoudShout extends Shout
  {
  }

  @Test
  public void hookInheritingItsInterfaceIsAdded()
  {
    Interrupt.Editable1 edit = new Interrupt.Editable1();
    edit.setName("shout");
    edit.addHook("loud", new LoudShout());
    assertEquals("hi!", edit.fire("hi"));
  }

  public static class First extends InterruptProtocol
  {
    public static Interrupt.Readable0 ping;
  }

  public static class Second extends InterruptProtocol
  {
    public static Interrupt.Readable0 pong;
  }

  public static class OnBoth implements Extension
  {
    static int activations;

    public Class[] getDependentProtocols()
    {
      return new Class[] {First.class, Second.class};
    }

    public void activate(String[] args)
    {
      activations++;
    }
  }

  @Test
  public void extensionOfTwoProtocolsIsActivatedOnce()
  {
    InterruptProtocol.loadDynamicExtension(OnBoth.class.getName(), null);
    InterruptProtocol.initializeProtocol(First.class);
    InterruptProtocol.initializeProtocol(Second.class);
    // The count covers both initializeProtocol calls: 1 means the second initialization did not
    // activate the extension again.
    assertEquals(1, OnBoth.activations);
  }
}
