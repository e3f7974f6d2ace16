package com.lanvebex.VPLMJSRMProposeXML;

import com.lanvebex.vplm.data.stream.PLMxStreamStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Creates proposals and reads and writes the proposal log held in the "VPMProposalLog" stream.
 */
public final class VPLMJLogProposalServices {

	private VPLMJLogProposalServices() {
	}

	public static IVPLMProposalRecord CreateProposal() {
		return new VPLMProposalRecord();
	}

	/**
	 * The log held in the stream. An empty stream gives an empty log; a null stream, or content
	 * that is not a proposal log, gives null.
	 */
	public static IVPLMLogProposalRecord CreateLogProposalFromXML(PLMxStreamStorage stream) {
		if (null == stream) return null;
		try {
			byte[] content = stream.getInputStream().readAllBytes();
			if (0 == content.length) return new VPLMLogProposalRecord(null);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(content));
			return VPLMLogProposalRecord.readXML(doc.getDocumentElement());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A stream of format "xml" holding the record.
	 */
	public static PLMxStreamStorage CreateXMLFromLogProposal(IVPLMRecordXMLWriter record) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(record.writeXML(doc));
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		return new PLMxStreamStorage("xml", out.toByteArray());
	}

	/**
	 * True when the log belongs to the product of that PLMID.
	 */
	public static boolean IsValidLogProposal(IVPLMLogProposalRecord log, String plmId) {
		return null != log.getPLMID() && log.getPLMID().equals(plmId);
	}
}
