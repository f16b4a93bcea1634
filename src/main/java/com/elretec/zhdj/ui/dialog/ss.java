/*
 * Declares an empty public class with no fields or methods.
 */
package com.elretec.zhdj.ui.dialog;

public class ss {

}
