/*
 * A screen showing nothing but its manifest label as title, via KPlainActivity.
 */
package com.dradevex.etongbao.activity;

public class KWaiteToGetGoodsOrderActivity extends KPlainActivity {
}
