/*
 * Checked exception that TimerEmptyException and TimerParseException extend; each constructor
 * passes its message and cause unchanged to Exception.
 */
package oracle.ias.container.timer;

/**
 * Base class for the timer service exceptions.
 *
 */
public class TimerException extends Exception
{

    public TimerException(String mesg) 
    {
        super(mesg);
    }

    public TimerException(String message, Throwable exception) 
    {
        super(message, exception);
    }

    public TimerException(Throwable exception) 
    {
        super(exception);
    }

}
