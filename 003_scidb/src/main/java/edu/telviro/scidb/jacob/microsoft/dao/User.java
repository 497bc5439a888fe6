/*
 * Typed DAO User wrapper: supplies its ProgID to _User, or passes an existing Dispatch to _User's
 * constructor.
 */
package edu.telviro.scidb.jacob.microsoft.dao;

import com.jacob.com.Dispatch;

public class User extends _User
{
  public static final String componentName = "DAO.User";

  public User()
  {
    super(componentName);
  }

  public User(Dispatch dispatch)
  {
    super(dispatch);
  }
}
