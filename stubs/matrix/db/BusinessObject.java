/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package matrix.db;

import com.lanvebex.vplm.standin.HostStore;

public class BusinessObject {
	private String _id;

	public BusinessObject(String id) {
		_id = id;
	}
	public String getName() throws Exception {
		String name = HostStore.nameOf(_id);
		if (null == name) throw new Exception("No business object " + _id);
		return name;
	}
}
