/*
 * Supplies Traditional Chinese text for nine interceptor log messages, keyed by the strings "J2EE
 * EJB-100001" through "J2EE EJB-100009", and hands the whole key-to-pattern table to the base
 * bundle through getContents.
 */
package com.dorbevel.server.ejb.logging.i18n;

import oracle.j2ee.logging.EJBMessageIDs;
import oracle.j2ee.util.LogMessageBundle;

public class EJBInterceptorMessageBundle_zh_TW extends LogMessageBundle implements EJBMessageIDs
{
   /**
    * In each row, {0} is the bean and {1} the method. Rows 100002–100004, 100007 and 100008 also
    * take {2}, the interceptor or chain definition, so callers pass three arguments there and two
    * for the rest.
    */
   private static final Object[][] CONTENTS = {
      { "J2EE EJB-100001",
            "開始取得 Bean {0} 之方法 {1} 的使用者攔截器" },
      { "J2EE EJB-100002",
            "Bean {0} 之方法 {1} 的使用者攔截器包括預設攔截器 {2}." },
      { "J2EE EJB-100003",
            "Bean {0} 之方法 {1} 的使用者攔截器包括類別攔截器 {2}." },
      { "J2EE EJB-100004",
            "Bean {0} 之方法 {1} 的使用者攔截器包括方法攔截器 {2}." },
      { "J2EE EJB-100005",
            "已完成取得 Bean {0} 之方法 {1} 的使用者攔截器." },
      { "J2EE EJB-100006",
            "開始建立 Bean {0} 之方法 {1} 的程式實際執行攔截器連結物件." },
      { "J2EE EJB-100007",
            "將連結定義 {2} 擴大至 Bean {0} 之方法 {1} 的程式實際執行攔截器連結物件." },
      { "J2EE EJB-100008",
            "將 Bean {0} 之方法 {1} 的程式實際執行攔截器連結物件覆寫為連結定義 {2}." },
      { "J2EE EJB-100009",
            "已完成建立 Bean {0} 之方法 {1} 的程式實際執行攔截器連結物件." }
   };

   /**
    * Returns the same static array on every call, not a copy.
    */
   protected Object[][] getContents()
   {
      return CONTENTS;
   }
}
