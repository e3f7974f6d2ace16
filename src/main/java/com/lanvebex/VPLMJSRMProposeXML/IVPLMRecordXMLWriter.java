package com.lanvebex.VPLMJSRMProposeXML;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A record that writes itself as an XML element of the given document.
 */
public interface IVPLMRecordXMLWriter {
	public Element writeXML(Document doc);
}
