/*
 * Reads EJB annotations from a class and records what they declare in deployment descriptor
 * objects. The static parseAnnotations entry point picks a session or message-driven parser from
 * the class's bean annotation (or from an existing descriptor). It then parses class-level
 * annotations, then the annotations on business methods, then the methods and fields the
 * AnnotationManager reports, for injection and callbacks. Results are stored on the BeanDescriptor
 * and its EJBPackage: container transactions, method permissions, security roles, role references,
 * interceptor descriptors and bindings, and the exclude list. Subclasses supply the descriptor
 * lookup and the business-method set. A class with no bean annotation is still checked for
 * @ApplicationException.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.AnnotationManager;
import com.dorbevel.server.deployment.J2EEContextAnnotationParser;
import com.dorbevel.server.deployment.SecurityIdentity;
import com.dorbevel.server.deployment.SecurityRole;
import com.dorbevel.server.deployment.SecurityRoleReference;
import com.dorbevel.server.ejb.EJBUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.logging.Level;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.annotation.security.RunAs;
import javax.ejb.Timer;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

import oracle.j2ee.deployment.AnnotationParsingMessages;

/**
 * Shared base for the bean-kind parsers returned by getInstance; it inherits the general J2EE
 * context parsing (class annotations, injected methods and fields) from
 * J2EEContextAnnotationParser.
 */
