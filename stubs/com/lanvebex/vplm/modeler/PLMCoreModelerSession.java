/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.standin.HostStore;

import matrix.db.Context;

/** A user's modeler session. Sessions, workspaces and transactions are the host's business: here they do nothing. */
public class PLMCoreModelerSession {
	public static PLMCoreModelerSession getPLMCoreModelerSessionFromContext(Context ctx) {
		return new PLMCoreModelerSession();
	}
	public void openSession() {
	}
	public void closeSession(boolean commit) {
	}
	public IPLMxCoreAccess getVPLMAccess() {
		return HostStore::properties;
	}
	/** A new modeler of that class. */
	public Object getModeler(String className) throws PLMxModelerException {
		try {
			return Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PLMxModelerException("Unknown modeler " + className);
		}
	}
	public void setCurrentWorkspace(String workspaceId) {
	}
	public void resetTransactionParameters() {
	}
}
