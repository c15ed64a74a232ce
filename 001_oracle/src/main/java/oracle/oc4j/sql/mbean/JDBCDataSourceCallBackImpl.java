package oracle.oc4j.sql.mbean;

import oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf;
import oracle.oc4j.admin.management.callbackinterfaces.JDBCDataSourceCallBack;

/*
*************************************************************************
*  <B>                             DESCRIPTION                          </B>
*************************************************************************

Implements the JDBCDataSourceCallBack interface by holding a
J2EEApplicationCallBackIf.

@see  oracle.oc4j.admin.management.callbackinterfaces.JDBCDataSourceCallBack
@see  oracle.oc4j.admin.management.callbackinterfaces.J2EEApplicationCallBackIf
*/
public class JDBCDataSourceCallBackImpl implements JDBCDataSourceCallBack
{
    // the application callback this data source callback wraps.
    private J2EEApplicationCallBackIf m_j2eeApplicationCallBack;


/*    ------------------------------------------------------------------------
      Constructor.

      @param   j2eeApplicationCallBack     the application callback, must not be null.
    ------------------------------------------------------------------------*/ 
    public JDBCDataSourceCallBackImpl(J2EEApplicationCallBackIf  j2eeApplicationCallBack) 
                    throws IllegalArgumentException
    {
        // some checking of args.
        if (j2eeApplicationCallBack == null)
        {
            // Null is rejected here, so getJ2EEApplicationCallBackIf() on a constructed object
            // never returns null.
            throw new IllegalArgumentException("The J2eeApplicationCallBack cannot be null.");
        }
        // Assigned only here, since there is no setter.
        m_j2eeApplicationCallBack = j2eeApplicationCallBack;
    } // End of constructor.

    /**
      Accesses the instance value of J2eeApplicationCallBack.
    */
    public J2EEApplicationCallBackIf getJ2EEApplicationCallBackIf()
    {
        // Returns the instance given to the constructor.
        return m_j2eeApplicationCallBack;
    }

}
