/*
 * Lists the two capture outputs, BITMAP and BYTES, with no attached logic.
 */
package com.reactlibrary.enums;

public enum DrawingCapture {
    BITMAP, BYTES
}
