package com.dradevex.etongbao.orders;

import static com.dradevex.etongbao.StandIn.alert;
import static com.dradevex.etongbao.StandIn.click;
import static com.dradevex.etongbao.StandIn.next;
import static com.dradevex.etongbao.StandIn.text;
import static com.dradevex.etongbao.StandIn.toast;
import static com.dradevex.etongbao.StandIn.type;
import static com.dradevex.etongbao.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dradevex.etongbao.R;
import com.dradevex.etongbao.StandIn;
import com.dradevex.etongbao.activity.KMainActivity;
import com.dradevex.etongbao.activity.KNoticeActivity;
import com.dradevex.etongbao.activity.KNoticeDocDetailActivity;
import com.dradevex.etongbao.activity.KNotice_ConfirmOrderActivity;
import com.dradevex.etongbao.activity.KNotice_ConfirmOrder_ProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndFeatureOrderJobTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void readsAMessageAndAgreesToAFeatureOrderWithTheSmsCodeAndPayPassword() {
        KNoticeActivity notices = Orders.open(Orders.home(), R.id.btnNotice, KNoticeActivity.class);
        ListView list = notices.findViewById(R.id.transListView);
        assertEquals(3, list.getAdapter().getCount());
        Orders.row(list, 0).performClick();
        KNoticeDocDetailActivity doc = next(notices, KNoticeDocDetailActivity.class);
        assertEquals("本周订货时间为周一8:00至周二17:00。", text(doc, R.id.content));

        Orders.row(list, 2).performClick();
        Intent toConfirm = shadowOf(notices).peekNextStartedActivity();
        KNotice_ConfirmOrderActivity confirm = next(notices, KNotice_ConfirmOrderActivity.class);
        assertEquals("9000.00", text(confirm, R.id.amount));
        assertEquals("中华(硬)", text(Orders.row((ListView) confirm.findViewById(R.id.transListView), 0), R.id.txtLeft));
        confirm.findViewById(R.id.confirm).performClick();
        Intent toProtocol = shadowOf(confirm).peekNextStartedActivity();
        KNotice_ConfirmOrder_ProtocolActivity protocol = next(confirm, KNotice_ConfirmOrder_ProtocolActivity.class);
        submit(protocol, "112233");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已同意该笔订货", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(protocol.isFinishing());
        assertEquals(20, shadowOf(protocol).getResultCode());

        shadowOf(confirm).receiveResult(toProtocol, 20, null);
        assertTrue(confirm.isFinishing());
        shadowOf(notices).receiveResult(toConfirm, 20, null);
        StandIn.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("F1", user().getJSONArray("accepted_features").getJSONObject(0).getString("id"));
    }

    @Test
    public void thePayPasswordAndTheSmsCodeAreRequiredAndAWrongPasswordIsRefused() {
        StandIn.logIn();
        Intent intent = new Intent().putExtra("content", "<p>期货协议</p>").putExtra("orderid", "F1");
        KNotice_ConfirmOrder_ProtocolActivity protocol = Robolectric.buildActivity(KNotice_ConfirmOrder_ProtocolActivity.class,
                intent.setClassName("com.dradevex.etongbao", KNotice_ConfirmOrder_ProtocolActivity.class.getName())).setup().get();
        protocol.findViewById(R.id.sub).performClick();
        assertEquals("请输入支付密码", toast());
        type(protocol, R.id.pay_password, "112233");
        protocol.findViewById(R.id.sub).performClick();
        assertEquals("请输入短信验证码", toast());

        submit(protocol, "999999");
        assertEquals("支付密码错误", alert());
        assertEquals(3, user().getJSONArray("messages").size());
    }

    @Test
    public void leavingTheMessagesRefreshesTheHomeBadge() {
        KMainActivity main = Orders.home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_noticenumber).getVisibility());
        user().put("messages", new JSONArray());
        KNoticeActivity notices = Orders.open(main, R.id.btnNotice, KNoticeActivity.class);
        assertEquals("暂无消息", toast());
        notices.finish();
        StandIn.settle();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.text_noticenumber).getVisibility());
    }

    /** Asks for the SMS code, types it and the pay password, and submits. */
    private static void submit(KNotice_ConfirmOrder_ProtocolActivity protocol, String payPassword) {
        click(protocol, R.id.get_sms_code_btn);
        assertEquals("发送成功,请注意查收", toast());
        type(protocol, R.id.pay_password, payPassword);
        type(protocol, R.id.register_phonenum_edittext, user().getString("sms"));
        click(protocol, R.id.sub);
    }
}
