/*
 * Passes the fixed string 切换账户 to the KPlainFragment constructor and adds nothing else.
 */
package com.dradevex.etongbao.fragment;

public class KChangePayTypeFragment extends KPlainFragment {

    public KChangePayTypeFragment() {
        super("切换账户");
    }
}
