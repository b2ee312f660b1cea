/*
 * Stand-in for the Unity player's activity: the Unity engine is not rebuilt here. It shows the
 * data that it was started with.
 */
package com.cyvivo.cdwl.unity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView dataView = new TextView(this);
        dataView.setText(getIntent().getStringExtra("data"));
        setContentView(dataView);
    }
}
