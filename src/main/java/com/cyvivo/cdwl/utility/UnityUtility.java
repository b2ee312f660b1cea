/*
 * Starts UnityPlayerActivity from the given context, passing the JSON string unchanged as the
 * "data" extra for that activity to read.
 */
package com.cyvivo.cdwl.utility;

import android.content.Context;
import android.content.Intent;

import com.cyvivo.cdwl.unity.UnityPlayerActivity;

public class UnityUtility {
    public static void startUnityPlayByJson(Context activity, String json) {
        Intent intent = new Intent(activity, UnityPlayerActivity.class);
        intent.putExtra("data", json);
        activity.startActivity(intent);
    }
}
