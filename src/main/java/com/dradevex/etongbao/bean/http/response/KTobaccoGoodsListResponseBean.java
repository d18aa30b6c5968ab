/*
 * Models a cigarette brand listing returned by an interface: supplier fields and a total at the
 * top, then a list of TobaccoItem entries. fastjson maps JSON keys to fields through their setter
 * names, except the key new, which an annotation renames. Each item pairs the documented response
 * fields with three counters absent from that list: needCount, realOrderCount and goodsAvail.
 * These start at 0, 0 and -1 and change only through their setters. The class computes nothing
 * itself; callers that total orders or judge stock read and write these fields directly.
 */
package com.dradevex.etongbao.bean.http.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 卷烟品牌(含促销) 接口的返回参数
 * com_id	String	供货商ID
 * com_name	String	供货商名称
 * com_tp_id	String	供货商类别：1--联盟，3--其他批发
 *
 *
 * brand_name	String	品牌名称
 * bum_id	String	拼音码+品牌+规格
 *
 * item_bar	String	条码
 * item_id	String	编号
 * item_name	String	名称
 * pri_drtl	String	零售价
 * pri_wsale	double	批发价
 * py_code	String	拼音码
 * qty_avail	String	可用库存量
 * rods	    String	条盒比（条/箱）
 * recommend	String	推荐
 * salesPromotion	String	促销
 * isOutOfStock	String	是否缺货（0:有货，1:缺货，2:即将缺货）
 * new	String	新商品
 *
 * status	String	商品状态（0：单个商品，1：赠品，2:捆绑）
 */

public class KTobaccoGoodsListResponseBean implements Serializable {

    private String com_id;
    private String com_name;
    /**
     * Compared as text, so the codes 1 and 3 must be matched as the strings "1" and "3".
     */
    private String  com_tp_id;
    /**
     * Starts at 0, so a response without a total reads as zero rather than failing. It is not
     * derived from the size of list, so the two can differ.
     */
    private int total = 0;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getCom_tp_id() {
        return com_tp_id;
    }

    public void setCom_tp_id(String com_tp_id) {
        this.com_tp_id = com_tp_id;
    }

    public String getCom_id() {
        return com_id;
    }

    public void setCom_id(String com_id) {
        this.com_id = com_id;
    }

    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    /**
     * Stays null until setList is called, so callers must check for null before iterating; a
     * missing list reads as null, while an empty one reads as an empty List.
     */
    private List<TobaccoItem> list;

    public List<TobaccoItem> getList() {
        return list;
    }

    public void setList(List<TobaccoItem> list) {
        this.list = list;
    }

    /**
     * A static nested class, so items can be created on their own without an enclosing response
     * bean.
     */
    public static class TobaccoItem implements Serializable {
        private String item_id;
        private String short_id;
        private String item_name;
        private String short_name;
        private String item_bar;
        private String rods;
        /**
         * new is a Java keyword and cannot name a field, so the annotation maps the JSON key new
         * onto isNew; without it, isNew would stay null after parsing.
         */
        @JSONField(name = "new")
        private String isNew;

        private String bum_id;
        private String sum_id;

        /**
         * The only price held as a double, so a missing wholesale price reads as 0.0. pri_drtl
         * stays a String and reads as null when absent.
         */
        private double pri_wsale;
        private String pri_drtl;

        /**
         * Stock quantities are strings and must be parsed before any comparison with an order
         * count.
         */
        private String qty_avail;
        private String safe_whse;

        private String fact_id;
        private String fact_name;

        private String brand_name;
        private String py_code;

        private String key;
        private String note;
        private String status;




        private String recommend;
        private String salesPromotion;
        /**
         * Kept apart from goodsAvail below; nothing in this class keeps the two in step.
         */
        private String isOutOfStock;//是否有货（0有货，1:缺货，2即将缺货）
        /**
         * Starts at 0 for every parsed item; the setter stores any int without checking it against
         * qty_avail.
         */
        private int needCount = 0; //订货量

        /**
         * Because -1 lies outside any count or stock code, a reader can tell an item never given a
         * value from one set to 0 or more.
         */
        private int goodsAvail = -1;// 默认初始化一个负数, 获取当前商品是有货还是缺货

        /**
         * Declared ahead of its field, which Java allows; it returns whatever the last
         * setRealOrderCount call stored.
         */
        public int getRealOrderCount() {
            return realOrderCount;
        }

        public void setRealOrderCount(int realOrderCount) {
            this.realOrderCount = realOrderCount;
        }

        /**
         * The net figure is not computed here: the setter stores it as given. It starts at 0, so
         * it stays 0 until set, even when needCount is not 0.
         */
        private int realOrderCount = 0; //  真正订货量(除去捆绑销售和赠品的)

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public String getShort_id() {
            return short_id;
        }

        public void setShort_id(String short_id) {
            this.short_id = short_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getShort_name() {
            return short_name;
        }

        public void setShort_name(String short_name) {
            this.short_name = short_name;
        }

        public String getItem_bar() {
            return item_bar;
        }

        public void setItem_bar(String item_bar) {
            this.item_bar = item_bar;
        }

        public String getRods() {
            return rods;
        }

        public void setRods(String rods) {
            this.rods = rods;
        }

        public String getIsNew() {
            return isNew;
        }

        public void setIsNew(String isNew) {
            this.isNew = isNew;
        }

        public String getBum_id() {
            return bum_id;
        }

        public void setBum_id(String bum_id) {
            this.bum_id = bum_id;
        }

        public String getSum_id() {
            return sum_id;
        }

        public void setSum_id(String sum_id) {
            this.sum_id = sum_id;
        }

        public double getPri_wsale() {
            return pri_wsale;
        }

        public void setPri_wsale(double pri_wsale) {
            this.pri_wsale = pri_wsale;
        }

        public String getPri_drtl() {
            return pri_drtl;
        }

        public void setPri_drtl(String pri_drtl) {
            this.pri_drtl = pri_drtl;
        }

        public String getQty_avail() {
            return qty_avail;
        }

        public void setQty_avail(String qty_avail) {
            this.qty_avail = qty_avail;
        }

        public String getSafe_whse() {
            return safe_whse;
        }

        public void setSafe_whse(String safe_whse) {
            this.safe_whse = safe_whse;
        }

        public String getFact_id() {
            return fact_id;
        }

        public void setFact_id(String fact_id) {
            this.fact_id = fact_id;
        }

        public String getFact_name() {
            return fact_name;
        }

        public void setFact_name(String fact_name) {
            this.fact_name = fact_name;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getPy_code() {
            return py_code;
        }

        public void setPy_code(String py_code) {
            this.py_code = py_code;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }



        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public String getSalesPromotion() {
            return salesPromotion;
        }

        public void setSalesPromotion(String salesPromotion) {
            this.salesPromotion = salesPromotion;
        }

        public String getIsOutOfStock() {
            return isOutOfStock;
        }

        public void setIsOutOfStock(String isOutOfStock) {
            this.isOutOfStock = isOutOfStock;
        }

        public int getNeedCount() {
            return needCount;
        }

        public void setNeedCount(int needCount) {
            this.needCount = needCount;
        }


        public int getGoodsAvail() {
            return goodsAvail;
        }

        /**
         * Stores any int, including -1, which returns the item to its initial unset state.
         */
        public void setGoodsAvail(int goodsAvail) {
            this.goodsAvail = goodsAvail;
        }
    }







}
