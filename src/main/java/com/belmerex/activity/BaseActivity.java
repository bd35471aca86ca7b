package com.belmerex.activity;

public class BaseActivity extends android.support.v4.app.FragmentActivity {
}
