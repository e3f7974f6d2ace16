/*
 * Edits the proposal log stored as the "xml" stream of the "VPMProposalLog" discipline on a
 * tree-root product. Each public action follows the same pattern: prepare the context, open a
 * modeler session, read and parse the stream into a log record, change it, serialize it back with
 * modifyStreamsFromDiscipline, then close the session and restore the context in finally.
 * getProposals lists the log and caches it, together with a request manager, in static maps keyed
 * by objectId. requestProposal and getComments work only on that cached log, so getProposals must
 * run first for the same objectId.
 */
package com.lanvebex.VPLMJSRMPropose;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMLogProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.IVPLMRecordXMLWriter;
import com.lanvebex.VPLMJSRMProposeXML.VPLMJLogProposalServices;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.dmt.interfaces.IDMTOperations;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductRepsAuthoring;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.apps.common.util.ComponentsUIUtil;
import com.matrixone.apps.domain.util.MapList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;

/**
 * Has no instance state, so separate instances share only the static maps declared at the end.
 */
public final class VPLMJProposeAuthoring {
  private VPLMJProposeAuthoring() {
  }

  /**
   * Builds a new instance on every call; nothing is pooled.
   */
  public static VPLMJProposeAuthoring getPropAuthoringInstance() {
    return new VPLMJProposeAuthoring();
  }

  /**
   * Adds one Insert proposal per selected row. Rows come from "emxTableRowId", the target from
   * "objectId", and the product that holds the log from "treeRoot". Nothing is written unless
   * every proposal is added without error.
   */
  public void AddExisting(Context ctx, HashMap programMap) throws Exception {
    String target = (String) programMap.get("objectId");
    String treeRoot = (String) programMap.get("treeRoot");
    String strRowId[] = (String[]) programMap.get("emxTableRowId");

    VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();
    PLMCoreModelerSession modsess = null;
    boolean wasInTransaction = false;
    try {
      // prepareContext returns whether ctx was already in a transaction. finally hands that flag
      // back to postProcessContext. Write actions pass true here, while getProposals and
      // getComments pass false.
      wasInTransaction = proposalServices.prepareContext(ctx, true);
      modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
      modsess.openSession();

      IPLMxCoreAccess core = modsess.getVPLMAccess();
      IVPLMProductRepsAuthoring modeler = (IVPLMProductRepsAuthoring) modsess
          .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
      IVPLMProductNav navModeler = (IVPLMProductNav)modeler;
      
      // Get the tree root product
      PLMxReferenceEntity treeRootPrd = proposalServices.getEntityFromM1Id(navModeler, core, treeRoot);
      // A null root aborts before any stream is read. The catch below logs the error and rethrows
      // it, and finally still closes the session.
      if (null == treeRootPrd) throw new Exception("Add Existing : treeRootPrd null");

      // Read the XML stream; we will add a proposal to the log
      PLMxStreamStorage streamData = modeler.getStreamFromDiscipline(treeRootPrd, "VPMProposalLog", "xml");
      if (null == streamData) throw new Exception("Add Existing : stream null");
      IVPLMLogProposalRecord log = VPLMJLogProposalServices.CreateLogProposalFromXML(streamData);
      if (null == log) throw new Exception("Add Existing : log null");
      
      // default proposal values
      IVPLMProposalRecord.ProposalStatus status = IVPLMProposalRecord.ProposalStatus.Created;
      IVPLMProposalRecord.ActionType opType = IVPLMProposalRecord.ActionType.Insert;
      String strComment = "";
      String strDiagnostic = "";
      
      // convert the context objects to PLMIDs
      String refdIds[] = proposalServices.getPlmIds(strRowId, navModeler);

      // Add a proposals to the log
      for (int iid = 0; iid < refdIds.length; iid++) {
        
        // Keeps everything before the last '|'. For example, "A|B|C" becomes "A|B" and "A" stays
        // "A". A null target stays null and is passed on as is.
        String targetCorrect = target;
        //	Normalized target
        if ( null != target )
        {
        	int iPos = target.lastIndexOf("|");
		if ( -1 != iPos )
		{
			targetCorrect = target.substring(0,iPos);
		}
	  	else
		{
	  		targetCorrect = target;
		}
        	
        }

        
    	// Every proposal is appended to the same in-memory log, and the stream is untouched until
    	// the loop ends.
    	proposalServices.addProposal(log, targetCorrect, refdIds[iid], status,
          opType, strComment, strDiagnostic, modsess, navModeler);
      }

      // Write the modified log to the stream
      IPLMStreamData streamWriter = VPLMJLogProposalServices.CreateXMLFromLogProposal((IVPLMRecordXMLWriter) log);

      // Modifies the stream contained by the modeler
		List<IPLMStreamData> streams = new ArrayList<IPLMStreamData>();
		streams.add(streamWriter);
		// One write covers the whole batch. An exception from any addProposal call skips it, so
		// the stored log is left unchanged.
		modifyStreamsFromDiscipline(modsess, treeRootPrd, streams, modeler);
    } catch (PLMxModelerException mEx) {
      System.out.println("AddExisting PLMxModelerException e.getMessage() = " + mEx.getMessage());
      System.out.println("AddExisting PLMxModelerException target = " + target);
      System.out.println("AddExisting PLMxModelerException treeRoot = " + treeRoot);
      mEx.printStackTrace();
      throw mEx;
    } catch (Exception ex) {
      System.out.println("AddExisting Exception e.getMessage() = " + ex.getMessage());
      System.out.println("AddExisting Exception target = " + target);
      System.out.println("AddExisting Exception treeRoot = " + treeRoot);
      ex.printStackTrace();
      throw ex;
    } finally {
      // modsess is still null if initialization threw, hence the check. Otherwise the session is
      // closed on success and on failure.
      if (null != modsess) modsess.closeSession(true);
      proposalServices.postProcessContext(ctx, wasInTransaction);
    }
  }

