/*
 * Generates and compiles a minimal remote home interface for a session bean, given its descriptor.
 * The constructor derives a unique interface name from the bean's service endpoint name.
 * generate() writes interface source with one no-argument create() that returns the endpoint type.
 * compile() passes this object to the server's LinkedCompiler, binds the resulting class bytes
 * into the deployment's wrapper-class context and loads the class through the wrapper class
 * loader. The compiler reads the source through getSource(), so generate() has to run first;
 * cleanSource() discards the buffer, and getSource() returns null after that.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.Compilable;
import com.dorbevel.compiler.CompilationException;
import com.dorbevel.compiler.CompiledObject;
import com.dorbevel.compiler.LinkedCompiler;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.util.ByteString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;

/**
 * This class is responsible for compiling a default RemoteHome interface
 * for a session EJB that does not define one.
 */
public class DefaultRemoteHomeCompilation
    implements Compilable
{
  private SessionBeanDescriptor _descriptor;
  private Compilation _compilation;
  private ByteString          _source;
  private String            _serviceEndpointName;
  private String            _packageName;
  private String            _remoteHomeName;
  private EJBPackage _ejbPackage;

  // The Default Remote Home
  private Class              _remoteHomeClass;

  /**
   * Counter shared by all instances; getNextID() returns it and then increments it under the class
   * lock, so two beans with the same endpoint still get different interface names.
   */
  private static int       _id = 0;

  public DefaultRemoteHomeCompilation(Compilation compilation,
                                  SessionBeanDescriptor descriptor,
                                  EJBPackage ejbpackage)
  {
    _descriptor           = descriptor;
    _compilation     = compilation;
    _source            = new ByteString( 256 );
    _ejbPackage          = ejbpackage;

    String fullServiceEndpointName = _descriptor.getServiceEndpointName();
    _serviceEndpointName = fullServiceEndpointName;

    // isolate package name / service endpoint name ...
    int lastDot = fullServiceEndpointName.lastIndexOf('.');
    // For "a.b.Calc", lastDot is 3, which gives the simple name "Calc" and the package "a.b".
    // Without a dot, the package stays null and the whole name is used.
    if (lastDot != -1)
    {
        _serviceEndpointName = fullServiceEndpointName.substring(lastDot+1,fullServiceEndpointName.length());
        _packageName         = fullServiceEndpointName.substring(0, lastDot);
    }

    // The simple name "Calc" with id 0 gives "CalcHome0". The generated source has no package
    // statement, so this unqualified name is also the class name that Class.forName looks up.
    _remoteHomeName      = _serviceEndpointName+"Home"+getNextID();
  }

  public void generate()
      throws IOException
  {
    _source.append("import javax.ejb.*;\n\n");
    _source.append("import java.rmi.*;\n\n");

    _source.append ("public interface " +
                 _remoteHomeName +
                 " extends EJBHome\n");
    _source.append ( "{\n");
    // The return type uses the fully qualified endpoint name, so the generated interface resolves
    // it without an import.
    _source.append ( "public "+_descriptor.getServiceEndpointName()+" create() throws CreateException, RemoteException;\n");
    _source.append ( "}\n");
  }

  public void compile()
      throws IOException,
      InstantiationException,
      CompilationException
  {
    try
      {
        LinkedCompiler compiler    = _compilation.getContainer().getApplication().getServer().getCompiler();

        Map params = new HashMap();

        // The classpath and parent class loader of the owning Compilation are what the generated
        // interface compiles against.
        params.put( "classpath" , _compilation.classpath );
        params.put( "classLoader" , _compilation.parent );

        ArrayList sources = new ArrayList();
        sources.add(this);

        Collection compilitions = compiler.compile( sources, params );

        compiler.reset();

        Context    context       = _ejbPackage.getDeployment().getWrapperClassContext();
        Iterator   iterator       = compilitions.iterator();

        while( iterator.hasNext() )
          {
            CompiledObject element = (CompiledObject)iterator.next();

            // Each compiled result is also recorded in the owning compilation's list of generated
            // remote home interfaces, but only when that list exists.
            if ( _compilation._generatedRemoteHomeInterfaces != null )
              _compilation._generatedRemoteHomeInterfaces.add (element);

            String stringName = element.getName ().replace( '.', '/' );
            // Dots in the compiled name become slashes and ".class" is appended, so "CalcHome0" is
            // bound as "CalcHome0.class". The bytes must be bound here, before Class.forName runs,
            // for the wrapper class loader to find them.
            context.rebind( stringName+".class", element.getData() );

            try
            {
              _remoteHomeClass = Class.forName (_remoteHomeName,true,_ejbPackage.getDeployment().getWrapperClassLoader());
            }
            catch (ClassNotFoundException cnfe)
            {
              cnfe.printStackTrace ();
              throw new com.dorbevel.compiler.CompilationException (
                        "Unable to load class instance of "+_remoteHomeName);
            }

            // Only the first compiled object is bound and loaded; the loop stops after it.
            break;
          }
      }
     catch (Throwable t)
      {
        // Every failure is printed. CompilationException and IOException are rethrown unchanged,
        // including the load failure raised above. Anything else is wrapped in a
        // CompilationException that names the interface.
        t.printStackTrace ();
        if ( t instanceof CompilationException )
          throw (CompilationException) t;
        if ( t instanceof IOException )
          throw (IOException) t;
        throw new CompilationException (
                  "Unable to compile "+_remoteHomeName+": "+t);
      }
  }

  public String getName()
  {
    return _remoteHomeName;
  }

  public void cleanSource()
  {
    _source.reset();
    _source = null;
  }

  public ByteString getSource()
  {
    return _source;
  }

  public Class getDefaultRemoteHomeClass ()
  {
    return _remoteHomeClass;
  }

  private static synchronized int getNextID()
  {
    return _id++;
  }
}
