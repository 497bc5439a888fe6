/*
 * Keeps forms keyed by name and renders them all into one Velocity context for the generator
 * template. That context holds the quoted database path and the forms' contexts ordered by
 * switchboard position.
 */
package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;

public class FormsCollection
{
	private Map<String, Form> forms = new HashMap<String, Form>();
	
	public Form createNewForm(String name, String displayName, String recordSource)
	{
		// Creating a form under an existing name replaces the earlier form in the map, and the new
		// form is returned.
		forms.put(name, new Form(name, displayName, recordSource));
		return forms.get(name);
	}
	
	public Form createNewForm(String name, String displayName)
	{
		forms.put(name, new Form(name, displayName));
		return forms.get(name);
	}
	
	public void addAllForms(FormsCollection c) {
		forms.putAll(c.forms);
	}
	
	public Form getFormByName(String name) {
		return forms.get(name);
	}
	
	public VelocityContext getVelocityContext(String dbPath)
	{
		VelocityContext context = new VelocityContext();
		
		context.put("dbPath", '"' + dbPath + '"');
		
		List<Form> orderedForms = new ArrayList<Form>(forms.values());
		
		// Example: positions -1, 3 and 1 come out as -1, 1, 3. Forms with equal positions keep the
		// HashMap's unspecified order.
		Collections.sort(orderedForms, new Comparator<Form>(){
			public int compare(Form a, Form b) {
				return a.getSwitchboardPosition() - b.getSwitchboardPosition();
			}
		});
		
		List<VelocityContext> formContexts = new ArrayList<VelocityContext>();
		
		for (Form form : orderedForms)
			formContexts.add(form.getVelocityContext());
		
		context.put("forms", formContexts);
		
		return context;
	}
}