  /**
   * Records a single Replace proposal. The product being replaced is "objectId", and the first
   * selected row supplies the replacement.
   */
  public void replace(Context ctx, HashMap programMap) throws Exception {
    String replacedId = (String) programMap.get("objectId");
    String treeRoot = (String) programMap.get("treeRoot");
    String strRowId[] = (String[]) programMap.get("emxTableRowId");

    VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();

    PLMCoreModelerSession modsess = null;
    boolean wasInTransaction = false;
    try {
      wasInTransaction = proposalServices.prepareContext(ctx, true);
      modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
      modsess.openSession();

      IPLMxCoreAccess core = modsess.getVPLMAccess();
      IVPLMProductRepsAuthoring modeler = (IVPLMProductRepsAuthoring) modsess
          .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
      IVPLMProductNav navModeler = (IVPLMProductNav)modeler;
      
      // Get the tree root product
      PLMxReferenceEntity treeRootPrd = proposalServices.getEntityFromM1Id(navModeler, core, treeRoot);
      if (null == treeRootPrd) throw new Exception("replace : treeRootPrd null");

      // Read the XML stream; we will add a proposal to the log
      PLMxStreamStorage streamData = modeler.getStreamFromDiscipline(treeRootPrd, "VPMProposalLog", "xml");
      if (null == streamData) throw new Exception("replace : stream null");
      IVPLMLogProposalRecord log = VPLMJLogProposalServices.CreateLogProposalFromXML(streamData);
      if (null == log) throw new Exception("replace : log null");
      
      // default proposal values
      IVPLMProposalRecord.ProposalStatus status = IVPLMProposalRecord.ProposalStatus.Created;
      IVPLMProposalRecord.ActionType opType = IVPLMProposalRecord.ActionType.Replace;
      String strComment = "";
      String strDiagnostic = "";

      
      // We do not allow multiple replaced products... So we simply grab the first
      // selected id, whether more than one ID was selected or not
      StringTokenizer tokenizer = new StringTokenizer(strRowId[0], "|");
      String replacedIdVal = strRowId[0];
      if(tokenizer.hasMoreTokens()) {
        replacedIdVal = tokenizer.nextToken();
      }

      String plmId = proposalServices.getPlmId(replacedIdVal, navModeler);
      // Add the proposals to the log
      proposalServices.addProposal(log, replacedId, plmId, status, opType, strComment, strDiagnostic, modsess, navModeler);

      // Write the modified log to the stream
      IPLMStreamData streamWriter = VPLMJLogProposalServices.CreateXMLFromLogProposal((IVPLMRecordXMLWriter) log);

      // Modifies the stream contained by the modeler
	  List<IPLMStreamData> streams = new ArrayList<IPLMStreamData>();
	  streams.add(streamWriter);
      modifyStreamsFromDiscipline(modsess, treeRootPrd, streams, modeler);
    } catch (PLMxModelerException mEx) {
      System.out.println("Replace PLMxModelerException e.getMessage() = " + mEx.getMessage());
      System.out.println("Replace PLMxModelerException replacedId = " + replacedId);
      System.out.println("Replace PLMxModelerException treeRoot = " + treeRoot);
      mEx.printStackTrace();
      throw mEx;
    } catch (Exception ex) {
      System.out.println("Replace Exception e.getMessage() = " + ex.getMessage());
      System.out.println("Replace Exception replacedId = " + replacedId);
      System.out.println("Replace Exception treeRoot = " + treeRoot);
      ex.printStackTrace();
      throw ex;
    } finally {
      if (null != modsess) modsess.closeSession(true);
      proposalServices.postProcessContext(ctx, wasInTransaction);
    }
  }
  
  
/**
 * Attaches documents as Attach proposals, one per split row id, with objectId as the target left
 * unchanged.
 */
public void AddExistingDocument(Context ctx, HashMap programMap) throws Exception {
	  
	  
	  String target = (String)programMap.get("objectId");
	  String treeRoot = (String)programMap.get("treeRoot");
	  
	  String strRowId[] = (String[])programMap.get("emxTableRowId");
	  // Runs before the try, so a failure here is not logged by the catch blocks. No session is
	  // open yet, so nothing needs closing.
	  String[] emxRowIds = ComponentsUIUtil.getSplitTableRowIds(strRowId);
	  PLMCoreModelerSession modsess = null;
	    boolean wasInTransaction = false;
	    
	    VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();
	    try {
	      wasInTransaction = proposalServices.prepareContext(ctx, true);
	      modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
	      modsess.openSession();

	      IPLMxCoreAccess core = modsess.getVPLMAccess();
	      IVPLMProductRepsAuthoring modeler = (IVPLMProductRepsAuthoring) modsess
	          .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
	      IVPLMProductNav navModeler = (IVPLMProductNav)modeler;
	      
	      // Get the tree root product
	      PLMxReferenceEntity treeRootPrd = proposalServices.getEntityFromM1Id(navModeler, core, treeRoot);
	      if (null == treeRootPrd) throw new Exception("Add Existing Document: rootPrd null");

	      // Read the XML stream; we will add a proposal to the log
	      PLMxStreamStorage streamData = modeler.getStreamFromDiscipline(treeRootPrd, "VPMProposalLog", "xml");
	      if (null == streamData) throw new Exception("Add Existing Document: stream null");
	      IVPLMLogProposalRecord log = VPLMJLogProposalServices.CreateLogProposalFromXML(streamData);
	      if (null == log) throw new Exception("Add Existing Document: log null");
	      
	      // default proposal values
	      IVPLMProposalRecord.ProposalStatus status = IVPLMProposalRecord.ProposalStatus.Created;
	      IVPLMProposalRecord.ActionType opType = IVPLMProposalRecord.ActionType.Attach;
	      String strComment = "";
	      String strDiagnostic = "";
	      
	      // The DMT modeler comes from the same session and is used only by addProposalForDoc.
	      IDMTOperations dmtModeler = (IDMTOperations)modsess.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");

	      // Add a proposals to the log
	      for (int iid = 0; iid < emxRowIds.length; iid++) {
	        proposalServices.addProposalForDoc(log, target, emxRowIds[iid], status, opType,
	          strComment, strDiagnostic, modsess, navModeler,dmtModeler);
	      }

	      // Write the modified log to the stream
	      IPLMStreamData streamWriter = VPLMJLogProposalServices.CreateXMLFromLogProposal((IVPLMRecordXMLWriter) log);

	   // Modifies the stream contained by the modeler
	   	List<IPLMStreamData> streams = new ArrayList<IPLMStreamData>();
	   	streams.add(streamWriter);
	   modifyStreamsFromDiscipline(modsess, treeRootPrd, streams, modeler);
	    } catch (PLMxModelerException mEx) {
	      System.out.println("AddExistingDocument PLMxModelerException e.getMessage() = " + mEx.getMessage());
	      System.out.println("AddExistingDocument PLMxModelerException target = " + target);
	      System.out.println("AddExistingDocument PLMxModelerException treeRoot = " + treeRoot);
	      mEx.printStackTrace();
	      throw mEx;
	    } catch (Exception ex) {
	      System.out.println("AddExistingDocument Exception e.getMessage() = " + ex.getMessage());
	      System.out.println("AddExistingDocument Exception target = " + target);
	      System.out.println("AddExistingDocument Exception treeRoot = " + treeRoot);
	      ex.printStackTrace();
	      throw ex;
	    } finally {
	      if (null != modsess) modsess.closeSession(true);
	      proposalServices.postProcessContext(ctx, wasInTransaction);
	    }
	  }


