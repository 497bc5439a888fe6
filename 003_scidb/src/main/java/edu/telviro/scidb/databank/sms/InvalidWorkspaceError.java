package edu.telviro.scidb.databank.sms;

/**
 * Thrown when a workspace is invalid.
 */

public class InvalidWorkspaceError extends Error {

  /**
   * Being an Error rather than an Exception, this escapes catch blocks written for Exception.
   */
  public InvalidWorkspaceError() {
    super();
  }

  public InvalidWorkspaceError(String message) {
    super(message);
  }
}
