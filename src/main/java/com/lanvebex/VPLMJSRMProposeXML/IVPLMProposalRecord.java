/*
 * Declares the fields of one supplier proposal as getter and setter pairs, with its status and its
 * kind of action as enums; VPLMProposalRecord holds these fields and writes them as XML.
 */
package com.lanvebex.VPLMJSRMProposeXML;

/**
 * One proposal of a supplier on a product structure.
 */
public interface IVPLMProposalRecord {

	/**
	 * Both enums are stored in the log by constant name and read back with valueOf, so renaming or
	 * removing a constant makes logs already written fail to read.
	 */
	public enum ProposalStatus { Created, Pending, Refused, Failed }

	public enum ActionType { Insert, Replace, Attach }

	public ProposalStatus getStatus();
	public void setStatus(ProposalStatus status);
	public ActionType getActionType();
	public void setActionType(ActionType actionType);
	public String getSourceAlias();
	public void setSourceAlias(String sourceAlias);
	public String getSourceId();
	public void setSourceId(String sourceId);
	public String getTargetAlias();
	public void setTargetAlias(String targetAlias);
	public String getTargetId();
	public void setTargetId(String targetId);
	public String getComments();
	public void setComments(String comments);
	public String getDiagnostic();
	public void setDiagnostic(String diagnostic);
}
