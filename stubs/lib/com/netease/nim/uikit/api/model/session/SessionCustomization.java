/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import java.util.ArrayList;

public class SessionCustomization {
    public ArrayList<BaseAction> actions;
}
