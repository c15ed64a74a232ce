/*
 * Generates the source text of one entity-bean home finder method and appends it to a buffer. The
 * constructor sorts the finder by its return type (single object, Collection or Enumeration) and
 * by whether persistence is container-managed. It throws CompilationException when checkIfThrows
 * reports that the method does not throw javax.ejb.FinderException. addEJBInvocation then emits,
 * in order, a lazy-loading flag, the primary-key setup, the bean's own finder call for
 * bean-managed beans, an optional key conversion, and appendResponseProcessing, which turns keys
 * into wrappers through getWrapperByPK. The static Class fields are filled on first use and then
 * shared by every instance.
 */
package com.dorbevel.server.ejb.compilation;

import com.dorbevel.compiler.CompilationException;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.util.ByteString;
import com.dorbevel.util.ClassUtils;

import java.lang.reflect.Method;

public class FinderMethodCompilation extends BeanMethodCompilation {
    /**
     * Home compilation that supplies the entity descriptor and the bean compilation whose name the
     * generated casts use.
     */
    protected EntityHomeCompilation compilation;
    /**
     * True when a bean-managed single-object finder's bean method returns neither the home
     * method's return type nor the primary-key class, so the emitted code must hold the result in
     * tempKey and convert it into key.
     */
    protected boolean needsConvertor;
    /**
     * True for Collection or Enumeration returns; it controls the emitted ArrayList, the closing
     * loop brace and the final response assignment.
     */
    protected boolean multiResponse;
    protected boolean collectionResponse;
    protected boolean enumerationResponse;
    protected boolean containerManaged;
    /**
     * Cached by whichever constructor or checkReturnType call first needs the class, then reused.
     */
    static Class collectionClass;
    static Class enumerationClass;
    static Class finderExceptionClass;

    /**
     * Example: a bean-managed finder whose home method returns the remote type and whose bean
     * method returns String, with an Integer primary key, sets needsConvertor. If the bean method
     * returned Integer, no conversion would be emitted.
     */
    public FinderMethodCompilation(EntityHomeCompilation compilation, Method method, String methodName, boolean local) throws CompilationException {
        super(compilation, compilation.beanCompilation.descriptor, method, true, true, methodName, local);
        this.compilation = compilation;
        this.setSynchronized(false);
        this.containerManaged = compilation.descriptor.isContainerManaged();
        this.collectionResponse = this.method.getReturnType() == (collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass);
        this.enumerationResponse = this.method.getReturnType() == (enumerationClass == null ? (enumerationClass = classForName("java.util.Enumeration")) : enumerationClass);
        // Combines the two tests above, so multiResponse is true exactly when collectionResponse
        // or enumerationResponse is.
        this.multiResponse = this.method.getReturnType() == (collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass) || this.method.getReturnType() == (enumerationClass == null ? (enumerationClass = classForName("java.util.Enumeration")) : enumerationClass);
        if (!this.containerManaged && !this.multiResponse && method.getReturnType() != this.beanMethod.getReturnType() && this.beanMethod.getReturnType() != compilation.descriptor.getPrimaryKeyClass()) {
            this.needsConvertor = true;
        }

        this.synced = false;
        // The response flags are already set when this check throws, but the instance is not
        // returned to the caller.
        if (!this.checkIfThrows(finderExceptionClass == null ? (finderExceptionClass = classForName("javax.ejb.FinderException")) : finderExceptionClass)) {
            throw new CompilationException("Finder method " + method + " does not throw javax.ejb.FinderException");
        }
    }

    /**
     * Returns a source expression, not a value: exclusive write access wins; otherwise
     * "transaction != null" when the method can run in a transaction; otherwise the literal false.
     */
    public String getInTransactionOrExlusiveBoolean() {
        if (this.compilation.beanCompilation.descriptor.hasExclusiveWriteAccess())
            return "true";
        if (this.canBeTransaction())
            return "transaction != null";
        return "false";
    }

