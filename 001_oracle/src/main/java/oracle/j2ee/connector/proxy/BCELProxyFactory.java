package oracle.j2ee.connector.proxy;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.bcel.classfile.Attribute;
import org.apache.bcel.classfile.ConstantPool;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.generic.ClassGen;
import org.apache.bcel.generic.ConstantPoolGen;
import org.apache.bcel.generic.InstructionFactory;
import org.apache.bcel.generic.MethodGen;
import org.apache.bcel.generic.Type;

/**
 * ProxyFactory uses the specified Builder to create a suitable proxy, either generating code
 * to create the proxy from the builder, or creating the proxy directly using the builder
 */
public class BCELProxyFactory implements ProxyFactory {
    
    /**
     * No targets proxy results. Used by setProxyResults.
     */    
    public static final int PROXY_RESULTS_NONE = 0;
    
    /**
     * Proxy results for targets that have an AbstractProxy as a super.
     */    
    public static final int PROXY_RESULTS_SPECIFIED = 1;

    /**
     * Proxy results for targets that have an AbstractProxy as a super class 
     * and any method results of type Object.
     */    
    public static final int PROXY_RESULTS_SPECIFIED_AND_OBJECT = 2;
    
    /**
     * Proxy results for all proxied targets.
     */    
    public static final int PROXY_RESULTS_ALL = 3;


    protected BCELProxyClassLoader m_BCELProxyClassLoader = null;
    private Map m_proxyInterfaces;
    
    /**
     * Proxy superclass to the Set of Methods whose results are never wrapped. Sets are created on
     * demand and never removed.
     */
    private Map m_getNoProxyResultMethods = new HashMap();
    
    /**
     * Cached verdicts of isProxyType. Entries are never evicted, so later map changes do not alter
     * a verdict already cached.
     */
    private HashSet m_knownProxyTypes = new HashSet();
    private HashSet m_knownNonProxyTypes = new HashSet();

    private int m_proxyResults = PROXY_RESULTS_NONE;
    
    private Map m_proxyClassNames = new HashMap();    
    /**
     * First four bytes of every class file.
     */
    private static final int JAVA_CAFE_BABE = 0xCAFEBABE;
    
    private Map m_proxySuperClassMap;
    private Class m_defaultProxySuperClassType;
    /**
     * Target class to a prototype proxy that builders clone. There is one prototype per concrete
     * target class.
     */
    private Map m_proxyCloneableInstances = new HashMap();

    /**
     * A public superclass method named with this prefix plus an interface method's name, with the
     * same parameter types, is passed to the builder as a pre-invoke hook. For close() that is
     * preInvokeBCELProxy_close().
     */
    protected static final String PRE_INVOKE_METHOD_NAME_PREFIX = "preInvokeBCELProxy_";
    
    /**
     * Create a BCELProxyFactory.
     * @param BCELProxyClassLoader The class loader to use to create the proxy classes
     * @param proxyInterfaceMap The Map defining what interfaces to use for which objects <br>
     * Key: Class <br>
     * Value: Class[] 
     * @param proxySuperClassMap The Map defining what super classes to use for which objects <br>
     * Key: Class <br>
     * Value: Class
     * @param proxySuperClassType The default type of Class to use as a super of
     * the created proxy.
     */
    public BCELProxyFactory(BCELProxyClassLoader BCELProxyClassLoader, Map proxyInterfaceMap, 
        Map proxySuperClassMap, Class proxySuperClassType, int proxyResults) {
        
        m_BCELProxyClassLoader = BCELProxyClassLoader;
        
        //reset the local variables
        setProxyInterfaceMap(proxyInterfaceMap);
        // Both maps are copied entry by entry into this factory's own maps. A null argument leaves
        // the map unset, which later lookups treat as having no mappings.
        setProxySuperClassMap(proxySuperClassMap);

        m_defaultProxySuperClassType = proxySuperClassType;
        // Values other than NONE, SPECIFIED and SPECIFIED_AND_OBJECT behave like PROXY_RESULTS_ALL
        // in shouldProxyMethodResults.
        m_proxyResults = proxyResults;
    }
    
