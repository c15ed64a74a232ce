package oracle.oc4j.admin.management.callbackinterfaces;

/**
 * Class Name:  JDBCDataSourceCallBack
 * Description: Call back interface
 */

public interface JDBCDataSourceCallBack
{
   /**
   get the associated J2EEApplication reference
    @return J2EEApplicationCallBackIf
    */
    public J2EEApplicationCallBackIf getJ2EEApplicationCallBackIf();
}
