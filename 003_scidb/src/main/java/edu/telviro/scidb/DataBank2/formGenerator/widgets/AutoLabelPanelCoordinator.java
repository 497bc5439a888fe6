package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * For automatically coordinating the widths of AutoLabelPanels.
 * 
 */
public class AutoLabelPanelCoordinator
{
	/**
	 * Starts true so the first getWidestLabelWidth call always scans. After that the cached width
	 * is reused until recomputeWidestLabelWidth is called.
	 */
	private boolean recompute = true;
	private int widestLabelWidth;
	private List<AutoLabelPanel> coordinatedPanels = new ArrayList<AutoLabelPanel>();
	
	/**
	 * Add an AutoLabelPanel to this coordinator. Note that adding a panel to
	 * this coordinator merely enables the AutoLabelPanelCoordinator class to
	 * synchronize the widths of labels in the specified panel with other panels
	 * managed by this coordinator; it does not add the AutoLabelPanel to any
	 * form; the AutoLabelPanel must be explicitly added to another container in
	 * order to be displayed.
	 * 
	 * @param panel
	 *            the AutoLabelPanel to add. An AutoLabelPanel cannot be added
	 *            to multiple AutoLabelPanelCoordinators.
	 * @see AutoLabelPanel#setCoordinator(AutoLabelPanelCoordinator)
	 */
	public void addPanel(AutoLabelPanel panel)
	{
		// Adding the same panel twice has no effect. A panel that already has another coordinator
		// is switched to this one with a warning.
		if (!coordinatedPanels.contains(panel))
		{
			coordinatedPanels.add(panel);
			panel.setCoordinator(this);
		}
	}
	
	/**
	 * Indicate that the coordinated AutoLabelPanels' widths should be
	 * recomputed. This method should be invoked, for example, if the text of a
	 * label contained in the coordinated AutoLabelPanel has been set after the
	 * panel has already been added to a coordinator.
	 * 
	 * @see AutoLabelPanel#add(FormWidget, String)
	 * @see AutoLabelPanel#add(FormWidget, Label)
	 */
	public void recomputeWidestLabelWidth()
	{
		// Only marks the cache stale and defers the scan to the next getWidestLabelWidth. Many
		// adds in a row therefore cost a single scan.
		recompute = true;
	}
	
	/**
	 * <p>
	 * Compute and return the width of the widest label contained in any of the
	 * coordinated AutoLabelPanels. It uses the following algorithm:
	 * 
	 * <pre>
	 * if recompute flag is set then
	 * {
	 *     widestLabelWidth = 0;
	 *     foreach AutoLabelPanel p in {list of coordinated AutoLabelPanels}
	 *     {
	 *         widestLabelWidth = max(widestLabelWidth, p.findWidestLabelWidth());
	 *     }
	 *     reset recompute flag to false;
	 * }
	 * result = widestLabelWidth;
	 * </pre>
	 * 
	 * </p>
	 * <p>
	 * The <code>recompute</code> flag is <code>true</code> when the
	 * coordinator is instantiated, and is set again when labels are added to
	 * coordinated panels.
	 * </p>
	 * 
	 * @return the width of the widest label in any coordinated widget.
	 */
	public int getWidestLabelWidth()
	{
		if (recompute)
		{
			widestLabelWidth = 0;
			// With no coordinated panels the result is 0.
			for (AutoLabelPanel panel : coordinatedPanels)
				widestLabelWidth = Math.max(widestLabelWidth, panel.findWidestLabelWidth());
			recompute = false;
		}
		return widestLabelWidth;
	}
}
