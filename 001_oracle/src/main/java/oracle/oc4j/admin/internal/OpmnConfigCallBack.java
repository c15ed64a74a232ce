/*
 * Loads opmn.xml into an in-memory DOM and lets JMX callers read and edit what it holds: the
 * ias-instance's components, parameters and environments, and the notification-server's
 * attributes, sub-tags and topology. The constructors choose the file path and call init, which
 * parses the file and caches the document and the first ias-instance element. Every other method
 * works on those cached nodes, so edits stay in memory until store writes the whole document back
 * over the file. reloadMBean parses the file again and drops unsaved edits. reloadOPMN asks the
 * running OPMN to re-read its configuration, so a caller normally edits, then calls store, then
 * calls reloadOPMN.
 */
package oracle.oc4j.admin.internal;

import com.dorbevel.util.OC4JRuntimeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.InvalidKeyException;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

import oracle.ias.opmn.optic.OpmnAdmin;
import oracle.ias.opmn.optic.OpticBadConnectException;
import oracle.ias.opmn.optic.OpticBadRequestException;
import oracle.ias.opmn.optic.OpticBadXMLConfigException;
import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.oc4j.admin.jmx.server.state.JMXStateFactoryImpl;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnConfigCallBackIf;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * callback to handle configuration changes to opmn.xml via jmx.
 */
