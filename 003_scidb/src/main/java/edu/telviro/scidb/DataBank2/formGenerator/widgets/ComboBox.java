package edu.telviro.scidb.DataBank2.formGenerator.widgets;

import java.util.Arrays;

import org.apache.velocity.VelocityContext;

/**
 * Drop-down list control. Its list properties are passed to the template alongside the common
 * Control keys.
 */
public class ComboBox extends Control
{
	private String rowSourceType;
	private String rowSource;
	private Boolean limitToList = Boolean.FALSE;
	private Integer columnCount;
	private Integer boundColumn;
	private String columnWidths;
	private String detailViewFormName;
	
	// must stay sorted for Arrays.binarySearch
	private static final String[] validRowSourceTypes = new String[]{
		"Field List", "Table/Query", "Value List"
	};
	
	public ComboBox(String section)
	{
		super(COMBO_BOX, section);
		setToReasonableSize();
	}
	
	public ComboBox()
	{
		super(COMBO_BOX);
		setToReasonableSize();
	}
	
	private void setToReasonableSize()
	{
		// Default size for every combo box, kept until setSize changes it.
		setSize(1200, 230);
	}
	
	/**
	 * Specify the type and source of this list box.
	 * 
	 * @param rowSourceType one of:
	 * <ul>
	 * <li><code>"Field List"</code></li>
	 * <li><code>"Table/Query"</code></li>
	 * <li><code>"Value List"</code></li>
	 * </ul>
	 * @param rowSource the table name, query name, etc., that is the source of
	 * data values for this list box.
	 */
	public void setRowSource(String rowSourceType, String rowSource)
	{
		// A null rowSourceType reaches String.compareTo inside the search and throws
		// NullPointerException, not IllegalArgumentException.
		if (Arrays.binarySearch(validRowSourceTypes, rowSourceType) < 0)
			throw new IllegalArgumentException("invalid RowSourceType: " + rowSourceType);
		
		this.rowSourceType = rowSourceType;
		this.rowSource = rowSource;
	}
	
	/**
	 * Specify the source of values for this ListBox, with rowSourceType
	 * defaulting to "Table/Query".
	 * 
	 * @param rowSource table name or query name that is the source of data
	 * values for this list box.
	 */
	public void setRowSource(String rowSource)
	{
		// The rowSource may be SQL, as in the Plot example, or a table or query name. It is stored
		// as given and quoted only in completeContext.
		setRowSource("Table/Query", rowSource);
	}
	
	public void setLimitToList(boolean limitToList)
	{
		this.limitToList = (limitToList ? Boolean.TRUE : Boolean.FALSE);
	}
	
	public void setColumnCount(int columnCount)
	{
		// Left null until set, so the template receives null rather than 0 for an unset count or
		// bound column.
		this.columnCount = new Integer(columnCount);
	}
	
	public void setBoundColumn(int boundColumn)
	{
		this.boundColumn = new Integer(boundColumn);
	}
	
	/**
	 * Specify the widths of the columns of this ListBox. Each item in the list
	 * is the width of a column. For example, to have two columns, the first of
	 * which is not visible, and the second of which is 1.8 inches wide, pass
	 * the String "0.0\";1.8\"" to this method.
	 * 
	 * @param columnWidths semicolon-delimited list of column widths, in inches.
	 * The trailing quote (") character is required, since it should end in
	 * the correct delimiter for the last item in the list.
	 */
	public void setColumnWidths(String columnWidths)
	{
		this.columnWidths = columnWidths;
	}
	
	public void setDetailViewFormName(String detailViewFormName)
	{
		this.detailViewFormName = detailViewFormName;
	}
	
	@Override
	protected VelocityContext completeContext(VelocityContext context)
	{
		// Strings are quoted for VB here and unset ones stay null. limitToList is always present
		// because it defaults to FALSE.
		context.put("rowSourceType", quoteString(rowSourceType));
		context.put("rowSource", quoteString(rowSource));
		context.put("limitToList", limitToList);
		context.put("columnCount", columnCount);
		context.put("boundColumn", boundColumn);
		context.put("columnWidths", quoteString(columnWidths));
		context.put("detailViewFormName", quoteString(detailViewFormName));
		
		return context;
	}
}
