/*
 * Supplies the Turkish security log texts as key and text pairs that the parent LogMessageBundle
 * reads through getContents; {0}, {1} and {2} mark where arguments go.
 */
package oracle.j2ee.security;

import oracle.j2ee.logging.SecurityMessageIDs;

public class SecurityMessageBundle_tr extends oracle.j2ee.util.LogMessageBundle implements SecurityMessageIDs
{
    /**
     * Keys match those in the th, zh_CN and zh_TW tables, and in 00004 and 00008 the service is
     * {0} and the address {1}. The doubled quote in 00032 is how java.text.MessageFormat writes
     * one apostrophe, so text formatted that way shows a single quote before "de".
     */
    private static final Object [][] CONTENTS = new Object[][] {
            {"J2EE SECUR-00001","[Bilinmeyen] adrese erişim izni [verildi]"},
            {"J2EE SECUR-00002","[{0}] adresine erişim izni [verildi]"},
            {"J2EE SECUR-00003","[Bilinmeyen] adrese [{0}] hizmeti için erişim izni [verildi]"},
            {"J2EE SECUR-00004","[{1}] adresine [{0}] hizmeti için erişim izni [verildi]"},
            {"J2EE SECUR-00005","[Bilinmeyen] adrese erişim izni [verilmedi]"},
            {"J2EE SECUR-00006","[{0}] adresine erişim izni [verilmedi]"},
            {"J2EE SECUR-00007","[Bilinmeyen] adrese [{0}] hizmeti için erişim izni [verilmedi]"},
            {"J2EE SECUR-00008","[{1}] adresine [{0}] hizmeti için erişim izni [verilmedi]"},
            {"J2EE SECUR-00020","Anahtar değiş tokuş bit uzunluğu {0} tanınmadı. Değerli değerler (512 veya 1024). 512 öndeğeri kullanılıyor."},
            {"J2EE SECUR-00030","getSecureSocket(adres={0}, bağlantı noktası={1}, bekleme günlüğü={2})"},
            {"J2EE SECUR-00031","{0} konumunda anahtar deposu/güven deposu okunuyor"},
            {"J2EE SECUR-00032","ssl-konfig xml''de birçokkez tanımlanmış"},
        {"J2EE SECUR-00100","********** {0} (uygulama/sunucu açıklayıcılarına bakın)"
                          + " bu ürünün sonraki sürümlerinde desteklenmeyecektir!\n"
                          + "Lütfen alternatif bir stratejiye geçiş için gerekli eylemleri yapın! **********"},
    };


    /**
     * Hands back the shared static array with no copy, so any change a caller makes to it
     * persists.
     */
    protected Object [][] getContents()
    {
        return CONTENTS;
    }

}//SecurityMessageBundle_tr
