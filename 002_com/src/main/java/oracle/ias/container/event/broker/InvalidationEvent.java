package oracle.ias.container.event.broker;

import oracle.ias.container.event.Event;

/**
 * Base class for invalidation events. The k_ constants name the kinds of operation an event can
 * report.
 */
public abstract class InvalidationEvent extends Event
{
	/**
	 * Specifies what type of event/primitive occurred.
	 */
	private short _type;

	/**
	 * Indicate that a 'create-record' operation occur.
	 */
	public static final short k_create	= 1;

	/**
	 * Indicate that a 'update-record' operation occur.
	 */
	public static final short k_update	= 2;

	/**
	 * Indicate that a 'delete-record' operation occur.
	 */
	public static final short k_delete	= 3;

	/**
	 * Indicates that a 'refresh-record' operation occur.
	 */
	public static final short k_refresh	= 4;

	/**
	 * Indicates a user-defined operation.
	 */
	public static final short k_user = 5;

	protected InvalidationEvent( int publisherId )
	{
		super(publisherId);
	}


  public short getType()
	{
		return _type;
	}

	/**
	 * Sets the type of operation this event reports, one of the k_ constants.
	 */
	protected void setType( short type )
	{
		_type = type;
	}
}
