/*
 * Turns TEOF XML documents into the template model: templates, masks, entities, observations,
 * attributes, dependencies, forms, descriptive-data tables, visualization infos and parameter
 * types. A parameterized template is first rewritten in place on its dom4j tree, either for a
 * catalog (Foreach blocks and $(...)$ markers give way to their StandIn content) or for
 * instantiation (Foreach blocks are unrolled against an Argument environment and ${...}
 * expressions are replaced by their values). Only after this rewrite does parseTemplate walk the
 * tree and build model objects. Each parse method reads its element's attributes and Property
 * children through pullProperties, then recurses into child elements by name. The environment is
 * passed down so that expression attributes anywhere in the tree can be evaluated.
 */
package edu.telviro.scidb.databank.sms.teof.parser;

import edu.telviro.scidb.databank.sms.XMLObject;
import edu.telviro.scidb.databank.sms.teof.AttributeImpl;
import edu.telviro.scidb.databank.sms.teof.Col;
import edu.telviro.scidb.databank.sms.teof.ColImpl;
import edu.telviro.scidb.databank.sms.teof.Dependancy;
import edu.telviro.scidb.databank.sms.teof.DependancyImpl;
import edu.telviro.scidb.databank.sms.teof.DescriptiveData;
import edu.telviro.scidb.databank.sms.teof.DescriptiveDataImpl;
import edu.telviro.scidb.databank.sms.teof.Entity;
import edu.telviro.scidb.databank.sms.teof.EntityImpl;
import edu.telviro.scidb.databank.sms.teof.Form;
import edu.telviro.scidb.databank.sms.teof.FormImpl;
import edu.telviro.scidb.databank.sms.teof.Info;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.Insert;
import edu.telviro.scidb.databank.sms.teof.InsertImpl;
import edu.telviro.scidb.databank.sms.teof.Mask;
import edu.telviro.scidb.databank.sms.teof.MaskImpl;
import edu.telviro.scidb.databank.sms.teof.Observation;
import edu.telviro.scidb.databank.sms.teof.ObservationImpl;
import edu.telviro.scidb.databank.sms.teof.Row;
import edu.telviro.scidb.databank.sms.teof.RowImpl;
import edu.telviro.scidb.databank.sms.teof.Target;
import edu.telviro.scidb.databank.sms.teof.TargetImpl;
import edu.telviro.scidb.databank.sms.teof.Template;
import edu.telviro.scidb.databank.sms.teof.TemplateImpl;
import edu.telviro.scidb.databank.sms.teof.VisualizationInfo;
import edu.telviro.scidb.databank.sms.teof.VisualizationInfoImpl;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.AndCondition;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.Condition;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.NotCondition;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.ObservationCondition;
import edu.telviro.scidb.databank.sms.teof.conditionalVizInfo.OrCondition;
import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;
import edu.telviro.scidb.databank.sms.teof.parameterized.EnumeratedSimpleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.ExpressionEvaluator;
import edu.telviro.scidb.databank.sms.teof.parameterized.ListType;
import edu.telviro.scidb.databank.sms.teof.parameterized.ParameterType;
import edu.telviro.scidb.databank.sms.teof.parameterized.SimpleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;
import edu.telviro.scidb.databank.sms.teof.parameterized.Type;
import edu.telviro.scidb.databank.sms.teof.parameterized.TypeVariable;
import edu.telviro.scidb.databank.sms.teof.parameterized.TypecheckFailedException;
import edu.telviro.scidb.functional.Function;
import edu.telviro.scidb.functional.SequenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.xerces.parsers.SAXParser;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.XPathException;
import org.dom4j.io.SAXReader;

public class XMLPar implements XMLObject
{
	private DocumentFactory factory = DocumentFactory.getInstance();
	
	/**
	 * Parsing modes for parseTemplate. In FOR_CATALOG, markers are replaced and Foreach blocks are
	 * replaced by their StandIn content. In FOR_INSTANTIATION, Foreach blocks are unrolled and
	 * expressions are evaluated. In LOADING_WORKSPACE, the parameterized flag is ignored, so there
	 * is no preprocessing and no parameter type. In any other mode a parameterized template is
	 * rejected.
	 */
	public static final int PARSEMODE_FOR_CATALOG = 1;
	public static final int PARSEMODE_FOR_INSTANTIATION = 2;
	public static final int PARSEMODE_UNPARAMETERIZED = -1;
	public static final int PARSEMODE_LOADING_WORKSPACE = -2;
	
