package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;

/**
 * 供货商订单支付渠道信息
 */
public class KOrderPayChannelResponseBean implements Serializable {
}
