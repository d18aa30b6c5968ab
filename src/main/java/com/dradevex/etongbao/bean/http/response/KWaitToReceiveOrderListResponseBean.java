package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待收货订单列表
 */
public class KWaitToReceiveOrderListResponseBean implements Serializable {
    private ArrayList<KWaitToReceiveOrderItem> list;

    public ArrayList<KWaitToReceiveOrderItem> getList() {
        return list;
    }

    public void setList(ArrayList<KWaitToReceiveOrderItem> list) {
        this.list = list;
    }

    public static class KWaitToReceiveOrderItem implements Serializable {
        private String co_num;
        private boolean isConfirmReceived;

        public String getCo_num() {
            return co_num;
        }

        public void setCo_num(String co_num) {
            this.co_num = co_num;
        }

        public boolean getIsConfirmReceived() {
            return isConfirmReceived;
        }

        public void setIsConfirmReceived(boolean isConfirmReceived) {
            this.isConfirmReceived = isConfirmReceived;
        }
    }
}
