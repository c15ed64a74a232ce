/*
 * Generates the Java source of one wrapper method for a bean's home, local or remote interface and
 * checks the bean class against that interface. The constructor resolves and validates the bean
 * implementation method, the transaction attribute and the allowed roles. compile() then emits the
 * parts in a fixed order: wrapper start, transaction start, bean call, transaction end, wrapper
 * end. Each start step opens blocks (try, do, run-as try) that only the matching end step closes,
 * so the steps must not be reordered or skipped. Emitted text goes to the inherited source
 * buffers, and exception classes are cached in static fields shared by every instance.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ContainerTransaction;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MethodDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.security.jacc.EJBMethodPermission;

public abstract class BeanMethodCompilation extends MethodCompilation
{
  /**
   * Lock object for dmsMethodGlobalCounter. It is static, so every compilation in the JVM
   * serializes on this one boxed Integer when it takes a counter value.
   */
  protected static Integer dmsSyncObj = new Integer(1);
  /**
   * Global, ever-increasing suffix for generated DMS field names; it starts at 100 and each
   * wrapper takes the next value once, in addMethodWrapperStart.
   */
  protected static int dmsMethodGlobalCounter = 100;
  /**
   * Appended to the DMS variable name to declare one extra phase-event field, only for methods
   * whose name starts with "create".
   */
  protected static String postCreatePESuffix = "__PostCreatePE";

   /**
    * Passed to appendMethodWrapperStart when the wrapper signature is emitted; true unless
    * setSynchronized(false) is called before compile().
    */
   protected boolean synced = true;
   /**
    * When not null, it replaces the default expression returned by getInvocationTarget for the
    * bean call.
    */
   protected String  incovationTarget;
   
        protected BeanDescriptor    descriptor;
        /**
         * Transaction attribute code from the descriptor; the branches below treat 1 Required, 2
         * NotSupported, 3 Mandatory, 4 Supports, 5 Never, 6 RequiresNew.
         */
        protected int               transactionType;
   protected Collection        invokers;
        protected boolean           homeMethod;
        protected boolean           entityMethod;
        protected Method            beanMethod;
        /**
         * Checked and unchecked exceptions declared by the bean implementation method; it stays
         * null when the constructor got no bean method name.
         */
        protected Class[]           beanExceptions;
   
        /**
         * Null means no role check is emitted; otherwise it is the list of role names that the
         * generated code passes to the home's callers lookup.
         */
        protected List              allowedRoleNames;
   
        protected boolean           local;

        /**
         * Value taken from the global counter for this method, so two wrappers for overloads of
         * the same name still get distinct field names.
         */
        protected int    dmsCounter;
        /**
         * Holds what appendMethodWrapperStart returned; it is used as the method name of the DMS
         * noun in the static initializer code.
         */
        protected StringBuffer   dmsMethodName;
        /**
         * Prefix of the generated static DMS fields, e.g. method "create" with counter 101 gives
         * "create___101", then "create___101_noun" and so on.
         */
        protected String   dmsMethodVar;
   
        /**
         * Order matters here: the transaction type and bean method are resolved first; the
         * remote-exception rule and the role lookup follow. A missing, final, static, non-public
         * or wrongly returning bean method fails construction with a CompilationException.
         */
        public BeanMethodCompilation(ClassCompilation declaringClass, BeanDescriptor descriptor, Method method, boolean homeMethod, boolean entityMethod, String beanMethodName, boolean local)
          throws CompilationException
        {
                super(declaringClass, method);
           
                this.descriptor = descriptor;
                this.local      = local;
                this.transactionType = descriptor.getTransactionType(method, homeMethod, local);
                this.homeMethod      = homeMethod;
                this.entityMethod    = entityMethod;
                // getBeanMethod assigns this.beanMethod itself and returns it; with a null name
                // both stay null and beanExceptions is left null.
                this.beanMethod      = getBeanMethod(beanMethodName);
                if(beanMethod != null) this.beanExceptions = beanMethod.getExceptionTypes();
           
                /* 
                 * verify the exception list
                 */
                boolean containsRemoteException = false;
                // Scans the interface method's exceptions for RemoteException or any of its
                // supertypes; the class is loaded lazily on the first pass.
                for(int i = 0; i < this.exceptions.length; i++) 
                {
                        if(remoteExceptionClass == null) remoteExceptionClass = loadClass("java.rmi.RemoteException"); 
             
                        // The test runs from the declared type towards RemoteException, so "throws
                        // java.io.IOException" or "throws Exception" also satisfies the rule,
                        // since both are supertypes.
                        if(exceptions[i].isAssignableFrom(remoteExceptionClass)) containsRemoteException = true;
                }
           
                // only a bean without a local home has to declare java.rmi.RemoteException
                if ((!containsRemoteException) && ((ExposableBeanDescriptor) descriptor).getLocalHome() == null)
                        throw new CompilationException(
                                method.getDeclaringClass().getName()
                                        + "."
                                        + method.getName()
                                        + "() must explicitly throw java.rmi.RemoteException");
           
                // Three outcomes: null from the descriptor means no explicit permission, so the
                // shared default list with the single entry "<<default>>" is used; the empty-list
                // constant means the role check is switched off (null); any other list is kept as
                // given.
                this.allowedRoleNames = descriptor.getSecurityRoles(this.method, homeMethod, local);
                if(this.allowedRoleNames == null) 
                {
                        // The default list lives on the shared compilation object and is built
                        // once, so every method without explicit roles refers to the same list
                        // instance.
                        if(getCompilation().compilation.defaultAllowedRoleNames == null) 
                        {
                                getCompilation().compilation.defaultAllowedRoleNames = new ArrayList();
                                getCompilation().compilation.defaultAllowedRoleNames.add("<<default>>");
                        }
             
                        this.allowedRoleNames = getCompilation().compilation.defaultAllowedRoleNames;
                } 
                else if(this.allowedRoleNames == Collections.EMPTY_LIST)
                        allowedRoleNames = null;
        }

        /**
         * Hook emitted just before the bean call inside the invocation try block; empty here, so
         * nothing is added.
         */
        protected void addSetAction()
        {
        }

        /**
         * Hook emitted right after the bean call and before the client DMS finally; empty here.
         */
        protected void addUnSetAction()
        {
        }

        /**
         * The declaring class is either the bean compilation itself or a home compilation, whose
         * beanCompilation is returned instead.
         */
        public BeanCompilation getCompilation()
        {
                return this.declaringClass instanceof BeanCompilation ? (BeanCompilation)this.declaringClass : ((HomeCompilation)this.declaringClass).beanCompilation;
        }

        /**
         * Finds the public bean method by name with exactly the interface method's parameter
         * types, via Class.getMethod, then enforces the rules: same return type, not final, not
         * static, public, and abstract only when it is a CMP 2.0 entity property accessor.
         */
        protected Method getBeanMethod(String beanMethodName)
          throws CompilationException
        {
                if (beanMethodName == null)
                        return null;
           
                try
          {
                        // getMethod needs an exact parameter match, so remote foo(int) does not
                        // find bean foo(Integer) and ends in BeanMethodNotFoundException.
                        this.beanMethod = this.descriptor.getEJBClass().getMethod(beanMethodName, this.method.getParameterTypes());
               
                        // The field is set before this call so that checkReturnType can name the
                        // bean method in its error message.
                        checkReturnType(
                                this.method.getReturnType(), this.beanMethod.getReturnType());

                        if(Modifier.isFinal(beanMethod.getModifiers()))
              throw new CompilationException("Method "+this.beanMethod+" can not be declared final");
               
                        if(Modifier.isAbstract(beanMethod.getModifiers()))
              {
                                boolean isValid = false;
                                // Only CMP 2.0 entity beans may leave a method abstract, and only
                                // when the descriptor reports it as a persistent property method;
                                // an introspection failure becomes a CompilationException.
                                if(this.descriptor instanceof EntityBeanDescriptor && ((EntityBeanDescriptor)this.descriptor).isCMP2_0())
                                {
                                        EntityBeanDescriptor entityDescriptor = (EntityBeanDescriptor)this.descriptor;
                                        try
                                        {
                                                isValid = entityDescriptor.isPropertyMethod(this.beanMethod);
                                        }
                                        catch(IntrospectionException e)
                                        {
                                                throw new CompilationException("Error introspecting entity bean "+descriptor.getEJBClassName()+": "+e);
                                        }
                                }
                                if(!isValid)
              throw new CompilationException("Method "+this.beanMethod+" can not be declared abstract" +
                                                                       " for EJB '"+descriptor.getName()+"'");
              }
                        if(Modifier.isStatic(this.beanMethod.getModifiers()))
              throw new CompilationException("Method "+this.beanMethod+" can not be declared static");

                        if(!Modifier.isPublic(this.beanMethod.getModifiers()))
              throw new CompilationException("Method "+this.beanMethod+" must be declared public");

                        if(ApplicationServer.DEBUG) 
            System.err.println("Exception types for " + this.method.getName() + ": " + Arrays.asList(this.exceptions));
            
                        return this.beanMethod;
          } 
                catch(NoSuchMethodException e)
          {
                        // The message suggests the expected signature, e.g. "public
                        // java.lang.String com.x.MyBean.getName(...)", built from the interface
                        // return type and the bean class name.
                        throw new BeanMethodNotFoundException(
                                "Bean implementation of "
                                        + this.method
                                        + " (bean method signature should be public "
                                        + ClassUtils.getSourceNotation(this.method.getReturnType(), 0)
                                        + " "
                                        + this.descriptor.getEJBClassName()
                                        + "."
                                        + beanMethodName
                                        + "(...)) not found",
                                this.method);
          }
        }  
  
        /**
         * Return types must be the identical Class object; there is no widening or covariance, so
         * an interface returning Object and a bean returning String is rejected.
         */
        protected void checkReturnType(Class remoteReturnType, Class beanReturnType)
          throws CompilationException
        {
                if(remoteReturnType == beanReturnType) return;
           
                if(this.beanMethod == null)
                        throw new CompilationException("Unmatched return-type for " + this.method);
   
                throw new CompilationException("Method "+ beanMethod.getDeclaringClass() +"."+beanMethod.getName()+
                                               "(...) does not return "+ClassUtils.getSourceNotation(this.method.getReturnType(), 0)+
                                               " as specified by the remote interface "+method.getDeclaringClass().getName());
        }

     /**
      * Emission order: each start call opens blocks that the matching end call closes, and the
      * bean invocation sits between the two transaction halves, so the steps must run in this
      * sequence.
      */
     public void compile()
       throws CompilationException
   {
      addMethodWrapperStart();
      addTransactionWrapperStart(true);
      addEJBInvocation();
      addTransactionWrapperEnd(true);
      addMethodWrapperEnd();
      addSupportingMethods();
   }
 
        /**
         * Turns nested class names into source form, e.g. "a.Outer$Inner" becomes "a.Outer.Inner";
         * ClassUtils then gives array types their source notation.
         */
        public String getResponseTypeName()
        {
                String returnTypeName = this.method.getReturnType().getName();
                returnTypeName = returnTypeName.replace('$', '.');
                return ClassUtils.getSourceNotation(returnTypeName, 0);
        }

  /**
   * Adds the static fields the generated class needs for this method's DMS noun and phase events;
   * for a method named "createOrder" with counter 105 it also declares
   * "createOrder___105__PostCreatePE".
   */
  protected void addDmsMethodVarDecl() {
    //add the class variables
    staticDeclSource.append("protected static NounIntf " + dmsMethodVar + "_noun = null;\n");
    staticDeclSource.append("protected static PhaseEventIntf " + dmsMethodVar + "_wrapperPE = null;\n");
    staticDeclSource.append("protected static PhaseEventIntf " + dmsMethodVar + "_clientPE = null;\n");
    if (dmsMethodVar.startsWith("create")) {
      staticDeclSource.append("protected static PhaseEventIntf " + dmsMethodVar + postCreatePESuffix + " = null;\n");
    }
  }

  /**
   * Local tokens and the two first-EJB flags are declared before the try so that the finally
   * emitted by addMethodWrapperDmsEnd can read them. Noun, phase events and the trans-attribute
   * state are created once, in static initializer code.
   */
  protected void addMethodWrapperDmsStart()
   {
      dmsMethodName.toString();
      source.append("// DMS begins\n");
      source.append("long wtoken = 0;\n");
      source.append("long ctoken = 0;\n");
      source.append("//we\'re piggybacking here...\n" + 
                    "boolean _firstEJBOnStack = false;\n"+
                    "boolean _firstEJBOn_RMI_Stack = false;\n");
      source.append("try {\n");
      source.append("if (ApplicationServer.DMS_GATE) {\n");
      // Names go inside Java string literals in the generated code, so backslashes are escaped
      // first.
      staticFuncSource.append("beanTypeNoun = AbstractEJBHome.getTheBeanTypeNoun(\"" + 
                              BeanCompilation.escapeBackSlash(this.descriptor.jar.getContainer().getApplication().getName()) + "\", \"" + 
                              BeanCompilation.escapeBackSlash(this.descriptor.jar.getName()) + "\", \"" + 
                              BeanCompilation.escapeBackSlash(this.descriptor.getName()) + "\", \"" + 
                              this.descriptor.beanType+"\");\n");
      staticFuncSource.append(this.dmsMethodVar + "_noun = com.dorbevel.server.ejb.deployment.MethodDescriptor.getTheMethodNoun(beanTypeNoun, \"" + this.dmsMethodName + "\");\n");
      staticFuncSource.append(this.dmsMethodVar + "_wrapperPE = (PhaseEventIntf) ApplicationServer.phaseEventFactory().create(" + this.dmsMethodVar + "_noun, \"wrapper\", \"wrapper\");\n");
      staticFuncSource.append(this.dmsMethodVar + "_clientPE = (PhaseEventIntf) ApplicationServer.phaseEventFactory().create(" + this.dmsMethodVar + "_noun, \"client\", \"client\");\n");
      staticFuncSource.append(this.dmsMethodVar + "_wrapperPE.deriveMetric(SensorIntf.all);\n");
      staticFuncSource.append(this.dmsMethodVar + "_clientPE.deriveMetric(SensorIntf.all);\n");
      staticFuncSource.append("ApplicationServer.stateFactory().create(" + this.dmsMethodVar + "_noun, " +
			      "\"trans-attribute\", \"\", \"trans attribute\", \"" + ContainerTransaction.getTransactionName(this.transactionType) + "\");\n");

      // The wrapper timing starts only when the DMS gate is on at run time; the matching stop in
      // the finally checks the same gate.
      this.source.append("wtoken = " + this.dmsMethodVar + "_wrapperPE.start();\n");
      source.append("}\n");
      source.append("// DMS ends\n");
   }      
   
  /**
   * Closes the outer try opened in addMethodWrapperDmsStart, stops the wrapper timer, and hands
   * the first-EJB mark back to the thread state when this call had taken it.
   */
  protected void addMethodWrapperDmsEnd()
   {
      this.source.append("// DMS begins\n");
      this.source.append("} finally {\n");
      this.source.append("if (ApplicationServer.DMS_GATE) {\n");
      this.source.append(this.dmsMethodVar + "_wrapperPE.stop(wtoken);\n");
      this.source.append("if (_firstEJBOnStack)\n" +
			 "ThreadState.getCurrentState().set_firstEJBOnStack();\n");
      this.source.append("}\n");
      this.source.append("}\n");
      this.source.append("// DMS ends\n");
   }      

  /**
   * Opens a try around the bean call so that the client timer is stopped by
   * addClientInvocationDmsEnd even when the bean throws.
   */
  protected void addClientInvocationDmsStart() {
    this.source.append("// DMS begins\n");
    this.source.append("try {\n");
    this.source.append("if (ApplicationServer.DMS_GATE) {\n");
    this.source.append("ctoken = " + this.dmsMethodVar + "_clientPE.start();\n");
    this.source.append("}\n");
    this.source.append("// DMS ends\n");
    
  }
  
  /**
   * Closes the client-timing try; it is emitted inside the invocation try, so the timer stops
   * before any catch clause runs.
   */
  protected void addClientInvocationDmsEnd() {
    this.source.append("// DMS begins\n");
    this.source.append("} finally {\n");
    this.source.append("if (ApplicationServer.DMS_GATE) {\n");
    this.source.append(this.dmsMethodVar + "_clientPE.stop(ctoken);\n");
    this.source.append("}\n");
    this.source.append("}\n");
    this.source.append("// DMS ends\n");
    
  }
  
        /**
         * Emits the method head and everything before the transaction logic: DMS fields and start,
         * thread flags, argument copies, role or permission check, exclude-list throws, the
         * methodException and response locals, and the run-as setup. Its blocks are closed by
         * addMethodWrapperEnd.
         */
        public void addMethodWrapperStart()
        {
                String                 callersVarPart = null,
                                       trialCallersVar = null,
                                       callersVar = null,
                                       permissionVarPart = null,
                                       permissionVar = null;
           
                // The counter is static and shared by all compilations, so reading and
                // incrementing it happens under the shared lock.
                synchronized (BeanMethodCompilation.dmsSyncObj) {
                  this.dmsCounter = BeanMethodCompilation.dmsMethodGlobalCounter++;
                }
           
                this.dmsMethodVar = this.method.getName() + "___" + this.dmsCounter;
                addDmsMethodVarDecl();

                /*
                 * check if only some roles should be allowed to go on
                 */
                if(this.allowedRoleNames != null)
                {
                        // The role-holder name is built from a fresh ID and qualified with the
                        // class name, e.g. "__ROLE7"; getCallerVariable may instead return an
                        // existing holder for the same role list.
                        int id = getNextID();
                        callersVarPart = "__ROLE"+id;
                        trialCallersVar = this.declaringClass.getName()+"."+callersVarPart;
             
                        // an already existing role holder may be reused
                        callersVar = this.homeMethod 
                                          ? ((HomeCompilation)this.declaringClass).beanCompilation.getCallerVariable(this.allowedRoleNames, trialCallersVar)
                                            : ((BeanCompilation)this.declaringClass).getCallerVariable(this.allowedRoleNames, trialCallersVar);
             
                        permissionVarPart = "__PERMISSION"+id;
                        permissionVar = this.declaringClass.getName()+"."+permissionVarPart;
             
                        // Identity comparison: only when the trial name came back unchanged is a
                        // new static role field declared; a reused holder is already declared.
                        if(callersVar == trialCallersVar)
                          source.append("static RuntimeSecurityRole " + callersVarPart + ";\n");
             
                        source.append("static EJBMethodPermission " + permissionVarPart + ";\n");
                }

                // appendMethodWrapperStart writes the signature and returns the name used for the
                // DMS noun; it has to run after the static declarations and before the opening
                // brace.
                this.dmsMethodName = new StringBuffer(appendMethodWrapperStart(this.synced));
           
                source.append("\n{\n");

                addMethodWrapperDmsStart();
           
                source.append("ThreadState thread = ThreadState.getCurrentState();\n");
                source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In the wrapper bean method  "+method.getName() +"\");\n");