    /**
     * Emits the declaration and assignment of doing_lazyloading_here, which the generated
     * findByPrimaryKey code reads later. Old pessimistic locking, or a finder that cannot be in a
     * transaction, forces the flag on. Otherwise the descriptor's findByPK setting, or the system
     * property when none is given, decides only while a transaction exists, because every branch
     * yields true when transaction is null.
     */
    private final void append_boolean_lazyloading(ByteString _source) {
        _source.append("boolean doing_lazyloading_here;\n");
        if(this.compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC) {
            _source.append("// old pessimistic, always turn on lazy loading for such mode\n" +
                    "doing_lazyloading_here = true;\n");
        } else if (!this.canBeTransaction()){
            _source.append("// do not bother loading here because the data will be thrown away before returning from this finder\n" +
                    "doing_lazyloading_here = true;\n");
        } else {
            if (this.compilation.descriptor.getFindByPK_lazy_loading_specified()) {
                if (this.compilation.descriptor.getFindByPK_lazy_loading()) {
                    _source.append("// customers specify lazy loading ON for findByPrimaryKey\n" +
                            "doing_lazyloading_here = true;\n");
                } else {
                    _source.append("// customers specify lazy loading OFF for findByPrimaryKey, still do lazy loading on if tx==null\n" +
                            "doing_lazyloading_here = (transaction == null);\n");
                }
            } else {
                _source.append("// customers do NOT specify lazy loading flag for findByPrimaryKey, use system property value if tx==null\n" +
                        "doing_lazyloading_here = (transaction == null) ? true : com.dorbevel.server.SystemProperties.FINDBYPK_LAZYLOADING;\n");
            }
            // For transaction type 1, the emitted code also forces lazy loading whenever the
            // generated created flag is set.
            if (this.transactionType == 1) {
                _source.append("// always doing lazy loading if a new tx is created\n " +
                        "if (created) doing_lazyloading_here = true;\n");
            }
        }
    }

    /**
     * The emitted text uses variables it does not declare, such as argument0, thread, transaction,
     * created, response and methodException, so they must be in scope wherever this code is
     * inserted.
     */
    public void addEJBInvocation() throws CompilationException {
        this.setInvocationTarget("((" + this.compilation.descriptor.getEJBClassName() + ")finderContext.getObject())");
        append_boolean_lazyloading(this.source);
        if (this.containerManaged) {
            // Container-managed finders skip the bean call. The key comes from the first argument,
            // converted to the primary-key class, so such a finder needs at least one parameter or
            // getParameterTypes()[0] throws.
            this.source.append(this.compilation.descriptor.getPrimaryKeyClassName() + " key = " + ClassUtils.getConvertSource("argument0", this.method.getParameterTypes()[0], this.compilation.descriptor.getPrimaryKeyClass()) + ";\n");
        } else
            this.source.append(this.compilation.descriptor.getPrimaryKeyClassName() + " key = null;\n");
        if (!this.containerManaged) {
            this.source.append("DorbevelEntityContext finderContext = this.get" + (this.local ? "Local" : "") + "ContextInstance(thread);\n");
        }

        if (this.needsConvertor) {
            this.source.append(ClassUtils.getSourceNotation(this.beanMethod.getReturnType(), 0) + " tempKey = " + ClassUtils.getDefaultValue(this.beanMethod.getReturnType()) + ";\n");
        }

        if (!this.containerManaged) {
            // The bean's result goes into response for multi-object finders, into tempKey when a
            // conversion follows, and otherwise directly into key.
            super.addEJBInvocation(this.multiResponse ? "response" : (this.needsConvertor ? "tempKey" : "key"), false);
        }

        if (this.needsConvertor) {
            this.source.append("key = " + ClassUtils.getConvertSource("tempKey", this.beanMethod.getReturnType(), this.compilation.beanCompilation.descriptor.getPrimaryKeyClass()) + ";\n");
        }

        // Response processing is emitted only inside this guard, so no wrapper is looked up after
        // the bean method has failed.
        this.source.append("if(methodException == null)\n{\n");
        this.appendResponseProcessing();
        this.source.append("}\n");
    }

