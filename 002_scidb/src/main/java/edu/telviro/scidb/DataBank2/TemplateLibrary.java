package edu.telviro.scidb.DataBank2;

import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.parser.TemplateBrowser;

import java.awt.Component;

/**
 * A template browser shown to the user, whose templates can be previewed.
 */
public
interface TemplateLibrary extends TemplateBrowser
{
	VelocityTemplateViewer getViewer();
	Component getPanel();
	Info[] getAllInfos();
	Info[] getAllObservationInfos();
}
