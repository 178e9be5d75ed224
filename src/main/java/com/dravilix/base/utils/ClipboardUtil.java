package com.dravilix.base.utils;

/**
 * The name some callers use for ClipboardUtils.
 */
public class ClipboardUtil extends ClipboardUtils {
}
