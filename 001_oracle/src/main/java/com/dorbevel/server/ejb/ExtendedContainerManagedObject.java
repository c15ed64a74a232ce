/*
 * Declares the extra operations a container-managed object exposes: copying, change tracking,
 * versioning, state and flag bits, and locking over a DataSourceConnection. It also holds two
 * nested classes of byte constants with readable names.
 */
package com.dorbevel.server.ejb;

public interface ExtendedContainerManagedObject extends ContainerManagedObject {
    Object _copy(boolean deep);

    Object _copy(Object source, Object target, boolean deep);

    boolean _setChanged();

    boolean _isChanged();

    int _getVersion();

    int _getBaseVersion();

    byte _getState();

    byte _setState(byte state, boolean set);

    byte _setFlag(byte flag, boolean set);

    byte _getFlag();

    boolean _lock(DataSourceConnection connection);

    public final static class State {
        /**
         * Each nonzero state is a distinct bit, so states can be combined with bitwise OR.
         */
        public static final byte k_unknown = 0;
        public static final byte k_noop = 1;
        public static final byte k_created = 2;
        public static final byte k_updated = 4;
        public static final byte k_removed = 8;
        public static final byte k_loaded = 16;

        public static String toString(byte state) {
            switch (state) {
                case k_unknown:
                    return "Unknown";
                case k_noop:
                    return "No-Op";
                case k_created:
                    return "Created";
                case k_updated:
                    return "Updated";
                case k_removed:
                    return "Removed";
                case k_loaded:
                    return "Loaded";
                default:
                    // Any value that is not exactly one constant lands here; for example,
                    // created|updated is 2+4=6 and prints as Combo State 6.
                    return "Combo State " + state;
            }
        }
    }

    public final static class Flag {
        public static final byte k_none = 0;
        public static final byte k_read = 1;
        public static final byte k_write = 2;
        /**
         * Equals 3, the read and write bits together.
         */
        public static final byte k_readwrite = k_read + k_write;

        public static String toString(byte flag) {
            switch (flag) {
                case k_none:
                    return "None";
                case k_read:
                    return "Read";
                case k_write:
                    return "Write";
                case k_readwrite:
                    return "ReadWrite";
                default:
                    // Values outside 0 to 3 are reported as text rather than rejected.
                    return "Invalid Flag " + flag;
            }
        }
    }
}