public class OpmnConfigCallBack
        implements OpmnConfigCallBackIf {

    /*
     * xml file and dom related variables
     */
    /*
     * opmn.xml file name.
     */
    String opmnFileName_;

    /**
     * The parser is created once by initParser and reused by every later init. xmldoc_ holds the
     * parsed document and is null after a failed init.
     */
    DOMParser parser_ = null;
    XMLDocument xmldoc_ = null;

    /*
     * IAS-Instance node in opmn.xml
     */
    Element iasnode_ = null;
    /**
     * The ias-instance name given to the constructor, returned unchanged by getname.
     */
    String name_;
    /**
     * Created on the first reloadOPMN call and reused after that; it stays null if that creation
     * fails.
     */
    OpmnAdmin opmnAdmin_ = null;
    /*
     * oracle_home. in default configuration, oracle_home and config_home are
     * the same.
     */
    String oracleHome_ = null;

    /*
     * config_home. in default configuration, oracle_home and config_home are
     * the same.
     */
    String configHome_ = null;

    /**
     * Constructor. config_home is taken to be the same as oracle_home.
     *
     * @param name ias-instance name
     * @param oracleHome oracle_home.
     * @throws ConfigMBeanException when it fails to initalize.
     */
    public OpmnConfigCallBack(String name, String oracleHome)
            throws ConfigMBeanException {
        // Config home falls back to oracle home, so the file read is
        // oracleHome/opmn/conf/opmn.xml.
        this(name, oracleHome, oracleHome);
    }

    /**
     * Constructor.
     *
     * @param name ias-instance name
     * @param oracleHome oracle_home.
     * @param configHome config_home. in default configuration, oracle_home and
     * config_home are the same.
     * @throws ConfigMBeanException when it fails to initalize.
     */
    public OpmnConfigCallBack(String name, String oracleHome, String configHome)
            throws ConfigMBeanException {

        name_ = name;

        oracleHome_ = oracleHome;
        configHome_ = configHome;

        // When the system property opmnmbean.localtest is exactly "true", the relative path
        // config/opmn.xml is used and resolved against the working directory. Otherwise the path
        // is built from configHome; for example, configHome "/app/home" on a Unix system gives
        // /app/home/opmn/conf/opmn.xml.
        boolean localTest = "true".equals(System.getProperty("opmnmbean.localtest"));
        if (localTest) {
            opmnFileName_ = "config/opmn.xml";
        } else {
            opmnFileName_ =
                    configHome + File.separator + "opmn" + File.separator
                    + "conf" + File.separator + "opmn.xml";
        }
        // A parse or lookup failure in init propagates out of the constructor, so no instance
        // exists without a loaded document.
        this.init();

        // Runs only after a successful init, and only in this constructor; the four-argument
        // constructor does not call it.
        JMXStateFactoryImpl.init();
    }

    /**
     * Constructor.
     *
     * @param name ias-instance name.
     * @param oracleHome oracle_home.
     * @param configHome config_home.
     * @param fileName the customized xml file name.
     * @throws Exception when it fails to initalize.
     */
    public OpmnConfigCallBack(String name, String oracleHome, String configHome, String fileName)
            throws Exception {

        name_ = name;
        oracleHome_ = oracleHome;
        configHome_ = configHome;
        // The given file name is used exactly as passed, with no opmn/conf path built around it.
        opmnFileName_ = fileName;

        this.init();
    }

    String getXmlFileName() {
        return opmnFileName_;
    }

    String getOracleHome() {
        return oracleHome_;
    }

    String getConfigHome() {
        return configHome_;
    }

    public String getname() {
        return name_;
    }

    /**
     * Creates the parser only once. Whitespace-only text is dropped, the validation mode is set to
     * 0, and CDATA sections are kept as they are.
     */
    private void initParser() {
        if (this.parser_ != null) {
            return;
        }

        this.parser_ = new DOMParser();
        this.parser_.setPreserveWhitespace(false);
        this.parser_.setValidationMode(0);
        this.parser_.retainCDATASection(true);
    }

    public void init()
            throws ConfigMBeanException {
        // Clearing the document first means a failed reparse leaves xmldoc_ null instead of the
        // previously loaded document.
        this.xmldoc_ = null;

        this.initParser();
        FileInputStream fin = null;

        try {
            fin = new FileInputStream(opmnFileName_);
            // The same parser is reused, and getDocument returns the result of this parse.
            parser_.parse(fin);

            this.xmldoc_ = this.parser_.getDocument();
            /*
             * set the xml namespace of the document
             */
            String xmlns = this.xmldoc_.getDocumentElement().getNamespaceURI();
            // The root element's namespace URI is handed to OpmnXmlHelper before any element
            // lookup below, and those lookups also go through OpmnXmlHelper.
            OpmnXmlHelper.setXmlns(xmlns);

            /*
             * locate ias-node
             */
            Element procmgr =
                    OpmnXmlHelper.getFirstChildElement(
                    this.xmldoc_.getDocumentElement(), "process-manager", false,
                    opmnFileName_);
            // Only the first ias-instance under process-manager is cached; any later ias-instance
            // elements cannot be reached through this object.
            this.iasnode_ =
                    OpmnXmlHelper.getFirstChildElement(procmgr, "ias-instance",
                    false, opmnFileName_);

        } catch (FileNotFoundException fne) {
            // A missing file becomes error 101 with the file name, localized with the JMX state
            // locale.
            throw ConfigMBeanExceptionHelper.getException(
                    101,
                    opmnFileName_, JMXStateFactory.getJMXState().getLocale());
        } catch (ConfigMBeanException cmbe) {
            // A helper failure clears both cached nodes so later calls do not see a half-loaded
            // state, then is rethrown unchanged.
            this.xmldoc_ = null;
            this.iasnode_ = null;

            throw cmbe;
        } catch (Exception e) {
            this.xmldoc_ = null;
            this.iasnode_ = null;

            // Any other parse or DOM failure is reported as error 21 with the file name.
            throw ConfigMBeanExceptionHelper.getException(
                    21,
                    opmnFileName_, JMXStateFactory.getJMXState().getLocale());
        } finally {
            // The input stream is closed on success and on every failure path, and a failure to
            // close is ignored.
            if (fin != null) {
                try {
                    fin.close();
                } // ignore:
                catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * re-initialize this bean. Reload the opmn.xml in the disk. Already made
     * changes are lost.
     */
    public void reloadMBean()
            throws ConfigMBeanException {
        // Re-parses the file from disk, so any in-memory edits not yet written by store are lost.
        this.init();
    }

    /**
     * save changes to opmn.xml.
     */
    public void store()
            throws ConfigMBeanException {

        FileOutputStream fout = null;

        try {
            // Opening the output stream truncates opmn.xml before the DOM is printed into it. If
            // xmldoc_ is null after a failed init, the resulting exception is also reported as
            // error 102.
            fout = new FileOutputStream(opmnFileName_);
            this.xmldoc_.print(fout);

        } catch (Exception e) {
            // Error 102 carries the file name, the cause's message and the cause itself. No locale
            // is passed here, unlike the other error paths.
            throw ConfigMBeanExceptionHelper.getException(102, opmnFileName_,
                    e.getMessage(), e);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } // ignore
                catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * reload opmn.xml to OPMN. This force OPMN to re-read the configuration.
     *
     * @throws ConfigMBeanException during the operation.
     */
    public void reloadOPMN()
            throws ConfigMBeanException {

        // The oracle home from OC4JRuntimeProperties takes precedence. The constructor's
        // oracleHome, not configHome, is used only when that property is null.
        if (opmnAdmin_ == null) {
            try {
                if (OC4JRuntimeProperties.getOracleHome() == null) {
                    this.opmnAdmin_ = new OpmnAdmin(this.getOracleHome());
                } else {
                    this.opmnAdmin_ = new OpmnAdmin(
                            OC4JRuntimeProperties.getOracleHome());
                }

            } catch (OpticBadXMLConfigException obce) {
                // A bad OPMN configuration while creating the admin maps to error 21. opmnAdmin_
                // stays null, so the next call tries to create it again.
                throw ConfigMBeanExceptionHelper.getException(
                        21,
                        opmnFileName_, obce,
                        JMXStateFactory.getJMXState().getLocale());
            }            
        }

        try {
            // Connection failures and rejected requests both map to error 90 with the underlying
            // message.
            this.opmnAdmin_.reloadOpmnServer();
        } catch (OpticBadConnectException obce) {
            throw ConfigMBeanExceptionHelper.getException(
                    90,
                    obce.getMessage(), obce,
                    JMXStateFactory.getJMXState().getLocale());
        } catch (OpticBadRequestException obre) {
            throw ConfigMBeanExceptionHelper.getException(
                    90,
                    obre.getMessage(), obre,
                    JMXStateFactory.getJMXState().getLocale());
        }
    }

    // =======================
    /*
     * OPMN component
     */
    // =======================
    public OpmnCompCallBackIf[] getComponents() {
        // iasnode_ is null only after a failed init, and then this returns null rather than an
        // empty array.
        if (this.iasnode_ == null) {
            return null;
        }

        // Each ias-component child is classified by OpmnCompCallBack.parseComponentType. Only OC4J
        // group and OHS types get a callback; any other type is skipped, so the array can be
        // shorter than the number of components, or empty.
        Element[] nodes =
                OpmnXmlHelper.getChildElements(this.iasnode_, "ias-component");
        java.util.ArrayList compList = new java.util.ArrayList();
        for (int i = 0; i < nodes.length; i++) {
            String type = OpmnCompCallBack.parseComponentType(nodes[i]);
            if ("OpmnCompOc4jGroup".equals(type)) {
                compList.add(new OpmnCompOc4jGroupCallBack(this, nodes[i]));
            } else if ("OpmnCompOhs".equals(type)) {
                compList.add(new OpmnCompOhsCallBack(this, nodes[i]));
            }
        }

        // The array's element type is OpmnCompCallBack, so both callback classes must be
        // OpmnCompCallBack subtypes or toArray throws ArrayStoreException.
        return (OpmnCompCallBack[]) compList.toArray(new OpmnCompCallBack[compList.size()]);
    }

    /**
     * Check if an Oc4j group is alive or not.
     *
     * @param grpName group name.
     * @return true if the group is alive. false otherwise.
     */
    public boolean isOc4jGroupAlive(String grpName) {
        // Liveness is checked through OpmnRuntimeHelper using the config home, not read from the
        // loaded DOM.
        return OpmnRuntimeHelper.isOc4jGroupAlive(this.getConfigHome(), grpName);
    }

    /**
     * create an Oc4j group (ias-component) under this ias-instance
     *
     * @return OpmnCompOc4jGroupCallBack of the new group
     */
    public OpmnCompCallBackIf createOc4jGroup(String groupName)
            throws ConfigMBeanException {

        // An invalid group name fails with error 52 before the DOM is touched.
        if (!OpmnXmlHelper.validateName(groupName)) {
            throw ConfigMBeanExceptionHelper.getException(
                    52, groupName);

        }


        /*
         * check if we have one already
         */
        Element elem =
                OpmnXmlHelper.getChildElement(this.iasnode_, "ias-component",
                "id", groupName);

        // An existing ias-component with the same id fails with error 50, so ids stay unique under
        // this ias-instance.
        if (elem != null) {
            throw ConfigMBeanExceptionHelper.getException(
                    50, groupName);
        }

        // The new element gets the id attribute and status "enabled". No ordering anchors are
        // given, and the file is unchanged until store is called.
        elem =
                OpmnXmlHelper.insertChildElement(this.iasnode_,
                "ias-component", "id", groupName, null);
        elem.setAttribute("status", "enabled");

        OpmnCompOc4jGroupCallBack callback =
                new OpmnCompOc4jGroupCallBack(this, elem);

        // The returned callback wraps the newly inserted element, so edits made through it go into
        // the same DOM.
        return callback;
    }

    /**
     * remove an Oc4j group from <b/>ias-instance</b>.
     *
     * @param groupName ID of the OC4J group to be removed.
     */
    public void removeOc4jGroup(String groupName)
            throws ConfigMBeanException {

        // Name validation uses the same rule as createOc4jGroup, so a name that could not be
        // created also cannot be removed.
        if (!OpmnXmlHelper.validateName(groupName)) {
            throw ConfigMBeanExceptionHelper.getException(
                    52, groupName);
        }

        /*
         * check if we have one already
         */
        Element elem =
                OpmnXmlHelper.getChildElement(this.iasnode_, "ias-component",
                "id", groupName);

        // An unknown group fails with error 51. Otherwise the element is removed from the
        // in-memory DOM only, until store is called.
        if (elem == null) {
            throw ConfigMBeanExceptionHelper.getException(
                    51,
                    groupName);
        }

        /*
         * remove it from DOM
         */
        this.iasnode_.removeChild(elem);
    }

    // =======================
    /*
     * Notification Server
     */
    // =======================
    /*
     * allowed attribute names of <b>notification-server</b> in opmn.xml
     */
    private static String[] NotiSrvAttrNames =
    {
        "interface"
    };

    /*
     * possible value of node attributes of <b>notification-server</b> in opmn.xml
     */
    private static final String[][] NotiSrvAttrValues =
    {
        {
            "any", "ipv4", "ipv6"
        }
    };

    /**
     * get attribute values of notification-server, i.e. settings inside the
     * <b/>notification-server</b>in root element of opmn.xml.
     */
    public CompositeData getNotificationServerAttrs()
            throws ConfigMBeanException {
        // notification-server is looked up again on every call rather than cached, so each call
        // reflects the current DOM.
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        return OpmnXmlHelper.getElementAttrs(notiSrvElem);
    }

    /**
     * get value of attribute of notification-server, i.e. <b/>interface</b>.
     *
     * @return value of the attribute
     */
    public String getNotificationServerAttr(String attrName)
            throws ConfigMBeanException {

        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        // attrName is checked against NotiSrvAttrNames, whose only entry is "interface".
        return OpmnXmlHelper.getElementAttr(notiSrvElem, attrName,
                NotiSrvAttrNames);
    }

    /**
     * set attribute value of notification-server
     */
    public void setNotificationServerAttr(String attrName, String attrValue)
            throws ConfigMBeanException {
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        // The name and value arrays are parallel by index, so "interface" pairs with the allowed
        // values any, ipv4 and ipv6.
        OpmnXmlHelper.setElementAttr(notiSrvElem, attrName, attrValue,
                NotiSrvAttrNames, NotiSrvAttrValues);
    }

    /**
     * remove attribute of notification-server
     */
    public void removeNotificationServerAttr(String attrName)
            throws ConfigMBeanException {
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        // Uses the same allowed-name list as the getter, so only "interface" can be removed.
        OpmnXmlHelper.removeElementAttr(notiSrvElem, attrName, NotiSrvAttrNames);
    }

    /*
     * allowed sub tag names of <b>notification-server</b> in opmn.xml
     */
    private static String[] NotiSrvNodeNames =
    {
        "ipaddr", "port", "log-file", "ssl", "tune"
    };

    /*
     * allowed attribute names of <b>notification-server sub-tags</b> in opmn.xml
     */
    private static String[][] NotiSrvNodeAttrNames =
    {
        {
            "remote", "request"
        },
        {
            "local", "remote", "request"
        },
        {
            "path", "level", "rotation-size", "rotation-hour"
        },
        {
            "enabled", "wallet-file", "wallet-password", "openssl-certfile",
            "openssl-keyfile", "openssl-password", "openssl-lib"
        },
        {
            "io-timeout", "io-idle", "timeout"
        }
    };

    /**
     * get sub tags of notification-server.
     */
    public CompositeData getNotificationServerSettings()
            throws ConfigMBeanException {
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);

        // Collects the attributes of those child tags of notification-server whose names appear in
        // NotiSrvNodeNames.
        return OpmnXmlHelper.getChildElementAttrs(notiSrvElem,
                NotiSrvNodeNames);
    }

    /**
     * get one notification-server setting.
     */
    public CompositeData getNotificationServerSetting(String name)
            throws ConfigMBeanException {

        // The name is validated against NotiSrvNodeNames before the lookup, so an unknown tag name
        // fails instead of returning null.
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);

        // validate node name
        OpmnXmlHelper.validateNodeName(name, NotiSrvNodeNames);

        // now name is good
        Element subElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, name, true,
                opmnFileName_);
        // A valid tag name that is not present in the file gives null, not an error.
        if (subElem == null) {
            return null;
        }

        return OpmnXmlHelper.getElementAttrs(subElem);
    }

    /**
     * set notification-server sub tag attributes.
     */
    public void setNotificationServerSetting(String name, CompositeData data)
            throws ConfigMBeanException {

        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);

        // validate node name
        int subNodeIdx = OpmnXmlHelper.validateNodeName(name, NotiSrvNodeNames);

        // now name is good
        Element subElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, name, true,
                opmnFileName_);

        // The index returned by validateNodeName selects a row in both NotiSrvNodeNames and
        // NotiSrvNodeAttrNames; for example, "port" is index 1, which allows local, remote and
        // request.
        if (subElem == null) {
            // need to create one, with proper order
            String[] nodesAfter =
                    OpmnXmlHelper.getNodesAfter(NotiSrvNodeNames, subNodeIdx,
                    "topology");
            // A missing tag is created using the tag names from getNodesAfter, built from
            // NotiSrvNodeNames, the index and "topology", as placement anchors. Its attributes are
            // then set from data, limited to that row's allowed names and with no value
            // restrictions.
            subElem =
                    OpmnXmlHelper.insertChildElement(notiSrvElem, name, null,
                    null, nodesAfter);
        }

        // set its attributes:
        OpmnXmlHelper.setElementAttrs(subElem, data,
                NotiSrvNodeAttrNames[subNodeIdx], (String[][]) null);
    }

    /**
     * remove notification-server sub tag. removing is silent. Non-existing name
     * has no effect.
     */
    public void removeNotificationServerSetting(String name)
            throws ConfigMBeanException {

        // The name is still validated, so only an unknown tag name raises an error.
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);

        // validate node name
        OpmnXmlHelper.validateNodeName(name, NotiSrvNodeNames);

        // now name is good
        Element subElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, name, true,
                opmnFileName_);

        // A tag that is absent is left alone with no error.
        if (subElem != null) {
            notiSrvElem.removeChild(subElem);
        }
    }

    // =======================
    /*
     * Notification Server Topology
     *
     * <topology> <nodes list = "comma separated host names"/> <discover
     * list="comma separated host names" /> <gateway list="comma separated host
     * names" /> </topology>
     */
    // =======================
    /*
     * allowed topology node tags
     */
    private static String[] TopologyNodeNames =
    {
        "nodes", "discover", "gateway"
    };

    /**
     * return topology settings
     *
     * @return attribute values of topology of notification-server.
     */
    public CompositeData getTopologies()
            throws ConfigMBeanException {

        // Builds one String item per distinct child tag of topology, holding that tag's list
        // attribute.
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        Element topoElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, "topology",
                true, opmnFileName_);

        // No topology element, or one with no children, gives null.
        if (topoElem == null) {
            return null;
        }

        NodeList nodeList = topoElem.getChildNodes();
        if (nodeList.getLength() == 0) {
            return null;
        }

        HashMap map = new HashMap();
        for (int i = 0; i < nodeList.getLength(); i++) {
            // Every child is cast to Element. This relies on the parser having dropped
            // whitespace-only text; a comment or other non-element child would make the cast throw
            // ClassCastException.
            Element node = (Element) nodeList.item(i);
            String name = node.getNodeName();
            String value = node.getAttribute("list");

            // Repeated tags are merged with commas; for example, <nodes list="a:1"/> followed by
            // <nodes list="b:1"/> yields nodes = "a:1,b:1".
            String oldValue = (String) map.get(name);
            if (oldValue == null) {
                map.put(name, value);
            } else {
                map.put(name, oldValue + ',' + value);
            }
        }

        if (map.size() <= 0) {
            return null;
        }

        // Item order follows the HashMap's key order. Descriptions come from
        // OpmnContentDescriptionHelper under "topology.node", matching bundle keys such as
        // topology.node-nodes.
        Object[] keys = map.keySet().toArray();
        String[] itemNames = new String[keys.length];
        String[] itemDescs = new String[keys.length];
        OpenType[] itemTypes = new OpenType[keys.length];
        Object[] itemValues = new Object[keys.length];

        for (int i = 0; i < keys.length; i++) {
            itemNames[i] = (String) keys[i];
            itemDescs[i] =
                    OpmnContentDescriptionHelper.getLocalizedDescription(
                    "topology.node", itemNames[i]);
            itemTypes[i] = SimpleType.STRING;
            itemValues[i] = map.get(itemNames[i]);
        }

        CompositeDataSupport result = null;

        try {
            // If the open type or data cannot be built, the OpenDataException is swallowed and
            // null is returned, the same result as having no topology.
            CompositeType compositeType =
                    new CompositeType("TopologyNodesType", "Topology settings",
                    itemNames, itemDescs, itemTypes);
            result = new CompositeDataSupport(compositeType, itemNames,
                    itemValues);
        } catch (OpenDataException ode) {
            // ignored; null is returned
        }

        return result;
    }

    /**
     * return one topology setting
     */
    public String getTopology(String name)
            throws ConfigMBeanException {
        // validate node name
        OpmnXmlHelper.validateNodeName(name, TopologyNodeNames);

        // Reads through getTopologies, so the value for a repeated tag is the comma-joined list.
        CompositeData topologies = this.getTopologies();
        if (topologies == null) {
            return null;
        }

        String result = null;
        try {
            // A tag missing from the composite raises InvalidKeyException, which is turned into
            // null.
            result = (String) topologies.get(name);
        } catch (InvalidKeyException ike) {
            // the node is not present in the topology
            result = null;
        }
        return result;
    }

    /**
     * set an attribute value of a topology
     */
    public void setTopology(String name, String value, boolean append)
            throws ConfigMBeanException {

        // A null, blank or XML-invalid value fails with error 15. For a blank value, the localized
        // "EmptyString" text is shown in place of the value.
        if ((value == null) || (value.trim().length() == 0)
                || (!OpmnXmlHelper.validateXMLValue(value))) {
            Locale locale = JMXStateFactory.getJMXState().getLocale();
            throw ConfigMBeanExceptionHelper.getException(
                    15,
                    (value != null && value.trim().length() == 0)
                    ? ConfigMBeanExceptionHelper.getLocalizedMessage(
                            "EmptyString", locale) : value, locale);
        }

        String oldValue = this.getTopology(name);
        // With append, the old value and the new value are joined, each trimmed; for example, old
        // "a,b" and new " c " give "a,b,c". Without append the value is stored untrimmed.
        if (append) {
            value =
                    ((oldValue == null) ? ""
                    : (oldValue.trim() + ",")) + value.trim();
        }

        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        Element topoElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, "topology",
                true, opmnFileName_);

        // A missing topology element is created with no placement anchors. Otherwise the existing
        // tag is removed first when it already had a value, so the new element replaces it.
        if (topoElem == null) {
            topoElem =
                    OpmnXmlHelper.insertChildElement(notiSrvElem, "topology",
                    null, null, null);
        } else if (oldValue != null) {
            // delete old value at first
            OpmnXmlHelper.removeSubElement(topoElem, name, TopologyNodeNames);
        }

        // set its attribute:
        int subNodeIdx =
                OpmnXmlHelper.searchStringArray(name, TopologyNodeNames);

        // The anchors come from the order nodes, discover, gateway, so the new element keeps that
        // order among its siblings, and its list attribute receives the value.
        String[] nodesAfter =
                OpmnXmlHelper.getNodesAfter(TopologyNodeNames, subNodeIdx, null);
        OpmnXmlHelper.insertChildElement(topoElem, name, "list", value,
                nodesAfter);
    }

    /**
     * remove one topology node
     */
    public void removeTopology(String name)
            throws ConfigMBeanException {

        // Returns silently when there is no topology element. The name is checked against
        // TopologyNodeNames by removeSubElement.
        Element notiSrvElem =
                OpmnXmlHelper.getFirstChildElement(
                this.xmldoc_.getDocumentElement(), "notification-server", false,
                opmnFileName_);
        Element topoElem =
                OpmnXmlHelper.getFirstChildElement(notiSrvElem, "topology",
                true, opmnFileName_);

        if (topoElem == null) {
            return;
        }

        // delete one node
        OpmnXmlHelper.removeSubElement(topoElem, name, TopologyNodeNames);
    }

    /**
     * The order of ias-instance child tags, passed to the helpers that create elements so new
     * children are placed in this order.
     */
    static String[] OrderedSubTags =
    {
        "environment",
        "module-data",
        "dependencies",
        "rmd-definitions",
        "ias-component"
    };

    /**
     * get parameters of this <b>ias-instance</b>.
     */
    public CompositeData getParameters() {
        // "IasInstance" is passed as a label to the helper; the same label is used for every
        // parameter call on this class.
        return OpmnXmlHelper.getParameters(this.iasnode_, "IasInstance");
    }

    /**
     * get value of a parameter of this <b>ias-instance</b>.
     */
    public String getParameter(String category, String paramName)
            throws ConfigMBeanException {

        // No allowed-name or allowed-value lists are given, so this class puts no limit of its own
        // on category or parameter names.
        return OpmnXmlHelper.getParameter(this.iasnode_, category, paramName,
                null, (String[][]) null, "IasInstance");
    }

    /**
     * set a parameter value to this <b>ias-instance</b>.
     */
    public void setParameter(String category, String paramName,
            String paramValue)
            throws ConfigMBeanException {

        // Passes OrderedSubTags so that a newly created parameter container lands in the correct
        // position among the ias-instance children.
        OpmnXmlHelper.setParameter(this.iasnode_, category, paramName,
                paramValue, null, (String[][]) null, "IasInstance",
                OrderedSubTags);
    }

    /**
     * remove a parameter from this <b>ias-instance</b>.
     */
    public void removeParameter(String category, String paramName)
            throws ConfigMBeanException {

        OpmnXmlHelper.removeParameter(this.iasnode_, category, paramName, null,
                (String[][]) null, "IasInstance");
    }

    public CompositeData[] getEnvironments() {
        // Like the other environment methods, this works on the cached ias-instance element and
        // throws NullPointerException if init failed.
        return OpmnXmlHelper.getEnvironments(this.iasnode_);
    }

    public CompositeData getEnvironment(String envName)
            throws ConfigMBeanException {
        return OpmnXmlHelper.getEnvironment(this.iasnode_, envName);
    }

    public void addEnvironment(String envName, String[] envValues,
            boolean append, boolean conversion)
            throws ConfigMBeanException {
        // Delegates to addEnvironemnt with OrderedSubTags for placing any new environment element.
        OpmnXmlHelper.addEnvironemnt(this.iasnode_, envName, envValues, append,
                conversion, OrderedSubTags);
    }

    public void appendEnvironment(String envName, String envValue,
            boolean append, boolean conversion)
            throws ConfigMBeanException {
        // Delegates to appendEnvironement with the same ordering list.
        OpmnXmlHelper.appendEnvironement(this.iasnode_, envName, envValue,
                append, conversion, OrderedSubTags);
    }

    public void removeEnvironment(String envName)
            throws ConfigMBeanException {
        OpmnXmlHelper.removeEnvironment(this.iasnode_, envName);
    }

    public String getiasInstanceId() {
        // Per DOM, getAttribute returns an empty string, not null, when the attribute is absent.
        return this.iasnode_.getAttribute("id");
    }

    public String getiasInstanceName() {
        return this.iasnode_.getAttribute("name");
    }
}
