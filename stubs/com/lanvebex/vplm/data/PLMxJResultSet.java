/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data;

import java.util.List;

public class PLMxJResultSet {
	private final List<IPLMxDBEntity> _rows;
	private int _current = -1;

	public PLMxJResultSet(List<IPLMxDBEntity> rows) {
		_rows = rows;
	}
	public boolean next() {
		return ++_current < _rows.size();
	}
	public IPLMxDBEntity extractEntityFromRow() {
		return _rows.get(_current);
	}
}
