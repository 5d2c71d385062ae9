/*
 * Receives ImageCompressTask results on the handler's thread. It writes each compressed path into
 * picturePaths, starting at the tapped slot picSlot, then loads the image into that slot's view.
 */
package com.dorsario.lock.repairs;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 接收压缩好的照片：从当前点击的位置（picSlot）起依次放入，替换该位置原有的照片。
 */
class RepairAddHandler extends Handler {

    private final RepairAddActivity activity;

    RepairAddHandler(RepairAddActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        if (msg.what != ImageCompressTask.MSG_COMPRESSED) {
            return;
        }
        List<String> paths = (List<String>) msg.obj;
        int slot = activity.picSlot;
        for (String path : paths) {
            // Slots run from 1 to 4, so images beyond slot 4 are dropped; for example, picSlot 3
            // with three images fills only slots 3 and 4.
            if (slot > 4) {
                break;
            }
            // Slot n maps to index n-1: an existing entry there is replaced, otherwise the path is
            // appended.
            if (slot - 1 < activity.picturePaths.size()) {
                activity.picturePaths.set(slot - 1, path);
            } else {
                activity.picturePaths.add(path);
            }
            activity.loadImage(path, activity.getPictureView(slot));
            slot++;
        }
    }
}
