/*
 * Models one page of loan entries: an int total and an ArrayList of KNanYueLoanItem, whose values
 * are all strings. KNayYueOrderPayFragment receives one entry as the serializable argument
 * ArgsKeyLoanPayItem. It shows loan_id and total_balance, and copies several fields into a
 * KNanYueLoanPayRequestBean for command 61. This bean does no arithmetic or parsing itself.
 */
package com.dradevex.etongbao.bean.http.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 贷款（账单）列表
 */
public class KNanYueLoanListResponseBean {
    /**
     * A primitive, so it is 0 until set; it is not tied to the list's size.
     */
    private int total;
    private ArrayList<KNanYueLoanItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<KNanYueLoanItem> getList() {
        return list;
    }

    public void setList(ArrayList<KNanYueLoanItem> list) {
        this.list = list;
    }

    /**
     * Serializable, which lets an entry be put into fragment arguments and read back with
     * getSerializable.
     */
    public static class KNanYueLoanItem implements Serializable {
        /**
         * Copied unchanged into the repayment request's account_no.
         */
        private String account_no;
        private String amount_balance;
        private String expiration_date;
        /**
         * Sent unchanged as interest_balance in the repayment request.
         */
        private String interest_balance;
        /**
         * Sent unchanged as loan_amt in the repayment request.
         */
        private String loan_amt;
        /**
         * Shown after 借款编号 on the pay screen and sent as the request's loan_id.
         */
        private String loan_id;
        private String repayType;
        /**
         * The pay screen uses this three ways: it displays it as the amount and sends it as both
         * amt and total_balance. With "1200.00" the screen shows "1200.00 元" and both request
         * fields carry "1200.00".
         */
        private String total_balance;
        /**
         * Sent twice in the repayment request, as total_fee_hs and as fee_amt.
         */
        private String total_fee_hs;
        private String trans_time;
        private String transfer_id;
        private String type_id;

        public String getAccount_no() {
            return account_no;
        }

        public void setAccount_no(String account_no) {
            this.account_no = account_no;
        }

        public String getAmount_balance() {
            return amount_balance;
        }

        public void setAmount_balance(String amount_balance) {
            this.amount_balance = amount_balance;
        }

        public String getExpiration_date() {
            return expiration_date;
        }

        public void setExpiration_date(String expiration_date) {
            this.expiration_date = expiration_date;
        }

        public String getInterest_balance() {
            return interest_balance;
        }

        public void setInterest_balance(String interest_balance) {
            this.interest_balance = interest_balance;
        }

        public String getLoan_amt() {
            return loan_amt;
        }

        public void setLoan_amt(String loan_amt) {
            this.loan_amt = loan_amt;
        }

        public String getLoan_id() {
            return loan_id;
        }

        public void setLoan_id(String loan_id) {
            this.loan_id = loan_id;
        }

        public String getRepayType() {
            return repayType;
        }

        public void setRepayType(String repayType) {
            this.repayType = repayType;
        }

        public String getTotal_balance() {
            return total_balance;
        }

        public void setTotal_balance(String total_balance) {
            this.total_balance = total_balance;
        }

        public String getTotal_fee_hs() {
            return total_fee_hs;
        }

        public void setTotal_fee_hs(String total_fee_hs) {
            this.total_fee_hs = total_fee_hs;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getTransfer_id() {
            return transfer_id;
        }

        public void setTransfer_id(String transfer_id) {
            this.transfer_id = transfer_id;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }
    }
}
