package org.zenvero.library;

/**
 * Empty class with no members or behaviour.
 */
public class ReadMe {

}
