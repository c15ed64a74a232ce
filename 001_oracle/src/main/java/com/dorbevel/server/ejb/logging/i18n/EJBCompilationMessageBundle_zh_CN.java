/*
 * Supplies Simplified Chinese patterns for the compilation message IDs J2EE EJB-00001 to 00010,
 * exposed through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBCompilationMessageBundle_zh_CN extends LogMessageBundle
  implements EJBMessageIDs
{
  /**
   * EJB-00007 prints three bracketed fields, [{0}:{1}:{2}], and takes its exception as {3}. The
   * other bracketed messages print two fields and start their own values at {2}.
   */
  private static final Object[][] CONTENTS = { 
    { "J2EE EJB-00001", "[{0}:{1}] 正在自动创建表: {2}。" }, 
    { "J2EE EJB-00002", "[{0}:{1}] 正在自动删除表: {2}。" }, 
    { "J2EE EJB-00003", "SQLState: {0}。" }, 
    { "J2EE EJB-00004", "消息: {0}。" }, 
    { "J2EE EJB-00005", "供应商: {0}。" }, 
    { "J2EE EJB-00006", "[{0}:{1}] 获取数据源名称 {2} 时捕获到异常错误。" }, 
    { "J2EE EJB-00007", "[{0}:{1}:{2}] 尝试获取数据源类型时捕获到异常错误 {3}。" }, 
    { "J2EE EJB-00008", "[{0}:{1}] 为生成包装代码而创建指定目录 {2} 时出现异常错误。将改用默认目录 {3}: {4}。" }, 
    
    { "J2EE EJB-00009", "[{0}:{1}] 为生成包装代码而指定的目录 {2} 没有写权限。将改用默认目录 {3}。" }, 
    { "J2EE EJB-00010", "[{0}:{1}] 要生成存根的类包括: {2}。" } };
  
  protected Object[][] getContents()
  {
    return CONTENTS;
  }
}
