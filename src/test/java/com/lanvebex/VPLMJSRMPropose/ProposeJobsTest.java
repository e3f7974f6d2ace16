/*
 * Tests each job that the host calls on VPLMJProposeAuthoring, VPLMJProposeAccess and
 * VPLMJProposalServices. Requests are built with the example's request and row helpers, on a store
 * that fillStore rebuilds before every test. Results are checked by reading the root's log back
 * out of HostStore with storedLog, so each assertion sees what was stored rather than what the job
 * returned. The transaction checks show that the context is left with no active transaction, both
 * after a job succeeds and after checkProposalValidity throws.
 */
package com.lanvebex.VPLMJSRMPropose;

import static com.lanvebex.example.ProposeHostExample.*;
import static org.junit.Assert.*;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMLogProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.VPLMJLogProposalServices;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplm.standin.HostStore;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;

import org.junit.Before;
import org.junit.Test;

/** One test a job, called as the host calls it, on the store that the example fills. */
public class ProposeJobsTest {
	/**
	 * Static because the static helpers addExisting and act use it; ProposeRulesTest imports those
	 * helpers, so both classes drive the same instance.
	 */
	static VPLMJProposeAuthoring authoring = VPLMJProposeAuthoring.getPropAuthoringInstance();
	Context ctx;

	@Before
	public void fill() {
		fillStore();
		// A fresh context for each test, so a transaction left open by one test cannot affect the
		// next.
		ctx = new Context("supplier", "secret");
	}

	/** The root's log as stored, or null when there is none. */
	static IVPLMLogProposalRecord storedLog(String plmId) {
		// Reads the raw stored bytes; the result is null when the product has no log stream, as
		// for PLMID-S1 right after fillStore.
		byte[] content = HostStore.stream(plmId, "VPMProposalLog", "xml");
		return null == content ? null : VPLMJLogProposalServices.CreateLogProposalFromXML(new PLMxStreamStorage("xml", content));
	}

	/**
	 * Every proposal checked here has just been created, so the status is fixed at Created and is
	 * not a parameter.
	 */
	static void assertProposal(IVPLMProposalRecord prop, IVPLMProposalRecord.ActionType type, String source, String sourceId, String target,
			String targetId) {
		assertEquals(IVPLMProposalRecord.ProposalStatus.Created, prop.getStatus());
		assertEquals(type, prop.getActionType());
		assertEquals(source, prop.getSourceAlias());
		assertEquals(sourceId, prop.getSourceId());
		assertEquals(target, prop.getTargetAlias());
		assertEquals(targetId, prop.getTargetId());
	}

