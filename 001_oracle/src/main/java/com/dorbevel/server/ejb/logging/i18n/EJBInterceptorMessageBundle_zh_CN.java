/*
 * Simplified Chinese patterns for the nine interceptor log keys, in the shared {key, pattern}
 * table layout.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_zh_CN
  extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * Bean {0} precedes method {1}. In 100007 and 100008 the binding definition {2} appears before
   * both, which relies on indexed substitution.
   */
  private static final Object[][] CONTENTS = { { "J2EE EJB-100001", "开始获取 Bean {0} 的方法 {1} 的用户拦截程序。" }, { "J2EE EJB-100002", "Bean {0} 的方法 {1} 的用户拦截程序包括默认拦截程序 {2}。" }, { "J2EE EJB-100003", "Bean {0} 的方法 {1} 的用户拦截程序包括类拦截程序 {2}。" }, { "J2EE EJB-100004", "Bean {0} 的方法 {1} 的用户拦截程序包括方法拦截程序 {2}。" }, { "J2EE EJB-100005", "已完成获取 Bean {0} 的方法 {1} 的用户拦截程序。" }, { "J2EE EJB-100006", "开始构建 Bean {0} 的方法 {1} 的运行时拦截程序绑定对象。" }, { "J2EE EJB-100007", "将绑定定义 {2} 扩大到 Bean {0} 的方法 {1} 的运行时拦截程序绑定对象。" }, { "J2EE EJB-100008", "使用绑定定义 {2} 覆盖 Bean {0} 的方法 {1} 的运行时拦截程序绑定对象。" }, { "J2EE EJB-100009", "已完成构建 Bean {0} 的方法 {1} 的运行时拦截程序绑定对象。" } };
  
  /**
   * Returns the static array itself, so writing into it changes the text for all later lookups.
   */
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
