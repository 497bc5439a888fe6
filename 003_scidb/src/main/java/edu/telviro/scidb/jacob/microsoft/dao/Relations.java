/*
 * Wraps the DAO Relations collection via JACOB, forwarding count, enumeration, refresh, append,
 * delete and lookup by name. Each looked-up item is wrapped in a new Relation built from the
 * returned Dispatch.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Relations extends Dispatch
{
  public static final String componentName = "DAO.Relations";

  public Relations()
  {
    super(componentName);
  }

  public Relations(Dispatch dispatch)
  {
    // Takes over the source's COM pointer and zeroes it so that only this wrapper refers to it.
    this.m_pDispatch = dispatch.m_pDispatch;

    dispatch.m_pDispatch = 0;
  }

  public Relations(String progId) {
    super(progId);
  }

  public short getCount()
  {
    return Dispatch.get(this, "Count").toShort();
  }

  public Variant _NewEnum()
  {
    return Dispatch.call(this, "_NewEnum");
  }

  public void refresh() {
    Dispatch.call(this, "Refresh");
  }

  public void append(Object relation) {
    // The argument is typed Object and passed straight to call, so any wrapper or Variant can be
    // appended.
    Dispatch.call(this, "Append", relation);
  }

  public void delete(String name) {
    Dispatch.call(this, "Delete", name);
  }

  public Relation getItem(Variant index) {
    return new Relation(Dispatch.call(this, "Item", index).toDispatch());
  }
}
