/*
 * Holds one interceptor-binding: the target EJB name, or "*", which isDefault treats as the
 * default binding, an optional method, the interceptor class names and two exclusion flags.
 * parseEJBJarXML fills these fields from the element's children. It rejects duplicate tags, stray
 * "*" characters, and any mix of interceptor-order with interceptor-class or with a false exclude
 * flag. It then requires an ejb-name and forbids a method on a default binding. writeXML writes
 * the same structure back, and once interceptor-order has been seen, both exclude getters report
 * true whatever the stored flags hold.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.exception.DeploymentException;
import com.dorbevel.server.ejb.logging.DiagnosticContext;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InterceptorBinding implements XMLizable {

    private String ejbName;
    private String description;
    private boolean excludeDefaultInterceptors = false;
    private boolean excludeClassInterceptors = false;
    /**
     * Set when interceptor-order is parsed; besides marking the class list as an explicit order,
     * it forces both exclude getters to true.
     */
    private boolean isInterceptorOrderDefined = false;
    /**
     * Document order is preserved; the getter hands out this live list, so callers that add to it
     * change the binding.
     */
    private List interceptorClassNames = new ArrayList();
    private MethodDescriptor methodDescriptor;


    public InterceptorBinding() {
    }

    public InterceptorBinding(String ejbName) {
        this.ejbName = ejbName;
    }

    // ------------------ Properties Start Here ---------------------

    public boolean isDefault() {
        // Needs ejbName set: with a null name this call throws NullPointerException, which is why
        // parseEJBJarXML checks for null before calling it.
        return this.getEjbName().equals("*");
    }

    public boolean isClassLevel() {
        // For example, ejb name "CartBean" with no method is class level, with a method it is
        // method level, and "*" is never class level.
        return (!isDefault() && (this.getMethodDescriptor() == null));
    }

    public String getEjbName() {
        return ejbName;
    }

    public void setEjbName(String ejbName) {
        this.ejbName = ejbName;
    }

    public String getDescription() {
        return description;
    }

    protected void setDescription(String desc) {
        this.description = desc;
    }

    public boolean isExcludeClassInterceptors() {
        // Reads true if the stored flag is set or interceptor-order was used; for example, flag
        // false plus an order gives true.
        return excludeClassInterceptors || isInterceptorOrderDefined;
    }

    public void setExcludeClassInterceptors(boolean excludeClassInterceptors) {
        this.excludeClassInterceptors = excludeClassInterceptors;
    }

    public boolean isExcludeDefaultInterceptors() {
        return excludeDefaultInterceptors || isInterceptorOrderDefined;
    }

    public void setExcludeDefaultInterceptors(boolean excludeDefaultInterceptors) {
        this.excludeDefaultInterceptors = excludeDefaultInterceptors;
    }

    /**
     * @return true if the interceptor-order tag was used to specify a list of interceptors
     */
    public boolean isInterceptorOrderDefined() {
        return isInterceptorOrderDefined;
    }

    public List getInterceptorClassNames() {
        return interceptorClassNames;
    }

    public MethodDescriptor getMethodDescriptor() {
        return methodDescriptor;
    }

    public void setMethodDescriptor(MethodDescriptor methodDesc) {
        this.methodDescriptor = methodDesc;
    }

    /**
     * Appends to the existing names rather than replacing them.
     */
    public void addInterceptorClassNames(List newInterceptorClassNames) {
        this.interceptorClassNames.addAll(newInterceptorClassNames);
    }

    public void setIsInterceptorOrderDefined(boolean isInterceptorOrderDefined) {
        this.isInterceptorOrderDefined = isInterceptorOrderDefined;
    }

    // ------------------ Other Member Methods Start Here ---------------------
    public InterceptorBinding parseEJBJarXML(DiagnosticContext pDiagCtx, Node pNode)
        throws InstantiationException {
        // Walks the child elements once in document order, so rules that depend on earlier tags
        // are checked as each tag is met; the final validation runs only after the loop. Returns
        // this for chaining.
        String nodeName;
        NodeList list = pNode.getChildNodes();

        for (int i = 0; (list != null) && (i < list.getLength()); i++) {
            Node subNode = list.item(i);

            nodeName = subNode.getNodeName();

            if (!XMLUtils.isCommentOrID(nodeName)) {
                if (nodeName.equals("description")) {
                    checkForDuplicateTag(pDiagCtx, this.getDescription(), "description");
                    this.setDescription(XMLUtils.getStringValue(subNode));
                } else if (nodeName.equals("ejb-name")) {
                    // The one-argument constructor presets the name, so a binding built that way
                    // rejects an ejb-name child here as a duplicate.
                    checkForDuplicateTag(pDiagCtx, this.getEjbName(), "ejb-name");
                    String newEjbName = XMLUtils.getStringValue(subNode);

                    //Make sure there are no invalid occurrences of "*" in the ejbName
                    if ((newEjbName.compareTo("*") != 0)
                        && (newEjbName.indexOf('*') >= 0)) {
                        throw DeploymentException.invalidInterceptorBindingEjbName(pDiagCtx, newEjbName);
                    }
                    this.setEjbName(newEjbName);
                } else if (nodeName.equals("interceptor-order")) {
                    if (this.isInterceptorOrderDefined()) {
                        throw DeploymentException.duplicateTag(pDiagCtx, "interceptor-binding",
                            "interceptor-order");
                    }

                    // The flag is set before the check below so that the check throws when class
                    // names are already present, for example from an interceptor-class element
                    // earlier in the same binding.
                    this.isInterceptorOrderDefined = true;

                    if (!this.getInterceptorClassNames().isEmpty()) {
                        checkInterceptorOrderSpecified(pDiagCtx, "interceptor-class");
                    }
                    parseInterceptorOrder(pDiagCtx, subNode);
                } else if (nodeName.equals("interceptor-class")) {
                    // interceptor-class is only legal when no interceptor-order was seen earlier.
                    checkInterceptorOrderSpecified(pDiagCtx, nodeName);
                    this.getInterceptorClassNames().add(XMLUtils.getStringValue(subNode));
                } else if (nodeName.equals("exclude-default-interceptors")) {
                    // Only the exact text "true" sets the flag; "TRUE" or "yes" give false.
                    this.setExcludeDefaultInterceptors(XMLUtils.getStringValue(subNode).equals("true"));
                    // A true value agrees with an order, which already implies exclusion, so only
                    // a false value is checked against it.
                    if (!this.excludeDefaultInterceptors) {
                        checkInterceptorOrderSpecified(pDiagCtx, nodeName);
                    }
                } else if (nodeName.equals("exclude-class-interceptors")) {
                    this.setExcludeClassInterceptors(XMLUtils.getStringValue(subNode).equals("true"));
                    if (!this.excludeClassInterceptors) {
                        checkInterceptorOrderSpecified(pDiagCtx, nodeName);
                    }
                } else if (nodeName.equals("method")) {
                    checkForDuplicateTag(pDiagCtx, this.getMethodDescriptor(), "method");
                    // The descriptor takes the ejb name parsed so far; if method comes before
                    // ejb-name, it receives null.
                    this.setMethodDescriptor(new MethodDescriptor(this.getEjbName()));
                    this.getMethodDescriptor().parseEjbJarXml(subNode);
                } else {
                    // Any child not listed above aborts parsing.
                    throw DeploymentException.unknownXmlSubtag(pDiagCtx, "interceptor-binding",
                        nodeName);
                }
            }
        }

        // Perform validation of parsed tags.
        if (this.getEjbName() == null) {
            throw DeploymentException.missingInterceptorBindingEjbName(pDiagCtx);
        }

        // The "*" binding must stay at default level, so naming a method on it is an error.
        if (this.isDefault() && (this.getMethodDescriptor() != null)) {
            throw DeploymentException.defaultBindingWithMethod(pDiagCtx);
        }

        return this;
    }

    /**
     * Takes Object so the same test serves String fields and the MethodDescriptor.
     */
    private static void checkForDuplicateTag(DiagnosticContext pDiagCtx, Object currentValue,
                                             String tagName) {
        if (currentValue != null) {
            throw DeploymentException.duplicateTag(pDiagCtx, "interceptor-binding", tagName);
        }
    }

    private void checkInterceptorOrderSpecified(DiagnosticContext pDiagCtx, String pNodeName) {
        if (this.isInterceptorOrderDefined()) {
            throw DeploymentException.illegalTagUsedWithInterceptorOrder(pDiagCtx, pNodeName);
        }
    }

    /**
     * Accepts only interceptor-class children and appends them to the shared list in document
     * order, after any names already there.
     */
    private void parseInterceptorOrder(DiagnosticContext pDiagCtx, Node pNode) {
        String nodeName;
        NodeList list = pNode.getChildNodes();

        for (int i = 0; (list != null) && (i < list.getLength()); i++) {
            Node subNode = list.item(i);

            nodeName = subNode.getNodeName();

            if (!XMLUtils.isCommentOrID(nodeName)) {
                if (nodeName.equals("interceptor-class")) {
                    this.getInterceptorClassNames().add(XMLUtils.getStringValue(subNode));
                } else {
                    throw DeploymentException.unknownXmlSubtag(pDiagCtx, "interceptor-order",
                        nodeName);
                }
            }
        }
    }

    /**
     * With an interceptor-order, the class names are nested inside it and the exclude tags are
     * left out, since the getters would report true anyway. Otherwise the names are written at top
     * level, followed by both exclude tags, which are always present.
     */
    public void writeXML(PrintWriter pOut, String pIndent) {
        pOut.println(pIndent + "<" + XML_TAG_INTERCEPTOR_BINDING + ">");

        writeTag("description", this.getDescription(), pOut, pIndent);
        writeTag("ejb-name", this.getEjbName(), pOut, pIndent);
        
        Iterator iter = this.getInterceptorClassNames().iterator();
        if (this.isInterceptorOrderDefined()) {
            pOut.println(pIndent + "\t<" + XML_TAG_INTERCEPTOR_ORDER + ">");
            while (iter.hasNext()) {
                writeTag("interceptor-class", (String) iter.next(), pOut, pIndent + "\t");
            }

            pOut.println(pIndent + "\t</" + XML_TAG_INTERCEPTOR_ORDER + ">");
        } else {
            while (iter.hasNext()) {
                writeTag("interceptor-class", (String) iter.next(), pOut, pIndent);
            }

            writeTag("exclude-default-interceptors", String.valueOf(this.isExcludeDefaultInterceptors()), pOut, pIndent);
            writeTag("exclude-class-interceptors", String.valueOf(this.isExcludeClassInterceptors()), pOut, pIndent);
        }

        writeMethodTag(pOut, pIndent);

        pOut.println(pIndent + "</" + XML_TAG_INTERCEPTOR_BINDING + ">");
    }

    /**
     * Skips null values and indents each tag one tab deeper than pIndent.
     */
    private static void writeTag(String tagName, String tagValue, PrintWriter pOut, String pIndent) {
        if (tagValue != null) {
            pOut.println(pIndent + "\t<" + tagName + ">" + XMLUtils.encode(tagValue)
                + "</" + tagName + ">");
        }
    }

    private void writeMethodTag(PrintWriter pOut, String pIndent) {
        if (this.getMethodDescriptor() != null) {
            // With caller indent P, method is written at P plus one tab, method-name and
            // method-params at two tabs, and each method-param at four, since writeTag adds one
            // tab to the three passed.
            pIndent += "\t";
            pOut.println(pIndent + "<" + XML_TAG_METHOD + ">");
            writeTag("method-name", this.getMethodDescriptor().getName(), pOut, pIndent);

            String[] params = this.getMethodDescriptor().getParameterNames();
            // A null array omits method-params entirely, while an empty array still writes an
            // empty method-params element.
            if (params != null) {
                pOut.println(pIndent + "\t<" + XML_TAG_METHOD_PARAMS + ">");

                for (int i = 0; i < params.length; i++) {
                    writeTag("method-param", params[i], pOut, pIndent + "\t\t");
                }

                pOut.println(pIndent + "\t</" + XML_TAG_METHOD_PARAMS + ">");
            }

            pOut.println(pIndent + "</" + XML_TAG_METHOD + ">");
        }
    }

    public String toString() {

        StringBuffer bindingStr = new StringBuffer("InterceptorBinding:");
        bindingStr.append("[EjbName:");
        bindingStr.append(this.ejbName);
        bindingStr.append("[MethodName:");
        bindingStr.append(this.methodDescriptor == null ? null : this.methodDescriptor.toString());
        // Shows the stored exclude flags, not the getter values that also reflect
        // interceptor-order.
        bindingStr.append("[excludeDefaultInterceptors:");
        bindingStr.append(this.excludeDefaultInterceptors);
        bindingStr.append("]");
        bindingStr.append("[excludeClassInterceptors:");
        bindingStr.append(this.excludeClassInterceptors);
        bindingStr.append("]");
        bindingStr.append("[interceptorClassNames:");
        bindingStr.append(this.interceptorClassNames.toString());

        return bindingStr.toString();
    }

    /**
     * Used by writeXML; the binding tag is protected and the rest are private.
     */
    protected static final String XML_TAG_INTERCEPTOR_BINDING = "interceptor-binding";
    private static final String XML_TAG_INTERCEPTOR_ORDER = "interceptor-order";
    private static final String XML_TAG_METHOD = "method";
    private static final String XML_TAG_METHOD_PARAMS = "method-params";
}
