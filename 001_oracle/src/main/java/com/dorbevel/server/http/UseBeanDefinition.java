/*
 * Plain record of a bean's id, scope, type and bean info, plus a character buffer.
 */
package com.dorbevel.server.http;

import com.dorbevel.util.CharString;

public class UseBeanDefinition
{
    public String    id;
    public String    scope;
    public String    type;
    public JSPBeanInfo bean;

    public CharString setFromRequestSource = new CharString(20);
}
