/*
 * Gets and sets a long granularity, and reads the task count and task names.
 */
package oracle.oc4j.admin.management.callbackinterfaces;

public interface TaskManagerCallBackIf 
{

	
	public long getgranularity();

	public void setgranularity(long val);
	
	
	public long getnumberOfTasks();

	
	public String[] gettaskNames();
	

}
