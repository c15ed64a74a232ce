package com.dorbevel.server.http;

import oracle.j2ee.logging.HttpMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

/** 
  * This class contains localized messages for the HTTP Container.
  */
public class HttpMessageBundle_zh_CN extends oracle.j2ee.util.LogMessageBundle implements HttpMessageIDs {
    
	/**
	 * Each row pairs a key with its Simplified Chinese text, and the keys must stay identical to
	 * those in the other language bundles. Placeholder numbers refer to the caller's argument
	 * order, so HTTP-00004 may mention the site {1} before the application {0}, as Chinese word
	 * order needs.
	 */
	private static final Object[][] CONTENTS =
	{
        // J2EE HTTP-00001
		{"J2EE HTTP-00001", "遇到异常错误"},
        
        // J2EE HTTP-00002
		{"J2EE HTTP-00002", "提交 HTTP 响应时出现内部错误"},
        
        // J2EE HTTP-00003
		{"J2EE HTTP-00003", "尝试实例化 Web 应用程序时引发了内部错误。{0}"},
		
		// J2EE HTTP-00004
		{"J2EE HTTP-00004", "尝试实例化在 Web 站点 {1} 中定义的 Web 应用程序 {0} 时引发了内部错误。{2}"},
		
		// J2EE HTTP-00005
		{"J2EE HTTP-00005", "\"在为以下项提供 HTTP 请求服务期间出现内部服务器错误: {0}"},
		
		// J2EE HTTP-00006
		{"J2EE HTTP-00006", "HttpServer 中的内部错误"},
		
		// J2EE HTTP-00007
		{"J2EE HTTP-00007", "\"尝试为站点 {0} 实例化默认的 Web 应用程序时引发了内部错误"},
		
		// J2EE HTTP-00008
		{"J2EE HTTP-00008", "更新站点 {0} 的配置时出错"},
		
		// J2EE HTTP-00009
		{"J2EE HTTP-00009", "为应用程序 {0} 构建 tldcache 时出错"},
		
		// J2EE HTTP-00010
		{"J2EE HTTP-00010", "尝试启动 Web 站点 {0} 时引发了内部错误。请查看文件 {1} 中的条目"},
		
		// J2EE HTTP-00011
		{"J2EE HTTP-00011", "Http 服务器监听程序已在端口 {0} 上初始化"},
		
		// J2EE HTTP-00012
		{"J2EE HTTP-00012", "正在启动 Web 站点: {0}"},
		
		// J2EE HTTP-00013
		{"J2EE HTTP-00013", "Web 站点: {0} 已启动"},
		
		// J2EE HTTP-00014
		{"J2EE HTTP-00014", "正在启动 Web 应用程序: {0}"},
		
		// J2EE HTTP-00015
		{"J2EE HTTP-00015", "Web 应用程序: {0} 已启动"},
	
		// Java 2 Enterprise Edition Revised Messages
		{"J2EE HTTP-10001", "由于 {0} 导致无法创建安全 HTTP 监听程序"},
		
        // J2EE HTTP-00016
	    {"J2EE HTTP-00016",  "无法清除过期的对象, 因为在执行 SQL 语句时引发了 SQLException。应用程序: {0} 数据源: {1}"},
	
        // J2EE HTTP-00017
	    {"J2EE HTTP-00017",  "无法关闭 SQL 语句, 因为在清除数据库会话表中的过期对象时出现 SQLException。应用程序: {0} 数据源: {1}"},
	
        // J2EE HTTP-00018
	    {"J2EE HTTP-00018",  "无法关闭数据库连接, 因为在清除数据库会话表中的过期对象时出现 SQLException。应用程序: {0} 数据源: {1}"},
	
        // J2EE HTTP-00019
	    {"J2EE HTTP-00019",  "无法查找数据源对象, 因为在清除数据库会话表中的过期对象时出现 NameNotFoundException。应用程序: {0} 数据源: {1}"},
	    
        // J2EE J2EE HTTP-00020 (Invalid setter usage in an included servlet)
        { "J2EE HTTP-00020", "标头修改请求已被拒绝。原因是从包含的 servlet 调用了 setter 方法。Servlet 规范 2.4. 的 SRV.8.3 禁止该操作: {0}" },
	
        // J2EE J2EE HTTP-00021 (Setting the content type for an application, when the request was made to a directory)
        { "J2EE HTTP-00021", "应用程序无法为请求路径设置内容类型: {0}。"},
        
        // J2EE HTTP-00022 ( Request and directory to set the content type for a application )
        { "J2EE HTTP-00022 ", "应用程序无法为请求路径设置完整的内容类型 {0}: {1}。"},
     };

    /**
     * Hands out the single static table, not a copy. Writing into the returned rows alters the
     * messages seen by every later lookup.
     */
    protected Object [][] getContents() {
       return CONTENTS;
    }
}
