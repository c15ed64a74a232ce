package oracle.oc4j.admin.jmx.web;

import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.j2ee.statistics.Statistic;
import javax.management.j2ee.statistics.Stats;

/**
 * A base interface to generate content in the form of HTML/XML/WML
 * to answer all queries on the distributed MBeans.
 * Each implementation should be provider dependent.
 *
 */
public interface Generator {
    /*
     * Some constants to be used in talking to Generators.
     */
    public final static int QUERY_MATCH               = 1000;
    /**
     * The query-mode constants run from 1000 to 1003. Each mode needs a distinct value, so a new
     * mode needs a value not already used.
     */
    public final static int QUERY_ANY_SUB_STRING      = 1001;
    public final static int QUERY_START_WITH_STRING   = 1002;
    public final static int QUERY_END_WITH_STRING     = 1003;

    /**
     * Return the HTTP content string.
     *
     * @return String The mime type that you start the content with.
     */
    public String getContentType();

    /**
     * Prepare the content to start with header information.
     */
    public void addHeader();

    /**
     * Prepare the content to end with trailer information.
     */
    public void addTrailer();

    /**
     * The content of the generator in some form XML/HTML/WML.
     *
     * @return String The document in some format.
     */
    public String getContent();

    /**
     * Given a set of MBeanNames that are distributed(matching inputs to the
     * MBeanQuery. And it sets the forms to query the next set of MBeans.. and
     * changes the current search key to the attribute... also the rules chosen.
     *
     * @param mbeanNames The names of the name beans that are implemented by the
     *        query.
     * @param domains The collection of domain names contacted.
     */
    public void addMBeanList(Set mbeanNames, Set domains);

    /**
     * Handles the form that enables a user to generate queries for the MBeans.
     *
     * @param domain The domain name.
     */
    public void addQueryForm(String domain);

    /**
     * Handles the form that enables a user to generate queries for the MBeans.
     *
     * @param domain The domain name.
     * @param attribute the The attribute name.
     * @param opSign The operator sign.
     * @param value The set value.
     */
    public void addQueryForm(String domain, String attribute, String opSign,
        String value);

    /**
     * The generator might use some error template to report errors from
     * different calls whether they are generic exception, or real HTTP
     * exception or failure to load JPage.
     *
     * @param exp The exception that occurred during parsing an incoming
     *        request
     */
    public void reportError(HandlingException exp);

    /**
     * When the user requests an MBean info and as a full MBeanInfo it will be
     * added to the response along with its stats if available.
     *
     * @param domain The domain name.
     * @param name The MBean name.
     * @param queryName The query name (objectName pattern) for the MBean.
     * @param info The MBean related ManagementMetaData.
     */
    public void addMBeanGeneralInfo(String domain, String name,
        String queryName, MBeanInfo info);

    /**
     * The MBeanAttributes of the MBean to be displayed and the MBean's name
     * associated.
     *
     * @param attributes The attributes to be displayed.
     * @param name The nam name.
     */
    public void addAttributesInfo(MBeanAttributeInfo[] attributes, String name);

    /**
     * The MBean Operation Info array of the MBean to be displayed and the MBean
     * name associated.
     *
     * @param operations The operations to be displayed.
     * @param name The nam name.
     */
    public void addOperationsInfo(MBeanOperationInfo[] operations, String name);

    /**
     * The MBeanNotificationInfo array of the MBean to be displayed and the
     * MBean name associated.
     *
     * @param notifications The array of notification information.
     * @param name The nam name.
     */
    public void addNotificationInfo(MBeanNotificationInfo[] notifications,
        String name);

    /**
     * The MBean Stats if any to be displayed and the MBean name associated.
     *
     * @param stats The stats to be displayed.
     * @param name The MBean implementation.
     */
    public void addStats(Stats stats, String name);

    /**
     * In the general case When you choose an mbean from a list you are sent to a
     * page that describes that particular page... and it would be hard to go
     * back to the original query which was done on the Domain page.
     *
     * @param domain The domain name.
     */
    public void addQueryPageBackLink(String domain);

    /**
     * A link back to the page that shows the list of MBeans (domains). Used in
     * an MBean Stats page to return to the list of MBeans.
     */
    public void addAdminBackLink();

