/*
 * Declares an empty public class that has no fields or methods.
 */
package com.elretec.zhdj.util;

public class xx {
}
