/*
 * Copies a labeled plain-text value to the system clipboard, and does nothing when the context is
 * null or the label or text is empty.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, CharSequence label, CharSequence text) {
        if (context != null && !TextUtils.isEmpty(label) && !TextUtils.isEmpty(text)) {
            ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
