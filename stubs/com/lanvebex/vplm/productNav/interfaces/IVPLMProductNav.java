/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.productNav.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;

import java.util.List;

public interface IVPLMProductNav {
	/** The PLMIDs of the references it knows, unknown ones left out. */
	String[] getPLMObjectIdentifiers(List m1Ids) throws Exception;
	/** The root node is that reference; its children are the references above it, nearest first. */
	PLMxJExpandSet whereUsed(String plmId) throws Exception;
}
