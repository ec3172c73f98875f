/*
 * Declares an empty public class with no fields or methods.
 */
package com.samsung.gwd.gef.models;

public class AbstractModelAttribute {
}
