package com.cyvivo.cdwl.wxapi;

/**
 * WeChat's pay answers come here; WXUtility handles them as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
