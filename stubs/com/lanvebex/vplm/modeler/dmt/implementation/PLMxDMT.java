/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.standin.HostStore;

import java.util.List;

public class PLMxDMT implements IDMTOperations {
	/** The PLMIDs of the known documents. */
	public String[] convertM1ID2PLMID(List m1Ids) {
		return HostStore.documentPlmIds(m1Ids);
	}
}
