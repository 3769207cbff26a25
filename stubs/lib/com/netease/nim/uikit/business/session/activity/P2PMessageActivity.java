/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalvetec.lib.entity.SendGiftEntity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

public class P2PMessageActivity extends Activity {
    private LinearLayout gifts;

    /**
     * This stub builds only a title, one button per customization action and a gift list. The real
     * activity shows a message list and an input panel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("account");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(UserInfoHelper.getUserDisplayName(account));
        root.addView(title);
        SessionCustomization customization = NimUIKit.getCommonP2PSessionCustomization();
        if (customization != null && customization.actions != null) {
            for (BaseAction action : customization.actions) {
                Button button = new Button(this);
                button.setText(action.getTitleId());
                button.setOnClickListener(v -> {
                    action.bind(this, account);
                    action.onClick();
                });
                root.addView(button);
            }
        }
        gifts = new LinearLayout(this);
        gifts.setOrientation(LinearLayout.VERTICAL);
        root.addView(gifts);
        setContentView(root);
    }

    public void showGift(SendGiftEntity gift) {
        TextView line = new TextView(this);
        line.setText(gift.getName());
        gifts.addView(line);
    }
}
