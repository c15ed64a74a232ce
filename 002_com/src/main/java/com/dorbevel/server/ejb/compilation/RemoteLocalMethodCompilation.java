/*
 * Writes the body of one generated forwarding method. It calls the same-named method prefixed with
 * __REMOTE__, passing argument0 to argumentN-1. The call goes through the home field for the three
 * home wrapper kinds and through the entity field otherwise, and the result is returned when the
 * method is not void.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

public class RemoteLocalMethodCompilation
    extends MethodCompilation
{
  public RemoteLocalMethodCompilation(ClassCompilation compilation, Method m)
  {
    super(compilation, m);
  }

  public void compile()
  {
    appendMethodWrapperStart(false);
    source.append("\n{\n");

    boolean isVoid=method.getReturnType()==Void.TYPE;
    boolean isFinder=false;
    boolean isCreate=false;
    if (!isVoid) {
      if (declaringClass instanceof RemoteLocalEntityHomeWrapperCompilation) {
	String _name=method.getName();
	isFinder=(_name.startsWith("find") && method.getReturnType()==((RemoteLocalEntityHomeWrapperCompilation)declaringClass).bean.descriptor.getRemote());
	isCreate=_name.startsWith("create");
      }
      // For a method int count(String a, long b) on an entity wrapper, this yields int response =
      // entity.__REMOTE__count(argument0, argument1); return response;
      source.append(ClassUtils.getSourceNotation(method.getReturnType(),0)+" response = ");
    }

    // The three home wrappers generate a field named home, while the entity and session wrappers
    // generate a field named entity.
    if (declaringClass instanceof RemoteLocalEntityHomeWrapperCompilation || declaringClass instanceof RemoteLocalStatefulSessionHomeWrapperCompilation || declaringClass instanceof RemoteLocalStatelessSessionHomeWrapperCompilation) {
      source.append("home.");
    } else {
      source.append("entity.");
    }
    source.append("__REMOTE__"+method.getName());
    source.append("(");
    for (int i=0;i<method.getParameterTypes().length;i++) {
      if (i > 0)
        source.append(", ");
      source.append("argument"+i);
    }
    source.append(")");

    source.append(";\n");
    if (method.getReturnType()!=Void.TYPE)
      source.append("return response;\n");
    source.append("}\n\n");
  }
}
