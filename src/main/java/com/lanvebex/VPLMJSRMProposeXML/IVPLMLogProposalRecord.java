package com.lanvebex.VPLMJSRMProposeXML;

/**
 * The proposal log of a product: its proposals, in order, and the PLMID of the product it belongs to.
 */
public interface IVPLMLogProposalRecord {
	public void append(IVPLMProposalRecord proposal);
	public int count();
	public IVPLMProposalRecord getProposal(int ix);
	public void removeProposal(int ix);
	public String getPLMID();
}