	/**
	 * Proposes the given products under Frame, inside the tree rooted at Bike, so they land in the
	 * log of PLMID-R1.
	 */
	static void addExisting(Context ctx, String... objectIds) throws Exception {
		String[] rows = new String[objectIds.length];
		for (int i = 0; i < rows.length; i++) rows[i] = row(objectIds[i]);
		authoring.AddExisting(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", rows));
	}

	/** The action on the rows of the table that getProposals has just listed. */
	static int act(Context ctx, String action, String... rowIds) throws Exception {
		// The row ids in a request are positions in the table that getProposals last listed, so
		// act always lists first.
		authoring.getProposals(ctx, request("objectId", ROOT));
		return authoring.requestProposal(ctx, request("objectId", ROOT, "action", action, "emxTableRowId", rowIds, "newComm", "In stock?"));
	}

	@Test
	public void proposalSwitchFollowsTheSetting() throws Exception {
		// Passes only where VPE_SUPPLIER_PROPOSAL is set, the setting the example names when
		// proposals are off.
		assertTrue(VPLMJProposeAccess.getInstance().isProposeAvailable(ctx, new HashMap()));
	}

	@Test
	public void addExistingAppendsOneInsertPerRow() throws Exception {
		addExisting(ctx, BOLT, WHEEL);
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		// One Insert for each row, in row order; the source is the row's product and the target is
		// the objectId, Frame.
		assertEquals(2, log.count());
		assertProposal(log.getProposal(0), IVPLMProposalRecord.ActionType.Insert, "Bolt", "PLMID-P1", "Frame", "PLMID-S1");
		assertProposal(log.getProposal(1), IVPLMProposalRecord.ActionType.Insert, "Wheel", "PLMID-P2", "Frame", "PLMID-S1");
		// The job has ended its transaction by the time it returns.
		assertFalse(ctx.isTransactionActive());
		// An objectId with a trailing "|0" still resolves to Frame, and the new proposal is
		// appended after the two earlier ones, at index 2.
		authoring.AddExisting(ctx, request("objectId", SUB + "|0", "treeRoot", ROOT, "emxTableRowId", new String[] { row(BOLT) }));
		assertEquals("PLMID-S1", storedLog("PLMID-R1").getProposal(2).getTargetId());
	}

	@Test
	public void replaceAppendsOneReplaceOfTheFirstRow() throws Exception {
		// Two rows are sent, yet only one Replace is logged, and it is for the first row, Wheel.
		authoring.replace(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", new String[] { row(WHEEL), row(BOLT) }));
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		assertEquals(1, log.count());
		assertProposal(log.getProposal(0), IVPLMProposalRecord.ActionType.Replace, "Wheel", "PLMID-P2", "Frame", "PLMID-S1");
		// A tree rooted at Frame has no log stream, so the job throws.
		assertThrows(Exception.class, () -> authoring.replace(ctx, request("objectId", SUB, "treeRoot", SUB, "emxTableRowId", new String[] { row(WHEEL) })));
	}

	@Test
	public void addExistingDocumentAttachesByName() throws Exception {
		// The source alias of an Attach is the document's name, Spec-001, and its target is the
		// root product itself.
		authoring.AddExistingDocument(ctx, request("objectId", ROOT, "treeRoot", ROOT, "emxTableRowId", new String[] { row(DOC) }));
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		assertEquals(1, log.count());
		assertProposal(log.getProposal(0), IVPLMProposalRecord.ActionType.Attach, "Spec-001", "PLMID-D1", "Bike", "PLMID-R1");
		// Rooted at Frame, which has no log, the attach throws just as replace does.
		assertThrows(Exception.class, () -> authoring.AddExistingDocument(ctx, request("objectId", SUB, "treeRoot", SUB, "emxTableRowId", new String[] { row(DOC) })));
	}

	@Test
	public void getProposalsListsARowAProposal() throws Exception {
		addExisting(ctx, BOLT);
		// Each listed row is a map whose "id" is the proposal's index as a string; status and
		// action appear as enum names.
		Map row = (Map) authoring.getProposals(ctx, request("objectId", ROOT)).get(0);
		assertEquals("0", row.get("id"));
		assertEquals("Created", row.get("Status"));
		assertEquals("Insert", row.get("TypeOp"));
		assertEquals("Bolt", row.get("Source"));
		assertEquals("Frame", row.get("Target"));
		// A proposal with no comments or diagnostic lists "" for them, not null.
		assertEquals("", row.get("Comm"));
		assertEquals("", row.get("Diagnostic"));
	}

	@Test
	public void requestProposalValidatesAndComments() throws Exception {
		addExisting(ctx, BOLT, WHEEL);
		// Validating row 0 moves it from Created to Pending, and each action that is carried out
		// returns 0.
		assertEquals(0, act(ctx, "valid", "0"));
		assertEquals(0, act(ctx, "comment", "1"));
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		assertEquals(IVPLMProposalRecord.ProposalStatus.Pending, log.getProposal(0).getStatus());
		// A comment is appended as a line separator, then "supplier - " with the user's name, and
		// it ends with a line separator and the comment text.
		assertTrue(log.getProposal(1).getComments().startsWith(System.lineSeparator() + "supplier - "));
		assertTrue(log.getProposal(1).getComments().endsWith(System.lineSeparator() + "In stock?"));
		// a listing of another product in between: the request still acts on its own product's log
		HostStore.putStream("PLMID-S1", "VPMProposalLog", "xml", "<ProposalLog PLMID=\"PLMID-S1\"/>".getBytes(StandardCharsets.UTF_8));
		authoring.getProposals(ctx, request("objectId", ROOT));
		authoring.getProposals(ctx, request("objectId", SUB));
		assertEquals(0, authoring.requestProposal(ctx, request("objectId", ROOT, "action", "delete", "emxTableRowId", new String[] { "1" })));
		assertEquals(1, storedLog("PLMID-R1").count());
		// Only row 0 is left, so row 1 no longer exists and validating it throws.
		assertThrows(Exception.class, () -> act(ctx, "valid", "1"));
	}

	@Test
	public void getCommentsReadsTheRowsComments() throws Exception {
		addExisting(ctx, BOLT, WHEEL);
		act(ctx, "comment", "0");
		authoring.getProposals(ctx, request("objectId", ROOT));
		// getComments returns exactly the comments stored for the listed row.
		assertEquals(storedLog("PLMID-R1").getProposal(0).getComments(), authoring.getComments(ctx, request("objectId", ROOT, "emxTableRowId", "0")));
	}

	@Test
	public void checkProposalValidityComparesTheLogsPlmId() throws Exception {
		VPLMJProposeAccess access = VPLMJProposeAccess.getInstance();
		// Holds while the stored log's PLMID matches the product; after the log is rewritten with
		// PLMID-S1 the check gives false, and for Frame, which has no log, it throws.
		assertTrue(access.checkProposalValidity(ctx, ROOT, "supplier"));
		HostStore.putStream("PLMID-R1", "VPMProposalLog", "xml", "<ProposalLog PLMID=\"PLMID-S1\"/>".getBytes(StandardCharsets.UTF_8));
		assertFalse(access.checkProposalValidity(ctx, ROOT, "supplier"));
		try {
			access.checkProposalValidity(ctx, SUB, "supplier");
			fail("a product with no log");
		} catch (Exception expected) {
		}
		assertFalse(ctx.isTransactionActive());
	}

	@Test
	public void rootEntityIsTheTopOfTheWhereUsed() throws Exception {
		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(ctx);
		IVPLMProductNav nav = (IVPLMProductNav) session.getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
		VPLMJProposalServices services = VPLMJProposalServices.getInstance();
		// Nut is placed under Frame, two levels below Bike; the walk up from Nut ends at PLMID-R1,
		// and the root itself resolves to itself.
		HostStore.addReference("m1-nut", "PLMID-N1", "Nut", "ws-supplier");
		HostStore.addInstance("PLMID-S1", "PLMID-N1");
		assertEquals("PLMID-R1", services.getRootEntityFromM1Id(nav, session.getVPLMAccess(), "m1-nut").getPLMIdentifier());
		assertEquals("PLMID-R1", services.getRootEntityFromM1Id(nav, session.getVPLMAccess(), ROOT).getPLMIdentifier());
	}

	@Test
	public void externalIdForDocIsItsName() throws Exception {
		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(ctx);
		IDMTOperations dmt = (IDMTOperations) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
		// The external id of a document is its name, Spec-001.
		assertEquals("Spec-001", VPLMJProposalServices.getInstance().getExternalIdForDoc(DOC, session, dmt));
	}
}
