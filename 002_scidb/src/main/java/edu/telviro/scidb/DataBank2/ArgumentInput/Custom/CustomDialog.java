/*
 * Defines a modal input source that yields an Argument, and loads implementations by class name
 * through reflection, preferring a public constructor taking the owner JFrame and otherwise using
 * the no-argument constructor.
 */
package edu.telviro.scidb.DataBank2.ArgumentInput.Custom;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

import java.lang.reflect.Constructor;
import java.util.Map;

import javax.swing.JFrame;

public interface CustomDialog {
  Argument showDialogAndRetrieveArgument(Map<String, String> properties);

  class Instantiator {

    public static CustomDialog instantiate(String className, JFrame frame) {
      try {
        Class<?> dialogClass = Class.forName(className);
        Constructor<?> frameConstructor = null;
        try {
          frameConstructor = dialogClass.getConstructor(JFrame.class);
        } catch (NoSuchMethodException ignored) {
        }
        if (frameConstructor == null) {
          return (CustomDialog) dialogClass.newInstance();
        } else {
          return (CustomDialog) frameConstructor.newInstance(frame);
        }
      } catch (Exception e) {
        System.err.println("Error while loading custom input dialog.");
        e.printStackTrace();
        return null;
      }
    }
  }
}
