/*
 * Wraps the DAO Recordsets collection via JACOB, forwarding Count, enumeration, refresh and item
 * lookup by name. Each looked-up item becomes a new Recordset that takes over the returned
 * pointer.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class Recordsets extends Dispatch
{

  public static final String componentName = "DAO.Recordsets";

  public Recordsets()
  {
    super(componentName);
  }

  public Recordsets(Dispatch dispatch)
  {
    // Takes over the source's COM pointer and zeroes it so that only this wrapper refers to it.
    this.m_pDispatch = dispatch.m_pDispatch;

    dispatch.m_pDispatch = 0;
  }

  public Recordsets(String progId) {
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

  public Recordset getItem(Variant index) {
    return new Recordset(Dispatch.call(this, "Item", index).toDispatch());
  }
}
