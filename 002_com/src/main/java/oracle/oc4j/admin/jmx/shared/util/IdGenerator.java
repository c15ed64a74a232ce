package oracle.oc4j.admin.jmx.shared.util;

/**
 * Hands out the identifiers of uploads and deployment operations: distinct increasing Integers for
 * the life of the JVM.
 */
public class IdGenerator {

    private static int nextId_ = 0;

    private IdGenerator() {
    }

    public static synchronized Integer getId() {
        return Integer.valueOf(++nextId_);
    }

}
