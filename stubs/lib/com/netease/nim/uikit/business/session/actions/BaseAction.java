/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private final int titleId;
    private transient Activity activity;
    private String account;

    /**
     * The iconResId is dropped here, while the UIKit keeps it for the action's icon.
     */
    protected BaseAction(int iconResId, int titleId) { this.titleId = titleId; }

    public abstract void onClick();

    public int getTitleId() { return titleId; }

    public Activity getActivity() { return activity; }

    public String getAccount() { return account; }

    public void bind(Activity activity, String account) {
        this.activity = activity;
        this.account = account;
    }
}
