/*
 * Declares a PropertyObject giving a name, display name, raw and plain path, base template info,
 * and whether the template or its hierarchy is parameterized with the matching types, plus cloning
 * and XML output.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.PropertyObject;
import edu.telviro.scidb.databank.sms.teof.parameterized.ParameterType;
import edu.telviro.scidb.databank.sms.teof.parameterized.TupleType;

import org.dom4j.Element;

public interface Info extends PropertyObject {

  /**
   * Property keys spelled the same as the literal name, displayName and path keys that the
   * property-map classes read.
   */
  public final static String PROPNAME_NAME = "name";
  public final static String PROPNAME_DISPLAY_NAME = "displayName";
  public final static String PROPNAME_DISPLAY_DESCRIPTION = "displayDescription";
  public final static String PROPNAME_PATH = "path";
  public final static String PROPNAME_IMAGE = "image";
  public final static String PROPNAME_IMAGE_SMALL = "imageSmall";

  String getName();

  String getDisplayName();

  String getPath();

  String getRawPath();

  Info getBaseTemplateInfo();

  void setDisplayName(String displayName);

  void setPath(String path);

  boolean isTemplateParameterized();

  ParameterType getTemplateParameterType();

  boolean isTemplateHierarchyParameterized();

  TupleType getExtendedTemplateParameterType();

  Info cloneInstance();

  Element getAsXML(final Element parent);

}
