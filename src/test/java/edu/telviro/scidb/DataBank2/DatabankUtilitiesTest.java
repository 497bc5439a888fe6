package edu.telviro.scidb.DataBank2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.telviro.scidb.databank.sms.teof.DependancyImpl;
import edu.telviro.scidb.databank.sms.teof.InfoImpl;
import edu.telviro.scidb.databank.sms.teof.ObservationImpl;
import edu.telviro.scidb.databank.sms.teof.TemplateImpl;

import java.io.File;
import java.util.Collections;
import java.util.TreeMap;

import org.junit.Test;

public class DatabankUtilitiesTest {

	@Test
	public void observationIsRenderedByItsRenderObsBeforeAndAfterReopening() {
		ObservationImpl observation = new ObservationImpl("crown", "Crown");
		assertFalse(DatabankUtilities.shouldBeRendered(observation));
		observation.setProperty("renderObs", Boolean.TRUE);
		assertTrue(DatabankUtilities.shouldBeRendered(observation));
		observation.setProperty("renderObs", Boolean.FALSE);
		assertFalse(DatabankUtilities.shouldBeRendered(observation));
		observation.setProperty("renderObs", "true"); // as read back from a saved workspace
		assertTrue(DatabankUtilities.shouldBeRendered(observation));
		observation.setProperty("renderObs", "false");
		assertFalse(DatabankUtilities.shouldBeRendered(observation));
	}

	@Test
	public void kindOfTemplateIsTheTypeOfTheTemplateOrItsInfo() {
		TemplateImpl entity = new TemplateImpl(new TreeMap(Collections.singletonMap("type", "Entity")));
		InfoImpl observation = new InfoImpl(new TreeMap(Collections.singletonMap("type", "Observation")));
		InfoImpl descriptiveData = new InfoImpl(new TreeMap(Collections.singletonMap("type", "DescriptiveData")));
		assertTrue(DatabankUtilities.isEntity(entity) && !DatabankUtilities.isObservation(entity));
		assertTrue(DatabankUtilities.isObservation(observation) && !DatabankUtilities.isDescriptiveData(observation));
		assertTrue(DatabankUtilities.isDescriptiveData(descriptiveData) && !DatabankUtilities.isEntity(descriptiveData));
		assertFalse(DatabankUtilities.isEntity(new InfoImpl(new TreeMap()))); // a collection has no type
	}

	@Test
	public void generalDependencyIsResolvedOnlyOnceATemplateResolvesIt() {
		DependancyImpl general = new DependancyImpl(new TreeMap(Collections.singletonMap("type", "general")));
		DependancyImpl specific = new DependancyImpl(new TreeMap(Collections.singletonMap("type", "specific")));
		assertTrue(DatabankUtilities.isGeneralDependency(general));
		assertFalse(DatabankUtilities.isGeneralDependency(specific));
		assertFalse(DatabankUtilities.isResolved(general));
		general.setResolvingTemplate(new TemplateImpl(new TreeMap()));
		assertTrue(DatabankUtilities.isResolved(general));
	}

	@Test
	public void extensionIsAppendedOnlyWhenMissing() {
		assertEquals(new File("out/design.xml"), DatabankUtilities.appendIfNecessaryTo(".xml", new File("out/design")));
		assertEquals(new File("out/design.XML"), DatabankUtilities.appendIfNecessaryTo(".xml", new File("out/design.XML")));
		assertEquals(new File("out/design.mdb.xml"), DatabankUtilities.appendIfNecessaryTo(".xml", new File("out/design.mdb")));
	}
}
