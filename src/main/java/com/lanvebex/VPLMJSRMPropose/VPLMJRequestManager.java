package com.lanvebex.VPLMJSRMPropose;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VPLMJRequestManager {

	public VPLMJRequestManager(){
		_list = new ArrayList();
	}
	public void append(IVPLMProposalRecord prop){
		_list.add(prop);
	}
	public int count(){
		return _list.size();
	}
	public IVPLMProposalRecord getProposal(int ix){
		return ((IVPLMProposalRecord)_list.get(ix));
	}
	public Iterator getProposals(){
		return _list.iterator();
	}
	
	private List _list;
	private String _validation_id;
}
