/*
 * Abstract base type holding only a package-private, untyped inputMap.
 */
package edu.telviro.scidb.CanopyViewPlugins.extractors;

import java.util.Map;

public abstract class Extractor {
	Map inputMap;
}
