/*
 * Lists the four drawing tools, PEN, LINE, RECTANGLE and CIRCLE, as plain values.
 */
package com.reactlibrary.enums;

public enum DrawingTool {
    PEN, LINE, RECTANGLE, CIRCLE
}
