/*
 * Tests the rules beneath the jobs: how VPLMJProposalServices reads row ids, resolves them to
 * PLMIDs and prepares a context; which actions requestProposal refuses and the code it returns for
 * each; and how the proposal log is written to XML and read back. The store, the helpers and
 * storedLog are shared with ProposeJobsTest through static imports, and the store is rebuilt
 * before each test.
 */
package com.lanvebex.VPLMJSRMPropose;

import static com.lanvebex.VPLMJSRMPropose.ProposeJobsTest.*;
import static com.lanvebex.example.ProposeHostExample.*;
import static org.junit.Assert.*;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMLogProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMRecordXMLWriter;
import com.lanvebex.VPLMJSRMProposeXML.VPLMJLogProposalServices;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring;
import com.lanvebex.vplm.standin.HostStore;

import java.nio.charset.StandardCharsets;

import matrix.db.Context;

import org.junit.Before;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class ProposeRulesTest {
	VPLMJProposeAuthoring authoring = VPLMJProposeAuthoring.getPropAuthoringInstance();
	Context ctx;
	VPLMJProposalServices services = VPLMJProposalServices.getInstance();

	@Before
	public void fill() {
		fillStore();
		ctx = new Context("supplier", "secret");
	}

	@Test
	public void formatRowIdPicksByFieldCount() throws Exception {
		// Chosen by the number of fields: one field is kept as is, two give the second, three give
		// the first, four give the second, and five or more are returned unchanged.
		assertEquals("a", services.formatRowId("a"));
		assertEquals("a", services.formatRowId("x|a"));
		assertEquals("a", services.formatRowId("a|b|c"));
		assertEquals("a", services.formatRowId("x|a|b|c"));
		assertEquals("a|b|c|d|e", services.formatRowId("a|b|c|d|e"));
	}

	@Test
	public void getPlmIdsResolvesRowsAndKeepsPlmIds() throws Exception {
		IVPLMProductNav nav = new VPLMProductRepsAuthoring();
		// The rows mix a four-field id, a bare id and a row() id; each resolves to its PLMID, and
		// the array is rewritten in place with the formatted ids, so rows[0] becomes BOLT.
		String[] rows = { "rel|" + BOLT + "|parent|0", WHEEL, row(WHEEL) };
		assertArrayEquals(new String[] { "PLMID-P1", "PLMID-P2" }, services.getPlmIds(rows, nav));
		assertEquals(BOLT, rows[0]);
		String[] plmIds = { "PLMID-P1", "PLMID-P2" };
		// An array that already holds PLMIDs is returned as the same array object.
		assertSame(plmIds, services.getPlmIds(plmIds, nav));
	}

	@Test
	public void prepareContextStartsOnlyWhenNoTransactionIsActive() throws Exception {
		// With no transaction active, the context gets application VPLM and vault vplm, a
		// transaction is started, and the call returns true.
		assertTrue(services.prepareContext(ctx, true));
		assertEquals("VPLM", ctx.getApplication());
		assertEquals("vplm", ctx.getVault());
		assertTrue(ctx.isTransactionActive());

		Context busy = new Context("supplier", "secret");
		busy.setVault("other");
		busy.start(true);
		// With a transaction already running, the call returns false and starts nothing, yet the
		// vault is still set to vplm and the user is left unchanged.
		assertFalse(services.prepareContext(busy, true));
		assertEquals("vplm", busy.getVault());
		assertEquals("supplier", busy.getUser());
	}

	@Test
	public void requestProposalRefusesWhatItCantDo() throws Exception {
		// The rows are 0, an Insert of Bolt, then 1 and 2, two identical Replaces of Wheel.
		addExisting(ctx, BOLT);
		authoring.replace(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", new String[] { row(WHEEL) }));
		authoring.replace(ctx, request("objectId", SUB, "treeRoot", ROOT, "emxTableRowId", new String[] { row(WHEEL) }));
		assertEquals(0, act(ctx, "valid", "1"));
		byte[] before = HostStore.stream("PLMID-R1", "VPMProposalLog", "xml");
		// After row 1 is validated, deleting it returns 1 and validating row 2 returns 3; an
		// unknown action such as "reject" throws.
		assertEquals(1, act(ctx, "delete", "1"));
		assertEquals(3, act(ctx, "valid", "2"));
		assertThrows(Exception.class, () -> act(ctx, "reject", "0"));
		// None of the three refused requests changes the stored bytes, and row 2 stays Created.
		assertArrayEquals(before, HostStore.stream("PLMID-R1", "VPMProposalLog", "xml"));
		assertEquals(IVPLMProposalRecord.ProposalStatus.Created, storedLog("PLMID-R1").getProposal(2).getStatus());
	}

	@Test
	public void deleteOfSeveralRowsKeepsTheOthers() throws Exception {
		addExisting(ctx, BOLT, WHEEL, SUB);
		// Rows 0 and 2 refer to the same listing: Bolt and Frame are removed, and only Wheel is
		// left.
		assertEquals(0, act(ctx, "delete", "0", "2"));
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		assertEquals(1, log.count());
		assertEquals("Wheel", log.getProposal(0).getSourceAlias());
	}

	@Test
	public void logReadsBackAsWritten() throws Exception {
		// The stored log is extended with one proposal, written to a stream and read back; null
		// fields stay null and the PLMID is kept.
		IVPLMLogProposalRecord log = storedLog("PLMID-R1");
		IVPLMProposalRecord prop = VPLMJLogProposalServices.CreateProposal();
		prop.setStatus(IVPLMProposalRecord.ProposalStatus.Refused);
		prop.setActionType(IVPLMProposalRecord.ActionType.Replace);
		prop.setSourceId("PLMID-P1");
		prop.setComments("first\nsecond <&>\n");
		log.append(prop);
		PLMxStreamStorage stream = VPLMJLogProposalServices.CreateXMLFromLogProposal((IVPLMRecordXMLWriter) log);
		assertEquals("xml", stream.getFormat());
		IVPLMProposalRecord read = VPLMJLogProposalServices.CreateLogProposalFromXML(stream).getProposal(0);
		assertEquals(IVPLMProposalRecord.ProposalStatus.Refused, read.getStatus());
		assertEquals(IVPLMProposalRecord.ActionType.Replace, read.getActionType());
		assertEquals("PLMID-P1", read.getSourceId());
		assertNull(read.getSourceAlias());
		assertNull(read.getDiagnostic());
		assertEquals("first\nsecond <&>\n", read.getComments());
		assertTrue(VPLMJLogProposalServices.IsValidLogProposal(VPLMJLogProposalServices.CreateLogProposalFromXML(stream), "PLMID-R1"));
		// An empty stream reads as an empty log with no proposals, not as null.
		assertEquals(0, VPLMJLogProposalServices.CreateLogProposalFromXML(new PLMxStreamStorage("xml", new byte[0])).count());
	}

	@Test
	public void contentThatIsNotALogReadsAsNull() {
		// A different root element, content that is not XML, and a null stream all read as null.
		assertNull(VPLMJLogProposalServices.CreateLogProposalFromXML(new PLMxStreamStorage("xml", "<Other/>".getBytes(StandardCharsets.UTF_8))));
		assertNull(VPLMJLogProposalServices.CreateLogProposalFromXML(new PLMxStreamStorage("xml", "no log".getBytes(StandardCharsets.UTF_8))));
		assertNull(VPLMJLogProposalServices.CreateLogProposalFromXML(null));
	}

	@Test
	public void productWithNoLogStreamGetsNothingWritten() throws Exception {
		// Frame has no log stream, so the job throws, no stream is created for it, and the
		// transaction is left closed.
		assertThrows(Exception.class, () -> authoring.AddExisting(ctx, request("objectId", SUB, "treeRoot", SUB, "emxTableRowId", new String[] { row(BOLT) })));
		assertNull(HostStore.stream("PLMID-S1", "VPMProposalLog", "xml"));
		assertFalse(ctx.isTransactionActive());
	}
}
