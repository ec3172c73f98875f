/*
 * JFace action subclass whose run body is empty, so running it has no effect.
 */
package com.samsung.gwd.actionrefac.file;

import org.eclipse.jface.action.Action;

public class QuitAction extends Action {
  
  public void run() {
  }
}