	/**
	 * Reads one fixed template file with the same reader setup used below and prints the root's
	 * first Observation child element, or null if there is none. Any failure is only printed.
	 */
	public static void main(String[] args)
	{
		try{
			String scripFilePathForSomeObservations = "../databank.templates/src/schema/custom/places/parameterized/Place.teof";
			SAXReader sr = new SAXReader();
			sr.setXMLReader(new SAXParser());
			// Turning off external general and parameter entities stops the parser from pulling in
			// entity content referenced outside the file. Every file reader in this class repeats
			// these two settings.
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			Document doc = sr.read(new File(scripFilePathForSomeObservations));
			System.out.println(doc.getRootElement().element("Observation"));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Catalog preparation. Each attribute holding a $(...)$ marker is reduced to the text between
	 * the markers. For example "a$(Place)$b" becomes "Place". Each Foreach element is then
	 * replaced by its StandIn children, or dropped if it has none. Both XPaths start with "//", so
	 * they search the template's whole document, not only this element.
	 */
	private static Element preprocessParameterizedTemplateUsingStandIns(Element template)
	{
		List attributes = evaluateXPathToList(template.createXPath("//@*[contains(., '$(')]"), template);
		List foreaches = evaluateXPathToList(template.createXPath("//Foreach"), template);
		for (Iterator i = attributes.iterator(); i.hasNext(); )
		{
			Attribute attribute = (Attribute) i.next();
			attribute.setValue(getStandInForAttributeValue(attribute.getValue()));
		}
		for (Iterator foreachIterator = foreaches.iterator(); foreachIterator.hasNext(); )
			liftStandIn((Element) foreachIterator.next());
		return template;
	}
	
	/**
	 * Instantiation preparation. It type-checks the argument, unrolls every Foreach, removes the
	 * $(...)$ markers and finally substitutes ${...} expressions. The markers are removed before
	 * substitution, so only the text outside them is evaluated.
	 */
	private static Element preprocessParameterizedTemplate(Element template, TupleType parameterType, Argument environment)
	{
		if (!parameterType.isAssignmentCompatible(environment))
			throw new TypecheckFailedException("argument type incompatible with parameter type");
		// The environment takes on the parameter's type information before any expression is
		// evaluated against it.
		environment.updateTypeInformation(parameterType);
		while (true)
		{
			// Each pass unrolls only Foreach elements with no Foreach inside them. Once those are
			// gone, the enclosing ones become innermost and are handled on the next pass. The loop
			// ends when the query finds nothing, so nesting of any depth is flattened.
			List foreaches = evaluateXPathToList(template.createXPath("//Foreach[not(descendant::Foreach)]"), template);
			if (foreaches.size() == 0) break;
			for (Iterator i = foreaches.iterator(); i.hasNext(); )
				unrollForeach((Element) i.next(), environment);
		}
		List attributesWithStandIns = evaluateXPathToList(template.createXPath("//@*[contains(., '$(')]"), template);
		for (Iterator i = attributesWithStandIns.iterator(); i.hasNext(); )
		{
			Attribute attribute = (Attribute) i.next();
			// Keeps the text before "$(" and after ")$". For example "x$(y)$z" becomes "xz".
			attribute.setValue(removeStandInFromAttributeValue(attribute.getValue()));
		}
		List attributesWithVariables = evaluateXPathToList(template.createXPath("//@*[contains(., '${')]"), template);
		for (Iterator variableIterator = attributesWithVariables.iterator(); variableIterator.hasNext(); )
		{
			Attribute attribute = (Attribute) variableIterator.next();
			attribute.setValue(replaceVariablesByTheirValues(attribute.getValue(), environment));
		}
		return template;
	}
	
	/**
	 * Normalizes a dom4j XPath result to a List. A List is returned as it is, and a single Node is
	 * wrapped in a one-element list. Any other result, such as a number, string or boolean, raises
	 * an XPathException.
	 */
	private static List evaluateXPathToList(XPath xpath, Object context)
	{
		Object result = xpath.evaluate(context);
		if (result instanceof List)
			return (List) result;
		else if (result instanceof Node)
		{
			List list = new ArrayList();
			list.add(result);
			return list;
		}
		else
			throw new XPathException(xpath.toString(), "evaluation of XPath did not yield Node or list of Nodes");
	}
	
	/**
	 * Repeatedly takes the first ${name} and replaces every occurrence of that exact text with the
	 * evaluated expression's string form. For example, with a=1 and b=2, "${a}-${b}" becomes
	 * "1-${b}" and then "1-2". A "${" with no closing brace ends the loop and stays in the result.
	 */
	private static String replaceVariablesByTheirValues(String string, Argument environment)
	{
		for(String varName; (varName = StringUtils.substringBetween(string, "${", "}")) != null; )
			string = StringUtils.replace(string, "${" + varName + '}', evaluateExpression(varName, environment).toString());
		return string;
	}
	
	/**
	 * A new evaluator is built for each call, so no evaluation state carries over between
	 * expressions.
	 */
	private static Argument evaluateExpression(String expression, Argument environment)
	{
		return new ExpressionEvaluator(environment).evaluate(expression);
	}
	
	/**
	 * Returns null when the value lacks either marker.
	 */
	private static String getStandInForAttributeValue(String value)
	{
		return StringUtils.substringBetween(value, "$(", ")$");
	}
	
	private static String removeStandInFromAttributeValue(String value)
	{
		return StringUtils.substringBefore(value, "$(") + StringUtils.substringAfter(value, ")$");
	}
		
	/**
	 * Replaces a Foreach with the children of its StandIn child, keeping their order. Each child
	 * is inserted at the Foreach's current index, which pushes the Foreach right. For children A
	 * and B this gives A, B, Foreach before the Foreach is removed. With no StandIn, the Foreach
	 * is just deleted.
	 */
	private static Element liftStandIn(Element foreach)
	{
		Element parent = foreach.getParent();
		Element standIn = foreach.element("StandIn");
		if (standIn != null)
		{
			List parentChildren = parent.content();
			// The StandIn's content is copied first, because detaching each child changes the list
			// being iterated.
			List standInChildren = new ArrayList(standIn.content());
			for (Iterator i = standInChildren.iterator(); i.hasNext(); )
			{
				Node child = (Node) i.next();
				child.detach();
				parentChildren.add(parentChildren.indexOf(foreach), child);
			}
			parent.setContent(parentChildren);
		}
		parent.remove(foreach);
		return parent;
	}
	
	/**
	 * Expands one Foreach. The list expression in its "list" attribute is evaluated once. For each
	 * element, a copy of the Foreach body has the iterator variable bound for its ${...}
	 * attributes. Each copy's children are inserted before the original Foreach in list order. For
	 * a two-element list [x, y], a body B becomes B(x) B(y), and the Foreach itself is then
	 * removed.
	 */
	private static Element unrollForeach(Element foreach, Argument environment)
	{
		Element parent = foreach.getParent();
		List parentContent = parent.content();
		if (foreach.element("StandIn") != null)
			foreach.remove(foreach.element("StandIn"));
		String listName = foreach.attributeValue("list");
		String ivarName = foreach.attributeValue("iterator");
		Argument list = evaluateExpression(listName, environment);
		if (!list.isList())
			throw new IllegalArgumentException("variable given as list to Foreach is not a list");
		// A dotted iterator name is rejected, because the binding is stored under one plain key
		// and looked up by that exact name.
		if (StringUtils.contains(ivarName, '.'))
			throw new IllegalArgumentException("name of Foreach iterator must be a simple name");
		Attribute sublistBegin = foreach.attribute("sublistBegin");
		Attribute sublistLength = foreach.attribute("sublistLength");
		// Each bound is optional. A missing begin defaults to 0, and a missing length defaults to
		// the whole list's length.
		if (sublistBegin != null || sublistLength != null)
			list = list.sublist(
				sublistBegin != null ? Integer.parseInt(sublistBegin.getValue()) : 0,
				sublistLength != null ? Integer.parseInt(sublistLength.getValue()) : list.length());
		for (int i = 0; i < list.length(); i++)
		{
			// An environment view that checks its own bindings first and otherwise defers to the
			// wrapped environment. The iterator name therefore shadows any component of the same
			// name in the outer environment.
			class ExtendedEnvironment extends Argument
			{
				private Map extension = new HashMap();
				
				ExtendedEnvironment(Argument original)
				{
					super(original);
				}
				
				void setValue(String name, Argument value)
				{
					extension.put(name, value);
				}
				
				public Argument getValue(String name)
				{
					if (extension.containsKey(name))
						return (Argument) extension.get(name);
					else
						return super.getValue(name);
				}
				
				public boolean hasComponentWithName(String name)
				{
					return extension.containsKey(name)
							|| super.hasComponentWithName(name);
				}
			}
			// A new environment is built for each element, so bindings never leak from one
			// iteration into the next.
			ExtendedEnvironment extendedEnv = new ExtendedEnvironment(environment);
			extendedEnv.setValue(ivarName, list.getValue(i));
			Element item = foreach.createCopy();
			DocumentHelper.createDocument().add(item);  // give the copy a Document as parent, so the absolute XPath works
			// Only attributes inside this copy are collected. They stay attached to the copy after
			// it leaves the temporary document, so substituting into them still changes the copy's
			// tree.
			List attributes = evaluateXPathToList(item.createXPath("//@*[contains(., '${')]"), item);
			item.detach();
			for (Iterator attributeIterator = attributes.iterator(); attributeIterator.hasNext(); )
			{
				Attribute attribute = (Attribute) attributeIterator.next();
				attribute.setValue(replaceVariablesByTheirValues(attribute.getValue(), extendedEnv));
			}
			List itemContent = new ArrayList(item.content());
			for (Iterator contentIterator = itemContent.iterator(); contentIterator.hasNext(); )
			{
				Node node = (Node) contentIterator.next();
				node.detach();
				// The index of the original Foreach is looked up again for each node, so the
				// inserted nodes keep their order and come after the output of earlier iterations.
				parentContent.add(parentContent.indexOf(foreach), node);
			}
		}
		parent.setContent(parentContent);
		parent.remove(foreach);
		return parent;
	}
	
	/**
	 * Reads a mask file and parses its root element. Any exception, whether from I/O, XML or the
	 * model, is printed and turned into a null result.
	 */
	public static Mask parseMask(File file , Argument environment) {
		try {
			SAXReader sr = new SAXReader();
			sr.setXMLReader(new SAXParser());
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = sr.read(file);
			return parseMask(doc.getRootElement(), environment);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
		
	/**
	 * Builds a mask from the element's properties, then adds its dependencies and Info children.
	 * Each Dependancy here must contain an Info element.
	 */
	public static Mask parseMask(Element maskre, Argument environment) {
		Mask mask = new MaskImpl(pullProperties(maskre));
		parseDependanciesInto(maskre, mask, environment);
		parseInfoInto(maskre, mask);
		return mask;
	}
	
	/**
	 * The producer class name is kept as text. The optional "argument" attribute is evaluated
	 * right away against the environment, and the result is null if the attribute is absent.
	 */
	public static Form parseForm(Element formElement, Argument environment)
	{
		String producerClassName = formElement.attributeValue("producer");
		Argument argumentToProducer = null;
		if (formElement.attribute("argument") != null)
			argumentToProducer = new ExpressionEvaluator(environment).evaluate(formElement.attributeValue("argument"));
		return new FormImpl(producerClassName, argumentToProducer);
	}
	
	public static void parseFormsInto(Element source, Template target, Argument environment)
	{
		for (Iterator i = source.elementIterator("Form"); i.hasNext(); )
			target.addCustomForm(parseForm((Element) i.next(), environment));
	}
	
	/**
	 * Produces an Info for a file by dispatching on the root element. An Info root is read
	 * directly from its attributes, while a Template or Mask root is fully parsed and its Info
	 * taken. Any other root gives a placeholder Info built from the file name. Any exception
	 * yields null.
	 */
	public static Info parseInfo(File file, int parsingMode, Argument environment){
		try {
				SAXReader sr = new SAXReader();
				sr.setXMLReader(new SAXParser());
				sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sr.read(file);
				Element root = doc.getRootElement();
				if (root.getName().equals("Info")){
				String name = root.attributeValue("name");
				String displayName = root.attributeValue("displayName");
				String description = root.attributeValue("displayDescription");
				String image = root.attributeValue("image");
				String pathInside = root.attributeValue("path");
				String smallImage = root.attributeValue("imageSmall");
				return new InfoImpl(name, displayName, description, image,smallImage, pathInside);
			}
				if (root.getName().equals("Template")){
					// A parameterized template read this way goes through the preprocessing chosen
					// by parsingMode.
					return parseTemplate(root, parsingMode, environment).getInfo();
				}
				if (root.getName().equals("Mask")){
					return parseMask(root, environment).getInfo();
				}
					// The last four characters of the file name are cut off to form the name, and
					// its upper-case form becomes the display name. For example "Place.xml" gives
					// "Place" and "PLACE". A name shorter than four characters throws, which makes
					// the method return null.
					String name = file.getName();
					return new InfoImpl(name.substring(0,name.length()-4), name.substring(0,name.length()-4).toUpperCase(), "There is no description or there is an error in the file for this Object", new String("media/defualt.png"), new String("media/defualt.png"), new String(""));
			} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * An Info built from an element keeps all of that element's attributes and Property values as
	 * its properties.
	 */
	public static Info parseInfo(Element descriptionElement) {
		Info des = new InfoImpl(pullProperties(descriptionElement));
		return des;
	}
	
	/**
	 * Also performs parsing of activation conditions.
	 */
	public static VisualizationInfo parseVisualizationInfo(Element vizInfoElement)
	{
		// Only the first Condition child is used. Without one, the activation condition stays
		// null.
		Element conditionElement = vizInfoElement.element("Condition");
		Condition activationCondition = null;
		if (conditionElement != null)
			activationCondition = parseActivationCondition(conditionElement);
		VisualizationInfo vizInfo = new VisualizationInfoImpl(
											pullProperties(vizInfoElement),
											activationCondition);
		return vizInfo;
	}
	
	/**
	 * Recursive descent over the condition tree. A Condition wrapper unwraps its first child
	 * element. And and Or take every child element as an operand, Not takes only the first, and
	 * Observation is a leaf. For example, Condition > And > (Observation, Not > Observation)
	 * becomes And(Obs, Not(Obs)). An empty Condition or Not throws an index error.
	 */
	private static Condition parseActivationCondition(Element conditionElement)
	{
		if (conditionElement.getName().equals("Condition"))
			return parseActivationCondition((Element) conditionElement.elements().get(0));
		else if (conditionElement.getName().equals("And"))
			return parseAndCondition(conditionElement);
		else if (conditionElement.getName().equals("Or"))
			return parseOrCondition(conditionElement);
		else if (conditionElement.getName().equals("Not"))
			return parseNotCondition(conditionElement);
		else if (conditionElement.getName().equals("Observation"))
			return parseObservationCondition(conditionElement);
		else
			throw new IllegalArgumentException("unrecognized condition type: '"
					+ conditionElement.getName() + '\'');
	}
	
	private static AndCondition parseAndCondition(Element conditionElement)
	{
		List operands = new ArrayList(conditionElement.elements().size());
		for (Iterator i = conditionElement.elementIterator(); i.hasNext(); )
			operands.add(parseActivationCondition((Element) i.next()));
		return new AndCondition(operands);
	}
	
	private static OrCondition parseOrCondition(Element conditionElement)
	{
		List operands = new ArrayList(conditionElement.elements().size());
		for (Iterator i = conditionElement.elementIterator(); i.hasNext(); )
			operands.add(parseActivationCondition((Element) i.next()));
		return new OrCondition(operands);
	}
	
	private static NotCondition parseNotCondition(Element conditionElement)
	{
		return new NotCondition(
				parseActivationCondition((Element) conditionElement.elements().get(0)));
	}
	
	/**
	 * Both attributes are passed as read, and either may be null when it is absent.
	 */
	private static ObservationCondition parseObservationCondition(Element conditionElement)
	{
		return new ObservationCondition(
				conditionElement.attributeValue("name"),
				conditionElement.attributeValue("rq"));
	}
	
	/**
	 * Reads the Parameter child only for templates marked parameterized="true" outside workspace
	 * loading. Otherwise the parameter type stays null, which the other overload allows.
	 */
	public static Template parseTemplate(Element templateElement, int parsingMode, Argument environment) {
		ParameterType parameterType = null;
		if (templateElement.attributeValue("parameterized", "").equals("true")
				&& parsingMode != PARSEMODE_LOADING_WORKSPACE)
		{
			parameterType = parseParameter(templateElement.element("Parameter"));
		}
		return parseTemplate(templateElement, parsingMode, parameterType, environment);
	}
	
	/**
	 * After any preprocessing, the template's properties are read from the rewritten element. A
	 * template whose "type" property is not DescriptiveData collects entities, a default entity
	 * and observation, dependencies, forms and attributes. A DescriptiveData template collects its
	 * data tables. Both kinds then get their Info and VisualizationInfo children. The "type"
	 * property must be present, or the cast comparison below throws.
	 */
	public static Template parseTemplate(Element templateElement, int parsingMode, TupleType parameterType, Argument environment) {
		if (templateElement.attributeValue("parameterized", "").equals("true")
				&& parsingMode != PARSEMODE_LOADING_WORKSPACE)
		{
			// Preprocessing runs in place on templateElement, so the caller's tree is changed. The
			// same element must not be preprocessed twice.
			if (parsingMode == PARSEMODE_FOR_CATALOG)
				preprocessParameterizedTemplateUsingStandIns(templateElement);
			else if (parsingMode == PARSEMODE_FOR_INSTANTIATION)
				preprocessParameterizedTemplate(templateElement, parameterType, environment);
			else
				throw new IllegalArgumentException("invalid parsing mode specified");
		}
		TemplateImpl template = new TemplateImpl(pullProperties(templateElement));
		if (template.isParameterized() && parsingMode != PARSEMODE_LOADING_WORKSPACE)
			template.setParameterType(parameterType);
		if (!((String) template.getProperty("type")).equals("DescriptiveData"))
		{
			parseEntitiesInto(templateElement, template, environment);
			boolean newDefEntity = false;
			boolean newDefObservation = false;
			// The entity named "" acts as the default entity. It collects Observation elements
			// placed directly under the template, and an existing one is reused before a new one
			// is made.
			Entity defEntity = template.getEntity("");
			if (defEntity == null)
			{
				defEntity = new EntityImpl("", "");
				newDefEntity = true;
			}
			parseObservationsInto(templateElement, defEntity, environment);
			Observation defObs = defEntity.getObservation("");
			if (defObs == null)
			{
				defObs = new ObservationImpl("", "");
				newDefObservation = true;
			}
			parseDependanciesInto(templateElement, template, environment);
			parseFormsInto(templateElement, template, environment);
			// Attribute elements placed directly under the template go into the default
			// observation named "".
			parseAttributesInto(templateElement, defObs, environment);
			// A new default observation is attached only if it received attributes. A new default
			// entity is attached only if it ends up with observations, so a template without loose
			// content gains no empty defaults.
			if (newDefObservation && defObs.getAttributes().size() > 0)
				defEntity.addObservation(defObs);
			if (newDefEntity && defEntity.getObservations().size() > 0)
				template.addEntity(defEntity);
		}
		else if (((String) template.getProperty("type")).equals("DescriptiveData"))
			parseDescriptiveDataInto(templateElement, template, environment);
		parseInfoInto(templateElement, template);
		parseVisualizationInfosInto(templateElement, template);
		
		// for Observation templates, the template's info properties become defaults of the observation's properties
		if (template.getProperty("type").equals("Observation"))
		{
			// Requires the first entity to hold at least one observation, or next() throws. The
			// observation's own properties are applied last, so they win. For example, info
			// displayName "A" and observation displayName "B" give "B", while an info-only image
			// key is copied over.
			Observation observation =
				(Observation) template.getFirstEntity().getObservations().iterator().next();
			Map properties = new HashMap(template.getInfo().getProperties());
			properties.putAll(observation.getProperties());
			observation.setProperties(properties);
		}
		
		return template;
	}
	
	/**
	 * DescriptiveData content nests as DescriptiveData, then Insert, then Row, then Col. Each
	 * level takes its properties from pullProperties and is added to its parent in document order.
	 */
	public static void parseDescriptiveDataInto(Element source, Template target, Argument environment) {
		Iterator itr = source.elements("DescriptiveData").iterator();
		while (itr.hasNext()) {
			Element e = (Element)itr.next();
			DescriptiveData dsrd = parseDescriptiveData(e, environment);
			target.addDescriptiveData(dsrd);
			
		}
		
	}

	public static DescriptiveData parseDescriptiveData(Element inserte, Argument environment) {
		DescriptiveData dsdr = new DescriptiveDataImpl(pullProperties(inserte));
		parseInsertsInto( inserte, dsdr, environment);
		return dsdr;
	}
	
	public static void parseInsertsInto( Element source, DescriptiveData target, Argument environment )
	{
			Iterator itr = source.elements("Insert").iterator();
			while(itr.hasNext())
			{ 	Element e = (Element )itr.next();
				Insert ins = parseInsert(e, environment);
				target.addInsert(ins);
			}
	}
	
	/**
	 * An Insert carries its Row children and its own Dependancy children. Those dependencies are
	 * parsed as not template-level.
	 */
	public static Insert parseInsert(Element inserte, Argument environment)
	{
			Insert ins = new InsertImpl(pullProperties(inserte));
			parseRowsInto( inserte, ins );
			parseDependanciesInto(inserte, ins, environment);
			return ins;
	}
	
	public static void parseRowsInto( Element source, Insert target )
	{
			Iterator itr = source.elements("Row").iterator();
			while(itr.hasNext())
			{ 	Element e = (Element )itr.next();
				Row row = parseRow(e);
				target.addRow(row);
			}
	}
	
	public static Row parseRow(Element rowe)
	{
			Row row = new RowImpl(pullProperties(rowe));
			parseColsInto(rowe,row);
			return row;
	}
	
	public static void parseColsInto( Element source, Row target )
	{
			Iterator itr = source.elements("Col").iterator();
			while(itr.hasNext())
			{ 	Element e = (Element )itr.next();
				Col col = parseCol(e);
				target.addCol(col);
			}
	}
	
	public static Col parseCol(Element cole)
	{
			Col col = new ColImpl(pullProperties(cole));
			return col;
	}
	
	public static edu.telviro.scidb.databank.sms.teof.Attribute parseAttribute(Element attre, Argument environment)
	{
		// The attribute's name comes from "dataBankName", or from "name" when that is missing.
		edu.telviro.scidb.databank.sms.teof.Attribute att = new AttributeImpl(dataBankName(attre), pullProperties(attre));
		parseDependanciesInto(attre, att, environment);
		return att;
	}

	public static Observation parseObservation(Element obse, Argument environment) {
		ObservationImpl obs = new ObservationImpl(
			dataBankName(obse), pullProperties(obse));
		parseAttributesInto(obse, obs, environment);
		// "applicableTo" is a comma-separated list of entity names, and each part is trimmed. For
		// example "a, b ,c" gives [a, b, c]. StringUtils.split drops empty parts, so "a,,b" gives
		// [a, b].
		if (obse.attributeValue("applicableTo") != null)
			obs.setEntitiesApplicableTo(
				SequenceUtils.map(
					new Function<String, String>()
					{
						public String apply(String x)
						{
							return x.trim();
						}
					},
					Arrays.asList(
						StringUtils.split(obse.attributeValue("applicableTo"), ','))));
		return obs;
	}
	
	/**
	 * Observation children are parsed first. Attribute elements placed directly under the entity
	 * then go into its "" observation. That observation is reused if one was parsed; otherwise a
	 * new one is created and added only when it gets attributes.
	 */
	public static Entity parseEntity(Element entityElement, Argument environment) {
		Entity entity = new EntityImpl(
			dataBankName(entityElement), pullProperties(entityElement));
		parseObservationsInto(entityElement, entity, environment);
		Observation defObs = entity.getObservation("");
		if (defObs == null)
		{
			defObs = new ObservationImpl("", "");
			parseAttributesInto(entityElement, defObs, environment);
			if (defObs.getAttributes().size() > 0)
				entity.addObservation(defObs);
		}
		else
		{
			parseAttributesInto(entityElement, defObs, environment);
		}
		return entity;
	}
	
	/**
	 * templateLevel is passed through to the dependency. It is true only for dependencies read
	 * directly from a Template element.
	 */
	public static Dependancy parseDependancy(Element dependancyElement, Argument environment, boolean templateLevel) {
		Dependancy dependancy = new DependancyImpl(pullProperties(dependancyElement), templateLevel);
		parseTargetsInto(dependancyElement, dependancy, environment);
		return dependancy;
	}
	
	public static void parseTargetsInto(Element source, Dependancy target, Argument environment)
	{
		Iterator itr = source.elements("Target").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			// Only Target elements whose parent is this dependency are taken, in document order.
			if(e.getParent() == source)
			{
				Target tar = parseTarget(e, environment);
				target.addTarget(tar);
			}
		}
	}
	
	public static Target parseTarget(Element targetElement, Argument environment) {
		TargetImpl target = new TargetImpl(pullProperties(targetElement));
		// Only the first Argument child is used, and it is parsed as a tuple.
		if (targetElement.element("Argument") != null)
			target.setArgument(parseArgument(targetElement.element("Argument"), environment));
		return target;
	}
	
	/**
	 * The Parameter element is read as a tuple type constructor, and its component types become
	 * the parameter type. Children that are not type constructors, such as
	 * CustomDialogConstructor, are skipped at that step. Constructor arguments for a custom dialog
	 * are read only when the type reports that it uses one, as name/value pairs in document order.
	 */
	private static ParameterType parseParameter(Element parameterElement)
	{
		ParameterType parameterType =
				new ParameterType(
					parseTupleTypeConstructor(parameterElement)
						.getComponentTypes());
		parameterType.setCustomDialogClassName(parameterElement.attributeValue("customDialog"));
		if (parameterType.usesCustomDialog())
		{
			Element constructorElement = parameterElement.element("CustomDialogConstructor");
			if (constructorElement != null)
			{
				for (Iterator i = constructorElement.elementIterator("Argument"); i.hasNext(); )
				{
					Element argumentElement = (Element) i.next();
					parameterType.addCustomDialogConstructorArgument(
						argumentElement.attributeValue("name"),
						argumentElement.attributeValue("value"));
				}
			}
		}
		return parameterType;
	}
	
	/**
	 * Maps the element name to a type constructor. An unrecognized name yields null, which lets
	 * callers skip unrelated children.
	 */
	private static Type parseTypeConstructor(Element ctorElement)
	{
		String name = ctorElement.getName();
		if (name.equals("CSimple"))
			return parseSimpleTypeConstructor(ctorElement);
		else if (name.equals("CEnumeration"))
			return parseEnumerationTypeConstructor(ctorElement);
		else if (name.equals("CList"))
			return parseListTypeConstructor(ctorElement);
		else if (name.equals("CTuple"))
			return parseTupleTypeConstructor(ctorElement);
		else
			return null;
	}
	
	private static SimpleType parseSimpleTypeConstructor(Element simpleTypeElement)
	{
		SimpleType simpleType;
		if (simpleTypeElement.attribute("description") != null)
			simpleType =
				new SimpleType(
					simpleTypeElement.attributeValue("name"),
					simpleTypeElement.attributeValue("description"));
		else
			simpleType =
				new SimpleType(
					simpleTypeElement.attributeValue("name"));
		// Empty strings are allowed by default. Any value other than "true", ignoring case, turns
		// them off.
		simpleType.setEmptyStringAllowed(Boolean.valueOf(
			simpleTypeElement.attributeValue("allowEmptyString", "true")));
		simpleType.setPostprocessingExpression(
			simpleTypeElement.attributeValue("postprocessing"));
		return simpleType;
	}
	
	private static EnumeratedSimpleType parseEnumerationTypeConstructor(Element enumTypeElement)
	{
		// Options keep document order. Each pairs the value shown outward with the value stored
		// inward.
		List options = new ArrayList();
		for (Iterator i = enumTypeElement.elementIterator("Option"); i.hasNext(); )
		{
			Element option = (Element) i.next();
			options.add(
				new EnumeratedSimpleType.Option(
					option.attributeValue("outwardValue"),
					option.attributeValue("inwardValue")));
		}
		EnumeratedSimpleType enumeratedSimpleType;
		if (enumTypeElement.attribute("description") != null)
			enumeratedSimpleType =
				new EnumeratedSimpleType(
					enumTypeElement.attributeValue("name"),
					enumTypeElement.attributeValue("description"),
					options);
		else
			enumeratedSimpleType =
				new EnumeratedSimpleType(
					enumTypeElement.attributeValue("name"),
					options);
		enumeratedSimpleType.setPostprocessingExpression(
			enumTypeElement.attributeValue("postprocessing"));
		return enumeratedSimpleType;
	}
	
	private static ListType parseListTypeConstructor(Element listTypeElement)
	{
		// The element type comes from the first child element. A list with no content gets an
		// untyped SimpleType element.
		Type elementType = listTypeElement.hasContent()
				? parseTypeConstructor((Element) listTypeElement.elementIterator().next())
				: new SimpleType(null);
		ListType listType;
		if (listTypeElement.attribute("description") != null)
			listType = new ListType(
				listTypeElement.attributeValue("name"),
				listTypeElement.attributeValue("description"),
				elementType);
		else
			listType = new ListType(
				listTypeElement.attributeValue("name"),
				elementType);
		// Duplicates are allowed unless allowDuplicates says otherwise. The length bounds are set
		// only when present, and each must parse as an integer or parsing fails.
		listType.setDuplicatesAllowed(Boolean.valueOf(
			listTypeElement.attributeValue("allowDuplicates", "true")));
		Attribute minimumLength = listTypeElement.attribute("minimumLength");
		Attribute maximumLength = listTypeElement.attribute("maximumLength");
		if (minimumLength != null)
			listType.setMinimumLength(Integer.parseInt(minimumLength.getValue()));
		if (maximumLength != null)
			listType.setMaxiumumLength(Integer.parseInt(maximumLength.getValue()));
		listType.setPostprocessingExpression(listTypeElement.attributeValue("postprocessing"));
		return listType;
	}
	
	private static TupleType parseTupleTypeConstructor(Element tupleTypeElement)
	{
		List components = new ArrayList();
		for (Iterator i = tupleTypeElement.elementIterator(); i.hasNext(); )
		{
			Type componentType = parseTypeConstructor((Element) i.next());
			if (componentType != null)      // skip elements that are not type constructors
				components.add(componentType);
		}
		TupleType tupleType;
		if (tupleTypeElement.attribute("description") != null)
			tupleType = new TupleType(
				tupleTypeElement.attributeValue("name"),
				tupleTypeElement.attributeValue("description"),
				components);
		else
			tupleType = new TupleType(
				tupleTypeElement.attributeValue("name"),
				components);
		tupleType.setPostprocessingExpression(tupleTypeElement.attributeValue("postprocessing"));
		return tupleType;
	}
	
	/**
	 * An Argument element is always read as a tuple, whatever its children are.
	 */
	public static Argument parseArgument(Element argumentElement, Argument environment)
	{
		return parseTupleArgumentValue(argumentElement, environment);
	}
	
	/**
	 * Dispatches on the element name. Simple and List have their own readers, and every other
	 * name, including Tuple, is read as a tuple.
	 */
	private static Argument parseArgumentValue(Element argumentElement, Argument environment)
	{
		String name = argumentElement.getName();
		if (name.equals("Simple"))
			return parseSimpleArgumentValue(argumentElement, environment);
		else if (name.equals("List"))
			return parseListArgumentValue(argumentElement, environment);
		else
			return parseTupleArgumentValue(argumentElement, environment);
	}
	
	/**
	 * With an environment, an "expr" attribute takes precedence and is evaluated. Without an
	 * environment, "expr" is ignored and the "value" attribute is used as plain text, even when
	 * absent.
	 */
	private static Argument parseSimpleArgumentValue(Element simpleArgumentElement, Argument environment)
	{
		if (environment != null && simpleArgumentElement.attribute("expr") != null)
			return evaluateExpression(simpleArgumentElement.attributeValue("expr"), environment);
		return new Argument(
			new SimpleType(null),
			simpleArgumentElement.attributeValue("value"));
	}
	
	/**
	 * A literal list takes its element type from its first element, so [Simple, Simple] becomes a
	 * list of untyped simple values. An empty list uses TypeVariable as its element type, so its
	 * type stays open.
	 */
	private static Argument parseListArgumentValue(Element listArgumentElement, Argument environment)
	{
		if (environment != null && listArgumentElement.attribute("expr") != null)
			return evaluateExpression(listArgumentElement.attributeValue("expr"), environment);
		List elements = new ArrayList();
		for (Iterator i = listArgumentElement.elementIterator(); i.hasNext(); )
			elements.add(parseArgumentValue((Element) i.next(), environment));
		if (elements.size() == 0)
			return new Argument(
				new ListType(null, TypeVariable.INSTANCE),
				elements);
		else
			return new Argument(
				new ListType(null, ((Argument) elements.get(0)).getType()),
				elements);
	}
	
	/**
	 * Each child becomes one component, and its type is recorded at the same index. The tuple's
	 * type thus mirrors its values in order.
	 */
	private static Argument parseTupleArgumentValue(Element tupleArgumentElement, Argument environment)
	{
		if (environment != null && tupleArgumentElement.attribute("expr") != null)
			return evaluateExpression(tupleArgumentElement.attributeValue("expr"), environment);
		List componentTypes = new ArrayList();
		List components = new ArrayList();
		for (Iterator i = tupleArgumentElement.elementIterator(); i.hasNext(); )
		{
			Argument component = parseArgumentValue((Element) i.next(), environment);
			componentTypes.add(component.getType());
			components.add(component);
		}
		return new Argument(
			new TupleType(null, componentTypes),
			components);
	}
	
	public static void parseEntitiesInto(Element source, Template target, Argument environment)
	{
		Iterator itr = source.elements("Entity").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Entity ent = parseEntity(e, environment);
			target.addEntity(ent);
		}
	}
	
	/**
	 * The name and path of every Info are set from the template, overwriting any the element
	 * itself had. Several Info elements all get added.
	 */
	private static void parseInfoInto(Element source, Template target){
		Iterator itr = source.elements("Info").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Info info = parseInfo(e);
			info.setProperty("name", target.getName());
			info.setProperty("path", target.getPath());
			target.addInfo(info);
		}
	}
	
	private static void parseVisualizationInfosInto(Element source, Template target)
	{
		for (Iterator itr = source.elements("VisualizationInfo").iterator(); itr.hasNext(); )
		{
			Element vizInfoElement = (Element) itr.next();
			VisualizationInfo vizInfo = parseVisualizationInfo(vizInfoElement);
			target.addVisualizationInfo(vizInfo);
		}
	}
	
	/**
	 * Same as the template version, but the name and path come from the mask.
	 */
	private static void parseInfoInto(Element source, Mask mask){
		Iterator itr = source.elements("Info").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Info info = parseInfo(e);
			info.setProperty("name", mask.getName());
			info.setProperty("path", mask.getPath());
			mask.addInfo(info);
		}
	}
	
	public static void parseAttributesInto(Element source, Observation target, Argument environment)
	{
		Iterator itr = source.elements("Attribute").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			edu.telviro.scidb.databank.sms.teof.Attribute att = parseAttribute(e, environment);
			target.addAttribute(att);
		}
	}
	
