/*
 * Bundles the parameters of a Nanyue order payment with the chosen payment channel, so both can
 * travel together, for example as one Serializable extra.
 */
package com.dradevex.etongbao.bean.http.request;

import com.dradevex.etongbao.bean.http.response.KOrderPayChannelResponseBean;
import java.io.Serializable;

/**
 * 南粤订单支付上下文（订单参数 + 支付渠道）
 */
public class KNanYueOrderPayRequesContextBean implements Serializable {
    /**
     * Serializing this object succeeds only if both field types are Serializable too;
     * KNanYueOrderPayRequestBean is.
     */
    private KNanYueOrderPayRequestBean orderPayRequestBean;
    /**
     * The payment channel chosen for this order.
     */
    private KOrderPayChannelResponseBean payChannelInfo;

    public KNanYueOrderPayRequestBean getOrderPayRequestBean() {
        return orderPayRequestBean;
    }

    public void setOrderPayRequestBean(KNanYueOrderPayRequestBean orderPayRequestBean) {
        this.orderPayRequestBean = orderPayRequestBean;
    }

    public KOrderPayChannelResponseBean getPayChannelInfo() {
        return payChannelInfo;
    }

    public void setPayChannelInfo(KOrderPayChannelResponseBean payChannelInfo) {
        this.payChannelInfo = payChannelInfo;
    }
}
