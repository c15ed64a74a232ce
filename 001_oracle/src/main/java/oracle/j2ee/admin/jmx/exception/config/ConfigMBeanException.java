package oracle.j2ee.admin.jmx.exception.config;

/**
 * Failure of an OPMN / OC4J configuration MBean operation. It carries the error code whose text,
 * looked up in ConfigMBeanExceptionMessages under the code's decimal string, is its message.
 * Exceptions with a code are built by ConfigMBeanExceptionHelper.
 */
public class ConfigMBeanException extends Exception
{
    /**
     * Error code of an exception that only wraps another one.
     */
    public static final int NO_ERROR_CODE = 0;

    private int errorCode_ = NO_ERROR_CODE;

    public ConfigMBeanException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ConfigMBeanException(int errorCode, String message, Throwable cause)
    {
        super(message, cause);
        errorCode_ = errorCode;
    }

    /**
     * @return the code of this error, NO_ERROR_CODE when the exception only wraps another one
     */
    public int getErrorCode()
    {
        return errorCode_;
    }
}
