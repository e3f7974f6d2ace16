package com.lanvebex.VPLMJSRMProposeXML;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A proposal log, written as a "ProposalLog" element with the PLMID of its product and one
 * "Proposal" element a proposal. The PLMID is kept as read and written back.
 */
public class VPLMLogProposalRecord implements IVPLMLogProposalRecord, IVPLMRecordXMLWriter {

	public VPLMLogProposalRecord(String plmId) {
		_plmId = plmId;
		_list = new ArrayList<IVPLMProposalRecord>();
	}
	public void append(IVPLMProposalRecord proposal) {
		_list.add(proposal);
	}
	public int count() {
		return _list.size();
	}
	public IVPLMProposalRecord getProposal(int ix) {
		return _list.get(ix);
	}
	public void removeProposal(int ix) {
		_list.remove(ix);
	}
	public String getPLMID() {
		return _plmId;
	}

	public Element writeXML(Document doc) {
		Element elem = doc.createElement("ProposalLog");
		VPLMProposalRecord.setAttribute(elem, "PLMID", _plmId);
		for (IVPLMProposalRecord proposal : _list) {
			elem.appendChild(((IVPLMRecordXMLWriter) proposal).writeXML(doc));
		}
		return elem;
	}

	/**
	 * Reads a "ProposalLog" element; any other element is not a proposal log.
	 */
	static VPLMLogProposalRecord readXML(Element elem) throws Exception {
		if (!"ProposalLog".equals(elem.getTagName())) {
			throw new Exception("Not a proposal log: " + elem.getTagName());
		}
		VPLMLogProposalRecord log = new VPLMLogProposalRecord(VPLMProposalRecord.getAttribute(elem, "PLMID"));
		NodeList proposals = elem.getElementsByTagName("Proposal");
		for (int ii = 0; ii < proposals.getLength(); ii++) {
			log.append(VPLMProposalRecord.readXML((Element) proposals.item(ii)));
		}
		return log;
	}

	private String _plmId;
	private List<IVPLMProposalRecord> _list;
}
