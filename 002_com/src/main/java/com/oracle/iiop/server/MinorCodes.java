package com.oracle.iiop.server;

/**
 * This class defines the minor codes that are used in CORBA system
 * exceptions by iiop server classes
 * @see org.omg.CORBA.SystemException
 */
public final class MinorCodes
{
    /**
     * Delegate name service codes start at base + 100 and delegate naming context codes at base +
     * 150. This leaves 50 codes for each group.
     */
    private static final int NAMING_CTX_BASE = 1398080088;
    
    /**
     * Each group base equals the first code defined in that group.
     */
    private static final int DELEGATE_NS_BASE = NAMING_CTX_BASE + 100;
    private static final int DELEGATE_NC_BASE = NAMING_CTX_BASE + 150;


    // DelegateNameService
    public static final int DELEGATE_NS_CANNOT_CREATE_INITIAL_NC_SYS = NAMING_CTX_BASE + 100;
    public static final int DELEGATE_NS_CANNOT_CREATE_INITIAL_NC = NAMING_CTX_BASE + 101;

    
    public static final int DELEGATE_NC_BIND_ALREADY_BOUND = NAMING_CTX_BASE + 150;
    public static final int DELEGATE_NC_LIST_GOT_EXC = NAMING_CTX_BASE + 151;
    public static final int DELEGATE_NC_NEWCTX_GOT_EXC = NAMING_CTX_BASE + 152;
    public static final int DELEGATE_NC_DESTROY_GOT_EXC = NAMING_CTX_BASE + 153;


    // private constructor to prevent instanciation
    private MinorCodes()
    {
    }
}
