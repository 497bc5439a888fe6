package edu.telviro.scidb.DataBank2;

import java.awt.Color;

/**
 * Constants shared by the catalog and the workspace graph of DataBank2.
 */
public class DatabankConstants {

	// The catalog types; each is the index of its tab in the catalog panel
	// and of its subtree under the catalog root.
	public static final int CATALOG_TYPE_PROTECTED = 0;
	public static final int CATALOG_TYPE_CUSTOM = 1;
	public static final int CATALOG_TYPE_ADVANCED = 2;

	// The tab titles of the catalog types
	public static final String CATALOG_PROTECTED = "Protected Templates";
	public static final String CATALOG_CUSTOM = "Custom Templates";
	public static final String CATALOG_ADVANCED = "Advanced";

	// The advanced tab edits the protected templates directly
	public static final boolean ENABLE_ADVANCED_CATALOG = false;
	public static final Color ADVANCED_TAB_FOREGROUND_COLOR = Color.red;

	// Colours of the nodes in the catalog and the workspace graph
	public static final Color ENTITY_COLOR = new Color(0, 0, 160);
	public static final Color ENTITY_BACKGROUND_COLOR = new Color(220, 230, 255);
	public static final Color OBSERVATION_COLOR = new Color(0, 110, 0);
	public static final Color OBSERVATION_BACKGROUND_COLOR = new Color(220, 250, 220);
	public static final Color DESCRIPTIVE_DATA_COLOR = new Color(130, 60, 0);
	public static final Color DESCRIPTIVE_DATA_BACKGROUND_COLOR = new Color(255, 240, 210);
	public static final Color SIMPLIFICATION_COLOR = new Color(70, 70, 70);
	public static final Color SIMPLIFICATION_BACKGROUND_COLOR = new Color(230, 230, 230);
	public static final Color UNRESOLVED_COLOR = new Color(190, 0, 0);
	public static final Color UNRESOLVED_BACKGROUND_COLOR = new Color(255, 220, 220);

	// Border width and font size of the graph nodes
	public static final float LINE_WIDTH = 2f;
	public static final float FONT_SIZE = 13f;
}
