/*
 * Provides the default English templates, with no locale suffix, for the two EJB timer log IDs
 * 110001 and 110002. Each template takes a single {0} argument, and getContents returns them as
 * is.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBTimerMessageBundle extends LogMessageBundle
    implements EJBMessageIDs 
{
    private static final Object[][] CONTENTS =
    {
        { "J2EE EJB-110001", "Exception occurred in EJBTimer: {0}" },
        { "J2EE EJB-110002", "The number of concurrent EJBTimer has reached the maximum limit: {0}" }        
    }; 
    
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
