package com.dradevex.etongbao.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradevex.etongbao.KBaseApplication;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.bean.normal.KUserInfoStub;

/** What the order jobs' tests share: the seed retailer, list rows and texts. */
final class Orders {

    static final String LOGIN = "13800000001";

    static void login() {
        KBaseApplication.getInstance().setUserInfoStub(user().getJSONObject("stub").toJavaObject(KUserInfoStub.class));
    }

    /** The seed retailer's record in the stand-in. */
    static JSONObject user() {
        return StandIn.store().userByLogin(LOGIN);
    }

    /** The row view at a position, after the list has laid its rows out. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
