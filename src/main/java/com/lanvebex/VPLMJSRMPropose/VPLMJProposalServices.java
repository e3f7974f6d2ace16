package com.lanvebex.VPLMJSRMPropose;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMLogProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.VPLMJLogProposalServices;
import com.lanvebex.vplm.data.IPLMxDBEntity;
import com.lanvebex.vplm.data.PLMxDBRepEntity;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Stateless helper. getInstance builds a new instance on every call, so no state is shared between
 * callers.
 */
public final class VPLMJProposalServices {

	private VPLMJProposalServices() {
	}

	/**
	 * Creates a new services instance.
	 * 
	 * @return a new VPLMJProposalServices instance.
	 */
	public static VPLMJProposalServices getInstance() {
		return new VPLMJProposalServices();
	}

	/**
	 * Method that prepares the context: sets the application to VPLM and the
	 * vault to vplm. Starts the context when no transaction is active,
	 * otherwise does a Context.resetContext if the vault differs.
	 * 
	 * @param ctx
	 *            For M1 interface
	 * @param bStartTransac
	 *            passed to Context.start when the transaction is started
	 * @return Return true If the transaction has been started (by the method)
	 *         else false
	 * @exception Exception
	 *                Contextual exception
	 */
	public boolean prepareContext(Context ctx, boolean bStartTransac) throws Exception {
		// True only when this call started the context itself. Callers pass it to
		// postProcessContext so that only a transaction opened here gets committed.
		boolean bClosable = false;
		if (null == ctx.getApplication() || !ctx.getApplication().equals("VPLM")) {
			ctx.setApplication("VPLM");
		}
		if (!ctx.isTransactionActive()) {
			bClosable = true;
			ctx.setVault("vplm");
			ctx.start(bStartTransac);
		} else {
			// A transaction is already active on another vault. The context is reset with the
			// current user and password on "vplm", and no new transaction is started, so the
			// method returns false.
			if (!ctx.getVault().equals("vplm")) {
				String logins = ctx.getUser();
				String pass = ctx.getPassword();
				ctx.resetContext(logins, pass, "vplm");
			}
		}
		return bClosable;
	}

	/**
	 * Method that perform Commit on context if needed
	 * 
	 * @param ctx
	 *            For M1 interface
	 * @param bCommit
	 *            indicates if this method must perform a commit on context
	 * @exception Exception
	 *                Contextual exception
	 */
	public void postProcessContext(Context ctx, boolean bCommit) throws Exception {
		if (bCommit) {
			ctx.commit();
		}

	}

	/*
	 * from the M1 identifier, dig in EKN and get the entity (with PLMID)
	 */
	public PLMxReferenceEntity getEntityFromM1Id(IVPLMProductNav ekn, IPLMxCoreAccess access, String m1_id) throws Exception {
		PLMxReferenceEntity tmpent = null;
		List lstID = new ArrayList(1);
		lstID.add(m1_id);
		String[] PLMIDs = ekn.getPLMObjectIdentifiers(lstID);
		if (PLMIDs == null || PLMIDs.length == 0)
			return null;
		// Only an M1 id that resolves to exactly one PLMID is looked up. No match or several
		// matches give null.
		if (1 == PLMIDs.length) {
			PLMxJResultSet rs = access.getProperties(PLMIDs[0]);
			if (rs != null && rs.next()) {
				// The row entity is cast to PLMxReferenceEntity, so another entity type here
				// raises a ClassCastException.
				IPLMxDBEntity entd = (IPLMxDBEntity) rs.extractEntityFromRow();
				tmpent = (PLMxReferenceEntity) entd;
			}
		}
		return tmpent;
	}

	/*
	 * from the child M1 identifier, dig in EKN and get the root entity (with PLMID)
	 */
	public PLMxReferenceEntity getRootEntityFromM1Id(IVPLMProductNav ekn, IPLMxCoreAccess access, String CHILD_m1_id) throws Exception {
		PLMxReferenceEntity tmpent = null;
		List lstID = new ArrayList(1);
		lstID.add(CHILD_m1_id);
		String[] childPLMIDs = ekn.getPLMObjectIdentifiers(lstID);

		if (childPLMIDs == null || childPLMIDs.length == 0)
			return null;
		// now , do try to search the where used..
		// Only the first resolved child PLMID is expanded, even when several are returned.
		PLMxJExpandSet expset = ekn.whereUsed(childPLMIDs[0]);
		IPLMxExpandNode root = null;
		if (expset != null) {
			List lstRootID = new ArrayList(1);
			root = (IPLMxExpandNode) expset.getRoot();
			// takes the last child of the where-used root, or the root itself when it has no children
			Enumeration enm = null;

			if (null != root) {
				enm = root.getChildren();
			}

			if (null != enm && enm.hasMoreElements()) {
				IPLMxExpandNode node = null;
				// Walks the whole enumeration, so node ends as the last child returned.
				while (enm.hasMoreElements()) {
					node = (IPLMxExpandNode) enm.nextElement();
				}
				lstRootID.add(node.getPLMID());
			} else if (null != root) {
				lstRootID.add(root.getPLMID());
			}
			String[] rootPLMIDs = new String[lstRootID.size()];
			for (int i = 0; i < rootPLMIDs.length; i++) {
				rootPLMIDs[i] = (String) lstRootID.get(i);
			}

			// lstRootID holds one entry unless the expand set has no root, so the property lookup
			// runs whenever expset has a root.
			if (1 == lstRootID.size()) {
				PLMxJResultSet rs = access.getProperties(rootPLMIDs[0]);
				if (rs != null && rs.next()) {
					IPLMxDBEntity entd = (IPLMxDBEntity) rs.extractEntityFromRow();
					tmpent = (PLMxReferenceEntity) entd;
				}
			}
		}
		return tmpent;
	}

