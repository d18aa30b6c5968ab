/*
 * Carries the parameters of a bank withholding repayment request, including the SMS verification
 * code that confirms it, as a Serializable bean. Every field is a String with a plain getter and
 * setter. No method checks, converts or defaults a value, so amounts keep whatever text format the
 * caller sets, and any field never set stays null.
 */
package com.dradevex.etongbao.bean.http.request;

import java.io.Serializable;

/**
 * 南粤银行代扣请求参数（包含短信验证码参数）
 */
public class KNanYueLoanPayRequestBean implements Serializable {

	/**
	 * The repayment breakdown amounts are held as text, so any sum or comparison among them needs
	 * parsing first.
	 */
	private String total_balance ; //  当前总计应还金额
    private String interest_balance;  // 当前还款利息
    private String total_fee_hs;  //  还款手续费
    private String loan_amt  ; //   当前本金

    /**
     * These fields describe the deduction itself. Nothing in this class ties amt or fee_amt to the
     * breakdown amounts, so the code that fills the bean must keep them consistent.
     */
    private String account_no;
    private String type;
    private String amt;
    private String sms_code;
    private String flow_no;
    private String loan_id;
    private String fee_amt;
    public void setTotal_balance(String total_balance) {
		this.total_balance = total_balance;
	}

	public void setLoan_amt(String loan_amt) {
		this.loan_amt = loan_amt;
	}

	public void setInterest_balance(String interest_balance) {
		this.interest_balance = interest_balance;
	}

	public void setTotal_fee_hs(String total_fee_hs) {
		this.total_fee_hs = total_fee_hs;
	}

	public String getTotal_balance() {
		return total_balance;
	}

	public String getLoan_amt() {
		return loan_amt;
	}

	public String getInterest_balance() {
		return interest_balance;
	}

	public String getTotal_fee_hs() {
		return total_fee_hs;
	}

    public String getAccount_no() {
        return account_no;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getSms_code() {
        return sms_code;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    public String getFlow_no() {
        return flow_no;
    }

    public void setFlow_no(String flow_no) {
        this.flow_no = flow_no;
    }

    public String getLoan_id() {
        return loan_id;
    }

    public void setLoan_id(String loan_id) {
        this.loan_id = loan_id;
    }

    public String getFee_amt() {
        return fee_amt;
    }

    public void setFee_amt(String fee_amt) {
        this.fee_amt = fee_amt;
    }
}
