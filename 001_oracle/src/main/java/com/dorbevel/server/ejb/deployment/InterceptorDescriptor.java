/*
 * Describes one interceptor element: its class name, description, lists of around-invoke and
 * lifecycle callbacks, and environment and reference entries held by a J2EEContextConfigDelegate.
 * parseEJBJarXML handles description and interceptor-class itself. It offers every other child
 * first to parseCallbackMethod and then to the delegate, and rejects what neither takes. It then
 * requires a class name and at least one callback. writeXML writes a full interceptor element when
 * a class name is set and only the callback tags when it is not.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.logging.DiagnosticContext;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.oc4j.configuration.J2EEContextConfigDelegate;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InterceptorDescriptor implements XMLizable {

    private static final String XML_TAG_INTERCEPTOR = "interceptor";
    private static final String XML_TAG_CLASS = "interceptor-class";
    private String interceptorClassName;
    private String description;
    /**
     * The delegate is built around an anonymous AbstractDescribable with an empty body, and it
     * keeps the environment and reference entries that writeXML emits.
     */
    private J2EEContextConfigDelegate configDelegate =
        new J2EEContextConfigDelegate(new AbstractDescribable() { });
    /**
     * Each callback list stays null until its add method runs; the getters then return
     * Collections.EMPTY_LIST, which is immutable, so additions must go through the add methods,
     * not the getters.
     */
    private List aroundInvokeMethods;
    private List postConstructMethods;
    private List preDestroyMethods;
    private List postActivateMethods;
    private List prePassivateMethods;

    public InterceptorDescriptor() {
    }

    public String getInterceptorClassName() {
        return interceptorClassName;
    }

    public boolean hasClassName() {
        return interceptorClassName != null;
    }

    /**
     * Returns the live list once a method has been added, so later adds show through a reference
     * obtained earlier; before that, each call yields the shared empty list.
     */
    public List getAroundInvokeMethods() {
        if (aroundInvokeMethods == null) {
            return Collections.EMPTY_LIST;
        }
        return aroundInvokeMethods;
    }

    public List getPostConstructMethods() {
        if (postConstructMethods == null) {
            return Collections.EMPTY_LIST;
        }
        return postConstructMethods;
    }

    public List getPreDestroyMethods() {
        if (preDestroyMethods == null) {
            return Collections.EMPTY_LIST;
        }
        return preDestroyMethods;
    }

    public List getPostActivateMethods() {
        if (postActivateMethods == null) {
            return Collections.EMPTY_LIST;
        }
        return postActivateMethods;
    }

    public List getPrePassivateMethods() {
        if (prePassivateMethods == null) {
            return Collections.EMPTY_LIST;
        }
        return prePassivateMethods;
    }

    public String getDescription() {
        return description;
    }

    public InterceptorDescriptor parseEJBJarXML(DiagnosticContext pDiagCtx, Node pNode)
        throws InstantiationException {

        // Walks children in document order and returns this after validation. Because callbacks
        // are recorded as they are met, their declaring class defaults to whatever class name is
        // set at that moment.
        String nodeName;
        NodeList list = pNode.getChildNodes();

        for (int i = 0; (list != null) && (i < list.getLength()); i++) {
            Node subNode = list.item(i);

            nodeName = subNode.getNodeName();

            if (!XMLUtils.isCommentOrID(nodeName)) {
                if (nodeName.equals("description")) {
                    checkForDuplicateTag(pDiagCtx, this.getDescription(), "description");
                    this.setDescription(XMLUtils.getStringValue(subNode));
                } else if (nodeName.equals("interceptor-class")) {
                    checkForDuplicateTag(pDiagCtx, this.getInterceptorClassName(), "interceptor-class");
                    this.setInterceptorClassName(XMLUtils.getStringValue(subNode));
                } else if (!parseCallbackMethod(pDiagCtx, nodeName, subNode)
                    && !configDelegate.parseNode(subNode)) {
                    throw DeploymentException.unknownXmlSubtag(pDiagCtx, "interceptor", nodeName);
                }
            }
        }

        // Checked after the loop, so interceptor-class may appear anywhere among the children.
        if (this.getInterceptorClassName() == null) {
            throw DeploymentException.interceptorClassNotDefined(pDiagCtx);
        }

        verifyCallbackSet(pDiagCtx);
        return this;
    }

    /**
     * Requires at least one entry across the five callback lists; with no class name set, the
     * error message names "bean" instead.
     */
    public void verifyCallbackSet(DiagnosticContext id) {
        // Make sure that at least one AroundInvoke or callback method was
        // specified.
        if (getAroundInvokeMethods().isEmpty()
            && getPostConstructMethods().isEmpty()
            && getPreDestroyMethods().isEmpty()
            && getPostActivateMethods().isEmpty()
            && getPrePassivateMethods().isEmpty()) {
            throw DeploymentException.missingAroundInvokeOrCallback(id,
                getInterceptorClassName() == null ? "bean" : getInterceptorClassName());
        }

    }

    /**
     * Returns true when the tag was a callback and has been recorded, and false otherwise with
     * nothing added. For every name other than around-invoke, the two lifecycle subvalues are read
     * before the name is matched, even when the tag then proves unrelated.
     */
    public boolean parseCallbackMethod(DiagnosticContext pDiagCtx, String pNodeName, Node pNode) {
        if (pNodeName.equals("around-invoke")) {
            String methodName = XMLUtils.getSubnodeValue(pNode, "method-name");
            // The class is optional; when it is absent, the add method substitutes the interceptor
            // class name known at that time, which is still null if interceptor-class comes later
            // in the document.
            String declaringClass = XMLUtils.getSubnodeValue(pNode, "class");


            // A missing method name throws before anything is added.
            checkMissingMethodName(pDiagCtx, pNodeName, methodName);
            this.addAroundInvokeMethod(methodName, declaringClass);
        } else {
            String methodName = XMLUtils.getSubnodeValue(pNode,
                "lifecycle-callback-method");

            String declaringClass = XMLUtils.getSubnodeValue(pNode,
                "lifecycle-callback-class");

            if (pNodeName.equals("post-construct")) {
                checkMissingMethodName(pDiagCtx, pNodeName, methodName);
                this.addPostConstructMethod(methodName, declaringClass);
            } else if (pNodeName.equals("pre-destroy")) {
                checkMissingMethodName(pDiagCtx, pNodeName, methodName);
                this.addPreDestroyMethod(methodName, declaringClass);
            } else if (pNodeName.equals("post-activate")) {
                checkMissingMethodName(pDiagCtx, pNodeName, methodName);
                this.addPostActivateMethod(methodName, declaringClass);
            } else if (pNodeName.equals("pre-passivate")) {
                checkMissingMethodName(pDiagCtx, pNodeName, methodName);
                this.addPrePassivateMethod(methodName, declaringClass);
            } else {
                return false;
            }
        }

        return true;
    }

    private static void checkMissingMethodName(DiagnosticContext pDiagCtx, String tagName, String methodName) {
        if (methodName == null) {
            // The error names method-name for around-invoke and lifecycle-callback-method
            // otherwise.
            throw DeploymentException.missingOrNullTag(pDiagCtx, tagName,
                XML_TAG_AROUND_INVOKE.equals(tagName) ? "method-name" : "lifecycle-callback-method");
        }
    }

    /**
     * The duplicate error names the interceptor element as the parent tag.
     */
    private static void checkForDuplicateTag(DiagnosticContext pDiagCtx, String currentValue,
                                             String tagName) {
        if (currentValue != null) {
            throw DeploymentException.duplicateTag(pDiagCtx, XML_TAG_INTERCEPTOR, tagName);
        }
    }

    /**
     * Output order is description, interceptor-class, callbacks, then environment entries, EJB
     * references, service, resource, resource environment and destination references, each written
     * one tab deeper.
     */
    public void writeXML(PrintWriter pOut, String pIndent) throws IOException {
        if (this.getInterceptorClassName() != null) {
            pOut.println(pIndent + "<" + XML_TAG_INTERCEPTOR + ">");

            if (this.getDescription() != null) {
                writeTag("description", this.getDescription(), pOut, pIndent);
            }

            writeTag(XML_TAG_CLASS, this.getInterceptorClassName(), pOut, pIndent);
            writeCallbackTags(pOut, pIndent);
            XMLUtils.writeAll(configDelegate.getEnvironmentEntries(), pOut, pIndent + "\t");
            XMLUtils.writeAll(configDelegate.getEJBReferences(), pOut, pIndent + "\t");
            XMLUtils.writeAll(configDelegate.getServiceReferences(), pOut, pIndent + "\t");
            XMLUtils.writeAll(configDelegate.getResourceReferences(), pOut, pIndent + "\t");
            XMLUtils.writeAll(configDelegate.getResourceEnvironmentReferences(), pOut, pIndent + "\t");
            XMLUtils.writeAll(configDelegate.getDestinationReferences(), pOut, pIndent + "\t");

            pOut.println(pIndent + "</" + XML_TAG_INTERCEPTOR + ">");
        } else {
            // Without a class name, no interceptor element is opened; only the callback tags are
            // written at pIndent.
            writeCallbackTags(pOut, pIndent);
        }
    }

    private void writeCallbackTags(PrintWriter pOut, String pIndent) {
        writeAroundInvokeMethodTags(this.getAroundInvokeMethods(), pOut, pIndent);

        writeCallbackMethodTags("post-construct", this.getPostConstructMethods(), pOut, pIndent);
        writeCallbackMethodTags("pre-destroy", this.getPreDestroyMethods(), pOut, pIndent);
        writeCallbackMethodTags("post-activate", this.getPostActivateMethods(), pOut, pIndent);
        writeCallbackMethodTags("pre-passivate", this.getPrePassivateMethods(), pOut, pIndent);
    }

    /**
     * Writes one element per callback in list order, class before method, both through writeTag,
     * so a null class is left out.
     */
    protected void writeCallbackMethodTags(String tagName, List tagValues, PrintWriter pOut, String pIndent) {
        Iterator i = tagValues.iterator();
        while (i.hasNext()) {
            InterceptorCallback next = (InterceptorCallback) i.next();

            pOut.println(pIndent + "<" + tagName + ">");
            writeTag("lifecycle-callback-class", next.declaringClassName, pOut, pIndent + "\t");
            writeTag("lifecycle-callback-method", next.methodName, pOut, pIndent + "\t");
            pOut.println(pIndent + "</" + tagName + ">");
        }
    }

    /**
     * Uses the class and method-name tags, matching the names parseCallbackMethod reads for
     * around-invoke.
     */
    protected void writeAroundInvokeMethodTags(List tagValues, PrintWriter pOut, String pIndent) {
        Iterator i = tagValues.iterator();
        while (i.hasNext()) {
            InterceptorCallback next = (InterceptorCallback) i.next();

            pOut.println(pIndent + "<" + XML_TAG_AROUND_INVOKE + ">");
            writeTag("class", next.declaringClassName, pOut, pIndent + "\t");
            writeTag("method-name", next.methodName, pOut, pIndent + "\t");
            pOut.println(pIndent + "</" + XML_TAG_AROUND_INVOKE + ">");
        }
    }

    /**
     * Null values are skipped, and each tag goes one tab deeper than pIndent; an override in a
     * subclass changes every tag this class writes.
     */
    protected void writeTag(String tagName, String tagValue, PrintWriter pOut, String pIndent) {
        if (tagValue != null) {
            pOut.println(pIndent + "\t<" + tagName + ">" + XMLUtils.encode(tagValue)
                + "</" + tagName + ">");
        }
    }

    public void setInterceptorClassName(String className) {
        this.interceptorClassName = className;
    }

    /**
     * Lists start at capacity 1. A null declaring class falls back to the current interceptor
     * class name; for example, addAroundInvokeMethod("log", null) on class "AuditInterceptor"
     * stores log with AuditInterceptor. The four lifecycle add methods below follow the same
     * pattern.
     */
    public void addAroundInvokeMethod(String methodName, String declaringClassName) {
        if (aroundInvokeMethods == null) {
            aroundInvokeMethods = new ArrayList(1);
        }
        if (declaringClassName == null) {
            declaringClassName = getInterceptorClassName();
        }
        aroundInvokeMethods.add(new InterceptorCallback(methodName, declaringClassName));
    }

    public void addPostConstructMethod(String methodName, String declaringClassName) {
        if (postConstructMethods == null) {
            postConstructMethods = new ArrayList(1);
        }
        if (declaringClassName == null) {
            declaringClassName = getInterceptorClassName();
        }
        postConstructMethods.add(new InterceptorCallback(methodName, declaringClassName));

    }

    public void addPreDestroyMethod(String methodName, String declaringClassName) {
        if (preDestroyMethods == null) {
            preDestroyMethods = new ArrayList(1);
        }
        if (declaringClassName == null) {
            declaringClassName = getInterceptorClassName();
        }
        preDestroyMethods.add(new InterceptorCallback(methodName, declaringClassName));

    }

    public void addPostActivateMethod(String methodName, String declaringClassName) {
        if (postActivateMethods == null) {
            postActivateMethods = new ArrayList(1);
        }
        if (declaringClassName == null) {
            declaringClassName = getInterceptorClassName();
        }
        postActivateMethods.add(new InterceptorCallback(methodName, declaringClassName));

    }

    public void addPrePassivateMethod(String methodName, String declaringClassName) {
        if (prePassivateMethods == null) {
            prePassivateMethods = new ArrayList(1);
        }
        if (declaringClassName == null) {
            declaringClassName = getInterceptorClassName();
        }
        prePassivateMethods.add(new InterceptorCallback(methodName, declaringClassName));

    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public J2EEContextConfigDelegate getConfigDelegate() {
        return configDelegate;
    }

    /**
     * Package-private, so it is visible to other classes in this package; checkMissingMethodName
     * compares tag names against it.
     */
    static final String XML_TAG_AROUND_INVOKE = "around-invoke";


    /**
     * Plain holder with public mutable fields; the writers read them directly, and
     * declaringClassName may be null when no class was known at add time.
     */
    public static class InterceptorCallback {
        public String methodName;
        public String declaringClassName;

        public InterceptorCallback(String methodName, String declaringClassName) {
            this.methodName = methodName;
            this.declaringClassName = declaringClassName;
        }
    }
}