    /**
     * Gets a proxy returned from the <code>builder</code>.
     * @param builder The ProxyBuilder.
     * @return An instance of a proxy class or <code>null</code> if
     * the target in ProxyBuilder is <code>null</code>.
     * @throws InstantiationException If an error occurred getting the proxy class
     * or creating an instance of the Proxy class.
     */
    public AbstractProxy getProxy(ProxyBuilder builder) throws InstantiationException
    {
        // The prototype for a target class is built once under the lock. Each call then clones it
        // through the builder.
        AbstractProxy proxy = null;
        Object target = builder.getTarget();
        
        if(target == null)
            return null;
        Class targetClass = target.getClass();

        synchronized(m_proxyCloneableInstances)
        {

            // The cache is keyed by target class alone. The required type of the first builder
            // seen for a class decides the interfaces of every later proxy for that class.
            proxy = (AbstractProxy)m_proxyCloneableInstances.get(targetClass);
            
            // The builder must be a BCELProxyBuilder; any other ProxyBuilder fails with a
            // ClassCastException here on first use of a target class.
            if (proxy == null) {
                // check on whether a generic proxy has been generated for this type
                proxy = createProxy(getProxyClassName(targetClass), ((BCELProxyBuilder)builder), targetClass, builder.getRequiredTypeClassName());
                m_proxyCloneableInstances.put(targetClass, proxy);
            }
        }
        
        //get a unique AbstractProxy by cloning
        proxy = builder.cloneProxy(proxy);
        // Set after cloning so every handed-out proxy can wrap the objects its calls return.
        proxy.oc4j_setFactory(this);

        return proxy;
    }
    
    public boolean isProxyType(Class type) {
        boolean retval = false;
        
        // String and primitive types are never proxied. For other types the answer from
        // getProxySuperClass is cached in one of the two sets.
        if (type != String.class && !type.isPrimitive()){
            if ( m_knownNonProxyTypes.contains(type)){
                retval = false;
            } else if ( m_knownProxyTypes.contains(type)){
                retval = true;
            } else {
                retval = getProxySuperClass(type) != null;
                if (retval){
                    m_knownProxyTypes.add(type);
                } else {
                    m_knownNonProxyTypes.add(type);
                }
            }
        }
        return retval;            
    }
    
    
    /**
     * Set the proxy interfaces to use for various proxy targets.
     * @param interfaceMap The Map used to determine the interfaces to use
     * on proxies created.<br>
     * Key: Class <br>
     * Value: Class[]
     */
    public synchronized void setProxyInterfaceMap(Map interfaceMap)
    {
        // Entries are merged; existing keys are replaced and none are removed.
        if(interfaceMap != null)
            getProxyInterfaceMap().putAll(interfaceMap);
    }
    
    /**
     * Set an entry into the proxy interface mapping.
     * @param key The class
     * @param proxyInterfaces The proxy interfaces to use
     */
    public synchronized void setProxyInterfaceMapping(Class key, Class[] proxyInterfaces)
    {
        getProxyInterfaceMap().put(key, proxyInterfaces);
    }
    
    /**
     * Set the methods that must have their return values as real instances of the
     * super type and not proxies.
     * @param superType The super type of the method of the proxy
     * @param methods The Set of methods that must no return proxies
     */
    public synchronized void setNoProxyResultMethods(Class superType, Set methods)
    {
        if(methods != null) {
            Iterator iterator = methods.iterator();

            while (iterator.hasNext()) {
                setNoProxyResultMethod(superType, (Method)iterator.next());
            }
        }
    }
   
    /**
     * Set a method that must have its return values as real instances of the
     * super type and not proxies.
     * @param superType The super type of the method of the proxy
     * @param method The method that must not return a proxy
     */
    public synchronized void setNoProxyResultMethod(Class superType, Method method)
    {
        Set methods = getNoProxyResultMethods(superType);
        
        methods.add(method);
    }
   
