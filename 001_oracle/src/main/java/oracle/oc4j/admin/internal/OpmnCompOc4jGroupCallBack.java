/*
 * Wraps one OPMN component element, held in compNode_, that groups OC4J processes; each
 * process-type child is one process. Reads and writes go through OpmnXmlHelper against that
 * element, and checks on running processes go through OpmnRuntimeHelper using the config home and
 * group name. Creating an instance first adds a process-type element, by cloning an existing entry
 * or from a template or vanilla entry, and then runs Oc4jCreator; if the creator fails, the new
 * element is removed. With start set, the configuration is stored, OPMN is reloaded and the
 * instance is started, in that order. Removal detaches the element and, when real is set, first
 * deletes the instance from the config home.
 */
package oracle.oc4j.admin.internal;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.admin.config.CreationException;
import oracle.oc4j.admin.config.Oc4jCreator;
import oracle.oc4j.admin.config.Oc4jRemover;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompOc4jGroupCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnProcOc4jCallBackIf;

import org.w3c.dom.Element;

/**
 * This jmx/mbean is a logical OPMN component   It's a group of OC4J processes 
 * 
 **/


public class OpmnCompOc4jGroupCallBack extends OpmnCompCallBack
                                       implements OpmnCompOc4jGroupCallBackIf
{
    private static Logger logger_ = TraceLogger.getLogger(oracle.oc4j.admin.internal.OpmnCompOc4jGroupCallBack.class);

    public OpmnCompOc4jGroupCallBack(OpmnConfigCallBack parent, Element compNode)
    {
        super(parent, compNode);
    }
    
    //
    // Callback methods from superclass
    //
    public String getMBeanClassName()
    {
        return "oracle.oc4j.admin.management.mbeans.OpmnCompOc4jGroup";
    }

    public String getType()
    {
        // setAttr puts this string in front of the group name, as "OpmnCompOc4jGroup:<name>", when
        // it rejects a change to id.
        return "OpmnCompOc4jGroup";
    }

    //
    // Callback methods that correspond to interface methods
    //
    
    public OpmnProcCallBackIf[] getProcs()
    {
        // The array has one slot per process-type child, so slot i always wraps node i. A new
        // wrapper is built on every call, so callers do not share instances.
        Element[] nodes = OpmnXmlHelper.getChildElements(compNode_, "process-type");
        OpmnProcCallBackIf[]  procs = new OpmnProcCallBack[nodes.length];
        for (int i = 0; i < nodes.length; i++)
        {
            String moduleId = nodes[i].getAttribute("module-id");
            // The match is exact and case-sensitive. For example, children with module-ids "OC4J"
            // and "OHS" give an OpmnProcOc4jCallBack followed by a plain OpmnProcCallBack.
            if ("OC4J".equals(moduleId))
                procs[i] =  new OpmnProcOc4jCallBack(this, nodes[i]);
            else
                procs[i] =  new OpmnProcCallBack(this, nodes[i]);
        }

        return procs;
    }

    public boolean isPureOc4jGroup()
    {
        Element[] nodes = OpmnXmlHelper.getChildElements(compNode_, "process-type");
        // A group with no process-type children counts as pure, because the loop never runs.
        boolean isPure = true;
        for (int i = 0; i < nodes.length; i++)
        {
            String moduleId = nodes[i].getAttribute("module-id");
            if (! "OC4J".equals(moduleId))
            {
                isPure = false;
                break;
            }
        }
        return isPure;
    }

    public String getParameter(String category, String paramName)       throws ConfigMBeanException
    {
        // Group-level parameters use the same category and name tables as a single OC4J process,
        // so the same category and name pairs are accepted at both levels.
        return OpmnXmlHelper.getParameter(
                compNode_,
                category,
                paramName,
                OpmnProcOc4jCallBack.ParamCats,
                OpmnProcOc4jCallBack.ParamNames,
                "OC4J");
    }

    public void setParameter(String category, String paramName, String paramValue)       throws ConfigMBeanException
    {
        OpmnXmlHelper.setParameter(
                compNode_,
                category,
                paramName,
                paramValue,
                OpmnProcOc4jCallBack.ParamCats,
                OpmnProcOc4jCallBack.ParamNames,
                "OC4J",
                OrderedSubTags);
    }

    public void removeParameter(String category, String paramName)       throws ConfigMBeanException
    {
        OpmnXmlHelper.removeParameter(
                compNode_,
                category,
                paramName,
                OpmnProcOc4jCallBack.ParamCats,
                OpmnProcOc4jCallBack.ParamNames,
                "OC4J");
    }


    public void setAttr(String attrName, String attrValue) throws ConfigMBeanException
    {
        if ("id".equals(attrName))
        {
            // The id attribute can never be changed through this method, whatever value is given.
            throw ConfigMBeanExceptionHelper.getException(62,
                                                           getType() + ":" + getname(), JMXStateFactory.getJMXState().getLocale()); 
        }
        // a running group cannot be disabled
        else if ("status".equals(attrName) && "disabled".equals(attrValue))
        {
            // Only a change to "disabled" is checked against runtime state. Enabling and all other
            // attributes go straight to the update below.
            if (OpmnRuntimeHelper.isOc4jGroupAlive(getConfigHome(), getname()))
            {
                throw ConfigMBeanExceptionHelper.getException(74,
                                                              getname(), JMXStateFactory.getJMXState().getLocale());
            }
        }
        // The name and value are checked against the component's allowed attribute tables before
        // the element is changed.
        OpmnXmlHelper.setElementAttr(compNode_, attrName, attrValue, CompNodeAttrNames, CompNodeAttrValues);
    }

    public void setEnabled(boolean enable) throws ConfigMBeanException
    {
        // Routing through setAttr means setEnabled(false) also gets the running-group check.
        setAttr("status", (enable ? "enabled" : "disabled"));
    }

    public OpmnProcCallBackIf createOc4j(String oc4jName, String password, boolean start, Map extraParams) throws ConfigMBeanException
    {
        // Validation comes first, so an invalid name fails before any XML is touched.
        if (! OpmnXmlHelper.validateName(oc4jName))
        {
            throw ConfigMBeanExceptionHelper.getException(58, oc4jName, JMXStateFactory.getJMXState().getLocale());
        }

        Element oc4jElem = OpmnXmlHelper.getOc4jElement(compNode_, oc4jName);
        if (oc4jElem != null)
        {   
            // The error names the id of the group that holds the existing element, read from that
            // element's parent.
            String groupId = ((Element) oc4jElem.getParentNode()).getAttribute("id");
            throw ConfigMBeanExceptionHelper.getException(55, oc4jName, groupId,
                    JMXStateFactory.getJMXState().getLocale());
        }

        String fileName = "";
        // extraParams must not be null, since isEmpty is called on it. A null "opmnsnippet" value
        // falls back to <configHome>/config/oc4j_home.xml.
        if (!extraParams.isEmpty() && extraParams.get("opmnsnippet") != null)
        {
            fileName = (String)extraParams.get("opmnsnippet");
        }
        else
        {
            fileName = 
            parent_.getConfigHome() + File.separator + "config" 
                                    + File.separator + "oc4j_home.xml";
        }

        OpmnProcOc4jCallBack oc4j  = null;
        // Cloning is tried when the map is non-empty and clone.home is not exactly "false". For
        // example, {opmnsnippet=x} takes the clone branch, while an empty map or
        // {clone.home=false} uses the snippet file if it exists, or a vanilla entry.
        if (!extraParams.isEmpty() && !("false".equals(extraParams.get("clone.home"))))
        {
        // The order of preference is: clone the "home" entry, then clone "default_oc4j", then use
        // the template, but only when the Oracle home and config home differ. Otherwise a vanilla
        // entry is added.
        if (OpmnXmlHelper.getOc4jElement(compNode_, "home") != null)
            oc4j = OpmnXmlHelper.cloneOc4jHomeElement(this, oc4jName);
        else if (OpmnXmlHelper.getOc4jElement(compNode_, "default_oc4j") != null)
            oc4j = OpmnXmlHelper.cloneDefaultOc4jElement(this, oc4jName);
        else if ( !(parent_.getOracleHome().equals(parent_.getConfigHome())))
        {
            if (new File(fileName).exists())
                oc4j = OpmnXmlHelper.addTemplateOc4jElement(this, oc4jName, fileName);
            else
                oc4j = OpmnXmlHelper.addVanillaOc4jElement(this, oc4jName);
        }
        else
            oc4j = OpmnXmlHelper.addVanillaOc4jElement(this, oc4jName);
        }
        // If not using opmn.xml from any other config (clone.home), then use the snippet
        else
        {
            if (new File(fileName).exists())
                oc4j = OpmnXmlHelper.addTemplateOc4jElement(this, oc4jName, fileName);
            else
                oc4j = OpmnXmlHelper.addVanillaOc4jElement(this, oc4jName);
        }
        try{
            // The element is already in the group at this point, so a failed creation must remove
            // it. Otherwise the XML would list an instance that was never created.
            createOc4jInternal(oc4jName, password, extraParams, oc4j);
        }
        catch(ConfigMBeanException e) 
        {
            compNode_.removeChild(oc4j.getXmlElement());
            throw e;
        }
        
        if (start)
        {
            // The configuration is stored before OPMN is reloaded so that the reload sees the new
            // entry, and the reload happens before the start. When start is false, nothing is
            // stored here.
            store();
            getParent().reloadOPMN();
            OpmnRuntimeHelper.startOc4j(getConfigHome(), getname(), oc4jName);
        }

        return oc4j;
    }

    private void createOc4jInternal(String oc4jName, String password, Map extraParams, OpmnProcOc4jCallBackIf oc4jCallBack) throws ConfigMBeanException
    {
        String oracleHome = getOracleHome();
        String configHome = getConfigHome();

        Oc4jCreator oc4jCreator = new Oc4jCreator();
        try {
            oc4jCreator.doCreation(oracleHome, configHome, oc4jName, password, extraParams, oc4jCallBack);

        } catch(CreationException ce) {
            // The CreationException is kept as the cause, and its message is passed through.
            throw ConfigMBeanExceptionHelper.getException(59, ce.getMessage(), ce,
                    JMXStateFactory.getJMXState().getLocale());
        }
    }
    
    
    public OpmnProcOc4jCallBackIf removeOc4j(String oc4jName, boolean real) throws ConfigMBeanException
    {
        if (! OpmnXmlHelper.validateName(oc4jName))
        {
            throw ConfigMBeanExceptionHelper.getException(58, oc4jName, JMXStateFactory.getJMXState().getLocale());
        }

        // Only direct process-type children of this group are searched, by their id attribute.
        Element oc4jElem = OpmnXmlHelper.getChildElement(compNode_, "process-type", "id", oc4jName); 
        if (oc4jElem == null)
        {   
            throw ConfigMBeanExceptionHelper.getException(56, oc4jName, getname(),
                    JMXStateFactory.getJMXState().getLocale());
        }

        if (real)
        {
            // A real removal of a running instance is refused before anything is deleted.
            if (isOc4jProcAlive(oc4jName))
            {
                throw ConfigMBeanExceptionHelper.getException(70, oc4jName, JMXStateFactory.getJMXState().getLocale());
            }
            //delete from config home
            removeOc4jInternal(oc4jName);
        }
        compNode_.removeChild(oc4jElem);
        
        // The returned wrapper holds the detached element, so it can be attached again through
        // addOc4j, for example to another group.
        return new OpmnProcOc4jCallBack(this, oc4jElem);
    }   

    private void removeOc4jInternal(String oc4jName) throws ConfigMBeanException
    {
        String oracleHome = getOracleHome();
        String configHome = getConfigHome();
        
        Oc4jRemover oc4jRemover = new Oc4jRemover();
        try {
            oc4jRemover.doRemove(oracleHome, configHome, oc4jName);

        } catch(CreationException ce) {               
            throw ConfigMBeanExceptionHelper.getException(63, ce.getMessage(), ce,
                    JMXStateFactory.getJMXState().getLocale());
        }
    }

    public void addOc4j(OpmnProcOc4jCallBackIf callback)
    {
        // The callback must be a concrete OpmnProcOc4jCallBack, or the cast throws. Re-parenting
        // it keeps later calls tied to this group.
        compNode_.appendChild(callback.getXmlElement());
        ((OpmnProcOc4jCallBack)callback).setParent(this);
    }   

    
    //
    // Callback methods used internally by this class
    //
    
    public boolean isOc4jProcAlive(String oc4jName)
    {
        return OpmnRuntimeHelper.isOc4jAlive(getConfigHome(), getname(), oc4jName);
    }   

    public void setRoutingId(String routingId) throws ConfigMBeanException 
    {
        // The routing id has to pass the same name rule as instance names. It is then stored as
        // the start-parameters entry "routing-id" through setParameter.
        if (! OpmnXmlHelper.validateName(routingId))
        {
            throw ConfigMBeanExceptionHelper.getException(15, routingId, JMXStateFactory.getJMXState().getLocale());
        }
        setParameter("start-parameters", "routing-id", routingId);
    }
}
