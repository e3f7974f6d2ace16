/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.IPLMxDBEntity;

import java.util.Map;

/** A product reference. */
public class PLMxReferenceEntity implements IPLMxDBEntity {
	private final String _plmId;
	private final String _workspaceId;
	private final Map _attributes;

	public PLMxReferenceEntity(String plmId, String workspaceId, Map attributes) {
		_plmId = plmId;
		_workspaceId = workspaceId;
		_attributes = attributes;
	}
	public String getPLMIdentifier() { return _plmId; }
	public String getWorkspaceId() { return _workspaceId; }
	public Map getAttributes() { return _attributes; }
}
