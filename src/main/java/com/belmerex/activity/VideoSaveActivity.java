package com.belmerex.activity;

public class VideoSaveActivity extends BaseActivity {
}