public abstract class BeanDescriptorAnnotationParser
  extends J2EEContextAnnotationParser
{

  /**
   * Entry point for one class of a module. A class with no bean annotation gets only module-level
   * parsing. A bean class has its descriptor fetched through the chosen parser's getDescriptor,
   * then goes through the shared parse below. Throws InstantiationException when the class carries
   * more than one bean annotation.
   */
  public static void parseAnnotations(EJBPackage ejbPkg, Class cls, Object manager)
    throws InstantiationException
  {
    BeanDescriptorAnnotationParser beanParser = getAnnotationParserForClass(cls);
    if (beanParser == null)
    {
      parseModuleAnnotations(ejbPkg,cls); // see if there are any module annotations even thou this class a POJO
    }
    else
    {
      BeanDescriptor bean = beanParser.getDescriptor(ejbPkg,cls);
      BeanDescriptorAnnotationParser.parseAnnotations(beanParser,bean,cls, manager);
    }
  }

  /**
   * Parses a bean whose descriptor already exists; bParser and manager arrive as Object and are
   * cast here. With a null bParser the parser is chosen from the descriptor's kind. Class-level
   * parsing must come first because it sets the EJB class name, which the method-level transaction
   * and security parsing compares against.
   */
  public static void parseAnnotations(Object bParser, BeanDescriptor bean, Class cls, Object manager)
          throws InstantiationException {
    BeanDescriptorAnnotationParser beanParser = (BeanDescriptorAnnotationParser) bParser;
    if (beanParser == null)
    {
      // buildParserForBeanDescriptor returns null when the descriptor is neither session nor
      // message-driven.
      beanParser = BeanDescriptorAnnotationParser.buildParserForBeanDescriptor(bean);
    }
    AnnotationManager annotationManager = (AnnotationManager)manager;
    beanParser.parseBeanAnnotations(bean,cls,annotationManager);
    // get business methods
    Set bmethods = beanParser.getBusinessMethods(bean, cls);
    // getMethods returns public methods including inherited ones, so business methods declared in
    // superclasses are matched here too; that is why method-level parsing looks at the declaring
    // class.
    for (Method method : cls.getMethods()) {
      if (beanParser.isBusinessMethod(bean, cls, method, bmethods)) {
        beanParser.parseBusinessMethodAnnotations(bean, method, annotationManager);
      }
    }
    // Every method the manager reports is checked both for injection and for lifecycle or
    // around-invoke callbacks on the bean's own interceptor descriptor.
    for (Method m : annotationManager.getMethods(cls))
      beanParser.parseInjectedMethodAndCallbacks(bean,m); // could be a PC or inject

    // Field injection is recorded on the bean's config delegate, the same target used for
    // class-level context annotations.
    for (Field f : annotationManager.getFields(cls))
      beanParser.parseInjectedField(bean.getConfigDelegate(),f);
  }

  private static BeanDescriptorAnnotationParser getAnnotationParserForClass(Class cls)
    throws InstantiationException
  {
    BeanDescriptorAnnotationParser beanParser = null; int count = 0;
    if (cls.isAnnotationPresent(EJBJarAnnotations.STATEFUL_ANNOTATION))
    {
      beanParser = SessionBeanDescriptorAnnotationParser.getInstance();
      AnnotationParsingMessages.fineParsingAnnotatedClass(cls.getName(),EJBJarAnnotations.STATEFUL_ANNOTATION.getName());
      count++;
    }
    if (cls.isAnnotationPresent(EJBJarAnnotations.STATELESS_ANNOTATION))
    {
      beanParser = SessionBeanDescriptorAnnotationParser.getInstance();
      AnnotationParsingMessages.fineParsingAnnotatedClass(cls.getName(),EJBJarAnnotations.STATELESS_ANNOTATION.getName());
      count++;
    }
    if (cls.isAnnotationPresent(EJBJarAnnotations.MESSAGE_DRIVEN_ANNOTATION))
    {
      beanParser = MessageDrivenBeanDescriptorAnnotationParser.getInstance();
      AnnotationParsingMessages.fineParsingAnnotatedClass(cls.getName(),EJBJarAnnotations.MESSAGE_DRIVEN_ANNOTATION.getName());
      count++;
    }
    if ((count > 1) && (beanParser != null))
    {
      throw new InstantiationException("Bean class may only have one of @Stateless, @Stateful or @MessageDriven");
    }
    return beanParser;
  }

  /**
   * Chooses by descriptor kind instead of annotations. If both kind checks were true, the
   * message-driven parser would win because it is assigned last. Returns null when neither is
   * true.
   */
  private static BeanDescriptorAnnotationParser buildParserForBeanDescriptor(BeanDescriptor bean)
      throws InstantiationException {
    BeanDescriptorAnnotationParser beanParser = null;
    if (bean.isSession()) {
      beanParser = SessionBeanDescriptorAnnotationParser.getInstance();
      AnnotationParsingMessages.fineParsingAnnotatedClass(bean.getName(), EJBJarAnnotations.STATEFUL_ANNOTATION.getName());
    }
    if (bean.isMessageDriven()) {
      beanParser = MessageDrivenBeanDescriptorAnnotationParser.getInstance();
      AnnotationParsingMessages.fineParsingAnnotatedClass(bean.getName(), EJBJarAnnotations.MESSAGE_DRIVEN_ANNOTATION.getName());
    }
    return beanParser;
  }

  public static void parseModuleAnnotations(EJBPackage ejbPkg, Class cls)
  {
    parseApplicationExceptionAnnotation(ejbPkg,cls);
  }

  /**
   * Adds an ApplicationException descriptor to the package, carrying the class name and the
   * annotation's rollback flag, and returns it. When the annotation is absent nothing is added and
   * null is returned.
   */
  public static ApplicationException parseApplicationExceptionAnnotation(EJBPackage ejbPkg, Class cls)
  {
    Annotation appExceptionObj = cls.getAnnotation(EJBJarAnnotations.APPLICATION_EXCEPTION_ANNOTATION);
    if (appExceptionObj != null)
    {
      AnnotationParsingMessages.fineParsingAnnotatedClass(cls.getName(),EJBJarAnnotations.APPLICATION_EXCEPTION_ANNOTATION.getName());
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.APPLICATION_EXCEPTION_ANNOTATION.getName());
      ApplicationException appExceptionDesc = new ApplicationException();
      appExceptionDesc.setClassName(cls.getName());
      appExceptionDesc.setRollback(((javax.ejb.ApplicationException)appExceptionObj).rollback());
      ejbPkg.addApplicationException(appExceptionDesc);
      return appExceptionDesc;
    }
    return null;
  }


  /**
   * Subclasses return the descriptor that the annotations of cls are recorded on.
   */
  abstract protected BeanDescriptor getDescriptor(EJBPackage ejbPkg, Class cls);

  /**
   * Class-level parsing. It records the EJB class name, lets the inherited context parser handle
   * general class annotations on the config delegate, then handles transaction attribute,
   * transaction management, interceptors, and security annotations in turn.
   */
  protected void parseBeanAnnotations(BeanDescriptor beanDescriptor, Class cls, AnnotationManager manager)
      throws InstantiationException {

    // Must be set before any method-level parsing, which compares each method's declaring class
    // name with this value.
    beanDescriptor.setEJBClassName(cls.getName());

    parseClassLevelAnnotations(beanDescriptor.getConfigDelegate(), cls);

    Annotation bean = cls.getAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION.getName());
      // A null method makes the container transaction apply to the whole bean rather than one
      // method.
      parseTxAttributeAnnotation(beanDescriptor,null,((TransactionAttribute)bean).value());
    }

    bean = cls.getAnnotation(EJBJarAnnotations.TRANSACTION_MGMT_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.TRANSACTION_MGMT_ANNOTATION.getName());
      parseTxManagementAnnotation(beanDescriptor,((TransactionManagement)bean).value());
    }

    // The returned binding is not narrowed to a method here, so class-level interceptors bind to
    // the whole bean.
    parseInterceptors(cls,beanDescriptor,manager);


    // With both @RolesAllowed and @PermitAll present, this block throws before either permission
    // is recorded.
    bean = cls.getAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION.getName());
      if (cls.isAnnotationPresent(EJBJarAnnotations.PERMIT_ALL_ANNOTATION))
        throw new InstantiationException("Cannot have both @RolesAllowed and @PermitAll as class level annotations.");
      parseRolesAllowedAnnotation(beanDescriptor,null,((RolesAllowed)bean).value());
    }
    bean = cls.getAnnotation(EJBJarAnnotations.PERMIT_ALL_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.PERMIT_ALL_ANNOTATION.getName());
      if (cls.isAnnotationPresent(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION))
        throw new InstantiationException("Cannot have both @RolesAllowed and @PermitAll as class level annotations.");
      // @PermitAll is recorded as a bean-wide permission with no role names, marked unchecked.
      parsePermitAllAnnotation(beanDescriptor,  null);
    }
    bean = cls.getAnnotation(EJBJarAnnotations.RUN_AS_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.RUN_AS_ANNOTATION.getName());
      // The @RunAs role name becomes the bean's security identity, replacing any set earlier.
      parseRunAsAnnotation(beanDescriptor,((RunAs)bean).value());
    }

    bean = cls.getAnnotation(EJBJarAnnotations.DECLARE_ROLES_ANNOTATION);
    if (bean != null)
    {
      AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.DECLARE_ROLES_ANNOTATION.getName());
      // Each declared role is registered twice: as a package security role and as a role reference
      // on this bean.
      parseDeclareRolesAnnotation(beanDescriptor,((DeclareRoles)bean).value());
    }

  }

  /**
   * True when the method's unique signature string is in the set from getBusinessMethods.
   */
  private boolean isBusinessMethod(BeanDescriptor d, Class cls, Method m, Set bmethods)
          throws InstantiationException {
    return bmethods.contains(EJBUtils.getUniqueMethodSignature(m));
  }

  /**
   * Must return signatures as EJBUtils.getUniqueMethodSignature builds them, or no method will
   * match in isBusinessMethod.
   */
  abstract protected Set<String> getBusinessMethods(BeanDescriptor d, Class cls) throws InstantiationException ;

  /**
   * Parses one business method's transaction, security, and interceptor annotations. An
   * interceptor binding made from this method's annotations is narrowed to this method by
   * attaching a MethodDescriptor built from it.
   */
  protected void parseBusinessMethodAnnotations(BeanDescriptor beanDescriptor,
                                              Method method, AnnotationManager annotationManager)
          throws InstantiationException {
    parseTxAttributeMethodAnnotations(beanDescriptor, method);

    parseSecurityMethodAnnotations(beanDescriptor, method);
    InterceptorBinding ib = parseInterceptors(method, beanDescriptor,annotationManager);
    if (ib != null)
      ib.setMethodDescriptor(new MethodDescriptor(null,method,0));
  }


  protected void parseTxAttributeMethodAnnotations(BeanDescriptor beanDescriptor,
                                                Method method)
      throws InstantiationException {

    // get annotations for the method
    Annotation bean = null;
    if ((bean = method.getAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION)) != null)
    {
      AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION.getName(), method.getName());
      parseTxAttributeAnnotation(beanDescriptor,method,((TransactionAttribute)bean).value());
    }
    else
    {
      // get annotations for the class where we found this method cause it might have transaction info
      if (!beanDescriptor.getEJBClassName().equals(method.getDeclaringClass().getName()))
      {
        if ((bean = method.getDeclaringClass().getAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION)) != null)
        {
          AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.TX_ATTRIBUTE_ANNOTATION.getName(),  method.getName());
          parseTxAttributeAnnotation(beanDescriptor,method,((TransactionAttribute)bean).value());
        }
      }

    }

  }

  protected void parseSecurityMethodAnnotations(BeanDescriptor beanDescriptor,
                                            Method method)
    throws InstantiationException
  {
    // only if the method level annotation is absent we can process the class level annotation
    // get annotations for the method
    Annotation bean = null;
    if (isMethodAnnotatedWithSecurity(method))
    {
      if (method.isAnnotationPresent(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION) &&
          method.isAnnotationPresent(EJBJarAnnotations.PERMIT_ALL_ANNOTATION))
      {
        throw new InstantiationException("Cannot have both @RolesAllowed and @PermitAll as method level annotations.");
      }
      if ((bean = method.getAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION)) != null)
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION.getName(),
                                                                     method.getName());
        parseRolesAllowedAnnotation(beanDescriptor,method,((RolesAllowed)bean).value());
      }
      else if (method.isAnnotationPresent(EJBJarAnnotations.PERMIT_ALL_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.PERMIT_ALL_ANNOTATION.getName(),
                                                                     method.getName());
        parsePermitAllAnnotation(beanDescriptor,  method);
      }
      else if (method.isAnnotationPresent(EJBJarAnnotations.DENY_ALL_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.DENY_ALL_ANNOTATION.getName(),
                                                                     method.getName());
        parseDenyAllAnnotation(beanDescriptor,  method);
      }
    }
    else
    {
      // get annotations for the class where we found this method cause it might have security info
      if (!beanDescriptor.getEJBClassName().equals(method.getDeclaringClass().getName()))
      {
        if ((bean = method.getDeclaringClass().getAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION)) != null)
        {
          AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION.getName(),
                                                                       method.getName());
          parseRolesAllowedAnnotation(beanDescriptor,method,((RolesAllowed)bean).value());
        }
        else if (method.getDeclaringClass().isAnnotationPresent(EJBJarAnnotations.PERMIT_ALL_ANNOTATION))
        {
          AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.PERMIT_ALL_ANNOTATION.getName(),
                                                                       method.getName());
          parsePermitAllAnnotation(beanDescriptor,  method);
        }
        else if (method.getDeclaringClass().isAnnotationPresent(EJBJarAnnotations.DENY_ALL_ANNOTATION))
        {
          AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.DENY_ALL_ANNOTATION.getName(),
                                                                       method.getName());
          parseDenyAllAnnotation(beanDescriptor,  method);
        }
      }

    }
  }

  /**
   * True if the method carries any one of the three security annotations; the class-level fallback
   * is used only when this is false.
   */
  private boolean isMethodAnnotatedWithSecurity(Method method) {
    return  method.isAnnotationPresent(EJBJarAnnotations.ROLES_ALLOWED_ANNOTATION) ||
        method.isAnnotationPresent(EJBJarAnnotations.PERMIT_ALL_ANNOTATION) ||
        method.isAnnotationPresent(EJBJarAnnotations.DENY_ALL_ANNOTATION);
  }

  /**
   * Injection goes to the config delegate through the inherited parser. Callback annotations on
   * bean-class methods are stored on the bean's interceptor descriptor, in the same form used for
   * interceptor classes.
   */
  public void parseInjectedMethodAndCallbacks(BeanDescriptor beanDescriptor, Method m)
    throws InstantiationException
  {
    parseInjectedMethod(beanDescriptor.getConfigDelegate(), m);
    parseInterceptorCallbacks(beanDescriptor.getBeanInterceptor(), m);
  }

  private void parseTxManagementAnnotation(BeanDescriptor beanDescriptor, TransactionManagementType txManage)
  {
    // BEAN maps to TRANSACTION_BEAN. Any other management type maps to TRANSACTION_CONTAINER.
    if (txManage == TransactionManagementType.BEAN)
    {
      beanDescriptor.setTransactionType(BeanDescriptor.TRANSACTION_BEAN);
    }
    else
    {
      beanDescriptor.setTransactionType(BeanDescriptor.TRANSACTION_CONTAINER);
    }
  }

  /**
   * Builds a container transaction for the whole bean (null method) or for one method and adds it
   * to the package; every call adds a new entry. The six TransactionAttributeType constants map to
   * their descriptor names, for example REQUIRES_NEW to "RequiresNew".
   */
  private void parseTxAttributeAnnotation(BeanDescriptor beanDescriptor, Method method, TransactionAttributeType transactionAttribute)
    throws InstantiationException
  {
    MethodDescriptor methodDesc = null;
    if (method == null)
    {
      methodDesc = new MethodDescriptor(beanDescriptor.getName());
    }
    else
    {
      methodDesc = new MethodDescriptor(beanDescriptor.getName(), method, 0);
    }
    ContainerTransaction txDesc = new ContainerTransaction(beanDescriptor.getEJBPackage(), methodDesc);
    if (transactionAttribute == TransactionAttributeType.REQUIRED)
    {
      txDesc.setTransactionType("Required");
    }
    else if (transactionAttribute == TransactionAttributeType.REQUIRES_NEW)
    {
      txDesc.setTransactionType("RequiresNew");
    }
    else if (transactionAttribute == TransactionAttributeType.MANDATORY)
    {
      txDesc.setTransactionType("Mandatory");
    }
    else if (transactionAttribute == TransactionAttributeType.SUPPORTS)
    {
      txDesc.setTransactionType("Supports");
    }
    else if (transactionAttribute == TransactionAttributeType.NOT_SUPPORTED)
    {
      txDesc.setTransactionType("NotSupported");
    }
    else if (transactionAttribute == TransactionAttributeType.NEVER)
    {
      txDesc.setTransactionType("Never");
    }
    beanDescriptor.getEJBPackage().addContainerTransaction(txDesc);
  }

  private InterceptorBinding parseInterceptors(AnnotatedElement annotElem, BeanDescriptor beanDescriptor, AnnotationManager annotationManager)
    throws InstantiationException {
    Annotation iList = annotElem.getAnnotation(EJBJarAnnotations.INTERCEPTORS_ANNOTATION);
    boolean excl_default = annotElem.isAnnotationPresent(EJBJarAnnotations.EXCLUDE_DEFAULT_INTERCEPTORS_ANNOTATION);
    boolean excl_class = annotElem.isAnnotationPresent(EJBJarAnnotations.EXCLUDE_CLASS_INTERCEPTORS_ANNOTATION);
    if (( iList != null)
      || excl_default
      || excl_class)
    {
      // The logging is guarded so the checks are skipped when FINEST is off. Callers pass only a
      // Class or a Method, so anything that is not a Class is cast to Method.
      if (AnnotationParsingMessages.isLoggable(Level.FINEST)) {
        if (annotElem instanceof Class) {
          if (iList != null)
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.INTERCEPTORS_ANNOTATION.getName());
          if (excl_default)
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.EXCLUDE_DEFAULT_INTERCEPTORS_ANNOTATION.getName());
          if (excl_class)
            AnnotationParsingMessages.finestParsingClassLevelAnnotation(EJBJarAnnotations.EXCLUDE_CLASS_INTERCEPTORS_ANNOTATION.getName());
        } else {
          if (iList != null)
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.INTERCEPTORS_ANNOTATION.getName(), ((Method)annotElem).getName());
          if (excl_default)
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.EXCLUDE_DEFAULT_INTERCEPTORS_ANNOTATION.getName(), ((Method)annotElem).getName());
          if (excl_class)
            AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.EXCLUDE_CLASS_INTERCEPTORS_ANNOTATION.getName(), ((Method)annotElem).getName());
        }
      }
    }
    else
      return null ;

    // A binding is still created when only exclude annotations are present; its interceptor class
    // list is then empty.
    InterceptorBinding iBind = new InterceptorBinding(beanDescriptor.getName());
    iBind.setExcludeDefaultInterceptors(excl_default);
    iBind.setExcludeClassInterceptors(excl_class);


    Class[] clsInt = null;
    if (iList != null)
      clsInt = ((Interceptors)iList).value();
    if (clsInt != null) {
      // One context parser, sharing the caller's annotation manager, is used for every interceptor
      // class in this list.
      J2EEContextAnnotationParser cParser = new J2EEContextAnnotationParser(annotationManager);
      for (Class cls : clsInt) {
        String className = cls.getName();
        // Interceptor descriptors are keyed by class name in the package, so a class listed by
        // several beans or methods is parsed only once.
        if (!beanDescriptor.getEJBPackage().getInterceptorDescriptors().containsKey(className)) {
          InterceptorDescriptor interceptorDescriptor = buildInterceptorClassDescriptor(cls, cParser);
          beanDescriptor.getEJBPackage().addInterceptorDescriptor(interceptorDescriptor);
        }
          // The class name is added whether its descriptor was just built or already existed,
          // keeping the order given in the annotation.
          iBind.getInterceptorClassNames().add(className);
      }
    }
    beanDescriptor.getEJBPackage().addInterceptorBinding(iBind);
    return iBind;
  }

  /**
   * Builds an interceptor descriptor: callback methods come from the parser's annotation manager,
   * then the context parser records injection and other class annotations on the descriptor's
   * config delegate. The parser arrives as Object and must be a J2EEContextAnnotationParser.
   */
  public static InterceptorDescriptor buildInterceptorClassDescriptor(Class cls, Object parser) throws InstantiationException {
    J2EEContextAnnotationParser cParser = (J2EEContextAnnotationParser)parser;
    InterceptorDescriptor interceptorDescriptor =
      BeanDescriptorAnnotationParser.parseInterceptorAnnotation(cls, cParser.getAnnotationManager());
    cParser.parse(interceptorDescriptor.getConfigDelegate(), cls);
    return interceptorDescriptor;
  }

  /**
   * Overload for callers with no parser; it uses a fresh AnnotationManager.
   */
  public static InterceptorDescriptor buildInterceptorClassDescriptor(Class cls) throws InstantiationException {
    return buildInterceptorClassDescriptor(cls, new J2EEContextAnnotationParser(new AnnotationManager()));
  }


  /**
   * Creates a descriptor named after the interceptor class and registers callbacks from every
   * method the manager reports for it.
   */
  private static InterceptorDescriptor parseInterceptorAnnotation(Class cls, AnnotationManager annotationManager)
  {
    AnnotationParsingMessages.fineParsingAnnotatedClass(cls.getName());
    InterceptorDescriptor iDesc = new InterceptorDescriptor();
    iDesc.setInterceptorClassName(cls.getName());

    for (Method m : annotationManager.getMethods(cls))
      parseInterceptorCallbacks(iDesc, m);
    return iDesc;
  }

  /**
   * Each callback annotation is checked independently, so one method carrying several is
   * registered under each of them. The declaring class name is stored with the method name, so an
   * inherited callback is tied to the superclass that declares it.
   */
  private static void parseInterceptorCallbacks(InterceptorDescriptor iDesc, Method method) {
      if (method.isAnnotationPresent(EJBJarAnnotations.AROUND_INVOKE_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.AROUND_INVOKE_ANNOTATION.getName(),method.getName());
        iDesc.addAroundInvokeMethod(method.getName(),method.getDeclaringClass().getName());
      }

      if (method.isAnnotationPresent(EJBJarAnnotations.POST_CONSTRUCT_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.POST_CONSTRUCT_ANNOTATION.getName(),method.getName());
        iDesc.addPostConstructMethod(method.getName(),method.getDeclaringClass().getName());
      }
      if (method.isAnnotationPresent(EJBJarAnnotations.PRE_DESTROY_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.PRE_DESTROY_ANNOTATION.getName(),method.getName());
        iDesc.addPreDestroyMethod(method.getName(),method.getDeclaringClass().getName());
      }

      if (method.isAnnotationPresent(EJBJarAnnotations.POST_ACTIVATE_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.POST_ACTIVATE_ANNOTATION.getName(),method.getName());
        iDesc.addPostActivateMethod(method.getName(),method.getDeclaringClass().getName());
      }
      if (method.isAnnotationPresent(EJBJarAnnotations.PRE_PASSIVATE_ANNOTATION))
      {
        AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.PRE_PASSIVATE_ANNOTATION.getName(),method.getName());
        iDesc.addPrePassivateMethod(method.getName(),method.getDeclaringClass().getName());
      }
  }

  protected void parseTimeoutMethod(BeanDescriptor desc, Method m)
      throws InstantiationException {
    if (Modifier.isPublic(m.getModifiers()) && m.isAnnotationPresent(EJBJarAnnotations.TIMEOUT_ANNOTATION)) {
      AnnotationParsingMessages.finestParsingMethodLevelAnnotation(EJBJarAnnotations.TIMEOUT_ANNOTATION.getName(),m.getName());
      if ((desc.getTimeoutMethodName() != null) &&
              !desc.getTimeoutMethodName().equals(m.getName())) {
        throw new InstantiationException("A bean class may only have one @Timeout method defined, including one maybe defined in it's superclass");
      }

      if ((m.getParameterTypes().length != 1) || !m.getParameterTypes()[0].isAssignableFrom(Timer.class)) {
        throw new InstantiationException("The method ("+m+") does not satisfy the @Timeout definition as: public void <METHOD> (javax.ejb.Timer). Check spec 17.2.2");
      }
      desc.setTimeoutMethodName(m.getName());
    }
  }


  private MethodPermission parseRolesAllowedAnnotation(BeanDescriptor beanDescriptor,
                                                Method method, String[] val)
    throws InstantiationException
  {
    MethodPermission methodPermission = new MethodPermission(beanDescriptor.getEJBPackage());
    if (method == null)
    {
      MethodDescriptor methodDesc = new MethodDescriptor(beanDescriptor.getName());
      methodDesc.setType(3);
      methodPermission.addMethod(methodDesc);
      methodDesc = new MethodDescriptor(beanDescriptor.getName());
      methodDesc.setType(1);
      methodPermission.addMethod(methodDesc);
      methodDesc = new MethodDescriptor(beanDescriptor.getName());
      methodDesc.setType(5);
      methodPermission.addMethod(methodDesc);
    }
    else
    {
      // Set only on the method path, which covers both method annotations and annotations found on
      // an inherited method's declaring class.
      methodPermission.setIsOverride(true);
      MethodDescriptor methodDesc = new MethodDescriptor(beanDescriptor.getName(), method, 3);
      methodPermission.addMethod(methodDesc);
      methodDesc = new MethodDescriptor(beanDescriptor.getName(), method, 1);
      methodPermission.addMethod(methodDesc);
      methodDesc = new MethodDescriptor(beanDescriptor.getName(), method, 5);
      methodPermission.addMethod(methodDesc);
    }
    if (val != null)
    {
      String[] roleNames = val;
      for (String roleName : roleNames)
      {
        methodPermission.addRoleName(roleName);
        beanDescriptor.getEJBPackage().addSecurityRole(new SecurityRole(roleName));
      }
    }
    beanDescriptor.getEJBPackage().addMethodPermission(methodPermission);
    return methodPermission;
  }

  private void parsePermitAllAnnotation(BeanDescriptor beanDescriptor,
                                        Method method)
      throws InstantiationException {
    this.parseRolesAllowedAnnotation(beanDescriptor,method,null).setUnchecked(true);
  }

  private void parseDenyAllAnnotation(BeanDescriptor beanDescriptor,
                                      Method method)
      throws InstantiationException {
    if(beanDescriptor.getPackage().getExcludeList()==null)
      beanDescriptor.getPackage().setExcludeList(new ExcludeList());
    beanDescriptor.getPackage().getExcludeList().addMethod(new MethodDescriptor(beanDescriptor.getName(),method,0));
  }

  private void parseRunAsAnnotation(BeanDescriptor beanDescriptor, String val)
  {
    beanDescriptor.setSecurityIdentity(new SecurityIdentity(val));
  }

  private void parseDeclareRolesAnnotation(BeanDescriptor beanDescriptor, String[] val)
  {
    String[] roleNames = val;
    for (String role : roleNames)
    {
      beanDescriptor.getEJBPackage().addSecurityRole(new SecurityRole(role));
      SecurityRoleReference ref = new SecurityRoleReference();
      ref.setName(role);
      beanDescriptor.addSecurityRoleReference(ref);
    }
  }

  /**
   * Unchecked cast to the caller's T; it returns null when the annotation is absent, and a wrong T
   * fails only where the result is used.
   */
  protected static <T extends Annotation> T getAnnotation(AnnotatedElement elem, Class annotClass) {
    return (T)elem.getAnnotation(annotClass);
  }

  /**
   * Keeps the text after the last dot, for example "pkg.CartBean" gives "CartBean". A class with
   * no package has lastIndexOf -1, so the whole name is kept, and a nested "pkg.Outer$Inner" gives
   * "Outer$Inner".
   */
  protected String getDefaultBeanName(Class cls)
  {
    String beanName = cls.getName();
    beanName = beanName.substring(beanName.lastIndexOf('.') + 1);
    return beanName;
  }

}
