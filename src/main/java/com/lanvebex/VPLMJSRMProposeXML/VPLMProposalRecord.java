/*
 * Holds one proposal in plain fields and converts it to and from a "Proposal" DOM element.
 * writeXML puts the status, action and ids into attributes and the comments and diagnostic into
 * child elements, skipping every null value; readXML reverses this, so a null field reads back as
 * null and not as an empty string. The package-visible setAttribute and getAttribute helpers are
 * also used by VPLMLogProposalRecord for its PLMID attribute.
 */
package com.lanvebex.VPLMJSRMProposeXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A proposal, written as a "Proposal" element: the ids, aliases, status and action as attributes,
 * the comments and the diagnostic as child elements. A null value is written as absent.
 */
public class VPLMProposalRecord implements IVPLMProposalRecord, IVPLMRecordXMLWriter {

	public ProposalStatus getStatus() { return _status; }
	public void setStatus(ProposalStatus status) { _status = status; }
	public ActionType getActionType() { return _actionType; }
	public void setActionType(ActionType actionType) { _actionType = actionType; }
	public String getSourceAlias() { return _sourceAlias; }
	public void setSourceAlias(String sourceAlias) { _sourceAlias = sourceAlias; }
	public String getSourceId() { return _sourceId; }
	public void setSourceId(String sourceId) { _sourceId = sourceId; }
	public String getTargetAlias() { return _targetAlias; }
	public void setTargetAlias(String targetAlias) { _targetAlias = targetAlias; }
	public String getTargetId() { return _targetId; }
	public void setTargetId(String targetId) { _targetId = targetId; }
	public String getComments() { return _comments; }
	public void setComments(String comments) { _comments = comments; }
	public String getDiagnostic() { return _diagnostic; }
	public void setDiagnostic(String diagnostic) { _diagnostic = diagnostic; }

	public Element writeXML(Document doc) {
		Element elem = doc.createElement("Proposal");
		// Enums are written by name(); on reading, an unknown name makes valueOf throw
		// IllegalArgumentException, which fails the read of the whole log.
		setAttribute(elem, "Status", null == _status ? null : _status.name());
		setAttribute(elem, "ActionType", null == _actionType ? null : _actionType.name());
		setAttribute(elem, "SourceId", _sourceId);
		setAttribute(elem, "SourceAlias", _sourceAlias);
		setAttribute(elem, "TargetId", _targetId);
		setAttribute(elem, "TargetAlias", _targetAlias);
		// Comments go into child elements rather than attributes because XML attribute-value
		// normalization turns newlines into spaces; a value such as "first\nsecond <&>\n" survives
		// as text content.
		appendText(doc, elem, "Comments", _comments);
		appendText(doc, elem, "Diagnostic", _diagnostic);
		return elem;
	}

	/**
	 * Reads a "Proposal" element; an absent attribute or element gives null.
	 */
	static VPLMProposalRecord readXML(Element elem) {
		VPLMProposalRecord prop = new VPLMProposalRecord();
		String status = getAttribute(elem, "Status");
		String actionType = getAttribute(elem, "ActionType");
		// An absent attribute comes back as null from getAttribute, so valueOf is skipped and the
		// enum stays null.
		prop.setStatus(null == status ? null : ProposalStatus.valueOf(status));
		prop.setActionType(null == actionType ? null : ActionType.valueOf(actionType));
		prop.setSourceId(getAttribute(elem, "SourceId"));
		prop.setSourceAlias(getAttribute(elem, "SourceAlias"));
		prop.setTargetId(getAttribute(elem, "TargetId"));
		prop.setTargetAlias(getAttribute(elem, "TargetAlias"));
		prop.setComments(getText(elem, "Comments"));
		prop.setDiagnostic(getText(elem, "Diagnostic"));
		return prop;
	}

	static void setAttribute(Element elem, String name, String value) {
		if (null != value) elem.setAttribute(name, value);
	}

	static String getAttribute(Element elem, String name) {
		// hasAttribute is checked first because DOM getAttribute returns "" for a missing
		// attribute, which would turn a null field into an empty string.
		return elem.hasAttribute(name) ? elem.getAttribute(name) : null;
	}

	private static void appendText(Document doc, Element parent, String name, String text) {
		if (null != text) {
			Element child = doc.createElement(name);
			child.setTextContent(text);
			parent.appendChild(child);
		}
	}

	private static String getText(Element parent, String name) {
		// getElementsByTagName searches all descendants, not just direct children, and the first
		// match in document order is taken.
		NodeList children = parent.getElementsByTagName(name);
		// An element that is present but empty reads as "", so an empty comment stays distinct
		// from a null one.
		return 0 == children.getLength() ? null : children.item(0).getTextContent();
	}

	/**
	 * All fields start as null until a setter or readXML fills them.
	 */
	private ProposalStatus _status;
	private ActionType _actionType;
	private String _sourceAlias;
	private String _sourceId;
	private String _targetAlias;
	private String _targetId;
	private String _comments;
	private String _diagnostic;
}
