package com.elmetra.libswipeload.materialLayout.constant;

/**
 * How a header or footer moves while the content is pulled.
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
