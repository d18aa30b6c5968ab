/*
 * Holds one bank's bank_id, bank_name and union_no as strings.
 */
package com.dradevex.etongbao.bean.normal;

/**
 * 银行
 */
public class KBankItemBean {
    private String bank_id;
    private String bank_name;
    private String union_no;

    /**
     * This no-argument form leaves every field null for the setters to fill.
     */
    public KBankItemBean() {
    }

    /**
     * Sets only id and name; union_no stays null until setUnion_no is called.
     */
    public KBankItemBean(String bank_id, String bank_name) {
        this.bank_id = bank_id;
        this.bank_name = bank_name;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getUnion_no() {
        return union_no;
    }

    public void setUnion_no(String union_no) {
        this.union_no = union_no;
    }
}
