/*
 * Passes the fixed string 提现 to the KPlainFragment constructor and adds nothing else.
 */
package com.dradevex.etongbao.fragment;

public class KNanYueEAccountWithdrawFragment extends KPlainFragment {

    public KNanYueEAccountWithdrawFragment() {
        super("提现");
    }
}
