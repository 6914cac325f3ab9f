package com.vallanor.impay.ui.quanhuifu;

/**
 * 认证入口打开的用户资料, 与 ShowUserInfoActivity 相同
 */
public class ShowUserInfoActivity2 extends ShowUserInfoActivity {
}
