/*
 * Bundles the order parameters passed for payment: merchant, price, callback address, serial and
 * order numbers, and a single nested goods entry. All values are Strings, stored and returned
 * unchanged through getters and setters. The length limits and uniqueness noted on the fields are
 * not checked here.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;

/*
* 代付宝app传递订单参数到云交易
* */
public class KOtherPayInfoResponseBean implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized forms readable across compatible changes; changing
	 * it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = -718511168849961080L;
	/**
	 * 合作方ID
	 */
	private  String mch_id;
	private  String price;//购买价格，处理过的
	private  String spbill_create_ip;//商户服务器的出口IP
	private  String notify_url;//回调URL
	private  String lice_id;//许可证号
	private  String trans_number;//最多100个字符串--流水号
	private  String order_id;//商户订单号，最多32个字符，该订单号不允许出现重复
	private  String order_config;//商户订单详情
	/**
	 * A single Goods_list object, not a collection.
	 */
	private  Goods_list goods_list;

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setSpbill_create_ip(String spbill_create_ip) {
		this.spbill_create_ip = spbill_create_ip;
	}
	public String getSpbill_create_ip() {
		return spbill_create_ip;
	}

	public void setGoods_list(Goods_list goods_list) {
		this.goods_list = goods_list;
	}
	public Goods_list getGoods_list() {
		return goods_list;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getNotify_url() {
		return notify_url;
	}

	public void setLice_id(String lice_id) {
		this.lice_id = lice_id;
	}
	public String getLice_id() {
		return lice_id;
	}

	public void setTrans_number(String trans_number) {
		this.trans_number = trans_number;
	}
	public String getTrans_number() {
		return trans_number;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_config(String order_config) {
		this.order_config = order_config;
	}
	public String getOrder_config() {
		return order_config;
	}
	/**
	 * A non-static inner class, so each instance keeps a reference to an enclosing bean and can
	 * only be created through an existing outer instance. Serializing an instance also serializes
	 * that outer bean. Its price field is separate from the outer price.
	 */
	public class Goods_list implements Serializable{
		private String goods_num;
		private String goods_title;
		private String price;

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPrice() {
			return price;
		}

		public void setGoods_num(String goods_num) {
			this.goods_num = goods_num;
		}
		public String getGoods_num() {
			return goods_num;
		}

		public void setGoods_title(String goods_title) {
			this.goods_title = goods_title;
		}
		public String getGoods_title() {
			return goods_title;
		}
	}
}
