package com.belmerex.activity;

public class EditorPPTActivity extends BaseActivity {
}
