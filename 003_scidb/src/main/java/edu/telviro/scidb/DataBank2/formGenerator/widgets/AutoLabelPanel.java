package edu.telviro.scidb.DataBank2.formGenerator.widgets;

/**
 * Lays widgets out in two columns. Labels go on the left and each widget sits right of a label
 * column as wide as the widest label, shared across panels when a coordinator is set.
 */
public class AutoLabelPanel extends Panel
{
	private AutoLabelPanelCoordinator coordinator;
	
	public AutoLabelPanel()
	{
		super(2);
	}
	
	/**
	 * Add the specified FormWidget to the panel, and a Label that contains the
	 * specified labelText to its left. Note that if coordinator is not null,
	 * then this method will cause it to recompute the width of the widest label
	 * managed by the coordinator.
	 * 
	 * @param widget
	 *            the widget to add to the panel, which will be laid out to
	 *            reflect the width of the widest label in the
	 *            AutoLabelPanelCoordinator (for all AutoLabelPanels managed by
	 *            the AutoLabelPanelCoordinator)
	 * @param labelText
	 *            the text that will be used to create a label for the widget.
	 *            Note that a Label with an empty String as its text is still
	 *            "visible," which means that it will always be considered in
	 *            calculations of how wide to set multi-column lists and such.
	 */
	public void add(FormWidget widget, String labelText)
	{
		// The label goes in first and the widget second. layoutWidgets and findWidestLabelWidth
		// rely on labels sitting at even indices.
		super.add(new Label(labelText));
		super.add(widget);
		if (coordinator != null)
			coordinator.recomputeWidestLabelWidth();
	}
	
	/**
	 * Add the specified FormWidget to the panel, and the specified Label on its
	 * left. Note that if coordinator is not null, then this method will cause
	 * it to recompute the width of the widest label managed by the coordinator.
	 * 
	 * @param widget
	 *            the widget to add to the panel, which will be laid out to
	 *            reflect the width of the widest label in the
	 *            AutoLabelPanelCoordinator (for all AutoLabelPanels managed by
	 *            the AutoLabelPanelCoordinator)
	 * @param label
	 *            the label to place next to the specified <code>widget</code>.
	 *            Note that a Label that contains an empty String as its text is
	 *            still "visible," which means that it will always be considered
	 *            in calculations of how wide to set multi-column lists and
	 *            such.
	 */
	public void add(FormWidget widget, Label label)
	{
		super.add(label);
		super.add(widget);
		if (coordinator != null)
			coordinator.recomputeWidestLabelWidth();
	}
	
	/**
	 * Add the specified widget to the panel with an empty Label. This method
	 * is useful if you want the widget, still within the context of other
	 * AutoLabelPanel-aligned widgets, to be indented, while still keeping
	 * consistent appearance of other widgets in the
	 * AutoLabelPanelCoordinator's coordinated AutoLabelPanels.
	 * 
	 * @param widget
	 *            widget to add, which will still be positioned to reflect the
	 *            width of the widest label managed by the
	 *            AutoLabelPanelCoordinator (for all AutoLabelPanels managed by
	 *            the AutoLabelPanelCoordinator), next to an empty Label
	 * @see AutoLabelPanel#add(FormWidget, String)
	 */
	@Override
	public void add(FormWidget widget)
	{
		// Goes through the two-argument add so the label/widget pairing holds. An empty caption
		// gives a zero-width label.
		add(widget, "");
	}
	
	public void setCoordinator(AutoLabelPanelCoordinator coordinator)
	{
		// The warning does not stop the replacement, and the previous coordinator is not told.
		if (this.coordinator != null)
			System.err.println("warning: AutoLabelPanel cannot be coordinated by two coordinators");
		this.coordinator = coordinator;
	}
	
	@Override
	protected void layoutWidgets()
	{
		int labelWidth = (coordinator != null)
			? coordinator.getWidestLabelWidth()
			: findWidestLabelWidth();
		int currentX = left + leftMargin, currentY = top + topMargin;
		// Worked numbers: with currentX 100, a widest label of 480 and widgetSpacing 60, widgets
		// start at x = 100 + 480 + 120 = 700.
		int leftXValue = currentX + labelWidth + widgetSpacing * 2;
		
		width = 0;
		
		// even indices hold labels, odd indices hold the widgets they label
		for (int i = 0; i < widgets.size(); i++)
		{
			FormWidget widget = widgets.get(i);
			if (i % 2 == 0)
			{
				widget.setPosition(currentX, currentY);
			}
			else
			{
				widget.setPosition(leftXValue, currentY);
				// Only widgets advance the row, so a label's own height plays no part in vertical
				// spacing.
				currentY += widget.getHeight() + widgetSpacing;
			}
			
			width = Math.max(width, leftXValue + widget.getWidth() + rightMargin);
		}
		
		// currentY already holds top, topMargin and one trailing widgetSpacing after the last row.
		height = currentY + bottomMargin - top;
	}
	
	public int findWidestLabelWidth()
	{
		int result = 0;
		// Steps over even indices only, which hold the labels. An empty panel gives 0.
		for (int i = 0; i < widgets.size(); i += 2)
			result = Math.max(result, widgets.get(i).getWidth());
		return result;
	}
}
