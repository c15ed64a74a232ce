package oracle.oc4j.admin.management.shared;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The kinds of J2EE module that can be deployed: enterprise application (EAR), web module (WAR),
 * EJB module (JAR), resource adapter (RAR) and application client (CAR). Instances are unique, also
 * after deserialization.
 */
public final class SharedModuleType implements Serializable {

    public static final SharedModuleType EAR = new SharedModuleType("ear", ".ear");
    public static final SharedModuleType WAR = new SharedModuleType("war", ".war");
    public static final SharedModuleType EJB = new SharedModuleType("ejb", ".jar");
    public static final SharedModuleType RAR = new SharedModuleType("rar", ".rar");
    public static final SharedModuleType CAR = new SharedModuleType("car", ".jar");

    private static final SharedModuleType[] values_ = { EAR, WAR, EJB, RAR, CAR };

    private final String name_;
    private final String extension_;

    private SharedModuleType(String name, String extension) {
        name_ = name;
        extension_ = extension;
    }

    /**
     * @return the file extension of an archive of this type, dot included (".ear", ".war", ...)
     */
    public String getModuleExtention() {
        return extension_;
    }

    public boolean isRar() {
        return this.equals(RAR);
    }

    public boolean equals(Object o) {
        return (o instanceof SharedModuleType) && name_.equals(((SharedModuleType) o).name_);
    }

    public int hashCode() {
        return name_.hashCode();
    }

    public String toString() {
        return name_;
    }

    private Object readResolve() throws ObjectStreamException {
        for (int i = 0; i < values_.length; i++) {
            if (values_[i].name_.equals(name_)) {
                return values_[i];
            }
        }
        return this;
    }

}