    /**
     * Set the default super class type
     * @param defaultProxySuperClassType The default type to use
     */	
    public void setDefaultProxySuperClassType(Class defaultProxySuperClassType)
    {
        m_defaultProxySuperClassType = defaultProxySuperClassType;
    }
	
    /**
     * Set the Map of super class types to types of the object to be proxied.
     * @param superClassMap The map of super classes
     * Key: type to be proxied <br>
     * Value: super class to use for the proxy
     */
    public synchronized void setProxySuperClassMap(Map superClassMap)
    {
        if(superClassMap != null)
            getProxySuperClassMap().putAll(superClassMap);
    }
    
    /**
     * Create a mapping for a type to a super type.
     * @param key The type of the object to proxy
     * @param superType the super type to use when creating the proxy
     */
    public synchronized void setProxySuperClassMapping(Class key, Class superType)
    {
        getProxySuperClassMap().put(key, superType);
    }
    
    /**
     * Gets the bytes for a {@link org.apache.bcel.generic.ClassGen}.
     * @param cg The class generator to get the bytes for.
     * @return The bytes for the supplied class gen.
     * @throws IOException
     */
    private static byte[] getBytes(ClassGen cg) throws IOException {
        // Serialises the generator as a class file. By this point the constructor and all methods
        // have been added, so the final constant pool holds every entry they refer to.
        final int[] interfaces = cg.getInterfaces();
        final Field[] fields = cg.getFields();
        final org.apache.bcel.classfile.Method[] methods = cg.getMethods();
        final Attribute[] attributes = cg.getAttributes();
        final ConstantPool constant_pool = cg.getConstantPool().getFinalConstantPool();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        
        try
        {
            DataOutputStream data_out = new DataOutputStream(byteArrayOutputStream);
            
            try
            {
                // Writes follow the class-file layout and must keep this order: magic, minor then
                // major version, constant pool, access flags, this and super indexes, interfaces,
                // fields, methods, attributes.
                data_out.writeInt(JAVA_CAFE_BABE); 
                data_out.writeShort(cg.getMinor());
                data_out.writeShort(cg.getMajor());

                constant_pool.dump(data_out);

                data_out.writeShort(cg.getAccessFlags());
                //Write the index to the class name in Constant Pool.
                data_out.writeShort(cg.getClassNameIndex());
                //Write the index to the super class name in Constant Pool.
                data_out.writeShort(cg.getSuperclassNameIndex());                
                
                // Interfaces
                data_out.writeShort(interfaces.length);
                
                for(int i=0; i < interfaces.length; i++) {
                    data_out.writeShort(interfaces[i]);
                }
                
                // Fields
                data_out.writeShort(fields.length);
                
                for(int i=0; i < fields.length; i++) {
                    fields[i].dump(data_out);
                }
                
                // Methods
                data_out.writeShort(methods.length);
                
                for(int i=0; i < methods.length; i++) {
                    methods[i].dump(data_out);
                }
                
                // Null attributes are written as a zero count so the file stays well formed.
                if(attributes != null) {
                    data_out.writeShort(attributes.length);
                    
                    for(int i=0; i < attributes.length; i++) {
                        attributes[i].dump(data_out);
                    }
                } else {
                    data_out.writeShort(0);
                }
            }
            finally
            {
                data_out.close();
            }
        }
        finally
        {
            // Closing a ByteArrayOutputStream has no effect on its contents, so toByteArray below
            // still returns the written bytes.
            byteArrayOutputStream.close();
        }
        
        return byteArrayOutputStream.toByteArray();
    }

    