  /**
   * Returns one map per proposal in log order. It also fills the caches that requestProposal and
   * getComments depend on.
   */
  public MapList getProposals(Context ctx, HashMap programMap) throws Exception {
    MapList mlResponse = new MapList();

    String target = (String) programMap.get("objectId");
    // A fresh request manager replaces any earlier one for this objectId on every listing, so it
    // holds only the Pending Replace proposals found below.
    VPLMJRequestManager _reqManager = new VPLMJRequestManager();
    _reqManagers.put(target, _reqManager);

    PLMCoreModelerSession modsess = null;
    boolean wasInTransaction = false;
    
    VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();
    
    PLMxReferenceEntity treeRootPrd = null;
    try {
      wasInTransaction = proposalServices.prepareContext(ctx, false);
      modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
      modsess.openSession();
      
      IPLMxCoreAccess core = modsess.getVPLMAccess();
      IVPLMProductRepsAuthoring modeler = (IVPLMProductRepsAuthoring) modsess
          .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
      IVPLMProductNav navModeler = (IVPLMProductNav)modeler;

      List query = new ArrayList(1);
      query.add(target);
      // The root is read only when exactly one identifier comes back. In any other case
      // treeRootPrd stays null when getStreamFromDiscipline is called.
      String[] m1idarray = navModeler.getPLMObjectIdentifiers(query);
      if (1 == m1idarray.length) {
	      PLMxJResultSet rsp = core.getProperties(m1idarray[0]);
	      if (rsp != null && rsp.next())
	    	  treeRootPrd = (PLMxReferenceEntity)rsp.extractEntityFromRow();
      }
      
      // Read the XML stream holding the proposal log
      PLMxStreamStorage streamData = modeler.getStreamFromDiscipline(treeRootPrd, "VPMProposalLog", "xml");
      if (null == streamData) throw new Exception("Add Existing : stream null");
      IVPLMLogProposalRecord _log = VPLMJLogProposalServices.CreateLogProposalFromXML(streamData);
      if (null == _log) throw new Exception("Add Existing : log null");
      // The parsed log is cached before the rows are built. If a later row throws, the log stays
      // cached anyway.
      _logs.put(target, _log);
      
      
      IVPLMProposalRecord prop;
      Map map;
      int ni = _log.count();
      for (int ii = 0; ii < ni; ii++) {
        prop = _log.getProposal(ii);
        
        map = new HashMap();
        // "id" is the proposal's position in the log. requestProposal and getComments parse it
        // back as an index, which holds only while the cached log keeps this order.
        map.put("id", Integer.toString(ii));
        map.put("Status", prop.getStatus().toString());
        map.put("TypeOp", prop.getActionType().toString());
        map.put("Source", prop.getSourceAlias());
        map.put("Target", prop.getTargetAlias());
        map.put("Comm", prop.getComments());
        map.put("Diagnostic", prop.getDiagnostic());
        mlResponse.add(map);
        
        // Only proposals that are both Pending and Replace are tracked. requestProposal uses this
        // list to refuse a second Replace with the same source alias.
        if ((prop.getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Pending)
        		&& (prop.getActionType()).equals(IVPLMProposalRecord.ActionType.Replace) && null != _reqManager)
          _reqManager.append(prop);
        
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    } finally {
      if (null != modsess) modsess.closeSession(true);
      proposalServices.postProcessContext(ctx, wasInTransaction);
    }
    return mlResponse;
  }

  /**
   * Returns 0 after the log is written. It returns 1 when deleting a Pending proposal, 2 when
   * validating a status outside Created, Refused, Failed or Pending, and 3 when a Replace's source
   * alias is already tracked. Early returns skip the write, but changes already made to earlier
   * rows stay in the cached log.
   */
  public int requestProposal(Context ctx, HashMap programMap) throws Exception {
    //return 0 : ok
    //return 1, 2, 3 : erreurs
    
    String target = (String) programMap.get("objectId");
    String action = (String) programMap.get("action");
    String strRowId[] = (String[]) programMap.get("emxTableRowId");
    String contextUser = ctx.getUser();
    IVPLMLogProposalRecord _log = _logs.get(target);
    VPLMJRequestManager _reqManager = _reqManagers.get(target);

    PLMCoreModelerSession modsess = null;
    boolean wasInTransaction = false;
    
    VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();
    try {
      wasInTransaction = proposalServices.prepareContext(ctx, true);
      modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
      modsess.openSession();
      
      // _log is null if getProposals never ran for this objectId, or if an earlier requestProposal
      // already completed and removed it.
      if (null == _log) throw new Exception("requestProposal : _log null");
      
      if (null != strRowId) {
        int nri, ix;
        for (nri = 0; nri < strRowId.length; nri++) {
          // Row ids are the "id" strings from getProposals. A non-numeric id throws
          // NumberFormatException, and a null action throws NullPointerException on the next line.
          ix = Integer.parseInt(strRowId[nri]);
          if (action.equals("delete")) {
        	  // error message
        	  if  ((_log.getProposal(ix-nri).getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Pending))
        	  return 1;
        	  
        	  // Assumes ascending row ids. For rows 2 and 5, the first pass removes index 2, then
        	  // old row 5 sits at index 4, which is 5 - 1. The Pending check above uses the same
        	  // shifted index.
        	  _log.removeProposal(ix - nri); // The selected indexes compensate
            // for the deletion of others
          } else if (action.equals("valid")) {
        	  // error message
        	  if  (!(_log.getProposal(ix).getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Created) 
        	      &&  !(_log.getProposal(ix).getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Refused)
        	      &&  !(_log.getProposal(ix).getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Failed)
        	      &&  !(_log.getProposal(ix).getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Pending))
        	  return 2;
        	  
        	  // error message
        	  if  ((_log.getProposal(ix).getActionType()).equals(IVPLMProposalRecord.ActionType.Replace) && null != _reqManager)
        	  for (int iRm=0;iRm<_reqManager.count();iRm++)
        	  {
        		  if (_reqManager.getProposal(iRm).getSourceAlias().equals(_log.getProposal(ix).getSourceAlias()))
        	    return 3;
        	  }
        	    
        	  IVPLMProposalRecord prop = _log.getProposal(ix);
        	  // Refused and Failed proposals have their old diagnostic replaced by a single space
        	  // before they become Pending.
        	  if ((prop.getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Refused) || (prop.getStatus()).equals(IVPLMProposalRecord.ProposalStatus.Failed))
        		  prop.setDiagnostic(" ");
            prop.setStatus(IVPLMProposalRecord.ProposalStatus.Pending);
            // Appending here lets later rows in the same call see this proposal in the
            // duplicate-alias check.
            if (null != _reqManager)
            _reqManager.append(prop);
            
          } else if (action.equals("comment")) {
        	  IVPLMProposalRecord propr = _log.getProposal(ix);
        	  String lineSeparator = System.getProperty("line.separator");
        	  
        	  // The same newComm is added to every selected row. Each entry is "user - formatted
        	  // date: " followed by a line separator and the text, and it goes after the existing
        	  // comments, separated by another line separator.
        	  String newComm = (String)programMap.get("newComm");
        	  Date date = new Date();
        	  SimpleDateFormat formater = new SimpleDateFormat("EEEE, MMMM d,yyyy h:mm a");
        	  String commDate = formater.format(date);
        	  
          	  String describeComm = contextUser +" - " + commDate +": "+ lineSeparator+ newComm;
          	  String lastComm = propr.getComments();
          	  
          	  propr.setComments(lastComm + lineSeparator + describeComm);
          } else
            throw new Exception("requestProposal : invalid action ");
        }
      }

      IVPLMProductRepsAuthoring modeler = (IVPLMProductRepsAuthoring) modsess
          .getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
      // The root is resolved again from objectId through getEntityFromM1Id, not through the
      // single-identifier lookup used in getProposals.
      PLMxReferenceEntity rootPrd = proposalServices.getEntityFromM1Id((IVPLMProductNav) modeler, modsess.getVPLMAccess(), target);
      if (null == rootPrd) throw new Exception("requestProposal : rootPrd null");

      // The log is rewritten even when strRowId is null, in which case it is stored unchanged.
      IPLMStreamData streamWriter = VPLMJLogProposalServices.CreateXMLFromLogProposal((IVPLMRecordXMLWriter) _log);
      
      // Modifies the stream contained by the modeler
	  List<IPLMStreamData> streams = new ArrayList<IPLMStreamData>();
	  streams.add(streamWriter);
	  modifyStreamsFromDiscipline(modsess, rootPrd, streams, modeler);
      // Runs only after a successful write, so the next requestProposal or getComments call needs
      // a new getProposals. The _reqManagers entry is not removed here.
      _logs.remove(target);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }  finally {
      if (null != modsess) modsess.closeSession(true);
      proposalServices.postProcessContext(ctx, wasInTransaction);
    }
    return 0;
  }

  /**
   * Returns the comments of the row named by "emxTableRowId", read here as a single String rather
   * than an array. Any exception is logged and swallowed, and the call returns whatever comment
   * was set before it, "" by default.
   */
  public String getComments(Context ctx, HashMap programMap) throws Exception {
	  String target = (String) programMap.get("objectId");
	  String rowId = (String) programMap.get("emxTableRowId");

	  PLMCoreModelerSession modsess = null;
	  boolean wasInTransaction = false;
	  String comment = "";
	  IVPLMLogProposalRecord _log = _logs.get(target);
	  
	  VPLMJProposalServices proposalServices = VPLMJProposalServices.getInstance();
	  try {
		  wasInTransaction = proposalServices.prepareContext(ctx, false);
		  modsess = VPLMJProposalServices.initializeM1SessionParameters(ctx, programMap);
		  modsess.openSession();

		  if (null == _log) throw new Exception("requestProposal : _log null");

		  // A null rowId returns "" without touching the log.
		  if (null != rowId) {
			  comment = _log.getProposal(Integer.parseInt(rowId)).getComments();
		  }


	  } catch (Exception ex) {
		  System.out.println("getComments Exception e.getMessage() = " + ex.getMessage());
		  System.out.println("getComments Exception target = " + target);
		  System.out.println("getComments Exception rowId = " + rowId);
		  ex.printStackTrace();
	  }  finally {
		  if (null != modsess) modsess.closeSession(true);
		  proposalServices.postProcessContext(ctx, wasInTransaction);
	  }

	  return comment;
  }

/**
 * Writes the given streams to the "VPMProposalLog" discipline of the reference, in the reference's workspace.
 */
	public void modifyStreamsFromDiscipline(PLMCoreModelerSession session, PLMxReferenceEntity aRef,
			List<IPLMStreamData> aStreamList, IVPLMProductRepsAuthoring productRepsAuthoring) throws Exception {
		try {
			// Switches to the workspace of the reference first, and resets the transaction
			// parameters only after the streams are stored.
			session.setCurrentWorkspace(aRef.getWorkspaceId());
			productRepsAuthoring.addOrUpdateStreamsFromDiscipline(aRef, "VPMProposalLog", aStreamList);
			session.resetTransactionParameters();
		} catch (Exception e) {
			e.printStackTrace();			
			throw e;
		}
	}

/** The log and the pending requests that getProposals last listed, by product, for the requests on that list. */
private static final Map<String, IVPLMLogProposalRecord> _logs = Collections.synchronizedMap(new HashMap<String, IVPLMLogProposalRecord>());
/**
 * Filled by getProposals on every call and only read elsewhere; synchronizedMap makes each single
 * get or put atomic, not a sequence of them.
 */
private static final Map<String, VPLMJRequestManager> _reqManagers = Collections.synchronizedMap(new HashMap<String, VPLMJRequestManager>());
}
