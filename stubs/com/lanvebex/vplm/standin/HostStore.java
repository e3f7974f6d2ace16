/* Stand-in for the host server, which can't be had here: a plain in-memory replacement. */
package com.lanvebex.vplm.standin;

import com.lanvebex.vplm.data.IPLMxDBEntity;
import com.lanvebex.vplm.data.PLMxDBRepEntity;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's database, shared by all sessions: product references, instances, documents and the
 * streams of each reference. PLMIDs start with "PLMID", M1 ids don't.
 */
public final class HostStore {
	private static final Map<String, String> _referencePlmIds = new ConcurrentHashMap<>();
	private static final Map<String, String> _documentPlmIds = new ConcurrentHashMap<>();
	private static final Map<String, String> _names = new ConcurrentHashMap<>();
	private static final Map<String, IPLMxDBEntity> _entities = new ConcurrentHashMap<>();
	private static final Map<String, String> _parents = new ConcurrentHashMap<>();
	private static final Map<String, byte[]> _streams = new ConcurrentHashMap<>();

	private HostStore() {
	}

	public static void clear() {
		_referencePlmIds.clear();
		_documentPlmIds.clear();
		_names.clear();
		_entities.clear();
		_parents.clear();
		_streams.clear();
	}

	public static PLMxReferenceEntity addReference(String m1Id, String plmId, String externalId, String workspaceId) {
		PLMxReferenceEntity ref = new PLMxReferenceEntity(plmId, workspaceId, attributes(externalId));
		_referencePlmIds.put(m1Id, plmId);
		_names.put(m1Id, externalId);
		_entities.put(plmId, ref);
		return ref;
	}

	/** An instance of the child reference under the parent reference, both by PLMID. */
	public static void addInstance(String parentPlmId, String childPlmId) {
		_parents.put(childPlmId, parentPlmId);
	}

	/** A document; its name is its external id. */
	public static void addDocument(String m1Id, String plmId, String name) {
		_documentPlmIds.put(m1Id, plmId);
		_names.put(m1Id, name);
		_entities.put(plmId, new PLMxDBRepEntity(attributes(name)));
	}

	/** The PLMIDs of the known references, unknown M1 ids left out. */
	public static String[] referencePlmIds(List m1Ids) {
		return known(m1Ids, _referencePlmIds);
	}

	/** The PLMIDs of the known documents, unknown M1 ids left out. */
	public static String[] documentPlmIds(List m1Ids) {
		return known(m1Ids, _documentPlmIds);
	}

	private static String[] known(List m1Ids, Map<String, String> plmIds) {
		List<String> found = new ArrayList<>();
		for (Object m1Id : m1Ids) {
			if (plmIds.containsKey(m1Id)) found.add(plmIds.get(m1Id));
		}
		return found.toArray(new String[0]);
	}

	public static String nameOf(String m1Id) {
		return _names.get(m1Id);
	}

	public static String parentOf(String plmId) {
		return _parents.get(plmId);
	}

	/** One row, the entity of that PLMID, or no row when it is unknown. */
	public static PLMxJResultSet properties(String plmId) {
		List<IPLMxDBEntity> rows = new ArrayList<>();
		if (_entities.containsKey(plmId)) rows.add(_entities.get(plmId));
		return new PLMxJResultSet(rows);
	}

	public static byte[] stream(String plmId, String discipline, String format) {
		return _streams.get(plmId + "|" + discipline + "|" + format);
	}

	public static void putStream(String plmId, String discipline, String format, byte[] content) {
		_streams.put(plmId + "|" + discipline + "|" + format, content);
	}

	private static Map attributes(String externalId) {
		Map attributes = new HashMap();
		attributes.put("PLM_ExternalID", externalId);
		return attributes;
	}
}