	public void addProposal(IVPLMLogProposalRecord report, String productId, String sourceDataId, IVPLMProposalRecord.ProposalStatus status,
			IVPLMProposalRecord.ActionType action, String comment, String diagnostic, PLMCoreModelerSession session, IVPLMProductNav ekn)
			throws Exception {
		// Only productId goes through formatRowId. sourceDataId is resolved as given.
		productId = formatRowId(productId);
		IVPLMProposalRecord proposal = VPLMJLogProposalServices.CreateProposal();
		proposal.setStatus(status);
		proposal.setActionType(action);
		proposal.setSourceAlias(getExternalId(sourceDataId, session, ekn));

		// A failure resolving the source PLMID is only printed. The proposal is still appended
		// without a source id, while a failure on the target side propagates and nothing is
		// appended.
		try {
			proposal.setSourceId(getPlmId(sourceDataId, ekn));
		} catch (Exception e) {
			e.printStackTrace();
		}

		proposal.setTargetAlias(getExternalId(productId, session, ekn));
		proposal.setTargetId(getPlmId(productId, ekn));

		proposal.setComments(comment);
		proposal.setDiagnostic(diagnostic);

		report.append(proposal);
	}

	public void addProposalForDoc(IVPLMLogProposalRecord report, String productId, String sourceDataId, IVPLMProposalRecord.ProposalStatus status,
			IVPLMProposalRecord.ActionType action, String comment, String diagnostic, PLMCoreModelerSession session, IVPLMProductNav ekn,
			IDMTOperations dmtOper) throws Exception {

		IVPLMProposalRecord proposal = VPLMJLogProposalServices.CreateProposal();

		proposal.setStatus(status);
		proposal.setActionType(action);

		// The source alias is the business object name from getExternalIdForDocNT. That call
		// throws for ids already starting with "PLMID", so such sources never produce a proposal.
		productId = formatRowId(productId);

		proposal.setSourceAlias(getExternalIdForDocNT(sourceDataId, session, dmtOper));
		try {
			proposal.setSourceId(getPlmIdForDoc(sourceDataId, dmtOper));
		} catch (Exception e) {
			e.printStackTrace();
		}
		proposal.setTargetAlias(getExternalId(productId, session, ekn));
		proposal.setTargetId(getPlmId(productId, ekn));

		proposal.setComments(comment);
		proposal.setDiagnostic(diagnostic);

		report.append(proposal);
	}

