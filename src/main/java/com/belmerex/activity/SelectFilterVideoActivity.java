package com.belmerex.activity;

public class SelectFilterVideoActivity extends BaseActivity {
}
