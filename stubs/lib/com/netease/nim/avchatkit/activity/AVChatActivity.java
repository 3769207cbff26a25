/* Stand-in for the unserved AVChatKit module (com.netease.nim.avchatkit): no call service here, only the calls the app makes.
 The call screen keeps the call's arguments (reopened without them it shows the same call); nothing is streamed: the
 callee not answering lets the caller ask to be called back at once (UserCallImmediatelyEvent with the request code),
 and an answered call costs videoCost a minute until the next minute passes the cached balance (Jump2ChangeEvent). */
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalvetec.lib.bus.Jump2ChangeEvent;
import com.jalvetec.lib.bus.RxBus;
import com.jalvetec.lib.entity.UserCallImmediatelyEvent;
import com.jalvetec.lib.entity.UserInfo;
import com.jalvetec.lib.utils.manager.AccountManager;
import com.jalvetec.qianmo.utils.ExtentionFunKtKt;

public class AVChatActivity extends Activity {
    private static Bundle call = new Bundle();
    private final Handler clock = new Handler(Looper.getMainLooper());
    private int minutes;

    public static void outgoingCall(Context context, String account, String displayName, int callType, int source,
                                    int requestCode, String id, String videoCost) {
        Intent intent = new Intent(context, AVChatActivity.class)
                .putExtra("account", account).putExtra("displayName", displayName)
                .putExtra("callType", callType).putExtra("source", source)
                .putExtra("requestCode", requestCode).putExtra("id", id).putExtra("videoCost", videoCost);
        call = intent.getExtras();
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().hasExtra("account") ? getIntent().getExtras() : call;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(args.getString("displayName"));
        root.addView(name);
        TextView state = new TextView(this);
        state.setText("等待对方接听");
        root.addView(state);
        Button callBack = new Button(this);
        callBack.setText("请求立即回电");
        callBack.setOnClickListener(v -> {
            RxBus.INSTANCE.post(new UserCallImmediatelyEvent(args.getInt("requestCode"), args.getString("account")));
            finish();
        });
        root.addView(callBack);
        Button answered = new Button(this);
        answered.setText("对方已接听");
        answered.setOnClickListener(v -> {
            state.setText("通话中 " + args.getString("videoCost") + "模币/分钟");
            answered.setEnabled(false);
            clock.postDelayed(new Runnable() {
                @Override public void run() {
                    minutes++;
                    if (cost(args, minutes + 1) > balance()) RxBus.INSTANCE.post(new Jump2ChangeEvent());
                    else clock.postDelayed(this, 60_000);
                }
            }, 60_000);
        });
        root.addView(answered);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        root.addView(hangUp);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        clock.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private static double cost(Bundle args, int minutes) {
        try {
            return minutes * Double.parseDouble(args.getString("videoCost", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double balance() {
        UserInfo user = ExtentionFunKtKt.getUserInfoOf(AccountManager.INSTANCE);
        return user == null || user.getRecharge_gold() == null ? 0 : user.getRecharge_gold();
    }
}