    /**
     * In the general case When you choose an mbean from a list you are sent to a
     * page that describes that particular page.. from that page the user is
     * allowed to operate on its attributes... and he is supposed to get some
     * results to be displayed. So the results should be attached to the attribute
     * data..
     *
     * @param attribute The info regarding the attribute.
     * @param mbeanName The implementation
     * @param value The value to set to
     */
    public void addAttributeInfo(MBeanAttributeInfo attribute, String mbeanName,
        Object value);

    /**
     * In the general case When you choose an mbean from a list you are sent to a
     * page that describes that particular page.. from that page the user is
     * allowed to operate on its attributes.
     *
     * @param attribute The info regarding the attribute.
     * @param mbeanName The implementation
     */
    public void addAttributeInfo(MBeanAttributeInfo attribute, String mbeanName);

    /**
     * Because after a user sets an attribute using a form, the return page for
     * that attribute, should provide a link back to the MBean Description Page.
     *
     * @param mbeanName The MBean implementation
     */
    public void addMBeanPageBackLink(String mbeanName);

    /**
     * Due to the need of more than one place to formulate the signature for an
     * mbean operation,.. this method provides a text interface instead of the
     * component base interface. When it is done, then others may use only text
     * and then pass it to addOperationInfo The format is language dependent i.e.
     * up to the generator.
     *
     * @param operation The operation to generate the signature for
     */
    public String buildMethodSignature(MBeanOperationInfo operation);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations breakup to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * input fields are created based on the needed invokes.
     *
     * @param operation The operation in these MBeans
     * @param mbeanName The MBean implementation
     */
    public void addOperationInfo(MBeanOperationInfo operation, String mbeanName);

    /**
     * A general method to display the return values encoded as a String. The
     * format depends on the generator.
     *
     * @param obj The object to display
     * @param type The type of the object being reported, either a Collection
     *        or an Array.
     * @param noIndex True if no indexing required.
     */
    public void addReturnValue(Object obj, boolean type, boolean noIndex);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * notification registration fields are created based on implemented listener
     * types.
     *
     * @param notification The notification in these MBeans
     * @param mbeanName The MBean implementation
     */
    public void addNotification(MBeanNotificationInfo notification,
        String mbeanName);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * an existing statistic description is created.
     *
     * @param statistic The statistic in these MBeans
     * @param mbeanName The MBean implementation
     */
    public void addStatistic(Statistic statistic, String mbeanName);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * input fields are set on the operations that have an array as one of their
     * parameters.
     *
     * @param operation The operation in these MBeans
     * @param mbeanName The MBean implementation
     * @param index The index of the inner array.
     * @param depth The depth in side the array being accessed.
     * @param opType The operation signature to allow for identification
     *        mechanisms
     * @param parIndex The index within the parameters to identify which
     *        parameter has complex type.
     * @param dataType The inner most array sub type.
     * @param count The index of the executed operation.
     */
    public void addInputArrayForm(String mbeanName, MBeanOperationInfo operation,
        int index, int parIndex, String opType, int count, String dataType,
        int depth);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * input fields are set on the operations that have a map as one of their
     * parameters.
     *
     * @param operation The operation in these MBeans
     * @param mbeanName The MBean implementation
     * @param index The index of the inner array.
     * @param depth The depth in side the array being accessed.
     * @param opType The operation signature to allow for identification
     *        mechanisms
     * @param count The index of the executed operation.
     * @param parIndex The index within the parameters to identify which
     *        parameter has complex type.
     * @param dataType The inner most array sub type.
     */
    public void addInputMapForm(String mbeanName, MBeanOperationInfo operation,
        int index, int parIndex, String opType, int count, String dataType,
        int depth);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method the
     * input fields are set on the operations that have a javax.management.openmbean.CompositeDataSupport
     * as one of their parameters. These input fields are very elaborate so
     * that the complex structure of the CompositeDataSupport is very easy to
     * populate.
     *
     * @param operation The operation in these MBeans
     * @param mbeanName The MBean implementation
     * @param index The index of the inner array.
     * @param depth The depth in side the array being accessed.
     * @param opType The operation signature to allow for identification
     *        mechanisms
     * @param paramName The name of the parameter with complex type.
     * @param count The index of the executed operation.
     * @param parIndex The index within the parameters to identify which
     *        parameter has complex type.
     * @param dataType The inner most array sub type.
     * @param array Whether the type is an array of composite data or not.
     */
    public void addInputCompositeDataForm(String mbeanName,
        MBeanOperationInfo operation, int index, int parIndex, String opType,
        String paramName, int count, String dataType, int depth, boolean array);

