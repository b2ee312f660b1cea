package com.cyvivo.cdwl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Watches the system clipboard and sends each new clip's text to the JS side, once the privacy
 * policy was agreed to.
 */
public class ClipBoardService {
    private final ClipboardManager clipboardManager;
    private ClipboardManager.OnPrimaryClipChangedListener listener;

    public ClipBoardService(Context context) {
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        create();
    }

    private void create() {
        if (!MainApplication.pivacyClicked) {
            return;
        }
        listener = () -> {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                ReactNativeMessage.sendToReact("clipboard", clip.getItemAt(0).getText().toString());
            }
        };
        clipboardManager.addPrimaryClipChangedListener(listener);
    }

    /**
     * 去掉监听再重新建立, 重新读取 pivacyClicked
     */
    public void destoryAndRecreate() {
        if (listener != null) {
            clipboardManager.removePrimaryClipChangedListener(listener);
            listener = null;
        }
        create();
    }
}
