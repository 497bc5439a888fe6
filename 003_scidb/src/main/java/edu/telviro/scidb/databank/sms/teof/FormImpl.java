/*
 * Holds a producer class name and its Argument; both are set only through the constructors, as
 * there are no setters.
 */
package edu.telviro.scidb.databank.sms.teof;

import edu.telviro.scidb.databank.sms.teof.parameterized.Argument;

public class FormImpl implements Form {

  private String producerClassName;

  private Argument argumentToProducer;

  /**
   * Leaves the argument null, so getArgumentToProducer returns null.
   */
  public FormImpl(String producerClassName) {
    this(producerClassName, null);
  }

  public FormImpl(String producerClassName, Argument argumentToProducer) {
    this.producerClassName = producerClassName;
    this.argumentToProducer = argumentToProducer;
  }

  public String getProducerClassName() {
    return producerClassName;
  }

  public Argument getArgumentToProducer() {
    return argumentToProducer;
  }
}
