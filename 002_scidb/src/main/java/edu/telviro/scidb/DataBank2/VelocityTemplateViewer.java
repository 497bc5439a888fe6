/*
 * Contract for viewers that render either a Template or an Info node.
 */
package edu.telviro.scidb.DataBank2;

import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.Template;

public
interface VelocityTemplateViewer 
{	
	void render(Template ts);
	void render(Info ti);
}
