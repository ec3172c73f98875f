/*
 * Declares an empty public interface that requires nothing of implementers.
 */
package com.samsung.gwd.gef.models;

public interface Attribute {
}
