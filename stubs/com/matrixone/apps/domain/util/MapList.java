/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map> {
}
