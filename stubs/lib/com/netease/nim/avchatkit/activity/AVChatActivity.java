/* Stand-in for the unserved AVChatKit module (com.netease.nim.avchatkit): no call service here, only the calls the app makes. */
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AVChatActivity extends Activity {
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source,
                                    int requestCode, String id, String videoCost) {
        Intent intent = new Intent(context, AVChatActivity.class)
                .putExtra("account", account).putExtra("displayName", displayName)
                .putExtra("callType", callType).putExtra("source", source)
                .putExtra("id", id).putExtra("videoCost", videoCost);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(getIntent().getStringExtra("displayName"));
        root.addView(name);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(hangUp);
        setContentView(root);
    }
}