    /**
     * After choosing a certain MBean implementation, from the list of names, the
     * MBean shows up along with its attributes and operations. Then since an
     * MBean is not really interactive, the operations break up to invoking and
     * the attributes break up to display only.. So therefore in this method
     * some information is displayed and functions as a search reducer for the
     * very long required signature for operations.
     *
     * @param mbeanName The MBean implementation
     * @param operation The operation in these MBeans
     * @param count The index of the operation.
     * @param params The parameter details of that operation.
     */
    public void addOperationWithComplexParamsInfo(String mbeanName,
        MBeanOperationInfo operation, int count, Vector params);

    /**
     * Help was that was added to the QueryPage an overall guide for MBean
     * Queries.
     */
    public void queryHelp();

    /**
     * It is the responsibilty of the generator to store MbeanInfo as a record
     * to be searched later, Stats Info and subsequent operations on MBeans on
     * MBean Description page. It probably will help in computaion of both
     * attributes and return values of operations.
     *
     * @param info The full MBeanInfo
     * @param queryName The query name
     * @param stats The MBean stats, if any.
     */
    public void addCompleteMBeanDescription(MBeanInfo info, String queryName,
        Stats stats);

    /**
     * When you click the MBeans link in the list of MBeans. You are taken to a
     * page that lists all the MBeans. At the bottom there is a text box where
     * searches or queries are issued. Then you can have more detailed
     * information regarding an MBean, by clicking on an initial part of that
     * mbean. this interface function stores information about an MBeanInfo, and
     * also this link could be the index in an MBean node searchable fashion.
     *
     * @param info The MBeanInfo to store
     * @param queryName The mbean query name
     * @param stats The MBean stats, if any.
     */
    public void addCompleteMBeanDescriptionPage(MBeanInfo info,
        String queryName, Stats stats);

    /**
     * Once an index page is generated all the MBeans are watched into a list
     * where each is an n long string. then the list is split into many pages
     * And each page has a link to an MBean description page.
     *
     * @param names The list of mbeans names
     */
    public void generateCompleteMBeanDescriptionPageIndex(Set names);

    /**
     * When an attribute is of an arry type then the input format is completely
     * different from a simple attribute.
     *
     * @param attribute The attribute that is of type array.
     * @param depth The explored depth within the array (up to very few levels)
     * @param index The explored index within a dimension of the array i.e. the
     *        index of the element within a certain dimension of the array.
     * @param baseType The simple type of each element (i.e. no compounds)..
     * @param queryName The query identifier of the mbean that has this
     *        attribute.
     */
    public void addInputArrayFormForAttribute(String queryName,
        MBeanAttributeInfo attribute, int index, int depth, String baseType);

    /**
     * When an attribute is of an map type then the input format is completely
     * different from a simple attribute.
     *
     * @param attribute The attribute that is of type map.
     * @param depth The explored depth within the map (up to very few levels)
     * @param index The explored index maybe only one is needed -- check on
     *        this.
     * @param baseType The simple type of each element (i.e. no compounds)..
     * @param queryName The query identifier of the mbean that has this
     *        attribute.
     */
    public void addInputMapFormForAttribute(String queryName,
        MBeanAttributeInfo attribute, int index, int depth, String baseType);

    /**
     * When an attribute is of a complex type i.e. of type array of something
     * or map of something in their overall tree
     *
     * @param attribute The attribute that is of type CompositeData.
     * @param mbeanName The mbean involved in this target resource
     * @param queryName The query used for this attribute
     * @param dataType The type.
     */
    public void addAttributeWithComplexTypeInfo(MBeanAttributeInfo attribute,
        String queryName, String mbeanName, boolean dataType);

    /**
     * Deliver the notifications received on the registered listeners.
     *
     * @param notifications The notifications received on the registered
     *        listeners
     */
    public void displayReceivedEvents(Vector notifications);

    /**
     * Display information regarding the registered listeners.
     *
     * @param listenerDetails The listener details Hashtable.
     */
    public void displayRegisteredListeners(Hashtable listenerDetails);

    /**
     * Set some extra information into this object. This information maybe the
     * related J2EE resource or the host contacted or any thing that is
     * generically needed.
     *
     * @param info The information needed for this target resource
     */
    public void setExtraParam(String info);
}