	public static void parseObservationsInto(Element source, Entity target, Argument environment)
	{
		Iterator itr = source.elements("Observation").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element) itr.next();
			Observation obs = parseObservation(e, environment);
			target.addObservation(obs);
		}
	}
	/**
	 * The four overloads differ only in the target type, the add method they call and the
	 * templateLevel flag. Only the Template overload passes true.
	 */
	public static void parseDependanciesInto(Element source, edu.telviro.scidb.databank.sms.teof.Attribute target, Argument environment)
	{
		Iterator itr = source.elements("Dependancy").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Dependancy dep = parseDependancy(e, environment, false);
			target.addDependency(dep);
		}
	}
	
	public static void parseDependanciesInto(Element source, Insert target, Argument environment)
	{
		Iterator itr = source.elements("Dependancy").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Dependancy dep = parseDependancy(e, environment, false);
			target.addDependancy(dep);
		}
	}
	
	public static void parseDependanciesInto(Element source, Template target, Argument environment)
	{
		Iterator itr = source.elements("Dependancy").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element) itr.next();
			Dependancy dep = parseDependancy(e, environment, true);
			target.addDependancy(dep);
		}
	}
	
	public static void parseDependanciesInto(Element source, Mask target, Argument environment)
	{
		Iterator itr = source.elements("Dependancy").iterator();
		while(itr.hasNext())
		{ 	Element e = (Element )itr.next();
			Dependancy dep = parseDependancy(e, environment, false);
			target.addDependancy(dep);
			// The dependency's Info is its first Info child. If there is none, next() throws
			// NoSuchElementException.
			dep.setInfo(parseInfo((Element) e.elements("Info").iterator().next()));
		}
	}

	/**
	 * Starts from the element's own attributes, then applies its Property children in document
	 * order. A Property overrides an attribute, or an earlier Property, of the same name. For
	 * example name="x" plus <Property name="name" value="y"/> gives name=y. A Property with no
	 * value is stored as "". One with no name throws, because the TreeMap rejects null keys.
	 */
	public static Map pullProperties(Element e){
		Map map = pullAttributes(e);
		Iterator itr = e.elements("Property").iterator();
		while(itr.hasNext()){
			Element node = (Element)itr.next();
			String name =  node.attributeValue("name");
			String value = node.attributeValue("value");
			value = value != null ?  value : "";
			map.put(name,value);
		}
		
		return map;
	}
	
	public static Map pullAttributes(Element element){
		// A TreeMap keeps the keys in sorted order, so properties always iterate alphabetically,
		// not in document order.
		Map map = new TreeMap();
		Iterator itr = element.attributes().iterator();
		while(itr.hasNext()){
			Attribute attr = (Attribute)itr.next();
			map.put(attr.getName(),attr.getValue());
		}
		return map;
	}
	
	/**
	 * Returns null if the element has neither attribute.
	 */
	private static String dataBankName(Element element)
	{
		String dataBankName = element.attributeValue("dataBankName");
		if (dataBankName == null)
			dataBankName = element.attributeValue("name");
		return dataBankName;
	}
}
