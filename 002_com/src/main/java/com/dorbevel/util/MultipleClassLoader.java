/*
 * Finds a class by asking each given loader in array order, initializing it; the first success
 * wins, otherwise ClassNotFoundException is thrown.
 */
package com.dorbevel.util;

public class MultipleClassLoader extends OC4JSecureClassLoader {
  protected ClassLoader[] loaders;

  public MultipleClassLoader(ClassLoader[] loaders) {
    this.loaders=loaders;
  }

  protected Class findClass(String className) throws ClassNotFoundException {

    for (int i=0;i<loaders.length;i++) {
      try {
        return Class.forName(className, true, loaders[i]);
      } catch (ClassNotFoundException e) {
      }
    }
    throw new ClassNotFoundException(className);
  }
}
