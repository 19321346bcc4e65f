package org.zenvero.library.camera;

/**
 * Empty class with no members or behaviour.
 */
public class _README {
}
