/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.modeler.exception;

public class PLMxModelerException extends Exception {
	public PLMxModelerException(String message) {
		super(message);
	}
}
