/*
 * Registers a JDBC driver as an MBean that has no attributes or operations of its own, supplying
 * only a localized description and an ObjectName built from the driver, application and server
 * names.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.Locale;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;

public abstract class JDBCDriver extends JDBCBase
    implements JDBCDriverMBean
{
    public JDBCDriver(String driverName,
                      J2EEApplicationCallBackIf applicationCallBack)
    {
        super(driverName, applicationCallBack);

        init();
    }

    protected JDBCDriver(Locale loc)
    {
        super(loc);

        init();
    }

    private void init()
    {
        // There are no operations or attributes
    }


    /**
     * @inheritDoc()
     */
    public String getDescription()
    {
        return getLocalizedMessage("jdbcdriver_description");
    }

    /**
     * @inheritDoc()
     */
    protected void setBaseObjectName()
    {
        String driverName = getQuotedName();
        // A null quoted name becomes an empty name value instead of the text null.
        if (driverName == null)
            driverName = "";

        // The name starts with a colon and no domain; if getQuotedName returns d1, with
        // application app and server srv, the result is
        // :j2eeType=JDBCDriver,name=d1,J2EEApplication=app,J2EEServer=srv.
        setBaseObjectName(":j2eeType=" + "JDBCDriver" +
                          ",name=" + driverName +
                          ",J2EEApplication=" + getApplicationName() +
                          ",J2EEServer=" + getJ2eeServerName());
    }
}
