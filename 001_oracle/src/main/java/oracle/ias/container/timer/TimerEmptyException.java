package oracle.ias.container.timer;

/**
 * The TimerEmptyException is thrown when there is no timer to produce by the 
 * TimerService
 *
 */
public class TimerEmptyException extends TimerException
{

    /**
     * Thrown by TimerService when it has no timer to hand out.
     */
    public TimerEmptyException(String mesg) 
    {
        super(mesg);
    }

    public TimerEmptyException(String mesg, Throwable exception) 
    {
        super(mesg, exception);
    }

    public TimerEmptyException(Throwable exception) 
    {
        super(exception);
    }
}
