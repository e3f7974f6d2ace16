/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.matrixone.apps.common.util;

import com.matrixone.apps.domain.util.FrameworkUtil;

public class ComponentsUIUtil {
	/** The object id of each table row: the field after the first "|", else the row itself. */
	public static String[] getSplitTableRowIds(String[] rowIds) {
		String[] objectIds = new String[rowIds.length];
		for (int i = 0; i < rowIds.length; i++) {
			objectIds[i] = rowIds[i].contains("|") ? FrameworkUtil.split(rowIds[i], "|").get(1) : rowIds[i];
		}
		return objectIds;
	}
}
