package com.midatix.tytx.views.activity;

import com.midatix.tytx.comm.CommBaseActivity;
import com.midatix.tytxz.R;

import org.androidannotations.annotations.EActivity;

/**
 * 等待平台处理
 */

@EActivity(R.layout.desaccept_waitsure_layout)
public class AcDesAcceptWaitSure extends CommBaseActivity {
}
