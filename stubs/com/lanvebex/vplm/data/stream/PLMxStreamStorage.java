/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data.stream;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class PLMxStreamStorage implements IPLMStreamData {
	private final String _format;
	private final byte[] _content;

	public PLMxStreamStorage(String format, byte[] content) {
		_format = format;
		_content = content;
	}
	public String getFormat() { return _format; }
	/** A new stream over the content on each call. */
	public InputStream getInputStream() { return new ByteArrayInputStream(_content); }
}
