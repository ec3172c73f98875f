/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.samsung.gwd.ui.list;

public interface IListViewer {
}
