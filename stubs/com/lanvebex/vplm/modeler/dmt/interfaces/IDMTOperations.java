/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.modeler.dmt.interfaces;

import java.util.List;

public interface IDMTOperations {
	String[] convertM1ID2PLMID(List m1Ids) throws Exception;
}
