/*
 * Supplies the Simplified Chinese security log texts as key and text pairs that the parent
 * LogMessageBundle reads through getContents.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;

public class SecurityMessageBundle_zh_CN extends oracle.j2ee.util.LogMessageBundle implements SecurityMessageIDs
{
    /**
     * Keys match those in the th, tr and zh_TW tables; 00004 and 00008 take the service as {0} and
     * the address as {1}, and 00100 is two literals joined at compile time.
     */
    private static final Object [][] CONTENTS = new Object[][] {
        {"J2EE SECUR-00001","地址 [unknown] 已被 [授予] 访问权限"},
        {"J2EE SECUR-00002","地址 [{0}] 已被 [授予] 访问权限"},
        {"J2EE SECUR-00003","地址 [unknown] 已被 [授予] 访问服务 [{0}] 的权限"},
        {"J2EE SECUR-00004","地址 [{1}] 已被 [授予] 访问服务 [{0}] 的权限"},
        {"J2EE SECUR-00005","地址 [unknown] 已被 [拒绝] 授予访问权限"},
        {"J2EE SECUR-00006","地址 [{0}] 已被 [拒绝] 授予访问权限"},
        {"J2EE SECUR-00007","地址 [unknown] 已被 [拒绝] 授予访问服务 [{0}] 的权限"},
        {"J2EE SECUR-00008","地址 [{1}] 已被 [拒绝] 授予访问服务 [{0}] 的权限"},
        {"J2EE SECUR-00020","无法识别密钥交换位长 {0}。有效值为 (512 或 1024)。将使用默认值 512。"},
        {"J2EE SECUR-00030","getSecureSocket(address={0}, port={1}, backlog={2})"},
        {"J2EE SECUR-00031","在 {0} 读取 keystore/truststore"},
        {"J2EE SECUR-00032","xml 中多次定义了 SSL 配置"},
        {"J2EE SECUR-00100","********** {0} (请查看应用程序/服务器描述符) 在此产品"
                          + "的下一个发行版中将不再受支持!\n请采取适当措施移植到替代策略! **********"},
    };


    /**
     * Returns the static array itself rather than a copy.
     */
    protected Object [][] getContents()
    {
        return CONTENTS;
    }

}//SecurityMessageBundle_zh_CN
