/*
 * Models a customer's current tobacco orders in three levels. The page has an int total and a list
 * of KTobaccoOrderItem; each order has string values and its own list of KTobaccoCommodityItem
 * lines. The customer-manager order entries reuse the commodity type, so changing its fields
 * changes what both order lists can carry. Nothing here computes sums, so an order's qty and amt
 * are not derived from its lines.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * 客户当前卷烟订单
 */
public class KTobaccoOrderListResponseBean {
    /**
     * 0 until set, and independent of list.size().
     */
    private int total;
    private List<KTobaccoOrderItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<KTobaccoOrderItem> getList() {
        return list;
    }

    public void setList(List<KTobaccoOrderItem> list) {
        this.list = list;
    }

    /**
     * Serializable, so an order can be placed in a Bundle; the elements of items implement
     * Serializable too.
     */
    public static class KTobaccoOrderItem implements Serializable {
        private String amt;
        private String born_date;
        private String co_num;
        /**
         * pmt_status and status are two independent strings; neither setter touches the other.
         */
        private String pmt_status;
        private String qty;
        private String status;
        private List<KTobaccoCommodityItem> items;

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

        public String getCo_num() {
            return co_num;
        }

        public void setCo_num(String co_num) {
            this.co_num = co_num;
        }

        public String getPmt_status() {
            return pmt_status;
        }

        public void setPmt_status(String pmt_status) {
            this.pmt_status = pmt_status;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<KTobaccoCommodityItem> getItems() {
            return items;
        }

        public void setItems(List<KTobaccoCommodityItem> items) {
            this.items = items;
        }

        /**
         * Shared with
         * KCustManagerConfirmedTobaccoOrderListResponseBean.KCustManagerTobaccoOrderItem, whose
         * items list is declared with this type.
         */
        public static class KTobaccoCommodityItem implements Serializable {
            private String item_id;
            private String item_name;
            /**
             * qty_ord and qty_req are separate text values; no code here compares them or parses
             * them as numbers.
             */
            private String qty_ord;
            private String qty_req;

            public String getItem_id() {
                return item_id;
            }

            public void setItem_id(String item_id) {
                this.item_id = item_id;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            public String getQty_ord() {
                return qty_ord;
            }

            public void setQty_ord(String qty_ord) {
                this.qty_ord = qty_ord;
            }

            public String getQty_req() {
                return qty_req;
            }

            public void setQty_req(String qty_req) {
                this.qty_req = qty_req;
            }
        }
    }
}
