package oracle.ias.container.timer;

/**
 * The TimerParseException is thrown when an invalid CronEntry string
 * is attempted to be parsed by the TimerService
 *
 */
public class TimerParseException extends TimerException
{

    /**
     * Raised when TimerService cannot parse a CronEntry string.
     */
    public TimerParseException(String mesg) 
    {
        super(mesg);
    }

    public TimerParseException(String mesg, Throwable exception) 
    {
        super(mesg, exception);
    }

    public TimerParseException(Throwable exception) 
    {
        super(exception);
    }

}