    /**
     * Locks are taken in the order: class loader, then BCELProxyFactory.class. The loader monitor
     * is the same one the loader uses internally, so its own calls re-enter it. Factories sharing
     * a loader share generated classes by name.
     */
    protected AbstractProxy createProxy(String proxyClassName, BCELProxyBuilder builder, Class targetClass, String requiredTypeClassName)
        throws InstantiationException {
        AbstractProxy retval = null;

        Class clazz = null;
        
        // Synchronize to make sure we don't try to load the same class from two threads at once.
        synchronized(m_BCELProxyClassLoader) {
            
            // Make sure the class has not already been loaded.
            if(m_BCELProxyClassLoader.isClassDefined(proxyClassName)) {
                // The name depends only on the target class. A class already defined, possibly by
                // another factory on the same loader, is reused with whatever superclass and
                // interfaces it was first built with.
                clazz = getProxyClass(proxyClassName);
            } else {
                synchronized(BCELProxyFactory.class) {
                    
                    try {
                   
                        Class proxySuperClass = getProxySuperClass(targetClass);
                        
                        // Get all the interfaces to use for the proxy.
                        Class[] interfaces = getTargetInterfacesForProxy(targetClass, requiredTypeClassName);
                        
                        // Now we need to build the actual proxy.
                        if (proxySuperClass == null) {
                            // With no superclass mapping and no default, the proxy extends Object.
                            proxySuperClass = Object.class;
                        } 
                        ClassGen classGenerator =
                            new ClassGen(proxyClassName, proxySuperClass.getName(), "", Modifier.PUBLIC, getInterfaceNames(interfaces));
                        ConstantPoolGen constantPool = classGenerator.getConstantPool();
                        InstructionFactory instructionFactory = new InstructionFactory(classGenerator);
                        
                        addConstructor(proxyClassName, builder, proxySuperClass, constantPool, instructionFactory, classGenerator);
                        addMethods(proxyClassName, builder, proxySuperClass, interfaces, constantPool, instructionFactory, classGenerator);
                
                        clazz = defineClass(classGenerator, proxyClassName, m_BCELProxyClassLoader);
                    } catch (Exception e) {
                        InstantiationException ie = new InstantiationException(e.toString());
                        ie.initCause(e);
                        throw ie;
                    }
                }                
            }
            
            // Instantiation stays inside the loader lock.
            retval = builder.instantiate(clazz);
        }
        
        return retval;
    }

    
    /**
     * Define a new class from a {@link ClassGen}.
     * This will align the bytes read from a ClassGen object to
     * fit the Java class format.
     * @param classGen The class to define.
     * @param proxyClassName The name of the class to create.
     * @param BCELProxyClassLoader The class loader to define the class to
     * @return The Class defined to the class loader 
     * @throws IOException
     */
    public static Class defineClass(ClassGen classGen, String proxyClassName, BCELProxyClassLoader BCELProxyClassLoader) throws IOException {
        
        byte[] bytes = getBytes(classGen);
        
        return BCELProxyClassLoader.defineClass(proxyClassName, bytes);
    }
  
    
    /**
     * Get the class loader used by this factory to create proxies.
     * @return The BCELProxyClassLoader
     */
    public BCELProxyClassLoader getBCELProxyClassLoader() {
        return m_BCELProxyClassLoader;
    }

    /* ---------------------------------------------------
     * Non-public methods 
     * --------------------------------------------------- */
    /**
     * Get the name of the proxy class. If the proxy class name has not been
     * cached it will be created and cached.
     * @param targetClass The class that is being proxied.
     */
    protected String getProxyClassName(Class targetClass) {
        // Example: "a.b.Outer$Inner" becomes "a_b_Outer_Inner_Proxy". Every non-identifier
        // character is replaced, so generated classes are in the default package.
        StringBuffer name = (StringBuffer)m_proxyClassNames.get(targetClass);
        
        if(name == null) {
            name = new StringBuffer(targetClass.getName() + "_Proxy");
            
            for(int i = 0; i < name.length(); i++) {
                if(Character.isJavaIdentifierPart(name.charAt(i)) == false)
                    name.setCharAt(i, '_');
            }
            
            m_proxyClassNames.put(targetClass, name);
        }
        
        return name.toString();
    }
    
