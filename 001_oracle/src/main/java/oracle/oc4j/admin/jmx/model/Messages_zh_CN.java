/*
 * Traditional Chinese (zh_TW locale) resource bundle for the MBean provider messages.
 * ListResourceBundle calls getContents to build its key lookup, so each key and message pair below
 * can be fetched by name. The {0} in caught_exception is a placeholder argument that the caller
 * fills in.
 */
package oracle.oc4j.admin.jmx.model;

import java.util.ListResourceBundle;

/**
 * this file contains a list of internal messages intended for MBean Providers.
 */
public class Messages_zh_CN extends ListResourceBundle
{

  /**
   * Returns the shared static array itself, so every caller sees the same rows and none of them
   * should change it.
   */
  public Object[][] getContents()
  {
    return messages_;
  }

  /**
   * Each row is a {key, message} pair. A lookup under the zh_CN locale finds a message only when
   * the requested key string matches exactly.
   */
  private static final Object[][] messages_ = {

   // key name                          | message
   // ---------------
   //
    {"managementmbeanprovider_stateManageable", "如果为“真”, 则 MBean 提供状态管理功能 (如 JSR-77 所定义)"} ,
    {"managementmbeanprovider_statisticsProvider", "如果为“真”, 则 MBean 是统计信息提供方 (如 JSR-77 所定义)"} ,
    {"managementmbeanprovider_eventProvider", "如果为真, MBean 将成为 JSR-77 定义的事件提供方"} ,
    {"managementmbeanprovider_objectName", "MBean 的唯一 JMX 名称"} ,
    {"defaultmbeanprovider_description", "JSR-77 受管对象"} ,
    {"defaultmbeanprovider_getMBeanInfo", "获取此 MBean 的本地化元数据"} ,
    {"defaultmbeanprovider_getMBeanInfo_locale", "用于本地化的区域设置实例"} ,
    {"statemanageable_start", "启动状态可管理对象"} ,
    {"statemanageable_stop", "停止状态可管理对象及其所有子级"} ,
    {"statemanageable_startrecursive", "启动状态可管理对象及其所有子级 "} ,
    {"statemanageable_startTime", "受管对象的启动时间。值为自 1970 年 1 月 1 日 00:00:00 以来的毫秒数"} ,
    {"statemanageable_state", "此状态可管理对象的当前状态。该值可以为 STARTING(0), RUNNING(1), STOPPING(2), STOPPED(3) 和 FAILED(4) 中的一个。"} ,
    {"statemanageable_notifications", "支持状态管理的 MBean 所触发的事件 (如 JSR-77 中所述)"} ,
    {"caught_exception", "捕获到异常错误: {0}。"}

  };

}
