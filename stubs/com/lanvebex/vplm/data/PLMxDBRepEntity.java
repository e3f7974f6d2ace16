/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data;

import java.util.Map;

/** A document. */
public class PLMxDBRepEntity implements IPLMxDBEntity {
	private final Map _attributes;

	public PLMxDBRepEntity(Map attributes) {
		_attributes = attributes;
	}
	public Map getAttributes() { return _attributes; }
}