	/**
	 * Method that retrieves the PLMCoreModelerSession from the context.
	 * 
	 * @param ctx
	 *            For M1 interface
	 * @param params
	 *            not used
	 * @return The PLMCoreModelerSession (null if can not be created)
	 * @exception Exception
	 *                Contextual exception
	 */
	@SuppressWarnings("unchecked")
	public static PLMCoreModelerSession initializeM1SessionParameters(Context ctx, HashMap params) throws Exception {
		// Any failure is printed and turned into a null return. params is never read.
		PLMCoreModelerSession session = null;
		try {
			// récuperation de la session à partir du contexte M1
			session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(ctx);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return session;
	}

	public String[] getPlmIds(String[] sourceDataId, IVPLMProductNav ekn) throws Exception {
		String[] PLM_id = new String[1];

		// soit il est deja resolu en PLMID
		if (!sourceDataId[0].startsWith("PLMID")) {
			// soit c'est un M1 id
			List lstID = new ArrayList(1);

			for (int i = 0; i < sourceDataId.length; i++) {
				int tmpInd = sourceDataId[i].indexOf("|");
				// Elements without "|" are skipped, so the result can be shorter than the input.
				// Each kept element is overwritten in the caller's array, for example "a|b|c"
				// becomes "b". An element with no second "|" keeps all that follows the first.
				if (tmpInd != -1) {
					// keeps the part between the first and the second "|"
					sourceDataId[i] = sourceDataId[i].substring(tmpInd + 1);
					int tmpInd2 = sourceDataId[i].indexOf("|");
					if (tmpInd2 != -1) sourceDataId[i] = sourceDataId[i].substring(0, tmpInd2);
					lstID.add(sourceDataId[i]);
				}
			}
			PLM_id = ekn.getPLMObjectIdentifiers(lstID);

		} else {
			PLM_id = sourceDataId;
		}

		return PLM_id;
	}

	public String getPlmId(String sourceDataId, IVPLMProductNav ekn) throws Exception {
		String[] PLM_id = new String[1];

		// soit il est deja resolu en PLMID
		if (!sourceDataId.startsWith("PLMID")) {
			// soit c'est un M1 id
			List lstID = new ArrayList(1);
			lstID.add(sourceDataId);

			PLM_id = ekn.getPLMObjectIdentifiers(lstID);
			// An M1 id that resolves to nothing yields "" rather than null.
			if (PLM_id != null && PLM_id.length != 0) {
				return PLM_id[0];
			} else {
				return "";
			}

		} else {
			return sourceDataId;
		}
	}

	public String getPlmIdForDoc(String sourceDataId, IDMTOperations dmtOper) throws Exception {
		String[] PLMid = new String[1];

		// soit il est deja resolu en PLMID
		if (!sourceDataId.startsWith("PLMID")) {
			// soit c'est un M1 id
			List lstDocId = new ArrayList(1);
			lstDocId.add(sourceDataId);

			// Only the first converted id is returned.
			PLMid = dmtOper.convertM1ID2PLMID(lstDocId);
		} else {
			PLMid[0] = sourceDataId;
		}
		return PLMid[0];
	}

	public String getExternalId(String sourceDataId, PLMCoreModelerSession session, IVPLMProductNav ekn) throws Exception {
		String res = null;

		String[] PLM_id = new String[1];

		// soit il est deja resolu en PLMID
		if (!sourceDataId.startsWith("PLMID")) {
			// soit c'est un M1 id
			List lstID = new ArrayList(1);
			lstID.add(sourceDataId);

			PLM_id = ekn.getPLMObjectIdentifiers(lstID);
			// An unresolved M1 id gives "". A PLMID with no property row, or with no
			// PLM_ExternalID attribute, gives null.
			if (PLM_id == null || PLM_id.length == 0) {
				return "";
			}

		} else {
			PLM_id[0] = sourceDataId;
		}
		// et enfin retrouver l'external id via IPLMxDBEntity
		IPLMxCoreAccess vplmAccess = session.getVPLMAccess();
		PLMxJResultSet rs = vplmAccess.getProperties(PLM_id[0]);
		if (rs != null && rs.next()) {
			IPLMxDBEntity entd = (IPLMxDBEntity) rs.extractEntityFromRow();

			Map attributeName2Value = entd.getAttributes();
			res = (String) attributeName2Value.get("PLM_ExternalID");
		}

		return res;
	}

	public String getExternalIdForDoc(String sourceDataId, PLMCoreModelerSession session, IDMTOperations dmtOper) throws Exception {

		String res = null;

		String[] PLMid = new String[1];

		// soit il est deja resolu en PLMID
		if (!sourceDataId.startsWith("PLMID")) {
			// soit c'est un M1 id
			List lstDocId = new ArrayList();
			lstDocId.add(sourceDataId);

			PLMid = dmtOper.convertM1ID2PLMID(lstDocId);
		} else {
			PLMid[0] = sourceDataId;
		}
		// et enfin retrouver l'external id via l'entite
		IPLMxCoreAccess vplmAccess = session.getVPLMAccess();
		PLMxJResultSet rs = vplmAccess.getProperties(PLMid[0]);
		if (rs != null && rs.next()) {
			PLMxDBRepEntity entdref = (PLMxDBRepEntity) rs.extractEntityFromRow();

			Map attributeName2Value = entdref.getAttributes();
			res = (String) attributeName2Value.get("PLM_ExternalID");
		}

		return res;
	}

	public String getExternalIdForDocNT(String sourceDataId, PLMCoreModelerSession session, IDMTOperations dmtOper) throws Exception {
		if (sourceDataId.startsWith("PLMID"))	{
			System.out.println(" VPLMJProposalServices:getExternalIdForDocNT .... Caution !!! VPM Document to add ... not supported ..");
			throw new Exception("Propose Attach Existing Document : VPM Document added");
		}

		return new BusinessObject(sourceDataId).getName();
	}

	/**
	 * Picks one token from a "|"-separated row id by token count. Three tokens give the first, as
	 * in "a|b|c" to "a". Two or four tokens give the second, as in "x|a" or "x|a|b|c" to "a". A
	 * single token is kept, and any other count returns the input unchanged.
	 */
	public String formatRowId(String rowId) throws Exception {
		StringList tmp = FrameworkUtil.split(rowId, "|");
		if (tmp.size() == 3) {
			rowId = (String) tmp.get(0);
		} else if (tmp.size() == 4) {
			rowId = (String) tmp.get(1);
		} else if (tmp.size() == 2) {
			rowId = (String) tmp.get(1);
		}else if (tmp.size() == 1 ) {
			rowId = (String) tmp.get(0);
		}

		return rowId;
	}
}
