package com.dradevex.etongbao.activity;

/**
 * 代扣协议：与 KAgreeProtocolActivity 同一屏（协议内容与"同意"按钮）。
 */
public class KNongXinCharge_Pay_AgreeProtocolActivity extends KAgreeProtocolActivity {
}
