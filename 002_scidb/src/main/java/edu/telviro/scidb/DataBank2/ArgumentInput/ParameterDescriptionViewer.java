/*
 * Receives a parameter's description text to show to the user.
 */
package edu.telviro.scidb.DataBank2.ArgumentInput;

interface ParameterDescriptionViewer {

    void showDescription(String description);
}