// Reads and resets the thread's first-EJB mark; the RMI flag is set only when this call is both
// the first EJB on the stack and an RMI call.
source.append("ThreadState _threadState = ThreadState.getCurrentState();\n" +
              "_firstEJBOnStack = _threadState.getAndReset_firstEJBOnStack();\n" +
              "if (_firstEJBOnStack  && _threadState.isRMICall()) \n" +
              "_firstEJBOn_RMI_Stack = true;\n");
    
                // Argument copying applies only to remote calls of beans marked copy-by-value. The
                // first loop just looks for one argument that needs a copy, so no empty guard
                // block is emitted when none does.
                boolean needsCopyByValue = 
                        this.descriptor.isCopyByValue() && !isLocal();
           
                if(needsCopyByValue) {
                        /*
                         * check if any of the arguments has to be copied
                         */
                        needsCopyByValue = false;
                        for(int i = 0; i < args.length; i++) 
                        {
                                Class type = args[i];
                 
                                // Arguments left uncopied: types ClassUtils maps to a primitive,
                                // String, and subtypes of EJBObject, EntityContext, EJBHome,
                                // UserTransaction, Locale, BigInteger or InitialContext.
                                if(!ClassUtils.getPrimitiveType(type).isPrimitive() &&
                                   type != (stringClass == null ? (stringClass = loadClass("java.lang.String"))
                                                            : stringClass) &&
                                   !(ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")) 
                                                            : ejbObjectClass).isAssignableFrom(type) &&
                                   !(entityContextClass == null 
                                                            ? (entityContextClass = loadClass("javax.ejb.EntityContext")) 
                                                            : entityContextClass).isAssignableFrom(type) &&
                                   !(ejbHomeClass == null ? (ejbHomeClass = loadClass("javax.ejb.EJBHome"))
                                                            : ejbHomeClass).isAssignableFrom(type) &&
                                   !(userTransactionClass == null 
                                                            ? (userTransactionClass = loadClass("javax.transaction.UserTransaction")) 
                                                            : userTransactionClass).isAssignableFrom(type) &&
                                   !(localeClass == null ? (localeClass = loadClass("java.util.Locale"))
                                                            : localeClass).isAssignableFrom(type) &&
                                   !(bigIntegerClass == null ? (bigIntegerClass = loadClass("java.math.BigInteger"))
                                                            : bigIntegerClass).isAssignableFrom(type)  &&
                                   !(initialContextClass == null
                                                            ? (initialContextClass = loadClass("javax.naming.InitialContext"))
                                                            : initialContextClass).isAssignableFrom(type)
                  ) {
                                        needsCopyByValue = true;
                                        break;
                                }
                        }
             
                        if(needsCopyByValue)
                        {
                                // At run time the copies happen only when a context container is
                                // set and this call is not the first EJB on an RMI stack.
                                source.append("if((thread.contextContainer != null) && (!_firstEJBOn_RMI_Stack)) \n{\n");
                 
                                // Every argument is passed on, but appendCopy applies its own
                                // wider exclusion list (it adds Handle, local interfaces and
                                // java.rmi.Remote), so some arguments still emit nothing.
                                for(int i = 0; i < args.length; i++) 
                                {
                                        Class type = args[i];
                   
                                        appendCopy(source, type, "argument" + i, "");
                                }
                 
                                source.append("}\n");
                        }
                }
                
                if(this.allowedRoleNames != null)
                {
                        /*
                         * security checking for the caller(s).
                         */
             String methodIntf = null;
             // Interface name for the permission: local home gives "LocalHome", local gives
             // "Local", remote home gives "Home", and a remote component method gives null.
             if(this.local) 
                           methodIntf = this.homeMethod ? "LocalHome" : "Local";
                        else
                          methodIntf = this.homeMethod ? "Home" : null; 
                        
             // The permission is built at compile time only to obtain its actions string, which is
             // embedded in the generated code; at run time the permission object is created
             // lazily, once, into the static field.
             EJBMethodPermission methodPermission = 
               new EJBMethodPermission(descriptor.getName(), methodIntf, this.method);
             String actions_ = methodPermission.getActions();
                        
                        
                        source.append("if (oracle.oc4j.security.JACCGlobalState.enabled) {\n");
                        source.append("if("+permissionVar+" == null) "+permissionVar+" = new EJBMethodPermission(\""+descriptor.getName()+"\", \""+actions_+"\");\n");
                        // Builds the argument array handed to the JACC interceptor; primitive
                        // arguments are boxed through ClassUtils.convertFromPrimitive, e.g. an int
                        // argument0.
                        source.append("Object[] args = new Object[] {");
                        for(int i = 0; i < args.length; i++) {
                if(i != 0) source.append(", ");
                if(args[i].isPrimitive()) 
                  source.append(ClassUtils.convertFromPrimitive(args[i].getName(), "argument" + i));
                else 
                  source.append("argument" + i);
                        }
                        source.append("};\n");
                        source.append("javax.xml.soap.SOAPMessage soapMsg = null;\n");
                        source.append("javax.ejb.EnterpriseBean target = null;\n");
           // Only component methods fill target and soapMsg through the two hooks; home methods
           // pass both as null.
           if(!this.homeMethod) {
              appendAccessToInvocationTarget();
              appendAccessToWebServiceMessageContext();
                        }
           
                        // The container's JACC check refuses the call: local callers get
                        // AccessLocalException, remote ones a RemoteException.
                        source.append("com.dorbevel.server.ejb.interceptor.system.JACCInterceptor.authorize" + (isLocal() ? "Local" : "Remote")
                          + "("+permissionVar+", target, args, soapMsg, thread);\n");
              
                        // When the JACC global state is off at run time, the role-holder check
                        // below runs instead.
                        source.append("} else {\n");
                        
             // Fills the role holder lazily from the home, e.g. roles admin and user give new
             // String[] {"admin", "user"}.
             source.append("if("+callersVar+
                                                  " == null) "+callersVar+" = " + getHomeReference()+".OC4J_getCallers(new String[] {");
             Iterator iterator = this.allowedRoleNames.iterator();
                        boolean first = true;
             while(iterator.hasNext()) {
                if (first) source.append("\"");
                else source.append(", \"");
                
                first = false;
               
                source.append(iterator.next().toString());
               
                source.append("\"");
                        }
             source.append("});\n");
          
             // The call passes when the holder implies all users or implies the current user;
             // otherwise a local caller gets AccessLocalException and a remote caller gets the
             // server's remote exception type.
             source.append("if(!"+callersVar+".impliesAll() && "+
                                                  "!"+callersVar+
              ".impliesUser(thread.getUser(), null))\n"+
              "throw new " + (isLocal() ? "javax.ejb.AccessLocalException" : "com.dorbevel.server.rmi.OrionRemoteException") + 
                          "(thread.getUser().getName() + \" is not allowed to call this EJB method, check your security settings (method-permission in ejb-jar.xml and security-role-mapping in orion-application.xml).\");\n");
              source.append("}\n"); 
                }
           
                // Each exclude-list entry matching this bean, method and interface kind emits an
                // unconditional throw. When several entries match, several throws are emitted.
                int excludeListMethodsCnt = this.descriptor.jar.getExcludeListMethods().size();
                MethodDescriptor anExcludeListMethod = null;
                for(int i = 0; i < excludeListMethodsCnt; i++) {
                        anExcludeListMethod = (MethodDescriptor) this.descriptor.jar.getExcludeListMethods().get(i);
                        // interface kind: 4 local home, 3 local, 2 home, 1 remote
                        if (anExcludeListMethod.implies(this.descriptor.getName(),
                                                   this.method, 
                                  this.local ? (this.homeMethod ? 4 :3) : 
                          (this.homeMethod ? 2: 1)) > 0) {
               // Wrapping the throw in "if ( 1 == 1 )" keeps the generated statements after it
               // reachable, so javac accepts the generated method.
               source.append("\nif ( 1 == 1 ) {\n");
               if (this.local) {
                 source.append("throw new javax.ejb.EJBException(\"Method in exclude-list\");\n}");
               } else {
                 source.append("throw new com.dorbevel.server.rmi.OrionRemoteException(\"Method in exclude-list\");\n}");
               }
                        }
                }
           
                // methodException carries any failure from the transaction and invocation blocks
                // to the rethrow logic in addMethodWrapperEnd; it must be declared before the
                // transaction wrapper, which resets it on each retry.
                source.append("\nThrowable methodException = null;\n\n");
           
                // The response gets the ClassUtils default value for its type, so it is definitely
                // assigned before the final return even when the bean call fails.
                if(this.method.getReturnType() != void.class)
          {
                        source.append(getResponseTypeName());
                        source.append(" response = ");
                        source.append(ClassUtils.getDefaultValue(this.method.getReturnType()));
                        source.append(";\n\n");
        }
     
                // Without a specified run-as identity the user is only marked as not shielded.
                // Otherwise the current user is saved, the run-as user is installed, and a try is
                // opened that addMethodWrapperEnd closes with a finally restoring previousUser;
                // both methods test the same condition.
                if(descriptor.getSecurityIdentity() == null || 
                    descriptor.getSecurityIdentity().getSpecifiedIdentity() == null)
                {
                        source.append(
                                "com.dorbevel.server.ThreadState.getCurrentState().shieldedUser = false;\n"+
                                "\n");
                } else {
           source.append("com.dorbevel.security.User previousUser = thread.getUser();\n"+
			 "\n"+
			 "com.dorbevel.server.ThreadState.getCurrentState().user = "+
                              getHomeReference()+".getRunAsUser(previousUser, this);\n"+
			 "\n"+
                                      "com.dorbevel.server.ThreadState.getCurrentState().shieldedUser = true;\n"+
			 "\n"+
			 "try\n"+
			 "{\n");
           }
        }
   
        /**
         * Emits a reassignment that replaces the variable with a copy, prefixed by pre (an if
         * guard or ""). Null stays null. The three date types are rebuilt from getTime(); every
         * other non-excluded type is cast back and cloned through EJBUtils, in its Local variant
         * for local wrappers.
         */
        public void appendCopy(ByteString     source,
                                               Class          type,
                                               String         variable,
                                               String         pre)
        {        
                if((handleClass == null ? (handleClass = loadClass("javax.ejb.Handle")) : handleClass) != type &&
                        !ClassUtils.getPrimitiveType(type).isPrimitive() &&
                        type != (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass) &&
                        !(ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject")) 
                                                        : ejbObjectClass).isAssignableFrom(type) &&
                        !(entityContextClass == null 
                                                        ? (entityContextClass = loadClass("javax.ejb.EntityContext")) 
                                                        : entityContextClass).isAssignableFrom(type) &&
                        !(ejbHomeClass == null ? (ejbHomeClass = loadClass("javax.ejb.EJBHome"))
                                                        : ejbHomeClass).isAssignableFrom(type) &&
             
             !(ejbLocalObjectClass == null ? (ejbLocalObjectClass = loadClass("javax.ejb.EJBLocalObject"))
                                                        : ejbLocalObjectClass).isAssignableFrom(type) &&
             !(ejbLocalHomeClass == null ? (ejbLocalHomeClass = loadClass("javax.ejb.EJBLocalHome"))
                                                        : ejbLocalHomeClass).isAssignableFrom(type) && 
             !(remoteClass == null ? (remoteClass = loadClass("java.rmi.Remote"))
                                                       : remoteClass).isAssignableFrom(type) && 
             
                        !(userTransactionClass == null 
                                                        ? (userTransactionClass = loadClass("javax.transaction.UserTransaction")) 
                                                        : userTransactionClass).isAssignableFrom(type) &&
             !(localeClass == null ? (localeClass = loadClass("java.util.Locale"))
                                                        : localeClass).isAssignableFrom(type) &&
             !(bigIntegerClass == null ? (bigIntegerClass = loadClass("java.math.BigInteger"))
                                                        : bigIntegerClass).isAssignableFrom(type) &&
             !(initialContextClass == null
                                                        ? (initialContextClass = loadClass("javax.naming.InitialContext"))
                                                        : initialContextClass).isAssignableFrom(type)            
   ) {
                        // These are exact class matches, so a java.sql.Timestamp is not treated as
                        // a java.util.Date, and a subclass of any of the three goes to the clone
                        // branch.
                        if((dateClass == null ? (dateClass = loadClass("java.util.Date")) : dateClass) == type)
                          source.append(pre+""+variable+" = "+variable+
                                        " == null ? null : new java.util.Date("+variable+".getTime());\n");
             else 
                           if((sqlDateClass == null ? (sqlDateClass = loadClass("java.sql.Date")) : sqlDateClass) == type) 
                  source.append(pre+""+variable+" = "+variable+
                                                " == null ? null : new java.sql.Date("+variable+".getTime());\n");
             else 
                              if((timestampClass == null ? (timestampClass = loadClass("java.sql.Timestamp")) : timestampClass) == type) 
                source.append(pre+""+variable+" = "+variable+
                                                " == null ? null : new java.sql.Timestamp("+variable+".getTime());\n");
             else {
               // Nested class names are converted to dotted form so that the cast compiles, e.g.
               // "a.Outer$Inner" becomes "a.Outer.Inner".
               String tmpName = type.getName();
               tmpName = tmpName.replace('$', '.');
                                source.append(pre+""+variable+" = "+variable+
                                                " == null ? null : ("+ClassUtils.getSourceNotation(tmpName, 0)+")"+
                                                "EJBUtils.clone"+(local ? "Local" : "")+"Object("+variable+", "+getHomeReference()+");\n");
             }
             
                        return;
                } 
        }

        /**
         * Emits the rethrow logic after the transaction block, then closes the run-as try, copies
         * and returns the response, and closes the DMS try and the method body.
         */
        public void addMethodWrapperEnd()
        {
           source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"methodException=\" + methodException);\n");
           source.append("if(methodException != null)\n{\n");

                // One instanceof branch per declared exception in declaration order, so the first
                // match wins; with "throws FooException, Exception" a FooException is rethrown as
                // FooException.
                for(int i = 0; i < this.exceptions.length; i++) 
                {
                        source.append("if(methodException instanceof ");
                        source.append(this.exceptions[i].getName());
                        source.append(")\n");
           
                        source.append("{\n");
              source.append("\tif(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing methodException as "+exceptions[i].getName()+"\");\n");
                        // A declared exception counts as a normal outcome, so the succeeded-end
                        // source runs before the rethrow.
                        source.append(getSucceededExecutionEndSource());
                        source.append("throw (");
                        source.append(this.exceptions[i].getName());
                        source.append(")methodException;\n");
                        source.append("}\n");
                }
           
                // Reached only for undeclared failures: the failed-end source runs, then unchecked
                // exceptions are rethrown as they are and anything else is cast to Error.
                source.append(this.getFailedExecutionEndSource());
           
                source.append("if(methodException instanceof RuntimeException)\n{\n" +
              "\tif(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing methodException as RuntimeException\");\n"+
                                                        "\tthrow (RuntimeException)methodException;\n"+
                                                        "}\n"+
                                                        "else\n"+
                                                        "{\n"+
              "\tif(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"throwing methodException as Error\");\n");
           
           // Only entity home methods log the failure through the generated log call before the
           // stack trace is printed.
           if (entityMethod && homeMethod) {
             source.append("log (methodException);\n");
           }
           
           source.append("methodException.printStackTrace();\n"+
                                                        "\tthrow (Error)methodException;\n"+
                                                        "}\n"+    
                                                        "}\n");
           
           // Emitted after the whole failure block, so it runs only when methodException is null.
           source.append(this.getSucceededExecutionEndSource());
                
                // Same condition as in addMethodWrapperStart, so the finally restoring
                // previousUser closes exactly the try opened there.
                if(descriptor.getSecurityIdentity() != null &&
                    descriptor.getSecurityIdentity().getSpecifiedIdentity() != null)
                        source.append("}\n"+
                                                                          "finally\n"+
                                                                          "{\n"+
                                                                          "com.dorbevel.server.ThreadState.getCurrentState().user = previousUser;\n"+
                                                                          "}\n"+
                                                                          "\n");
                
                        // Void methods get no conversion or return statement and simply fall out
                        // of the method body.
                        if(this.method.getReturnType() != void.class)          
                        {
           appendResponseConverters();
           source.append("\n");
           appendReturnResponse();
        }
        
        // The DMS end closes the outer try from the DMS start; the brace after it closes the
        // method body opened after the signature.
        addMethodWrapperDmsEnd();      
        source.append("}\n\n");       
        
        }

        /**
         * Subclasses may replace the plain return, e.g. to return a different variable.
         */
        protected void appendReturnResponse()
        {
                source.append("return response;\n");
        }

        /**
         * Copies the returned value for remote copy-by-value beans, with the same exclusion list
         * as the argument scan; the guard passed as pre makes the copy depend on a context
         * container being set and this not being the first EJB on an RMI stack.
         */
        public void appendResponseConverters()
        {
           if(this.descriptor.isCopyByValue() && !isLocal()) {
              Class type = this.method.getReturnType();
                        
              if(!ClassUtils.getPrimitiveType(type).isPrimitive() &&
				type != (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass) &&
              		!(ejbObjectClass == null ? (ejbObjectClass = loadClass("javax.ejb.EJBObject"))
                                                       : ejbObjectClass).isAssignableFrom(type) &&
                !(entityContextClass == null 
                                                       ? (entityContextClass = loadClass("javax.ejb.EntityContext"))
                                                       : entityContextClass).isAssignableFrom(type) && 
                !(ejbHomeClass == null ? (ejbHomeClass = loadClass("javax.ejb.EJBHome"))
                                                       : ejbHomeClass).isAssignableFrom(type) &&
                !(userTransactionClass == null 
                                                       ? (userTransactionClass = loadClass("javax.transaction.UserTransaction"))
                                                       : userTransactionClass).isAssignableFrom(type) &&
                !(localeClass == null ? (localeClass = loadClass("java.util.Locale"))
                                                       : localeClass).isAssignableFrom(type) &&
                !(bigIntegerClass == null ? (bigIntegerClass = loadClass("java.math.BigInteger"))
                                                       : bigIntegerClass).isAssignableFrom(type)  &&
                !(initialContextClass == null
                                                       ? (initialContextClass = loadClass("javax.naming.InitialContext"))
                                                       : initialContextClass).isAssignableFrom(type)     
              ) { 
                 appendCopy(this.source, type, "response", "if((thread.contextContainer != null) && !_firstEJBOn_RMI_Stack)\n");
           }
        }
  }
  
        /**
         * When false, no startCall/endCall pair is emitted around a component method.
         */
        protected boolean getInvokeStartCall() {
           return true;
        }
        
  /**
   * Registers the bean with the current transaction. With mightWait false the whole block is
   * wrapped in a null check of the transaction. A RollbackException is caught and ignored. With an
   * empty register source only "registerBean(this);" is emitted.
   */
  public void writeRegisterToTransaction(boolean mightWait) 
  {
    String registerTxSrc = getRegisterTransactionSource();
    
                if(!mightWait) source.append("if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n{\n");
                source.append("try\n{\n");
                if(registerTxSrc.length() > 0) source.append("if(");
                source.append("((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBean(this)");
           if(registerTxSrc.length() > 0) {
                        // registerBean's result is OR'ed with the lazy flag; for entity methods
                        // the register source runs only when the context is lazy, and for other
                        // beans the block stays empty.
                        source.append("|| this.context.isLazy())\n{\n");
             if (entityMethod) {
               source.append("if (this.context.isLazy())\n{\n");
               source.append(getRegisterTransactionSource());
               source.append("}\n");
             }
             source.append("}\n");
           } else {
             source.append(";\n");
           }
                source.append("}\ncatch(javax.transaction.RollbackException e)\n{\n}\n");
                if(!mightWait) source.append("}\n");
        }
        
        /**
         * Emits the transaction half that precedes the bean call: an optional retry loop,
         * startCall, context-container swap, locals for transaction handling, and the
         * begin/suspend logic chosen by the attribute. Every block it opens is closed in
         * addTransactionWrapperEnd.
         */
        public void addTransactionWrapperStart(boolean waitForTX)
        {
           // RequiresNew (6) and Required (1) may retry the transaction
           if(this.transactionType == 6 || 
                           this.transactionType == 1)
           {
                   // Required and RequiresNew wrap everything in a do-while; redoTX is set by
                   // addCompleteGlobalTransaction, and methodException is cleared at the start of
                   // each attempt.
                   source.append("int txRetries = 0;\n");
                   source.append("boolean redoTX;\n");
                   source.append("do\n{\n"+
                                           "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"In the while loop for redoTx \\n\");\n"+
                                           "redoTX = false;\n"+
                                           "methodException = null;\n"+
                                           "\n");
           }
           
           if(!this.homeMethod && waitForTX) {
              if (getInvokeStartCall()) {
                 source.append("boolean overrideReentrant = false;\n");
                 // The call timeout is emitted as a long literal, e.g. 30000 becomes "30000l";
                 // isReentrantCall is handed to endCall in the finally.
                 source.append("boolean isReentrantCall = startCall"+(isLocal() ? "Local" : "")+"(thread, "+this.descriptor.getCallTimeout()+"l, overrideReentrant);\n");
                 source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"calling startCall...DONE\");\n");
              }
           }
           
                // The thread's previous container is saved and restored in the finally emitted by
                // addTransactionWrapperEnd.
                source.append("com.dorbevel.server.ContextContainer previousContainer = "+
                                                                          "thread.contextContainer;\n"+
                                                                          "thread.contextContainer = "+getHomeReference()+";\n"+
                                                                          "\n");
           
                // Declared before the try so that the finally can read them. Non-home methods get
                // no local transaction variable and use the name of the generated class's own
                // field, which addCompleteGlobalTransaction clears.
                if(containerManagedTransactions())
                {
                        if(this.homeMethod) source.append("ApplicationServerTransaction transaction = null;\n");
              source.append("ApplicationServerTransaction suspendedTransaction = null;\n");
              source.append("boolean created = false;\n");
           }
           else
           {
              source.append("ApplicationServerTransaction savedTxn = null;\n");
           }
           
                source.append("try\n{\n");
           
           
                if(containerManagedTransactions())
                {
                        if(this.transactionType == 2) // NotSupported: suspend the caller's transaction
                        {
                                String home = this.homeMethod ? "this" : "this.getMyHome()";
                 
                                // Suspends the caller's transaction only when it is active; an
                                // inactive one is kept in suspendedTransaction and detached from
                                // the thread. A SystemException becomes methodException instead of
                                // escaping.
                                source.append("try "+
                                                                "{ \n"+
                                                                "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == " +
                              "javax.transaction.Status.STATUS_ACTIVE)\n"+
                                                                "suspendedTransaction = (ApplicationServerTransaction)"+
                                                                home+".getTransactionManager().suspend();\n"+
                                                                 "else {\n"+
                                                                 "suspendedTransaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"+
                                                                 "thread.clearTransaction();\n"+
                                                                 "}\n"+
                                                 "} catch (javax.transaction.SystemException e) { \n" +
                                                 "methodException = new "+
                                                 (isLocal() ? "javax.ejb.EJBException" :
                                                                                                                                "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error suspending transaction\", e);\n"+
                                                                 "}\n"+
                                                                 "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\" transaction suspended\");\n");
                                 
                 source.append("thread.clearTransaction();\n");
                 addStartTransactionMiddle();
           }
           else if(this.transactionType == 1) // Required: create a transaction if there is none
           {
                                // A transaction begins only when the thread has none, and created
                                // records that this wrapper owns it. A begin failure sets
                                // methodException and the emitted break leaves the retry loop,
                                // which always surrounds Required code.
                                source.append("if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) == null)\n{\n"+
                                                          "try\n{\n");
                if(this.homeMethod) source.append("this");
                else          source.append("this.getMyHome()");
                
                source.append(".getTransactionManager().begin();\n"+
                                                          "created = true;\n"+
                                                          "}\n"+
                                                          "catch(javax.transaction.SystemException e)\n"+
                                                          "{\n"+
                                                          "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error creating transaction\", e);\n"+
                                                          "}\n"+
                                                          "catch(javax.transaction.NotSupportedException e)\n"+
                                                          "{\n"+ 
                                                          "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error creating transaction\", e);\n"+
                                                          "}\n"+
                                                          "}\n"+
                                                          "\n"+
                                 "if(methodException != null) break;\n"+
                                                          "transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n"+
                                                          "\n");
                                 
                 addStartTransactionMiddle();
                                 
                                 // Component methods register with the transaction; this variant
                                 // converts a RollbackException into methodException.
                                 if(!this.homeMethod && waitForTX) {
                                   String registerTxSrc = getRegisterTransactionSource();
                                   appendRegisterToTransactionSource(registerTxSrc);
                
                                }
           }
           else if(this.transactionType == 3) // Mandatory: a transaction has to exist
           {
                                // A missing transaction fails at once: local callers get the local
                                // transaction-required exception, remote callers
                                // TransactionRequiredException.
                                source.append("transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n");
                                if (this.local) 
                                        source.append("if(transaction == null) com.dorbevel.server.ejb.EJBUtils.throwTransactionRequiredLocalException();\n");

                                else 
                                        source.append("if(transaction == null)  throw new javax.transaction.TransactionRequiredException();\n");
                   
                   addStartTransactionMiddle();
                                
                                if(!this.homeMethod) {

                                  writeRegisterToTransaction(true);
                                }
           }
           else if(this.transactionType == 4) // Supports: use the caller's transaction if any
           {
                                // Uses whatever transaction the caller has, possibly none; the
                                // register call is therefore emitted with its own null check.
                                source.append("transaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n");
                                                                                                                                                                      
                 addStartTransactionMiddle();
                                                                                                                                                                      
            if(!this.homeMethod) {
                                  writeRegisterToTransaction(false);
                                }
           } else if(this.transactionType == 6) { // RequiresNew: suspend and create a new transaction
             // Suspends an active caller transaction, then always begins a new one and marks it
             // created; failures become methodException.
             String home = this.homeMethod ? "this" : "this.getMyHome()";
                        source.append("try { \n"+
                                                          "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == " +
                                                          "javax.transaction.Status.STATUS_ACTIVE)\n"+
                                                          "suspendedTransaction = (ApplicationServerTransaction)"+
                                                          home+".getTransactionManager().suspend();\n"+
                                                          "} catch (javax.transaction.SystemException e) { \n" +
                                                          "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error suspending transaction\", e);\n"+
                                                          "}\n"+
                                                          "if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\" transaction suspended\");\n");
             this.source.append("transaction = null;\n" +
                "try\n{\n" +
              getHomeReference() + ".getTransactionManager().begin();\ntransaction = ((ApplicationServerTransaction)EJBTransactionManager.getTransaction());\n" +
                                "created = true;\n" +
                                "}\n" +
                                "catch(javax.transaction.SystemException e)\n{\n" +
                        "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error creating transaction\", e);\n}\n" +
                "catch(javax.transaction.NotSupportedException e)\n{\n" +
                               "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error creating transaction\", e);\n}\n" +
                        "\n");
                                
                                addStartTransactionMiddle();
           
                                if(!this.homeMethod) {

                                  writeRegisterToTransaction(true);

                                }
           }
           
                   // Emitted inside the container-managed branch after the attribute chain; an
                   // existing global transaction makes the call throw.
                   if(this.transactionType == 5) // Never
                   {
                           source.append("if(((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)\n\t"+
                                                                          "throw new "+
                              (isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"("+
                                                                          "\"EntityBean method with attribute 'Never' set as TransactionLevel invoked in a global transaction-context\");\n");
                 
                                                                          
                                   addStartTransactionMiddle();
                        }
                }
                else
                {
           // Bean-managed transactions: stateless session beans suspend the caller's transaction
           // into savedTxn; other beans use the BMT hook.
           if (this instanceof StatelessSessionBeanMethodCompilation) 
             beforeEjbMethod();
           else 
             resumeBMTTransaction();
                                
                                addStartTransactionMiddle();
           }
           
        }
   
        /**
         * Hook emitted once the transaction is in place and before the try body continues; empty
         * here.
         */
        protected void addStartTransactionMiddle()
        {
        }

        /**
         * Closes the try opened by addTransactionWrapperStart with a finally that completes or
         * resumes transactions, restores the container, ends the call and closes the retry loop.
         */
        public void addTransactionWrapperEnd(boolean waitForTX)
        {
                source.append("}\nfinally\n{\n");
           
                if(containerManagedTransactions())
                {
                        // For NotSupported, a suspended transaction that is still active is
                        // resumed through the home's manager; otherwise any stashed transaction is
                        // re-attached through EJBTransactionManager.
                        if(transactionType == 2)
                        {
                                String home = this.homeMethod ? "this" : "this.getMyHome()";
                 
                                source.append("try { \n"+
                                                                "if(suspendedTransaction != null && suspendedTransaction.getStatus() == javax.transaction.Status.STATUS_ACTIVE)\n\t "+
                                                                             home+".getTransactionManager().resume((Transaction)suspendedTransaction);\n"+
                                                              "else {\n"+
                                                              "if(suspendedTransaction != null) EJBTransactionManager.getTransactionManager().resume(suspendedTransaction);\n"+
                                                              "suspendedTransaction = null;\n"+
                                                              "}\n"+
                                                 "} catch (javax.transaction.SystemException e) { \n" +
                                                 "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n"+
                                                 "} catch (javax.transaction.InvalidTransactionException e) { \n" +
                               "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n}\n");
                }
                else if(transactionType == 1)
                {
                        // Required completes only a transaction this wrapper began; a caller's
                        // transaction is left to the caller.
                        source.append("if(created)\n{\n");
              
                                addCompleteGlobalTransaction(waitForTX);
                 
                 source.append("}\n");
           }
           else if(transactionType == 6)
           {


             String home = this.homeMethod ? "this" : "this.getMyHome()";
             // RequiresNew: completion sits inside if(created); a suspended transaction is resumed either way.
             source.append("if(created)\n{\n");
             // RequiresNew completes its own transaction, then resumes the suspended caller
             // transaction, or detaches the finished one from the thread when there was none.
             addCompleteGlobalTransaction(waitForTX);
             source.append("}\n");
             source.append("try { \n"+
                                                                "if(suspendedTransaction != null)\n\t "+
                                                                             home+".getTransactionManager().resume((Transaction)suspendedTransaction);\n"+
                                                                "else if(created)\n"+
                           "thread.clearTransaction();\n"+
                                                 "} catch (javax.transaction.SystemException e) { \n" +
                                                 "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n"+
                                                 "} catch (javax.transaction.InvalidTransactionException e) { \n" +
                              "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n}\n");

           }
           else if(transactionType == 4)
           {
                        // Nothing
           }
           else if(transactionType == 3)
           {
                        // Nothing
           }
           else if(transactionType == 5)
           {
                   // Nothing
           }
        }
        else
        {
           // Bean-managed end: stateless session beans check for a still-open transaction and
           // resume savedTxn; others use the BMT hook.
           if (this instanceof StatelessSessionBeanMethodCompilation) 
              this.afterEjbMethod();
           else 
              this.suspendBMTTransaction();
        }
        
                // Hook for subclasses, emitted before the previous context container is put back.
                addPreResetContainer();
           
                source.append("thread.contextContainer = previousContainer;\n");
           
                addPostCallSource(source);
           
           // The same three conditions as at startCall, so endCall is emitted only when startCall
           // was emitted.
           if(!this.homeMethod && waitForTX && getInvokeStartCall()) {
              source.append("endCall"+(isLocal() ? "Local" : "")+"(isReentrantCall);\n");
           }

                source.append("}\n");
           
                // Closes the do block and emits the loop condition for the attributes that opened
                // it.
                if(this.transactionType == 6 || 
                           this.transactionType == 1)
           {
                   source.append("}\n");
                   source.append("while(redoTX);\n\n");
           }
        }
        
   /**
    * Hook for bean-managed transactions, emitted after the bean invocation.
    * Empty by default.
    */
   protected void suspendBMTTransaction() {
   }

   /**
    * Hook for bean-managed transactions, emitted before the bean invocation.
    * Empty by default.
    */
   protected void resumeBMTTransaction() {
   }

        /**
         * Suspends an active caller transaction into savedTxn so that a stateless bean starts its
         * bean-managed work without it; failures become methodException.
         */
        protected void beforeEjbMethod() {
           String home = this.homeMethod ? "this" : "this.getMyHome()";
      
      source.append("try { \n"+
                    "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == " +
                    "javax.transaction.Status.STATUS_ACTIVE)\n"+
                    "savedTxn = (ApplicationServerTransaction)"+
                    home+".getTransactionManager().suspend();\n"+
                    "} catch (javax.transaction.SystemException e) { \n" +
                    "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error suspending transaction\", e);\n"+
                    "}\n");
        }
   
        /**
         * A transaction still active after the bean returns raises an exception that the
         * surrounding try does not catch, so it propagates out of the finally; otherwise savedTxn
         * is resumed.
         */
        protected void afterEjbMethod() {
           String home = this.homeMethod ? "this" : "this.getMyHome()";
      
      source.append("try { \n"+
                    "if (((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null && ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).getStatus() == " +
                    "javax.transaction.Status.STATUS_ACTIVE) \n"+
                "  throw  new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error open transaction is not closed\");\n"+
                    "if (savedTxn != null)\n"+
                    home+".getTransactionManager().resume((javax.transaction.Transaction)savedTxn);\n"+
                    "} catch (javax.transaction.SystemException e) { \n" +
                    "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n"+
                    "} catch (javax.transaction.InvalidTransactionException e) { \n" +
                    "methodException = new "+(isLocal() ? "javax.ejb.EJBException" : "com.dorbevel.server.rmi.OrionRemoteException")+"(\"Error resuming transaction\", e);\n}\n");
        }
        
        /**
         * Hook emitted just before the context container is restored; empty here.
         */
        protected void addPreResetContainer()
        {
        }

        /**
         * Hook emitted after the container is restored and before endCall; empty here.
         */
        protected void         addPostCallSource(ByteString source)
        {
        }
           
        /**
         * Emits completion of a transaction this wrapper created. The home's closing method
         * returns a Throwable instead of throwing, and the finally clears the component's
         * transaction field under its lock.
         */
        public void addCompleteGlobalTransaction(boolean waitForTx)
        {
                source.append("try {\n");                       
           source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Starting transaction completion\");\n");
           source.append("Throwable t = null;\n");
           if (this.isLocal()) {
             if(this.homeMethod) {
               source.append("t = closingCreatedTx_local();\n");
             } else {
               source.append("t = getMyHome().closingCreatedTx_local();\n");
             }
           } else {
             if(this.homeMethod) {
               source.append("t = closingCreatedTx_remote();\n");
             } else {
               source.append("t = getMyHome().closingCreatedTx_remote();\n");
             }
           }
           // For stateful session component methods, a failure is acted on only when the instance
           // was not invalidated.
           if (descriptor instanceof SessionBeanDescriptor
               && ((SessionBeanDescriptor) descriptor).isStateful()
               && !this.homeMethod) {
             source.append("if(!invalidated && t != null) {\n");
           } else {
             source.append("if(t != null) {\n");
           }
           source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) ");                                                                                                                                        
           source.append("debug(\"An exception was thrown during transaction completion: \" + t);\n");
            
                if(descriptor.getMaxTXRetries() > 0)
                {
                        // Post-increment test: with a maximum of 2, failures seen at txRetries 0
                        // and 1 set redoTX, and the third failure at 2 does not, so there are at
                        // most three attempts.
                        source.append("if(txRetries++ < "+
                                                                          descriptor.getMaxTXRetries()+") {\n");
           
              source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Exception occurred during commit():: setting redoTx to TRUE\");\n");
                        source.append("redoTX = true;\n");
                        source.append("} else {\n");
           
                        source.append("if(com.dorbevel.server.ApplicationServer.DEBUG) debug(\"Exception occurred during commit():: txRetries GT descriptor.getMaxTXRetries()\");\n");
                        source.append("}\n");
                        
                }
           
                // Set even when a retry is requested; the loop clears methodException at the start
                // of the next attempt.
                source.append("methodException = t;\n");
                source.append("}\n");
           source.append("} finally {\n");
           
           if(!this.homeMethod && waitForTx) {
              source.append("synchronized(this) {\n");
              source.append("this.transaction = null;\n");
              source.append("}\n");
           }

           source.append("}\n"); 
        }
        
        public void addCompleteLocalTransaction()
        {
           
        }
        
        /**
         * Defaults the response variable to "response" and assumes the transaction wrapper start
         * was emitted.
         */
        protected void addEJBInvocation()
           throws CompilationException
        {
                addEJBInvocation("response");
        }
   
        public void addEJBInvocation(String responseVar)
           throws CompilationException
  {
           addEJBInvocation(responseVar, true);
        }
                
        protected void addEJBInvocation(boolean wasTxnWrapperStartCalled)
           throws CompilationException
        {
                addEJBInvocation("response", wasTxnWrapperStartCalled);
        }
        
        /**
         * Emits the try around the bean call. Each interface argument is converted to the bean's
         * parameter type, and the catch clauses follow in this order: application exceptions,
         * subclass extras, then Throwable. beanMethod must be resolved before this is called.
         */
        public void addEJBInvocation(String responseVar, boolean wasTxnWrapperStartCalled)
          throws CompilationException
        {
                source.append("try\n{\n");
           
                addClientInvocationDmsStart();

                addSetAction();

                Class[] beanArgs = this.beanMethod.getParameterTypes();
                if(method.getReturnType() != void.class) 
                        source.append(responseVar+" = ");
                else
                        source.append("");

                // The target expression depends on the bean and method kind, unless
                // setInvocationTarget replaced it.
                source.append(getInvocationTarget()+".");
                        
            source.append(beanMethod.getName()+"(");
                for(int i = 0; i < args.length; i++)
                {
                        if(i > 0) source.append(", ");
                        source.append(ClassUtils.getConvertSource("argument"+i, args[i], beanArgs[i]));
                }
                source.append(");\n");
           
                addUnSetAction();
           
                addClientInvocationDmsEnd();
           
                appendPostEJBInvocation();
                source.append("}\n");
                
                // Also validates the bean's exceptions against the interface before any catch is
                // emitted.
                List applicationExceptions = gatherApplicationExceptions();
           
                appendCatchApplicationExceptions(applicationExceptions);
                appendExtraCatches(applicationExceptions);
                appendThrowable(applicationExceptions, wasTxnWrapperStartCalled);
        }

        /**
         * Source emitted inside the catch blocks after logging and rollback; empty here.
         */
        public String getMethodErrorActionSource()
        {
                return "";
        }
        
        /**
         * Emits a RemoteException catch that logs and marks the transaction rollback-only; its
         * guard reads txRetries, which only the Required and RequiresNew retry loop declares.
         */
        protected void appendCatchRemoteException()
        {
                source.append("catch(java.rmi.RemoteException remoteExc)\n{\n"+
                              getLogAndRollbackCode("remoteExc", true));
           
                source.append("if(txRetries < "+this.descriptor.getMaxTXRetries()+")\n{\n");
                source.append(this.getMethodErrorActionSource());
                source.append("}\n");
                source.append("}\n");
        }

        /**
         * Adds a final catch of Throwable unless Throwable is itself an application exception,
         * which would duplicate a catch; a null list emits nothing. With retry logic, the error
         * action is wrapped in the retry guard.
         */
        public void appendThrowable(List applicationExceptions, boolean txnRetryLogic)
          throws CompilationException
        {
                if(applicationExceptions != null &&
                    !applicationExceptions.contains(throwableClass == null ? (throwableClass = loadClass("java.lang.Throwable")) 
                                                                           : throwableClass))
                {
                        source.append(
                                "catch(Throwable e)\n{\n"+
                                getLogAndRollbackCode("e", true));
                 
                   if(txnRetryLogic) {
              addBeginCheckMaxTxretries();
                        }
           
                        source.append(this.getMethodErrorActionSource());
           
                        if(txnRetryLogic) {
              addEndCheckMaxTxretries();
                        }
           
                        source.append("}\n");
                }
        }
   
        protected void appendExtraCatches(List applicationExceptions)
          throws CompilationException
        {
        }

  /**
   * Checks the bean method's declared exceptions and accepts unchecked ones.
   */
  public boolean canThrow(Class exception) {
    return canThrow(exception, false, true);
  }
  
  /**
   * Unchecked exceptions and errors pass when acceptRuntime is set; otherwise the type must be a
   * supertype of, or equal to, a declared exception. If the bean declares FileNotFoundException,
   * IOException passes, but the reverse case fails.
   */
  public boolean canThrow(Class exception, boolean inRemoteInterface, boolean acceptRuntime)
  {
    Class[] ex =inRemoteInterface ? this.exceptions : this.beanExceptions;
    
    if(acceptRuntime && (((runtimeExceptionClass == null ? (runtimeExceptionClass = loadClass("java.lang.RuntimeException"))
                          : runtimeExceptionClass).isAssignableFrom(exception)) || 
       ((errorClass == null ? (errorClass = loadClass("java.lang.Error")) : errorClass).isAssignableFrom(exception)))) return true;

    if(ex != null) {
      for(int i = 0; i < ex.length; i++)
                      if(exception.isAssignableFrom(ex[i])) return true;
    }
    
    return false;
  }
        
        /**
         * For throwable "e" in a remote Required method this gives: a rollback-only mark on the
         * current transaction, "<home>.log(e);", and "methodException =
         * EJBUtils.getUserException(e, !created);".
         */
        public String getLogAndRollbackCode(String throwable, boolean setMethodException)
        {
                return getRollbackTransaction(throwable+".toString()", throwable)+
                       getHomeReference()+".log("+throwable+");\n"+
                       (setMethodException ? "methodException = "+getMethodExceptionConstructor(throwable)+";\n" : "");
        }
        
        /**
         * Uses the current thread transaction as the rollback target.
         */
        public static String getRollbackTransaction(String message, String throwable)
        {
                return getRollbackTransaction(message, throwable, "((ApplicationServerTransaction)EJBTransactionManager.getTransaction())");
        }
        
        public static String getRollbackTransaction(String message, String throwable, String transactionName)
        {
                return getRollbackTransaction(message, throwable, transactionName, null);
        }
        
        /**
         * message and throwable are inserted as source expressions, not quoted; e.g. the result is
         * if(tx != null) tx.setRollbackOnly(e.toString(), e);
         */
        public static String getRollbackTransaction(String message, String throwable, String transactionName, String prefix)
        {
           StringBuffer source = new StringBuffer();
           
                source.append("if(");
                source.append(transactionName);
                source.append(" != null) ");
           
                // The transaction is marked directly, so the object of prefix is not needed.
                source.append(transactionName);
                source.append(".setRollbackOnly(");
                source.append(message);
                source.append(", ");
                source.append(throwable);
                source.append(");\n");
           
                return source.toString();
        }
        
        /**
         * Builds the expression that wraps a caught exception, e.g. local Supports gives
         * "EJBUtils.getLocalUserException(e,
         * ((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null)".
         */
        public String getMethodExceptionConstructor(String variableName)
        {
           return "EJBUtils.get"+(this.local ? "Local" : "")+"UserException("+variableName+", " + getIsUserTransactionExpression() + ")";
        }
   
  /**
   * Tells at run time whether the transaction belongs to the caller. Required gives !created.
   * NotSupported, Never and RequiresNew always give false, Mandatory always gives true, and
   * Supports tests for a transaction. Any other code, e.g. 0, fails with InternalError.
   */
  public String getIsUserTransactionExpression()
  {
    switch(this.transactionType)
    {
    case 1: {
      return "!created";
    }

    case 2:
    case 5:
    case 6: {
      return "false";
    }

    case 3: {
      return "true";
    }
       
    case 4: {
      return "((ApplicationServerTransaction)EJBTransactionManager.getTransaction()) != null";
    }
    
    default: {
      throw new InternalError("Unknown transaction type: "+this.transactionType);
    }
    }
  }

        /**
         * True here; false switches the transaction wrapper to its bean-managed branches and drops
         * the created test from the retry guard.
         */
        public boolean containerManagedTransactions()
        {
                return true;
        }
        
        /**
         * Stateless component methods reach their home through the home field, home methods are
         * the home themselves, and other component methods call getMyHome().
         */
        public String getHomeReference()
        {
                if(this instanceof StatelessSessionBeanMethodCompilation && !this.homeMethod) return "this.home";
                
                if(this.homeMethod) return "this";
                else          return "this.getMyHome()";
        }

  /**
   * Home methods call the context's object, entity component methods _getObject(), and other beans
   * the object field.
   */
  public String getInvocationTarget() {
    if(incovationTarget != null) return incovationTarget;
    
    if(homeMethod) {
      return "context.getObject()";
    } else if (descriptor instanceof EntityBeanDescriptor) {
      return "this._getObject()";
    } else {
      return "object";
    }
  }
        
  public void setInvocationTarget(String v) {
    incovationTarget = v;
  }
  
  public void setSynchronized(boolean v) {
    synced = v;
  }

  
  
  /**
   * Looks only at the interface method's exceptions, with the same supertype direction as canThrow
   * and without the unchecked shortcut.
   */
  public boolean checkIfThrows(Class exception)
  {
    for(int i = 0; i < exceptions.length; i++)
            if(exception.isAssignableFrom(exceptions[i])) return true;
    
    return false;
  }
        
        public String getSucceededExecutionEndSource()
        {
                return "";
        }
        
  public String getFailedExecutionEndSource()
  {
                return "";
        }

        
        /**
         * An empty result makes the register code emit the registerBean call alone, with no
         * lazy-context branch.
         */
        public String getRegisterTransactionSource()
        {
                return "";
        }

        /**
         * Never and NotSupported are the two attributes that never run inside a transaction.
         */
        public boolean canBeTransaction()
        {
                return this.transactionType != 5 && this.transactionType != 2;
        }
        
        public boolean isLocal()
        {
                return this.local;
        }
        
        /**
         * A remote wrapper whose bean compilation is local gets the prefix, e.g.
         * "__REMOTE__getName", so that its name differs from the plain method name.
         */
        public String getMethodName()
        {
                if(!isLocal() && (
                    this.declaringClass instanceof BeanCompilation ? ((BeanCompilation)this.declaringClass).local : ((HomeCompilation)this.declaringClass).beanCompilation.local))
                        return "__REMOTE__"+this.method.getName();
                else
                        return this.method.getName();
        }
        
        /**
         * Hook emitted after the client DMS end, still inside the invocation try.
         */
        protected void appendPostEJBInvocation()
        {
        }
        
        /**
         * Hook emitted inside each application-exception catch after methodException is set; empty
         * here.
         */
        public void appendApplicationExceptionHandling()
        {
        }

        /**
         * Unlike writeRegisterToTransaction, this version always guards the register source by
         * isLazy and turns a RollbackException into methodException instead of ignoring it. It
         * assumes the thread has a transaction, as it has after the Required branch.
         */
        public void appendRegisterToTransactionSource(String regSrc)
        {
                source.append("try\n{\n");
                if(regSrc.length() > 0) source.append("if(");
                source.append("((ApplicationServerTransaction)EJBTransactionManager.getTransaction()).registerBean(this)");
           if(regSrc.length() > 0) {
                        source.append(""+
                                                          "|| this.context.isLazy())\n{\nif (this.context.isLazy())\n{\n" +
                                                          regSrc+
                                                          "}\n"+
                                                          "}\n");
           } else {
             source.append(";\n");
           }
                // For a local Required method this emits "methodException =
                // EJBUtils.getLocalUserException(e, !created);".
                source.append("}\ncatch(javax.transaction.RollbackException e)\n{\n"+
                                                          "methodException = EJBUtils.get"+(this.local ? "Local" : "")+"UserException(e, " + getIsUserTransactionExpression() + ");\n"+
                                                          "}\n"+
                                                 "\n");
        }
        
        /**
         * One catch per application exception that the bean method can throw. Class.toString gives
         * "class x.Y", and the first 6 characters are cut to leave the type name; interfaces keep
         * their toString.
         */
        public void appendCatchApplicationExceptions(List applicationExceptions)
        {
                for(int i = 0; i < applicationExceptions.size(); i++)
                {
                        if(canThrow((Class)applicationExceptions.get(i)))
                        {
                                if(applicationExceptions.get(i).toString().startsWith("class "))
                                {
                                        source.append("catch("+
                                                                                          applicationExceptions.get(i).toString().substring(6)+
                                                                                          " e)\n");
                                }
                                else
                                {
                                        source.append("catch("+
                                                                                          applicationExceptions.get(i)+
                                                                                          " e)\n");
                                }
                 
                                source.append("{\n"+
                              "\tmethodException = e;\n");
           
                                this.appendApplicationExceptionHandling();
           
                                source.append("}\n");
                        }
                }
        }
        
        /**
         * Collects the checked, non-remote interface exceptions, skipping any whose supertype is
         * already listed. For example, "throws IOException, FileNotFoundException" yields only
         * IOException, so no unreachable catch is emitted.
         */
        List gatherApplicationExceptions()
           throws CompilationException
        {
           checkBeanAndRemoteExceptions();
           
                List applicationExceptions = new ArrayList();
           
                for(int i = 0; i < exceptions.length; i++)
                {
                        if(!((runtimeExceptionClass == null ? (runtimeExceptionClass = loadClass("java.lang.RuntimeException")) 
                                                            : runtimeExceptionClass).isAssignableFrom(exceptions[i])) &&
                           !((remoteExceptionClass == null ? (remoteExceptionClass = loadClass("java.rmi.RemoteException"))
                               : remoteExceptionClass).isAssignableFrom(exceptions[i])))
                        {
                                boolean alreadyCatched = false;
                                for(int y = 0; y < applicationExceptions.size(); y++)
                                {
                                        if(((Class)applicationExceptions.get(y)).isAssignableFrom(exceptions[i]))
                                        {
                                                alreadyCatched = true;
                                                break;
                                        }
                                }
                 
                                if(!alreadyCatched) applicationExceptions.add(exceptions[i]);
                        }
                }
           
                return applicationExceptions;
        }
   
   /**
    * Every checked bean exception must fit some interface exception. A bean throwing
    * FileNotFoundException under an interface declaring IOException passes; a bean throwing
    * SQLException under one declaring only RemoteException fails with a CompilationException.
    */
   void checkBeanAndRemoteExceptions()
     throws CompilationException
   {
                for(int i = 0; i < beanExceptions.length; i++)
                {
                        if(!(runtimeExceptionClass == null 
                                ? (runtimeExceptionClass = loadClass("java.lang.RuntimeException"))
                                : runtimeExceptionClass).isAssignableFrom(beanExceptions[i]))
                        {
                                boolean isAssignable = false;
                   
                                for(int x = 0; x < exceptions.length; x++)
                                {
                                        if(exceptions[x].isAssignableFrom(beanExceptions[i]))
                                        {
                                                isAssignable = true;
                                                break;
                                        }
                                }
                   
                                if(!isAssignable)
                    throw new CompilationException("Cannot throw "+beanExceptions[i].getName()+" from "+
                                                                                   this.beanMethod.getDeclaringClass()+"."+this.beanMethod.getName()+
                                                               "(), it is not an exception specified in the "+(this.local ? "local" : "remote")+" interface "+this.method.getDeclaringClass().getName());
                        }
                }
   }

  /**
   * For Required and RequiresNew the error action runs only for unchecked exceptions, for
   * transactions not created here, or once txRetries equals the maximum. A checked exception on an
   * owned transaction with retries left skips it. Other attributes emit no guard.
   */
  public void addBeginCheckMaxTxretries() {
    if(transactionType == 6 ||
                                 transactionType == 1) {
      if(containerManagedTransactions()) {
        this.source.append("if (e instanceof java.lang.RuntimeException" +
                           " || !created" +
                           " || txRetries == " + descriptor.getMaxTXRetries() + ")\n" +
                           "{\n");
                      } else {
        this.source.append("if (e instanceof java.lang.RuntimeException" +
                           " || txRetries == " + descriptor.getMaxTXRetries() + ")\n" +
                           "{\n");                                            
                      }
           }   
        } 
        
  /**
   * Closes the guard opened by addBeginCheckMaxTxretries under the same attribute test, so the
   * braces always pair.
   */
  public void addEndCheckMaxTxretries() {
    if(transactionType == 6 ||
              transactionType == 1) {
      this.source.append("}\n");
        }
  }

  /**
   * Hook used in the JACC branch of component methods to fill soapMsg; empty here.
   */
  protected void appendAccessToWebServiceMessageContext() {
  }
  
  /**
   * Hook used in the JACC branch of component methods to fill target; empty here.
   */
  protected void appendAccessToInvocationTarget() {
  }
        
  /**
   * Loads through Class.forName and turns a missing class into NoClassDefFoundError, which is
   * unchecked, so the lazy lookups inside expressions need no try.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } 
 
  
  /**
   * Cache of loaded classes shared by all instances; each field is filled on first use by the "x
   * == null ? (x = loadClass(...)) : x" pattern seen throughout.
   */
  static Class remoteExceptionClass;
  static Class stringClass;
  static Class ejbObjectClass;
  static Class entityContextClass;
  static Class ejbHomeClass;
  static Class userTransactionClass;
  static Class localeClass;
  static Class bigIntegerClass;
  static Class initialContextClass;
  static Class handleClass;
  static Class ejbLocalObjectClass;
  static Class ejbLocalHomeClass;
  static Class remoteClass;
  static Class dateClass;
  static Class sqlDateClass;
  static Class timestampClass;
  static Class throwableClass;
  static Class runtimeExceptionClass;
  static Class errorClass;
}
