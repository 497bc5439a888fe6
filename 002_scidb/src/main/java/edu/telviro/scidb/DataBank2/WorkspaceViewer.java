/*
 * Contract for adding a design Info, which yields a Template, and for adding an observation Info.
 */
package edu.telviro.scidb.DataBank2;

import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;

public
interface WorkspaceViewer
{	
	Template addInfoToDesign(Info designInfo);
	void addObservation(Info dataInfo);
}
