package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.ArrayList;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * Contains other widgets and permits easy layout by automatically placing 
 * widgets in rows or columns and resizing the containing panel. This 
 * corresponds to the use of nested tables in the printed layout of typical 
 * forms.  
 */
public class Panel implements FormWidget {
	
	/**
	 * X axis constant. Used to specify that widgets contained in a panel should 
	 * be laid out along the X axis. 
	 */
	public static final int X_AXIS = 1;
	/**
	 * Y axis constant. Used to specify that widgets contained in a panel should 
	 * be laid out along the Y axis. 
	 */
	public static final int Y_AXIS = 2;
	
	/**
	 * Set by setPosition; each child is placed at these coordinates plus the left and top margins.
	 */
	protected int layoutAxis;
	protected int left;
	protected int top;
	protected int width;
	protected int height;
	
	protected List<FormWidget> widgets;
	
	/**
	 * False whenever a setter or add changes anything the layout depends on; layoutWidgets
	 * recomputes only while it is false.
	 */
	protected boolean widgetsLaidOut;
	
	/** gap between contained widgets */
	protected int widgetSpacing;
	
	/** margins used when computing layout */
	protected int topMargin;
	protected int rightMargin;
	protected int bottomMargin;
	protected int leftMargin;
	
	/**
	 * Creates a new Panel which lays out its widgets along the selected axis. 
	 * 
	 * @param layoutAxis One of the constants X_AXIS or Y_AXIS.
	 */
	public Panel(int layoutAxis) {
		if (layoutAxis != X_AXIS && layoutAxis != Y_AXIS) {
			throw new IllegalArgumentException("not a valid layout axis");
		}
		
		this.layoutAxis = layoutAxis;
		
		widgets = new ArrayList<FormWidget>();
		
		widgetsLaidOut = true;
		
		setWidgetSpacing(60);
		setMargins(0);
	}

	
	public void setPosition(int left, int top) {
		this.left = left;
		this.top = top;
		// Children are placed relative to this position, so moving the panel forces a fresh
		// layout.
		widgetsLaidOut = false;
	}

	
	/**
	 * Returns the width of this panel, which depends on the sizes and layout of 
	 * contained widgets.
	 */
	public int getWidth() {
		layoutWidgets();
		return width;
	}

	
	/**
	 * Returns the height of this panel, which depends on the sizes and layout 
	 * of contained widgets.
	 */
	public int getHeight() {
		layoutWidgets();
		return height;
	}

	
	/**
	 * Set the spacing, measured in 1/20ths of a point, between widgets 
	 * contained by this panel.
	 * 
	 * @param widgetSpacing Spacing in 1/20ths of a point.
	 */
	public void setWidgetSpacing(int widgetSpacing) {
		this.widgetSpacing = widgetSpacing;
		widgetsLaidOut = false;
	}
	
	
	/**
	 * Set the margins, measured in 1/20ths of a point, which are used when 
	 * computing the layout.
	 * 
	 * @param topMargin Spacing in 1/20ths of a point.
	 * @param rightMargin Spacing in 1/20ths of a point.
	 * @param bottomMargin Spacing in 1/20ths of a point.
	 * @param leftMargin Spacing in 1/20ths of a point.
	 */
	public void setMargins(int topMargin, int rightMargin, int bottomMargin, int leftMargin) {
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		this.leftMargin = leftMargin;
		widgetsLaidOut = false;
	}
	
	
	/**
	 * Set all margins, measured in 1/20ths of a point, which are used when 
	 * computing the layout.
	 * 
	 * @param margin Spacing in 1/20ths of a point.
	 */
	public void setMargins(int margin) {
		setMargins(margin, margin, margin, margin);
	}
	
	
	/**
	 * Adds the specified widget to the containing panel.
	 * 
	 * @param widget The widget to add to the panel.
	 */
	public void add(FormWidget widget) {
		widgets.add(widget);
		widgetsLaidOut = false;
	}
	
	
	/**
	 * Ensures that the widgets are laid out properly. 
	 */
	protected void layoutWidgets() {
		
		// Layout is computed lazily, on the first size query or control-list request after a
		// change.
		if (!widgetsLaidOut) {
			
			int x = this.left + leftMargin;
			int y = this.top + topMargin;
			int size = 0;
			
			for (FormWidget widget: widgets) {
				
				// Position the child before asking its size, because a nested Panel lays itself
				// out from its new position when getWidth or getHeight is called.
				widget.setPosition(x, y);
				
				if (layoutAxis == Y_AXIS) {
					size = Math.max(size, widget.getWidth());
					// Spacing follows every widget, including the last. With Y_AXIS, zero margins
					// and spacing 60, two widgets of height 230 give a height of 230+60+230+60 =
					// 580.
					y += widget.getHeight() + widgetSpacing;
				} else { // axis == X_AXIS
					size = Math.max(size, widget.getHeight());
					x += widget.getWidth() + widgetSpacing;
				}
			}
			
			if (layoutAxis == Y_AXIS) {
				this.width = leftMargin + size + rightMargin;
				// y is absolute, so subtracting top turns it into a height. A panel with no
				// widgets is only its two margins.
				this.height = y + bottomMargin - this.top;
			} else {
				this.width = x + rightMargin - this.left;
				this.height = topMargin + size + bottomMargin;
			}
			
			widgetsLaidOut = true;
		}
	}
	
	
	/**
	 * Adds all contained widgets to the passed-in list. This is part of 
	 * how the form generator divides up the work of generating a form
	 * control list associated with the Form Panel in the Database Container.
	 */
	public List<VelocityContext> addToControlList(List<VelocityContext> list) {
		
		// Lay out first so each child emits its final position.
		layoutWidgets();
		
		for (FormWidget widget: widgets) {
			// Keep the returned list, since a widget may return a different list than it received.
			list = widget.addToControlList(list);
		}
		return list;
	}
}
