/*
 * Declares an empty class with no fields, methods or superclass.
 */
package net.tortara.runtopia.app.home.fragment;

public class RunFragmentNew {

}
