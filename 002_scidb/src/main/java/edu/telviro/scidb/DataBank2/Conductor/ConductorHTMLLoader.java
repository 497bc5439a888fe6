/*
 * Declares a public class whose one method, getStep, has an empty body.
 */
package edu.telviro.scidb.DataBank2.Conductor;

public class ConductorHTMLLoader {

  public void getStep(int step1, int step2) {
  }
};
