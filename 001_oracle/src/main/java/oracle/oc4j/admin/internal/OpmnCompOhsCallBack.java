/*
 * Supplies the OHS-specific values, namely the MBean class name, the type string and the component
 * type "OHS", to the shared component logic in OpmnCompCallBack. It also lets callers set the
 * component's routing id, which is validated before it is written as a start parameter.
 */
package oracle.oc4j.admin.internal;

import oracle.j2ee.admin.jmx.JMXStateFactory;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanException;
import oracle.j2ee.admin.jmx.exception.config.ConfigMBeanExceptionHelper;
import oracle.oc4j.admin.management.callbackinterfaces.OpmnCompOhsCallBackIf;

import org.w3c.dom.Element;

public class  OpmnCompOhsCallBack extends OpmnCompCallBack
                                          implements OpmnCompOhsCallBackIf
{
    public OpmnCompOhsCallBack(OpmnConfigCallBack parent, Element compNode)
    {
        super(parent, compNode);
    }
                         
    //
    // Callback methods from superclass
    //
    public String getMBeanClassName()
    {
        return "oracle.oc4j.admin.management.mbeans.OpmnCompOhs";
    }

    public String getType()
    {
        return "OpmnCompOhs";
    }

    public String getCompType()
    {
        return "OHS";
    }

    public void setRoutingId(String routingId) throws ConfigMBeanException 
    {
        // An invalid routing id is rejected before the configuration element is changed. A valid
        // one is stored as the start-parameters entry "routing-id".
        if (! OpmnXmlHelper.validateName(routingId))
        {
            throw ConfigMBeanExceptionHelper.getException(15, routingId, JMXStateFactory.getJMXState().getLocale());
        }
        setParameter("start-parameters", "routing-id", routingId);
    }
}
