/*
 * Generates a proxy class at run time with BCEL and returns an instance of it. createProxy holds
 * the loader's lock while it checks whether the name is already defined. If it is not, createProxy
 * builds a public class over the given superclass and interfaces, lets the BCELProxyBuilder
 * produce the constructor and the interface method bodies, defines the bytes through
 * BCELProxyClassLoader and asks the builder to instantiate the class. A name defined earlier is
 * served by getProxy instead, which loads and instantiates the class without generating anything.
 */
package com.dorbevel.sql;

import java.lang.reflect.Method;

import org.apache.bcel.Constants;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.Type;

public class BCELProxyFactory
{
	public static Object createProxy (String name,
                                      Class superClass,
			                          Class[] interfaces,
                                      BCELProxyClassLoader loader,
                                      BCELProxyBuilder builder)
	throws InstantiationException
    {
		// Holding the loader's monitor makes the check and the definition one step for concurrent
		// callers that use the same loader; defining the same name twice in one loader would fail
		// with a LinkageError.
		synchronized(loader)
		{
			if (loader.isClassDefined (name))
			    return getProxy (name, loader, builder);

			//set the superClass to java.lang.Object or whatever
			//was passed in
			if (superClass == null)
				superClass = objectClass == null ?
							 ( objectClass = classForName("java.lang.Object") )
							 : objectClass;

			/* create the class generator */
			ClassGen classGenerator =
					new ClassGen (name,
								  superClass.getName(),
								  "", 		/* file name */
								  Constants.ACC_PUBLIC,
								  getInterfaceNames(interfaces));

			/* create the constant pool */
			ConstantPoolGen constantPool = classGenerator.getConstantPool();

			/* create the instruction list factory */
			InstructionFactory instructionFactory
				= new InstructionFactory (classGenerator);

			/* add a constructor to this class */
			addConstructor (name, superClass,
					constantPool, instructionFactory, classGenerator, builder);


			/* create the methods */
			addMethods (name, superClass, interfaces,
				constantPool, instructionFactory, classGenerator, builder);


			// Create the class
            Class cl = loader.defineClass (name, classGenerator.getJavaClass().getBytes());

			// Return an instance
            return builder.instantiate(cl);
		}
	}

    public static Object getProxy (String name,
                                   BCELProxyClassLoader loader,
                                   BCELProxyBuilder builder)
    throws InstantiationException
    {
        Class ret = null;

        // The loader answers from its own defined classes first, then from its parent; a missing
        // class surfaces as an InstantiationException carrying the original exception's text.
        try { ret = loader.loadClass (name); }
        catch (ClassNotFoundException e)
        {
            throw new InstantiationException (e.toString());
        }

        return builder.instantiate (ret);
    }


	private static void addConstructor (String name, Class superClass,
				ConstantPoolGen constantPool,
				InstructionFactory instructionFactory,
				ClassGen classGenerator,
                BCELProxyBuilder builder)
	{
		/* create the method generator */
		MethodGen methodGenerator = builder.buildConstructor (name,superClass,constantPool,instructionFactory);
		// Drops the line number and local variable tables, then computes the stack depth and local
		// slots the method needs, which the class file must hold before getMethod builds it.
		methodGenerator.stripAttributes (true);
		methodGenerator.setMaxStack();
		methodGenerator.setMaxLocals();
		classGenerator.addMethod (methodGenerator.getMethod());
	}

	//add methods
	private static void addMethods (
							String name,
							Class superClass,
					        Class[] interfaces,
						    ConstantPoolGen constantPool,
					        InstructionFactory instructionFactory,
						    ClassGen classGenerator,
                            BCELProxyBuilder builder)
	{
            // An empty interfaces array leaves the class with only its constructor.
            for (int i = 0 ; i < interfaces.length ; i++)
            {
                addInterfaceMethods
			            (name, superClass,interfaces[i],
				            constantPool, instructionFactory, classGenerator, builder);
		    }
	}

	/**
	 * Add the operations for the interface
	 */
	private static void addInterfaceMethods
		(
		 String name,
		 Class superClass,
		 Class interface_,
		 ConstantPoolGen constantPool,
		 InstructionFactory instructionFactory,
		 ClassGen classGenerator,
                 BCELProxyBuilder builder
		 )
	{
		/* get the methods */
		Method[] methods = interface_.getMethods();

		/* add each method */
		for (int i = 0 ; i < methods.length ; i++)
		{
			try {
				// Only public methods, declared or inherited, are found here; when the superclass
				// already has one with the same name and parameters, nothing is generated and the
				// inherited method implements the interface.
				superClass.getMethod ( methods[i].getName(),
						methods[i].getParameterTypes() );

                //belongs to the superclass
			}
			catch (NoSuchMethodException e)
			{
				/* if this is not already implemented, then
				 * create an implementation.
				 */
				if ( classGenerator.containsMethod (
							methods[i].getName(),
							Type.getSignature (methods[i]))	== null)
				{
					/* create a method generator */
					MethodGen methodGenerator = builder.buildMethod (name,interface_,
										methods[i], constantPool, instructionFactory);


					// Reached only when neither the superclass nor an earlier interface supplied
					// the method, so a method shared by two interfaces is generated once; the same
					// attribute stripping and size computation as for the constructor follow.
					methodGenerator.stripAttributes (true);
					methodGenerator.setMaxStack();
					methodGenerator.setMaxLocals();

					/* now add to the class generator */
					classGenerator.addMethod (methodGenerator.getMethod());
				}
			}
		}
	}

	private static String[] getInterfaceNames (Class[] interfaces)
	{
		String[] interfaceNames = new String[interfaces.length];
		for (int i = 0 ; i < interfaces.length ; i++)
			interfaceNames[i] = interfaces[i].getName();
		return interfaceNames;
	}

	/**
	 * Turns a ClassNotFoundException into an unchecked NoClassDefFoundError, so callers need not
	 * declare it.
	 */
	static Class classForName (String name)
	{
		try {
			return Class.forName(name);
		}catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

	/**
	 * Caches java.lang.Object's Class the first time createProxy is called without a superclass.
	 */
	static Class objectClass;
}
