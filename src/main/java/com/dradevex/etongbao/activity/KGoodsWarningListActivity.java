/*
 * A plain screen that shows only its title, taken from its label.
 */
package com.dradevex.etongbao.activity;

public class KGoodsWarningListActivity extends KPlainActivity {
}
