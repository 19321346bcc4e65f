/*
 * Declares an empty public class with no fields or methods.
 */
package org.zenvero.library.camera;

public class _README {
}
