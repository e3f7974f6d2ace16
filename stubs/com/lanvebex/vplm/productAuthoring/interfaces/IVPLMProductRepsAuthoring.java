/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.List;

public interface IVPLMProductRepsAuthoring {
	PLMxStreamStorage getStreamFromDiscipline(PLMxReferenceEntity ref, String discipline, String format) throws Exception;
	void addOrUpdateStreamsFromDiscipline(PLMxReferenceEntity ref, String discipline, List<IPLMStreamData> streams) throws Exception;
}
