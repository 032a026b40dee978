/*
 * Lists the three drawing modes, DRAW, TEXT and ERASER, as plain values.
 */
package com.reactlibrary.enums;

public enum DrawingMode {
    DRAW, TEXT, ERASER
}
