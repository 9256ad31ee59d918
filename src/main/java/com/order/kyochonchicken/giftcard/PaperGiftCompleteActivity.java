/*
 * Shows the paper gift completion screen: the copy icon gets a copy listener and the confirm
 * button a close listener, and each listener is built with this activity.
 */
package com.order.kyochonchicken.giftcard;

import android.os.Bundle;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import app.giftcard.PaperGiftCloseListener;
import app.giftcard.PaperGiftCopyListener;

public class PaperGiftCompleteActivity extends MainDrawerActivity
{
    /**
     * Public result code constant with the value 0.
     */
    public static final int DEFAULT_RESULT = 0;

    @Override
    public void onReady()
    {
        findViewById(R.id.iv_copy).setOnClickListener(new PaperGiftCopyListener(this));
        findViewById(R.id.tv_btn_confirm).setOnClickListener(new PaperGiftCloseListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_gift_complete);
        initViews(this, false, getString(R.string.tab_title_paper_gift));
    }
}
