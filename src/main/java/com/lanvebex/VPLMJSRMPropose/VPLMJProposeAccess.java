/*
 * Checks whether supplier proposals are switched on and whether the proposal log stored on an
 * object is valid. checkProposalValidity prepares the context through VPLMJProposalServices, opens
 * a modeler session, resolves the M1 id to an entity, and reads that entity's "VPMProposalLog" xml
 * stream. It parses the stream into a log and checks it against the entity's PLMID. It then closes
 * the session and commits only if prepareContext started the context.
 */
package com.lanvebex.VPLMJSRMPropose;

import com.lanvebex.VPLMJSRMProposeXML.IVPLMLogProposalRecord;
import com.lanvebex.VPLMJSRMProposeXML.VPLMJLogProposalServices;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductRepsAuthoring;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;
import com.matrixone.jsystem.util.Sys;

import java.util.HashMap;

import matrix.db.Context;

 /**
 * This class is in charge to perform access to a data
 * 
 */
public final class VPLMJProposeAccess
{
    
  	private VPLMJProposeAccess(){
  	}

      /**
       * Creates a new access instance.
       * 
       * @return a new VPLMJProposeAccess instance.
       */
      public static VPLMJProposeAccess getInstance()
      {
          return  new VPLMJProposeAccess();
      }

    public Boolean isProposeAvailable( Context ctx , HashMap context) throws Exception {
//    	the Proposal is activated when the VPE_SUPPLIER_PROPOSAL setting is defined
    	String proposalActivation= Sys.getEnv("VPE_SUPPLIER_PROPOSAL"); 
    	// Any non-null value enables proposals, whatever its content.
    	if (null != proposalActivation)	{
    		return Boolean.TRUE; 
    	} else {
    		return Boolean.FALSE; 
    	}
 	}    
  	
    public Boolean checkProposalValidity( Context ctx , String m1Id,String user) throws Exception {
    	
    	Boolean validity=Boolean.FALSE;
    	
    	boolean bClosable = false;
    	    	
    	VPLMJProposalServices serv = VPLMJProposalServices.getInstance();
   
    	PLMxStreamStorage XProposal= null;
    	IVPLMLogProposalRecord loggedData=null;
    	PLMCoreModelerSession session_Prop = null;
    	

        
    	try
    	{
	    	  // Passing false goes to Context.start; bClosable records whether this call started
	    	  // the context, which later decides the commit.
	    	  bClosable = serv.prepareContext(ctx,false);
              //initalisation de la session
	    	  session_Prop = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext( ctx );
              session_Prop.openSession();
              IPLMxCoreAccess vplmAccess = session_Prop.getVPLMAccess();
              IVPLMProductRepsAuthoring authoringService = (IVPLMProductRepsAuthoring) session_Prop.getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductRepsAuthoring");
	    
	          // The authoring service is cast to the navigation interface; the lookup returns null
	          // when the M1 id resolves to no PLMID or to more than one.
	          PLMxReferenceEntity RootEntityProp = serv.getEntityFromM1Id((IVPLMProductNav)authoringService,vplmAccess,m1Id);
	            	
	          XProposal = authoringService.getStreamFromDiscipline(RootEntityProp, "VPMProposalLog", "xml");  
	            	
	          loggedData = VPLMJLogProposalServices.CreateLogProposalFromXML(XProposal);
	          	
	          // A log that cannot be built from the stream is turned into an exception, which the
	          // catch block prints and rethrows.
	          if (null==loggedData)	{
	            	
	            	throw (new Exception("Add Existing : log null"));
	            	
	          }else {
	        	  validity=VPLMJLogProposalServices.IsValidLogProposal(loggedData, RootEntityProp.getPLMIdentifier() );
	        	  
	          }    	

	          }
           catch (Exception xEx) 	
          {
        	  xEx.printStackTrace();
        	  throw xEx;
          }
          finally
          {
        	  // Reached whether the try block succeeds or throws: the session is closed and the
        	  // context post-processed either way.
        	  if (null != session_Prop) session_Prop.closeSession(true);
        	  // When bClosable is true the context was started here and is committed; otherwise
        	  // the caller's transaction is left uncommitted.
        	  serv.postProcessContext(ctx, bClosable);
          }
          

        // Both a stream and a passing log check are needed for TRUE.
        if (null != XProposal && validity==true){	    	
        	return Boolean.TRUE;
          } else {
        	return Boolean.FALSE;
          }	
    }
}
