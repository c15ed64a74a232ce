/*
 * Stand-in for the Oracle JDBC driver's API (oracle.jdbc), written from the calls in this program.
 * Declarations only: no Oracle driver is present here, so these types are only met when a real
 * Oracle driver is on the class path; the program checks for them (instanceof / ClassCastException).
 */
package oracle.jdbc.xa;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The arguments of one in-database commit coordination: the action, the number of branches,
 * each branch's Xid as three entries in xids (format id Integer, global transaction id bytes,
 * branch qualifier bytes) and each branch's database link in dblinks.
 */
public class OracleMultiPhaseArgs
{
	private final int action;
	private final int count;
	private final Vector xids;
	private final Vector dblinks;

	public OracleMultiPhaseArgs(int action, int count, Vector xids, Vector dblinks)
	{
		this.action = action;
		this.count = count;
		this.xids = xids;
		this.dblinks = dblinks;
	}

	/**
	 * The arguments as sent to the database: action and count as big-endian ints, then for each
	 * branch the format id, the length-prefixed global transaction id and branch qualifier, and
	 * the UTF-8 database link with an unsigned 16-bit length.
	 */
	public byte[] toByteArray()
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(action);
			out.writeInt(count);
			for (int i = 0; i < count; i++)
			{
				out.writeInt(((Integer) xids.elementAt(3 * i)).intValue());
				byte[] gtrid = (byte[]) xids.elementAt(3 * i + 1);
				out.writeInt(gtrid.length);
				out.write(gtrid);
				byte[] bqual = (byte[]) xids.elementAt(3 * i + 2);
				out.writeInt(bqual.length);
				out.write(bqual);
				out.writeUTF((String) dblinks.elementAt(i));
			}
			out.flush();
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e.getMessage());
		}
	}
}
