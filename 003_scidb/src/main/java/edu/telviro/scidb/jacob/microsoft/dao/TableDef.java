/*
 * Typed DAO TableDef wrapper: supplies its ProgID to _TableDef, or passes an existing Dispatch to
 * _TableDef's constructor.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

public class TableDef extends _TableDef
{
  public static final String componentName = "DAO.TableDef";

  public TableDef()
  {
    super(componentName);
  }

  public TableDef(Dispatch dispatch)
  {
    super(dispatch);
  }
}
