package edu.telviro.scidb.databank.sms;

import java.util.Map;

/**
 * Interface to a PropertyObject
 * A PropertyObject has xml attribute ablity and a setProperty
 * mechanism where arbitrary properties can be set/get.
 */

public interface PropertyObject extends XMLObject {

  public Object getProperty(String key);

  public void setProperty(String key, Object value);

  public void removeProperty(String key);

  /**
   * The map is raw, so keys and values carry no type and readers must cast what they get.
   */
  public Map getProperties();

  public void setProperties(Map properties);

  public boolean hasProperty(String key);
}
