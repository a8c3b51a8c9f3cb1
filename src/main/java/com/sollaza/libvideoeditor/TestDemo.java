/*
 * Declares an empty public class with no members.
 */
package com.sollaza.libvideoeditor;

public class TestDemo {
}
