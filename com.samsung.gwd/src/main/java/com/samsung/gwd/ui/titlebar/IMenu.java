package com.samsung.gwd.ui.titlebar;

/**
 * A menu that a cascade item opens.
 */
public interface IMenu {
}
