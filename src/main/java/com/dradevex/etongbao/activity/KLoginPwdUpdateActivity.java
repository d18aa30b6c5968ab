/*
 * Shows only its title, the manifest label, through KPlainActivity's plain layout.
 */
package com.dradevex.etongbao.activity;

public class KLoginPwdUpdateActivity extends KPlainActivity {
}
