/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.data;

import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class PLMxJExpandSet {
	private final IPLMxExpandNode _root;

	/** A root node of that PLMID, with one child node a PLMID of childPlmIds, in their order. */
	public PLMxJExpandSet(String rootPlmId, List<String> childPlmIds) {
		List<IPLMxExpandNode> children = new ArrayList<>();
		for (String childPlmId : childPlmIds) children.add(new Node(childPlmId, new ArrayList<>()));
		_root = new Node(rootPlmId, children);
	}
	public IPLMxExpandNode getRoot() {
		return _root;
	}

	private static class Node implements IPLMxExpandNode {
		private final String _plmId;
		private final List<IPLMxExpandNode> _children;

		Node(String plmId, List<IPLMxExpandNode> children) {
			_plmId = plmId;
			_children = children;
		}
		public Enumeration getChildren() { return Collections.enumeration(_children); }
		public String getPLMID() { return _plmId; }
	}
}
