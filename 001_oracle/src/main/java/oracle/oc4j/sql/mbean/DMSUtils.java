/*
 * Gates DMS creation: active only when the server's DMS_GATE and this process-wide, settable flag
 * are both true.
 */
package oracle.oc4j.sql.mbean;

import com.dorbevel.server.ApplicationServer;

public class DMSUtils
{
    private static boolean m_dmsActive = true;

    public static void setDMSActive(boolean activate)
    {
        m_dmsActive = activate;
    }

    public static final boolean isDMSActive()
    {
        return ApplicationServer.DMS_GATE && m_dmsActive;
    }
}
