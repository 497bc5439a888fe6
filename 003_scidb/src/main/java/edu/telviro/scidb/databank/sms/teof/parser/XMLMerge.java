package edu.telviro.scidb.databank.sms.teof.parser;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.Attribute;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.VisualizationInfo;

import java.util.Iterator;

/**
 * static class for managing merging between two separate XML files with common
 * DTD (Document Type Definition). The merge(derived,base) methods look through
 * the Node Tree above it in to find matching nodes the lower level and merge
 * them, or appended to the derived XML.
 */
public class XMLMerge implements XMLObject
{

// ********* Template	********/
	static public Template merge(Template derived, Template base)
	{
		// Walks the base's entities, pairing each with the derived entity that has the same "name"
		// property; derived entries with no base counterpart are left untouched.
		Iterator itr;
		itr = base.getEntities().iterator();

		while (itr.hasNext())
		{
			Entity tmpEnt = (Entity) itr.next();
			Entity workingEnt;

			// look to the derived to find a match for tmpEnt
			if ((workingEnt = derived.getEntity((String) tmpEnt.getProperty("name"))) != null)
				merge(workingEnt, tmpEnt);
			else
			// Out of luck, apend it
			derived.addEntity(tmpEnt.cloneInstance());
		}

		// Records the base's info on the derived info only when it is an InfoImpl; other Info
		// types get no link to the base.
		if (derived.getInfo() instanceof InfoImpl)
		((InfoImpl)derived.getInfo()).setBaseTemplateInfo(base.getInfo());
		
		// add the visualization capabilities from the base, if not provided in derived
		Iterator i = base.getVisualizationInfos().iterator();
		while( i.hasNext())
		{
			VisualizationInfo vizInfo = (VisualizationInfo)i.next();
			// Visualization infos are matched by name, and the derived one wins. Unlike entities,
			// missing ones are added as the base's own objects, not clones.
			if( derived.getVisualizationInfo(vizInfo.getName()) == null )
				derived.addVisualizationInfo(vizInfo);
		}

		// Runs last, so only the template-level properties are filled here; nested objects fill
		// their own in their merge calls.
		mergePropertiesInto(derived, base);

		return derived;
	}

	// ********* Entity		********/
	static public Entity merge(Entity derived, Entity base)
	{

		Iterator itr;
		Entity working = derived;

		itr = base.getObservations().iterator();

		while (itr.hasNext())
		{
			Observation tmpObs = (Observation) itr.next();
			Observation workingObs;

			// look to the derived to find a match for tmpObs
			if ((workingObs = working.getObservation((String) tmpObs.getProperty("name"))) != null)
				merge(workingObs, tmpObs);
			else
			// Out of luck, apend it
			working.addObservation(tmpObs.cloneInstance());
		}
		
		mergePropertiesInto(working, base);

		return working;
	}

	// ********* Dependency ********/
	static public Dependancy merge(Dependancy derived, Dependancy base)
	{

		Dependancy working = derived;
		String baseType = (String) derived.getProperty("type");
		String templateType = (String) base.getProperty("type");

		if ("general".equals(baseType))
		{
			if ("general".equals(templateType))
			{
				return base;
			} else if ("list".equals(templateType))
			{
				return base;
			} else if ("specific".equals(templateType))
			{
				return base;
			}

		} else if ("list".equals(baseType))
		{
			if ("general".equals(templateType))
			{
				return derived;
			} else if ("list".equals(templateType))
			{
				return base;
			} else if ("specific".equals(templateType))
			{
				return base;
			}

		} else if ("specific".equals(baseType))
		{
			if ("general".equals(templateType))
			{
				return derived;
			} else if ("list".equals(templateType))
			{
				return derived;
			} else if ("specific".equals(templateType))
			{
				return base;
			}

		}
		
		// Reached only when either type is null or not one of the three known values. In that case
		// the derived is returned with the base's missing properties filled in.
		mergePropertiesInto(working, base);

		return working;
	}

	// ********* Observation	********/
	static public Observation merge(Observation derived, Observation base)
	{
		Observation working = derived;

		Iterator itr = base.getAttributes().iterator();

		while (itr.hasNext())
		{
			Attribute tmpAtt = (Attribute) itr.next();
			Attribute workingAtt;

			// look to the derived to find a match for tmpAtt
			if ((workingAtt = working.getAttribute((String) tmpAtt.getProperty("name"))) != null)
				merge(workingAtt, tmpAtt);
			else
			// Out of luck, apend it
			working.addAttribute(tmpAtt.cloneInstance());
		}
		
		mergePropertiesInto(working, base);

		return working;
	}

	// ********* Attribute		********/
	static public Attribute merge(Attribute derived, Attribute base)
	{

		Attribute working = derived;

		// First merge the attribute properties
		mergePropertiesInto(derived, base);

		// now merge the dependencies
		Iterator itr = base.getDependencies().iterator();

		// Dependencies are matched by "name". When the type rules pick the base's object, the
		// derived entry is replaced by a clone at the same index, so list order is kept. When they
		// pick the derived, nothing changes.
		while (itr.hasNext())
		{
			Dependancy tmpDep = (Dependancy) itr.next();
			Dependancy workingDep;

			// look to the derived to find a match for tmpDep
			if ((workingDep = working.getDependency((String) tmpDep.getProperty("name"))) != null)
			{
				// the type rules may give the base's dependency precedence
				if (merge(workingDep, tmpDep) == tmpDep)
					working.getDependencies().set(working.getDependencies().indexOf(workingDep), tmpDep.cloneInstance());
			}
			else
			// Out of luck, apend it
			working.addDependency(tmpDep.cloneInstance());
		}
		
		mergePropertiesInto(working, base);

		return working;
	}

	/**
	 * Copies only keys the derived lacks, so derived values always take precedence. For example,
	 * derived {a=1} merged with base {a=2, b=3} gives {a=1, b=3}.
	 */
	static public void mergePropertiesInto(PropertyObject derived, PropertyObject base)
	{
		Iterator iterTem = base.getProperties().keySet().iterator();
		while (iterTem.hasNext())
		{
			String name = (String) iterTem.next();
			if (!derived.hasProperty(name))
			derived.setProperty(name, base.getProperty(name));
		}
	}
}
