/*
 * Puts plain text on the system clipboard through the platform ClipboardManager.
 */
package com.dravilix.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

	/**
	 * Puts the text on the system clipboard.
	 */
	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// When no clipboard service is returned, the copy is skipped without an error.
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
		}
	}
}
