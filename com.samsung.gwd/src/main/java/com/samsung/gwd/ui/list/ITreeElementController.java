/*
 * Declares an interface in the list package that has no methods.
 */
package com.samsung.gwd.ui.list;

public interface ITreeElementController {

}
