/*
 * Maps the four JCA security message IDs to Hebrew patterns for the logger to format with the
 * call's parameters.
 */
package oracle.j2ee.connector.logging;

import oracle.j2ee.logging.ConnectorMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class JCASecurityMessageBundle_iw extends LogMessageBundle
    implements ConnectorMessageIDs
{
    /**
     * The comma after the last row is legal in a Java array initializer and adds no empty row, so
     * the table still has four entries; the JCA-04001 text keeps its trailing space.
     */
    private static final Object[][] contents =
        {   
            {  
               "J2EE JCA-04001",  
               "{0} לא מיישם את ממשק oracle.j2ee.connector.PrincipalMapping " 
            },  
            {  
               "J2EE JCA-04002",  
               "אין אפשרות ליצור מופע של מחלקת PrincipalMapping impl: {0}. השגיאה היא: {1}" 
            },  
            {"J2EE JCA-01004", "{0}"},  
            {  
               "J2EE JCA-04003",  
               "אירע חריג כאשר {1} ניסה להתחבר לתצורת JAAS {0}" 
            }, 

        };

    protected Object[][] getContents() {
      return contents;
    }

}
