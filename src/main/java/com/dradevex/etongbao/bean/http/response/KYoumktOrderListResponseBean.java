/*
 * The outer class has no fields; only the nested Serializable KYoumktOrderItem holds data, the two
 * strings amt and com_tp_id, with plain accessors.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;

/**
 * 商城订单
 */
public class KYoumktOrderListResponseBean {
    public static class KYoumktOrderItem implements Serializable {
        private String amt;
        private String com_tp_id;

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getCom_tp_id() {
            return com_tp_id;
        }

        public void setCom_tp_id(String com_tp_id) {
            this.com_tp_id = com_tp_id;
        }
    }
}
