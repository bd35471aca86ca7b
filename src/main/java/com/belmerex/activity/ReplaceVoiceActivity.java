package com.belmerex.activity;

public class ReplaceVoiceActivity extends BaseActivity {
}
