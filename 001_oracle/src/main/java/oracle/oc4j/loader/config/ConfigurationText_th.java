/*
 * Supplies the Thai texts for twelve loader-configuration error keys as a ListResourceBundle,
 * found by a standard ResourceBundle lookup for a Thai locale. Each value is a pattern with
 * numbered placeholders, such as {0} and {1}, for the caller to fill.
 */
package oracle.oc4j.loader.config;

import java.util.ListResourceBundle;

public class ConfigurationText_th
    extends ListResourceBundle
{
    /**
     * Keys mirror the other locale bundles so each message resolves in Thai. These patterns end
     * without a full stop, and the blank line before the closing brace does not add an entry.
     */
    private static final Object[][] text = {
        {"code.source.root.not.found",
        "ไม่มีรูทพาธของ code-source \"{0}\""
        },

        {"code.source.not.found", 
        "ไม่พบ code-source \"{0}\" สำหรับไลบรารีที่ใช้ร่วมกัน \"{1}\" ใน {2}"
        }, 

        {"code.source.star.not.allowed",
        "ไม่สามารถใช้ code-source path=\"*\" เมื่อ library-compatible=\"true\""
        },

        {"parent.not.found", 
        "ไม่พบโหลดเดอร์ระดับบน \"{0}:{1}\""
        },

        {"library.name.required",
        "ไม่ได้กำหนดไลบรารีที่ใช้ร่วมกัน"},

        {"version.number.required",
        "ไม่ได้กำหนดเลขที่เวอร์ชันของไลบรารีที่ใช้ร่วมกัน"},

        {"shared.library.sub.element.required",
        "ต้องมีอีลิเมนต์ code-source หรือ import-shared-library " +
        "ที่ถูกต้องอย่างน้อยหนึ่งค่าสำหรับไลบรารีที่ใช้ร่วมกัน \"{0}\" ใน {1}"
        },

        {"duplicate.import",
        "มีการอิมปอร์ตไลบรารีที่ใช้ร่วมกัน \"{0}\" มากกว่าหนึ่งครั้ง"
        },

        {"shared.library.not.found",
        "ไม่ได้แปลค่าการอิมปอร์ตสำหรับ {0}: ไม่พบไลบรารีที่ใช้ร่วมกัน \"{1}\""
        },

        {"shared.library.version.min.not.found",
        "ไม่ได้แปลค่าการอิมปอร์ตสำหรับ {0}: ไม่พบไลบรารีที่ใช้ร่วมกัน " +
        "\"{1}\" ที่มีเวอร์ชันต่ำสุด {2} แต่พบ {3}"
        },

        {"shared.library.version.max.not.found",
        "ไม่ได้แปลค่าการอิมปอร์ตสำหรับ {0}: ไม่พบไลบรารีที่ใช้ร่วมกัน " +
        "\"{1}\" ที่มีเวอร์ชันสูงสุด {2} แต่พบ {3}"
        },

        {"shared.library.version.not.found", 
        "ไม่ได้แปลค่าการอิมปอร์ตสำหรับ {0}: ไม่พบไลบรารีที่ใช้ร่วมกัน " +
        "\"{1}\" ที่มีเวอร์ชันในช่วงที่ระบุ: {2} ถึง {3} แต่พบ {4}"
        }

        };
    
    /**
     * Returns the same static array each call; ListResourceBundle reads it to build its lookup of
     * keys to Thai patterns.
     */
    public Object[][] getContents() {
        return text;
    }
}
