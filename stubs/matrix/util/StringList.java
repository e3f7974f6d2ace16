/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package matrix.util;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {
}
