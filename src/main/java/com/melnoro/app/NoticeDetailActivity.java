/*
 * Shows a notice by loading the URL from the transmit_url extra into the WebView held by
 * WebBaseActivity, under the title from the title_name extra. The WebView is added to the layout
 * in onCreate and torn down in onDestroy, which then ends the whole process with System.exit(0).
 */
package com.melnoro.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.melnoro.app.ui.BaseTitleView;
import com.melnoro.app.ui.TitleLinearLayout;

/**
 * 通知详情，在应用内部通过webview加载url，显示通知详情
 */
public class NoticeDetailActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail_activity);
        Intent intent = getIntent();

        String transmitUrl = intent.getStringExtra("transmit_url");
        String titleName = intent.getStringExtra("title_name");
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titleview);
        // The right button gets the search label, but no click listener is attached to it here.
        titleView.setRightButton(R.string.search);
        titleView.setTitle(titleName);
        titleView.setLeftButtonVisibility(View.VISIBLE);
        titleView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TitleLinearLayout layout = (TitleLinearLayout) findViewById(R.id.notice_detail_layout);
        // mWebView comes from the base class; it is attached in code so that it fills the
        // TitleLinearLayout.
        layout.addView(mWebView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView.loadUrl(transmitUrl);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before super.onDestroy() and the
        // process exit.
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
        System.exit(0);
    }

}
