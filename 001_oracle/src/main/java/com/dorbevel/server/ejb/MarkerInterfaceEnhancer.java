/*
 * Rewrites a class file with ASM so that the class implements a given marker interface.
 * transformClass chains reader, enhancer and writer: the enhancer's visit appends the marker to
 * the interface list unless a listed interface already is, or extends, the marker. New bytes are
 * returned only when an interface was added, and null signals that the class was left as it was.
 */
package com.dorbevel.server.ejb;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.attrs.Attributes;

public class MarkerInterfaceEnhancer extends ClassAdapter {
   private Class markerInterface;
   /**
    * Set only in visit, and only when the marker was appended.
    */
   private boolean enhanced;

   public MarkerInterfaceEnhancer(Class markerInterface, ClassVisitor cv) {
      super(cv);
      this.markerInterface = markerInterface;
   }

   public boolean wasEnhanced() {
      return this.enhanced;
   }

   public void visit(int version, int access, String name, String superName, String[] interfaces, String sourceFile) {
      String[] newInterfaces;
      if (interfaces != null && interfaces.length != 0) {
         for(int i = 0; i < interfaces.length; ++i) {
            // Compares internal names, which use slashes as package separators.
            if (interfaces[i].equals(Type.getType(this.markerInterface).getInternalName())) {
               this.cv.visit(version, access, name, superName, interfaces, sourceFile);
               return;
            }

            try {
               // Converts to a dotted class name and loads it with this class's own loader; an
               // interface that loader cannot find is skipped and the loop moves on.
               Class c = this.getClass().getClassLoader().loadClass(interfaces[i].replace('/', '.'));
               // An interface already extending the marker makes the class implement it
               if (this.markerInterface.isAssignableFrom(c)) {
                  this.cv.visit(version, access, name, superName, interfaces, sourceFile);
                  return;
               }
            } catch (ClassNotFoundException e) {
            }
         }

         // For example, two listed interfaces give an array of three: the first two are copied and
         // the marker goes into the last slot.
         newInterfaces = new String[interfaces.length + 1];
         System.arraycopy(interfaces, 0, newInterfaces, 0, newInterfaces.length - 1);
      } else {
         // A null or empty interface list becomes a one-element array holding just the marker.
         newInterfaces = new String[1];
      }

      newInterfaces[newInterfaces.length - 1] = Type.getType(this.markerInterface).getInternalName();
      this.cv.visit(version, access, name, superName, newInterfaces, sourceFile);
      this.enhanced = true;
   }

   public static byte[] transformClass(String name, byte[] classfileBuffer, Class markerInterface) {
      ClassWriter cw = new ClassWriter(true, true);
      MarkerInterfaceEnhancer ce = new MarkerInterfaceEnhancer(markerInterface, cw);
      ClassReader cr = new ClassReader(classfileBuffer);
      // Passing false keeps debug information in the rewritten class.
      cr.accept(ce, Attributes.getDefaultAttributes(), false);
      return ce.wasEnhanced() ? cw.toByteArray() : null;
   }
}
