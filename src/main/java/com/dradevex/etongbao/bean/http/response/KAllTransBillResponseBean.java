/*
 * Carries no fields; its only member is the empty nested KTransBillItem.
 */
package com.dradevex.etongbao.bean.http.response;

/**
 * 交易账单
 */
public class KAllTransBillResponseBean {
    public static class KTransBillItem {
    }
}
