/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data;

import java.util.Map;

public interface IPLMxDBEntity {
	Map getAttributes();
}