    /**
     * Get the proxy super class type to use for the specified Class.
     * If the Class cannot be proxied then null will be returned. If the Class
     * can be proxied then the super class map is checked. If a super type class
     * cannot be found in the map then the default type will be used.
     * @see #canTypeBeProxied(Class)
     * @param type The type of the object to be proxied.
     * @return The super type class or null if the object cannot be proxied.
     */
    protected Class getProxySuperClass(Class type)
    {
        Class superType = null;
        
        // Null only when the type has no public interface with methods, or when the default
        // superclass is null.
        if(canTypeBeProxied(type)) {
            superType = getProxySuperClassFromMap(type);

            if(superType == null)
                superType = m_defaultProxySuperClassType;
        }
        
        return superType;
    }

    
    private Class getProxyClass(String proxyClassName) throws InstantiationException
    {
        try
        {
            return m_BCELProxyClassLoader.loadClass(proxyClassName);
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new InstantiationException(cnfe.toString());
        }
    }

    private void addConstructor(String proxyClassName, BCELProxyBuilder builder, Class targetClass,
        ConstantPoolGen constantPool, InstructionFactory instructionFactory, ClassGen classGenerator) {
        
        // The class received as targetClass is the proxy superclass chosen in createProxy.
        MethodGen constructor = builder.buildConstructor(proxyClassName, targetClass, constantPool, instructionFactory);
        
        // Strip debug attributes.
        constructor.stripAttributes(true);
        // Fix the max stack and locals used.
        constructor.setMaxStack();
        constructor.setMaxLocals();
        
        classGenerator.addMethod(constructor.getMethod());
    }

    private void addMethods(String proxyClassName, BCELProxyBuilder builder, Class superClass, Class[] interfaces, 
        ConstantPoolGen constantPool, InstructionFactory instructionFactory, ClassGen classGenerator) {
        
        // Null interfaces yield a class with only the constructor.
        if(interfaces == null)
            return;
        
        for(int i = 0; i < interfaces.length; i++) {
            addInterfaceMethods(proxyClassName, builder, superClass, interfaces[i], constantPool, instructionFactory, classGenerator);
        }
    }    

    private void addInterfaceMethods(String proxyClassName, BCELProxyBuilder builder, Class superClass, Class intf, 
        ConstantPoolGen constantPool, InstructionFactory instructionFactory, ClassGen classGenerator) {
        
        // getMethods on an interface includes methods inherited from its superinterfaces.
        final Method[] methods = intf.getMethods();
        
        for(int i=0; i < methods.length; i++) {
            
            if (shouldMethodBeAdded(superClass, methods[i])) {
                // A method may appear on more than one interface; never overwrite a method
                // already generated in the class with another method from an interface
                if (classGenerator.containsMethod(methods[i].getName(), Type.getSignature(methods[i])) == null) {
                    boolean proxyResults = shouldProxyMethodResults(superClass, methods[i]);
                    // proxyResults and the pre-invoke hook are both decided per method against the
                    // proxy superclass.
                    MethodGen method = builder.buildMethod(proxyClassName, intf, methods[i], constantPool, instructionFactory, proxyResults, getPreInvokeMethod(superClass, methods[i]));

                    // Strip debug attributes.
                    method.stripAttributes(true);
                    // Fix the max stack and locals used.
                    method.setMaxStack();
                    method.setMaxLocals();

                    classGenerator.addMethod(method.getMethod());
                }
            }
        }
    }