    /**
     * For multi-object finders, emits a loop that casts each element of response to the
     * primary-key class into key and adds one wrapper per key to a new ArrayList. The loop is
     * closed at the end, and response is replaced by that list or by an enumeration over it.
     * Single-object finders assign one wrapper to response.
     */
    protected void appendResponseProcessing() throws CompilationException {
        boolean oldMode = this.compilation.descriptor.getLockingMode() == EntityBeanDescriptor.LOCKING_OLD_PESSIMISTIC;
        this.compilation.descriptor.getCallTimeout();
        if (this.multiResponse) {
            this.source.append("java.util.Collection collection = new java.util.ArrayList();\n");
        }

        if (this.collectionResponse) {
            this.source.append("Iterator iterator = response.iterator();\n\nwhile(iterator.hasNext())\n{\nkey = (" + this.compilation.beanCompilation.getEntityBeanDescriptor().getPrimaryKeyClassName() + ")iterator.next();\n");
        } else if (this.enumerationResponse) {
            this.source.append("if (methodException == null && response != null) {\nwhile(response.hasMoreElements()) {\nkey = (" + this.compilation.beanCompilation.getEntityBeanDescriptor().getPrimaryKeyClassName() + ")response.nextElement();\n");
        }
        String transactionArgument;
        if (this.canBeTransaction())
            transactionArgument = "transaction";
        else
            transactionArgument = "null";

        // For a container-managed findByPrimaryKey under lazy loading, the entity's existence is
        // checked first, because the lazy path below never calls loadStateCheckObject. Local
        // finders turn the RemoteException into FinderException.
        if (this.method.getName().equals("findByPrimaryKey")
            &&  this.compilation.beanCompilation.descriptor.isContainerManaged()) {

            this.source.append("if (doing_lazyloading_here) {\n");
            if (this.local)
                this.source.append("try{\n");
            this.source.append("boolean isValidPK = ifEntityExist(key);\n");
            this.source.append("if (!isValidPK) \n");
            this.source.append("throw new javax.ejb.ObjectNotFoundException(\"No such entity: \" + key);\n");
            if (this.local) {
                this.source.append("} catch (RemoteException ee) {\n");
                this.source.append("throw new FinderException(ee.getMessage());\n");
                this.source.append("}\n");
            }
            this.source.append("}\n");

        }
        // Each key adds one wrapper to the collection. For local finders the lookup is wrapped so
        // that a RemoteException is logged and rethrown as FinderException.
        if (this.getResponseTypeName().equals("java.util.Collection") || this.getResponseTypeName().equals("java.util.Enumeration")) {
            if (this.local) {
                this.source.append("try {\n");
            }

            this.source.append("collection.add(getWrapperByPK(" + transactionArgument + ", key));\n");
            if (this.local) {
                this.source.append("} catch (RemoteException ex) {\n");
                this.source.append("log(ex);\n");
                this.source.append("throw new javax.ejb.FinderException(ex.getMessage());\n");
                this.source.append("}\n");
            }

        } else {
            // A local custom finder gets two nested try blocks. The inner one converts a
            // RemoteException from the lookup, and the outer one, closed below, catches anything
            // else and releases the context.
            if (this.method.getName().equals("findByPrimaryKey") || this.local) {
                this.source.append("try{\n");
            }

            String _allowForUpdate =
                this.transactionType != 6 ? "true" : "false";
            // Under lazy loading, a transaction freshly created for this call is not passed, so
            // the wrapper is looked up with null. Without lazy loading the wrapper is bound to the
            // transaction and its state is loaded and checked at once.
            if (this.method.getName().equals("findByPrimaryKey")) {
                this.source.append("if (doing_lazyloading_here) {\n" +
                        "if (created)\n" +
                        "response = (" + this.compilation.beanCompilation.getName() + ")getWrapperByPK(null, key);\n" +
                        "else\n" +
                        "response = (" + this.compilation.beanCompilation.getName() + ")getWrapperByPK(transaction, key);\n" +
                        " } else {\n" +
                        "response = (" + this.compilation.beanCompilation.getName() + ")getWrapperByPK(transaction, key);\n" +
                        "((" + this.compilation.beanCompilation.getName() + ") response).loadStateCheckObject(transaction);\n" +
                        "}\n");
            } else {
                if (this.local) {
                    this.source.append("try {\n");
                }
                this.source.append("response = (" + this.compilation.beanCompilation.getName() + ")getWrapperByPK(" + transactionArgument + ", key);\n");
                if (this.local) {
                    this.source.append("} catch (RemoteException ex) {\n");
                    this.source.append("log(ex);\n");
                    this.source.append("throw new javax.ejb.FinderException(ex.getMessage());\n");
                    this.source.append("}\n");
                }
            }

            // On any failure, findByPrimaryKey drops the partial wrapper from the transaction. If
            // a bean context is still attached, it releases it between startCall and endCall. It
            // then reports ObjectNotFoundException, so callers see a missing entity rather than
            // the original error.
            if (this.method.getName().equals("findByPrimaryKey")) {
                this.source.append("} catch (Exception e) {\n" +
                        "log(e);\n" +
                        "log(new Exception (\"The key used for query \" + key));\n" +
                        "System.out.println (\"The key used for query \" + key);\n" +
                        "e.printStackTrace();\n" +
                        "if ((transaction != null) && ( response != null )) transaction.removeBean( ( AbstractEJBObject ) response );\n" +
                        "try {\n" +
                        "if (((" + this.compilation.beanCompilation.getName() + ")response).context.getObject() != null) {\n" +
                        "boolean _recursive = ((" + this.compilation.beanCompilation.getName() + ")response).startCall(_threadState, 90000l, true);\n" +
                        " ((" + this.compilation.beanCompilation.getName() + ")response).releaseContext(false);\n" +
                        "((" + this.compilation.beanCompilation.getName() + ")response).endCall(_recursive);\n" +
                        "}\n" +
                        "} catch (Exception e2) {\n" +
                        " log(e2);\n" +
                        "}\n" +
                        "throw new javax.ejb.ObjectNotFoundException(\"No such entity: \" + key);\n" +
                        "}\n");
            } else if (this.local) {
                this.source.append("} catch (Exception e) {\n");
                this.source.append("try {\n" +
                        "if (((" + this.compilation.beanCompilation.getName() + ")response).context.getObject() != null) {\n" +
                        "boolean _recursive = ((" + this.compilation.beanCompilation.getName() + ")response).startCall(_threadState, 90000l, true);\n" +
                        " ((" + this.compilation.beanCompilation.getName() + ")response).releaseContext(false);\n" +
                        "((" + this.compilation.beanCompilation.getName() + ")response).endCall(_recursive);\n" +
                        "}\n" +
                        "} catch (Exception e2) {\n" +
                        " log(e2);\n" +
                        "}\n");
                this.source.append("  throw new FinderException(e.getMessage());\n");
                this.source.append("}\n");
            }
        }

        // Closes the while loop. For Enumeration, the extra brace emitted below also closes the
        // outer response != null check, so the enumeration is built after both.
        if (this.multiResponse) {
            this.source.append("}\n");
        }
        if (this.multiResponse) {
            if (this.collectionResponse) {
                this.source.append("response = collection;\n");
            } else if (this.enumerationResponse) {
                this.source.append("}\nif(methodException == null) response = new com.dorbevel.util.CollectionEnumeration(collection);\n");
            } else {
                throw new CompilationException("Unknown return-type for custom finder method: " + this.getResponseTypeName());
            }
        }

    }
    /**
     * A home return equal to the exposed local or remote interface requires a bean-managed bean
     * method to return the primary-key class. Any other home return must be Collection or
     * Enumeration. The second check also requires bean-managed bean methods to return the home
     * method's type unless they return the primary key.
     */
    protected void checkReturnType(Class returnType, Class beanReturnType) throws CompilationException {
        EntityBeanDescriptor descriptor = ((EntityHomeCompilation) this.declaringClass).descriptor;
        if (returnType == descriptor.getExposed(this.local)) {
            if (!this.containerManaged) {
                if (!ClassUtils.equalsIgnorePrimitive(beanReturnType, descriptor.getPrimaryKeyClass())) {
                    throw new CompilationException(this.beanMethod + " must return either a Collection, Enumeration or a " + descriptor.getPrimaryKeyClassName() + ", not a " + (beanReturnType == null ? this.beanMethod.getReturnType().getName() : beanReturnType.getName()));
                }
            }
        } else if (returnType != (collectionClass == null ? (collectionClass = classForName("java.util.Collection")) : collectionClass) && returnType != (enumerationClass == null ? (enumerationClass = classForName("java.util.Enumeration")) : enumerationClass)) {
            throw new CompilationException(this.method + " must return either a Collection, Enumeration or " + descriptor.getRemoteName() + ", not a " + returnType.getName());
        }

        if (!this.containerManaged && returnType != beanReturnType && !ClassUtils.equalsIgnorePrimitive(beanReturnType, descriptor.getPrimaryKeyClass())) {
            throw new CompilationException("Method " + this.beanMethod.getReturnType().getName() + " " + this.beanMethod.getDeclaringClass().getName() + "." + this.beanMethod.getName() + "(...) does not return " + ClassUtils.getSourceNotation(this.method.getReturnType(), 0) + " as specified by the remote interface " + this.method.getDeclaringClass().getName());
        }
    }
    /**
     * A remote finder on a bean compiled as local returns the remote object taken from the
     * wrapper, cast to the remote interface. In every other case the wrapper itself is returned.
     */
    public String getWrapperReturnName() {
        if (!this.local && this.compilation.beanCompilation.local) {
            return "(" + this.compilation.descriptor.getRemoteName() + ")wrapper.__getRemoteObject()";
        }
        return "wrapper";
    }

    /**
     * Emits a null check on multi-object results, followed by the release of the finder context.
     */
    protected void appendPostEJBInvocation() {
        if (this.multiResponse) {
            this.source.append("if(response == null)\n\tthrow new NullPointerException(\"finder returned null\");\n");
        }
        this.source.append("this.releaseContextInstance(finderContext);\n");
    }

    /**
     * Only bean-managed finders declare and acquire finderContext, so only they release it and
     * null it on application exceptions.
     */
    public void appendApplicationExceptionHandling() {
        if (!this.containerManaged) this.source.append("this.releaseContextInstance(finderContext);\nfinderContext = null;\n");
    }

    /**
     * A missing class becomes NoClassDefFoundError, so callers need not handle a checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
