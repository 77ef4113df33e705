/*
 * Renders the intent's "header" and "content" strings into two text views through Html.fromHtml,
 * so tags in them appear as styling rather than as literal markup. The opening intent must carry
 * both extras.
 */
package com.dranobex.econnectapp.CounselorConnectLogin;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dranobex.econnectapp.R;
import com.dranobex.econnectapp.Utils.BaseActivity;

/**
 * Shows one resource center article: the "header" and "content" extras, rendered from HTML.
 */
public class ArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ((TextView) findViewById(R.id.tvHeader)).setText(Html.fromHtml(getIntent().getStringExtra("header")));
        ((TextView) findViewById(R.id.tvContent)).setText(Html.fromHtml(getIntent().getStringExtra("content")));
    }
}
