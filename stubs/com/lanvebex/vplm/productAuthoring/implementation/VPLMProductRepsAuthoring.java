/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductRepsAuthoring;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplm.standin.HostStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves reference lookups, where-used and discipline streams from the in-memory HostStore;
 * where-used lists every ancestor by following parent links up to a reference that has none.
 */
public class VPLMProductRepsAuthoring implements IVPLMProductRepsAuthoring, IVPLMProductNav {
	public String[] getPLMObjectIdentifiers(List m1Ids) {
		return HostStore.referencePlmIds(m1Ids);
	}

	public PLMxJExpandSet whereUsed(String plmId) {
		List<String> above = new ArrayList<>();
		for (String parent = HostStore.parentOf(plmId); null != parent; parent = HostStore.parentOf(parent)) above.add(parent);
		return new PLMxJExpandSet(plmId, above);
	}

	public PLMxStreamStorage getStreamFromDiscipline(PLMxReferenceEntity ref, String discipline, String format) {
		if (null == ref) return null;
		byte[] content = HostStore.stream(ref.getPLMIdentifier(), discipline, format);
		return null == content ? null : new PLMxStreamStorage(format, content);
	}

	public void addOrUpdateStreamsFromDiscipline(PLMxReferenceEntity ref, String discipline, List<IPLMStreamData> streams) throws Exception {
		for (IPLMStreamData stream : streams) {
			HostStore.putStream(ref.getPLMIdentifier(), discipline, stream.getFormat(), stream.getInputStream().readAllBytes());
		}
	}
}
