/*
 * Three screen size categories: compact, medium and expanded.
 */
package com.fenbevik.simpletodo.common;

public enum ScreenSizeType {
    COMPACT,
    MEDIUM,
    EXPANDED
}
