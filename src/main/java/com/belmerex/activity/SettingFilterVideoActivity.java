package com.belmerex.activity;

public class SettingFilterVideoActivity extends BaseActivity {
}
