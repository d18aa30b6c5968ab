/*
 * Models one page of customer-manager tobacco orders: an int total beside a list of order entries.
 * Each entry holds its values as strings, plus a list of commodity lines whose type comes from
 * KTobaccoOrderListResponseBean. KCustManagerUnConfirmTobaccoOrderListResponseBean subclasses the
 * entry type, so fields added here appear in both lists. Nothing here parses values, validates
 * them or links total to the list.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 客户经理代订、已确认的卷烟订单
 */
public class KCustManagerConfirmedTobaccoOrderListResponseBean {
    /**
     * A primitive, so it reads 0 until set; no code here checks it against list.size().
     */
    private int total;
    /**
     * Null until setList is called; the setter stores the given list reference itself, not a copy.
     */
    private List<KCustManagerTobaccoOrderItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<KCustManagerTobaccoOrderItem> getList() {
        return list;
    }

    public void setList(List<KCustManagerTobaccoOrderItem> list) {
        this.list = list;
    }

    /**
     * 待确认、已确认两种客户经理订单共用此条目（未确认列表的条目是其子类）
     */
    public static class KCustManagerTobaccoOrderItem implements Serializable {
        private String amt;
        private String born_date;
        private String can_del;
        private String co_num;
        private String crt_date;
        private String order_id;
        private String order_period;
        private String qty;
        private String update_date;
        /**
         * Typed with the nested commodity class of KTobaccoOrderListResponseBean, so commodity
         * lines have the same shape in both order kinds.
         */
        private List<KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem> items;

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getBorn_date() {
            return born_date;
        }

        public void setBorn_date(String born_date) {
            this.born_date = born_date;
        }

        public String getCan_del() {
            return can_del;
        }

        public void setCan_del(String can_del) {
            this.can_del = can_del;
        }

        public String getCo_num() {
            return co_num;
        }

        public void setCo_num(String co_num) {
            this.co_num = co_num;
        }

        public String getCrt_date() {
            return crt_date;
        }

        public void setCrt_date(String crt_date) {
            this.crt_date = crt_date;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_period() {
            return order_period;
        }

        public void setOrder_period(String order_period) {
            this.order_period = order_period;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public List<KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem> getItems() {
            return items;
        }

        public void setItems(List<KTobaccoOrderListResponseBean.KTobaccoOrderItem.KTobaccoCommodityItem> items) {
            this.items = items;
        }
    }
}
