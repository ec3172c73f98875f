/*
 * Abstract base pairing a label and accelerator with an executability check and an execute step.
 */
package com.samsung.gwd.actionrefac;

abstract public class Action {
  
  String text;
  int accelerator;
  
  public Action(String text, int accelerator) {
    this.text = text;
    this.accelerator = accelerator;
  }
  
  abstract public boolean canExecute();
  abstract public void execute();
}
