/*
 * Carries one database-change invalidation. The publisher id goes to the superclass, and the table
 * name, SCN and row id are stored as given. Only the five-argument constructor sets the optional
 * key object, and hasKey reports whether it is present.
 */
package oracle.ias.container.event.broker;

public final class DatabaseIEvent extends InvalidationEvent{
    
  /* Table name*/
  private String _tableName = null;

  /* SCN */
  private long _scn;

  /* ROWID */
  private byte[] _rowId = null;

  /* Object Reference */
  private Object _key = null;
    
  protected DatabaseIEvent(int publisherId, byte[] rowId, long scn, String tableName){

    super(publisherId);

    _rowId = rowId;
    _scn = scn;
    _tableName = tableName;
  }

  protected DatabaseIEvent(int publisherId, Object key, byte[] rowId, long scn, String tableName){

    super(publisherId);

    _key = key;
    _rowId = rowId;
    _scn = scn;
    _tableName = tableName;
  }


  public long getScn(){
    return _scn;
  }

  public String getTableName(){
    return _tableName;
  }

  public byte[] getRowId(){
    return _rowId;
  }

  public Object getKey(){
    return _key;
  }

    public boolean hasKey(){

	// This is true only when the five-argument constructor received a non-null key.
	return (_key != null);
    }
}
