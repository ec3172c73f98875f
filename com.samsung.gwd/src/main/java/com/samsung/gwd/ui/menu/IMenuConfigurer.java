/*
 * Empty marker type; MenuViewer opens only after an instance of it is set.
 */
package com.samsung.gwd.ui.menu;

public interface IMenuConfigurer {

}
