/*
 * Keeps proposal records in insertion order. VPLMJProposeAuthoring fills one per product with
 * Pending Replace proposals to detect duplicate source aliases.
 */
package com.lanvebex.VPLMJSRMPropose;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VPLMJRequestManager {

	public VPLMJRequestManager(){
		_list = new ArrayList<IVPLMProposalRecord>();
	}
	public void append(IVPLMProposalRecord prop){
		_list.add(prop);
	}
	public int count(){
		return _list.size();
	}
	/**
	 * Index must be below count(), otherwise the list throws.
	 */
	public IVPLMProposalRecord getProposal(int ix){
		return _list.get(ix);
	}
	public Iterator<IVPLMProposalRecord> getProposals(){
		return _list.iterator();
	}
	
	private List<IVPLMProposalRecord> _list;
}