    /**
     * getMethod finds public methods only, including inherited ones. Absence gives null, not an
     * exception.
     */
    private Method getPreInvokeMethod(Class superClass, Method method) {
        try {
            return superClass.getMethod(PRE_INVOKE_METHOD_NAME_PREFIX + method.getName(), method.getParameterTypes());
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * The method to be added may be already present in the 
     * super class.  If, in the super class, the method has been defined as abstract, then the method should be 
     * overridden in the generated proxy.  If there is no method the method should also be added.
     * If the current implementation is not abstract, the method is not generated in the proxy.
     * @param superClass
     * @param method
     * @return true should method be created in proxy, false otherwise
     */
    private boolean shouldMethodBeAdded(Class superClass, Method method) {
        try {
            // Only public methods are found, so a non-public concrete method of the same signature
            // counts as absent and the method is generated.
            final Method superMethod = superClass.getMethod(method.getName(), method.getParameterTypes());
            if ((superMethod.getModifiers() & Modifier.ABSTRACT) != 0){
                return true;
            } else {
                return false;
            }
        }
        catch(NoSuchMethodException nsme) { // if not in current implementation, then it must be in an interface.
            return true;                           
        }
    }

    private String[] getInterfaceNames(Class[] interfaces) {
        
        String[] interfaceNames = new String[interfaces.length];
        
        for(int i = 0; i < interfaces.length; i++) {
            interfaceNames[i] = interfaces[i].getName();
        }
        
        return interfaceNames;
    }


    /**
     * Can the given type be proxied? If the given type is an interface, make sure that it has methods.
     * If the type is not an interface then make sure that at least one of it's super interfaces has methods.
     * @param type Interfaces class
     * @return True if the type can be proxied, false otherwise
     */
    private boolean canTypeBeProxied(Class type) {
        
        // A class with no public interfaces, or whose interfaces declare no methods, is never
        // proxiable.
        final Class[] interfaces;
        
        if(type.isInterface()) {
            interfaces = new Class[] { type };
        } else {
            interfaces = (new InterfaceList(type)).getInterfaces();
        }
        
        for(int i = 0; i < interfaces.length; i++) {
            if(interfaces[i].getMethods().length > 0)
                return true;
        }
        
        return false;
    } 
    
    /**
     * Get the interfaces to use for a proxy class.
     * @param targetType The type of the target object being proxied.
     * @return An array of interfaces.
     * @throws ClassNotFoundException
     */
    private Class[] getTargetInterfacesForProxy(Class targetType, String requiredTypeClassName) 
        throws ClassNotFoundException {
        
        // Without an interface map the required type name is ignored and never loaded.
        if(m_proxyInterfaces == null) {
            return (new InterfaceList(targetType)).getInterfaces();
        } else {
            Class[] interfaces = null;
            Class requiredType;

            synchronized(m_proxyInterfaces) {
                
                if(interfaces == null) {
                    if(requiredTypeClassName != null) {
                        // Class.forName resolves through this class's defining loader. An unknown
                        // name propagates ClassNotFoundException. A mapped entry replaces the
                        // target's own interfaces entirely.
                        requiredType = Class.forName(requiredTypeClassName);
                        interfaces = (Class[])m_proxyInterfaces.get(requiredType);
                    }
                }
                
                // Used when there is no required type or no mapping for it.
                if(interfaces == null) {
                    interfaces = (new InterfaceList(targetType)).getInterfaces();
                }
            }
            
            return interfaces;
        }
    }    

    /**
     * Should a method return a proxy? This checks the proxy results mode 
     * and whether the method return type has a proxy as a super class.
     * @param method The method to check
     * @return true if a proxy should be created from the return value, false otherwise
     */
    private boolean shouldProxyMethodResults(Class superClass, Method method) {
        
        final Class methodReturnType = method.getReturnType();
        
        // ALL and unrecognised modes skip the switch. SPECIFIED_AND_OBJECT is the last case, so it
        // needs no break. Every mode that gets past the switch still faces the checks below.
        switch(m_proxyResults) {
            case PROXY_RESULTS_NONE: {
                return false;
            }
            case PROXY_RESULTS_SPECIFIED: {
                if (getProxySuperClassFromMap(methodReturnType) == null) {
                    return false;
                }
                break;
            }
            case PROXY_RESULTS_SPECIFIED_AND_OBJECT: {
                if (methodReturnType != Object.class && (getProxySuperClassFromMap(methodReturnType) == null)) {
                    return false;
                }
            }
        }
        
        // The getter creates an empty set when none exists, so each superclass checked gains an
        // entry.
        final Set noProxyResultMethods = getNoProxyResultMethods(superClass);
        
        if(noProxyResultMethods != null) {
            if(noProxyResultMethods.contains(method)) {
                return false;
            }
        }
        
        boolean shouldProxyMethodResults = false;
        
        // Only Object and proxyable interfaces qualify. Class, array and primitive return types
        // are never wrapped, even when mapped.
        shouldProxyMethodResults = methodReturnType == Object.class ||
        (methodReturnType.isInterface() && isProxyType(methodReturnType));
        
        return shouldProxyMethodResults;
    }

    /* ----------------
     * Private methods
     * ---------------- */
    private synchronized Set getNoProxyResultMethods(Class superType)
    {
        // Returns the live set, so additions made through it are seen by later lookups.
        Set methods = (Set)m_getNoProxyResultMethods.get(superType);
        
        if(methods == null) {
            methods = new HashSet();
            m_getNoProxyResultMethods.put(superType, methods);
        }
        
        return methods;
    }
    
    private synchronized Map getProxyInterfaceMap()
    {
        if(m_proxyInterfaces == null)
            m_proxyInterfaces = new HashMap();
        
        return m_proxyInterfaces;
    }
    
    /**
     * Get the proxy super class type based on the given method.
     * 
     * Note: we check to see if the type has been directly assigned first, if not we look for
     * any interface supers for which a super class has been set.
     * @param type The return type of the method
     * @return the super class default is null if none could be found
     */
    private Class getProxySuperClassFromMap(Class type)
    {
        if((type == null) || (m_proxySuperClassMap == null))
            return null;

        Class superType = null;
        
        synchronized(m_proxySuperClassMap) {
            // An exact key wins. Otherwise interface keys the type implements are scanned. A later
            // match replaces the current one only when its superclass is the same as or a subclass
            // of the current one. Example: I1 mapped to S and I2 mapped to S2 extends S gives S2.
            // Unrelated matches keep the first in insertion order. The result is cached under the
            // type.
            superType = (Class)m_proxySuperClassMap.get(type);
            
            if(superType == null) {
                Class classType;
                Class proxySuperType;

                for(Iterator superClasses = m_proxySuperClassMap.keySet().iterator();
                             superClasses.hasNext(); ) {
                    classType = (Class)superClasses.next();
                    
                    if(classType.isInterface() && classType.isAssignableFrom(type)) {
                        proxySuperType = (Class)m_proxySuperClassMap.get(classType);
                        
                        if(superType != null) {
                            if(superType.isAssignableFrom(proxySuperType) == false)
                                continue;
                        }
                        
                        superType = proxySuperType;
                    }
                }

                if(superType != null)
                    m_proxySuperClassMap.put(type, superType);
            }
        }
        
        return superType;
    }    
        
    private synchronized Map getProxySuperClassMap()
    {
        if(m_proxySuperClassMap == null)
            m_proxySuperClassMap = new LinkedHashMap();
        
        return m_proxySuperClassMap;
    }
    
    /**
     * Collects the public interfaces declared directly on a class and its superclasses. Their
     * superinterfaces are not added separately. A HashSet drops duplicates, so the order of the
     * result is unspecified. That order sets the interface order of the generated class and which
     * interface is used when two declare the same method.
     */
    class InterfaceList {
        
        HashSet m_interfaces = new HashSet();

        public InterfaceList(Class type) {
            addInterfaces(type);
        }

        public void addInterfaces(Class type) {
            
            if(type == null)
                return;
            
            Class[] proxyInterfaces = type.getInterfaces();
            
            for(int i = 0; i < proxyInterfaces.length; i++) {
                
                final Class proxyInterface = proxyInterfaces[i];
                
                if(Modifier.isPublic(proxyInterface.getModifiers())) {
                    m_interfaces.add(proxyInterface);
                }
            }
            
            // Recursion stops when getSuperclass returns null, at Object or for an interface.
            addInterfaces(type.getSuperclass());
        }
        
        public Class[] getInterfaces() {
            
            Class[] interfaces = new Class[m_interfaces.size()];
            Iterator iterator = m_interfaces.iterator();
            int i = 0;
            
            while(iterator.hasNext()) {
                interfaces[i++] = (Class)iterator.next();
            }
            
            return interfaces;
        }
    }
}
