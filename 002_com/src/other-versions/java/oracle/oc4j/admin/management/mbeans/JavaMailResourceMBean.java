package oracle.oc4j.admin.management.mbeans;

import oracle.oc4j.admin.management.callbackinterfaces.JavaMailResourceCallBackIf;

/**
JavaMailResource are JavaMail resource types used by the J2EE application.
*/

public interface JavaMailResourceMBean extends J2EEResource, 
                                              JavaMailResourceCallBackIf { }
