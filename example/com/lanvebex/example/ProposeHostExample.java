/* Example: plays the host server's part, on the stand-in host in stubs/. */
package com.lanvebex.example;

import com.lanvebex.VPLMJSRMPropose.VPLMJProposalServices;
import com.lanvebex.VPLMJSRMPropose.VPLMJProposeAccess;
import com.lanvebex.VPLMJSRMPropose.VPLMJProposeAuthoring;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplm.standin.HostStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

/**
 * Fills the host store with a small product tree and walks a supplier through the proposal jobs in
 * the order the host calls them: propose, list, act on rows, check the log, then resolve the root
 * and a document's id. The constants are the ids by which requests name the store's objects.
 */
public final class ProposeHostExample {
	public static final String ROOT = "m1-root";
	public static final String SUB = "m1-frame";
	public static final String BOLT = "m1-bolt";
	public static final String WHEEL = "m1-wheel";
	public static final String DOC = "m1-spec";

	/** A root product opened to proposals, a sub-product under it, two other products and a document. */
	public static void fillStore() {
		// Clears first so that each call, including the one in every test's @Before, starts from
		// the same store.
		HostStore.clear();
		HostStore.addReference(ROOT, "PLMID-R1", "Bike", "ws-supplier");
		HostStore.addReference(SUB, "PLMID-S1", "Frame", "ws-supplier");
		// Links Frame under Bike, so a walk up from Frame ends at the root.
		HostStore.addInstance("PLMID-R1", "PLMID-S1");
		HostStore.addReference(BOLT, "PLMID-P1", "Bolt", "ws-supplier");
		HostStore.addReference(WHEEL, "PLMID-P2", "Wheel", "ws-supplier");
		HostStore.addDocument(DOC, "PLMID-D1", "Spec-001");
		// Only the root is given a log stream: an empty ProposalLog carrying its own PLMID. Jobs
		// on a tree rooted at Frame therefore find no log.
		HostStore.putStream("PLMID-R1", "VPMProposalLog", "xml", "<ProposalLog PLMID=\"PLMID-R1\"/>".getBytes(StandardCharsets.UTF_8));
	}

	/** A request's parameters, from keys and values in turn. */
	public static HashMap request(Object... keysAndValues) {
		HashMap map = new HashMap();
		// Takes keys and values in pairs, so request("objectId", ROOT) gives {objectId=m1-root}; a
		// repeated key keeps its last value, and an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	/** A table row of the selected object, as the host's pages send it. */
	public static String row(String objectId) {
		// row("m1-bolt") gives "|m1-bolt||0": four fields with the id in the second, which
		// formatRowId picks out.
		return "|" + objectId + "||0";
	}

	public static void main(String[] args) throws Exception {
		fillStore();
		Context ctx = new Context("supplier", "secret");
		VPLMJProposeAccess access = VPLMJProposeAccess.getInstance();
		if (!access.isProposeAvailable(ctx, new HashMap())) {
			System.out.println("Proposals are off (VPE_SUPPLIER_PROPOSAL is not set): the host hides the proposal commands.");
			return;
		}
		VPLMJProposeAuthoring authoring = VPLMJProposeAuthoring.getPropAuthoringInstance();
		// Appends two Inserts (Bolt, Wheel), a Replace of Wheel and an Attach of the document, as
		// rows 0 to 3 of the root's log.
		authoring.AddExisting(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", new String[] { row(BOLT), row(WHEEL) }));
		authoring.replace(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", new String[] { row(WHEEL) }));
		authoring.AddExistingDocument(ctx, request("objectId", ROOT, "treeRoot", ROOT, "emxTableRowId", new String[] { row(DOC) }));
		printProposals(authoring, ctx);

		// each action is taken on the table that getProposals has just listed
		String[][] actions = { { "comment", "1" }, { "valid", "2" }, { "delete", "2" }, { "valid", "2" }, { "delete", "3" } };
		for (String[] action : actions) {
			authoring.getProposals(ctx, request("objectId", ROOT));
			int code = authoring.requestProposal(ctx, request("objectId", ROOT, "action", action[0], "emxTableRowId", new String[] { action[1] },
					"newComm", "Is it in stock?"));
			System.out.println(action[0] + " row " + action[1] + ": " + code);
		}
		printProposals(authoring, ctx);
		// The row id is passed here as a plain string rather than an array.
		System.out.println("comments of row 1:" + authoring.getComments(ctx, request("objectId", ROOT, "emxTableRowId", "1")));

		// True while the stored log's PLMID is the root's.
		System.out.println("log valid: " + access.checkProposalValidity(ctx, ROOT, ctx.getUser()));
		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(ctx);
		session.openSession();
		IVPLMProductNav nav = (IVPLMProductNav) session.getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
		IDMTOperations dmt = (IDMTOperations) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
		VPLMJProposalServices services = VPLMJProposalServices.getInstance();
		// Walks up from Frame to Bike and prints the PLM_ExternalID attribute of the entity found.
		System.out.println("root of Frame: " + services.getRootEntityFromM1Id(nav, session.getVPLMAccess(), SUB).getAttributes().get("PLM_ExternalID"));
		System.out.println("external id of the document: " + services.getExternalIdForDoc(DOC, session, dmt));
		session.closeSession(true);
	}

	private static void printProposals(VPLMJProposeAuthoring authoring, Context ctx) throws Exception {
		System.out.println("proposals:");
		// Each listed row is a map; a missing comment or diagnostic prints as an empty string.
		for (Object row : authoring.getProposals(ctx, request("objectId", ROOT))) {
			Map map = (Map) row;
			System.out.println("  " + map.get("id") + " " + map.get("Status") + " " + map.get("TypeOp") + " " + map.get("Source") + " -> "
					+ map.get("Target") + " diagnostic=" + map.get("Diagnostic") + " comments=" + map.get("Comm"));
		}
	}
}
