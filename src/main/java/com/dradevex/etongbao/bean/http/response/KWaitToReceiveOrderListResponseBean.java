/*
 * Models the list of orders awaiting receipt. Unlike the other list beans here, the outer class is
 * Serializable too, so the whole list can go into a Bundle along with its entries. There is no
 * total field, only the list.
 */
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
        private String born_date;
        private String qty;
        private String amt;
        /**
         * lat and lng are kept as text; converting them to numbers is left to the caller.
         */
        private String lat;
        private String lng;
        /**
         * A primitive flag, so it is false until setIsConfirmReceived is called; it is the only
         * non-String value in an entry.
         */
        private boolean isConfirmReceived;

        public String getCo_num() {
            return co_num;
        }

        public void setCo_num(String co_num) {
            this.co_num = co_num;
        }

        public String getBorn_date() {
            return born_date;
        }

        public void setBorn_date(String born_date) {
            this.born_date = born_date;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public boolean getIsConfirmReceived() {
            return isConfirmReceived;
        }

        public void setIsConfirmReceived(boolean isConfirmReceived) {
            this.isConfirmReceived = isConfirmReceived;
        }
    }
}
