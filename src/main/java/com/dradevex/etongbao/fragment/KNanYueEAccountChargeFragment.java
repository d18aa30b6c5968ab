/*
 * Passes the fixed string 账户充值 to the KPlainFragment constructor and adds nothing else.
 */
package com.dradevex.etongbao.fragment;

public class KNanYueEAccountChargeFragment extends KPlainFragment {

    public KNanYueEAccountChargeFragment() {
        super("账户充值");
    }
}
