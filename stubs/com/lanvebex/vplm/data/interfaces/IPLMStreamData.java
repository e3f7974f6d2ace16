/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data.interfaces;

import java.io.InputStream;

/** One stream's content: its format and bytes. */
public interface IPLMStreamData {
	String getFormat();
	InputStream getInputStream();
}
