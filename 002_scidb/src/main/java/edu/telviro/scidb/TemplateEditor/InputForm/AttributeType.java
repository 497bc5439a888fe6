package edu.telviro.scidb.TemplateEditor.InputForm;

import edu.telviro.scidb.TemplateEditor.TemplateEditorConstants;

/**
 * A data type offered for an attribute or a primary key, by the value written to the template.
 */
public class AttributeType {

	public static final AttributeType[] ALL_TYPES = new AttributeType[TemplateEditorConstants.DATA_TYPES.length];
	static {
		for (int i = 0; i < ALL_TYPES.length; i++) {
			ALL_TYPES[i] = new AttributeType(TemplateEditorConstants.DATA_TYPES[i]);
		}
	}

	private String inwardValue;

	public AttributeType(String inwardValue) {
		this.inwardValue = inwardValue;
	}

	/**
	 * @return the value written to the template
	 */
	public String getInwardValue() {
		return inwardValue;
	}

	public String toString() {
		return inwardValue;
	}

	public boolean equals(Object other) {
		return other instanceof AttributeType && inwardValue.equals(((AttributeType) other).inwardValue);
	}

	public int hashCode() {
		return inwardValue.hashCode();
	}
}
