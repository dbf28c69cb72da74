/*
 * Sets each subclass's layout from getLayoutResource and gives it a HeaderHelper for the action
 * bar; both are ready once super.onCreate returns, so subclasses use headerHelper only after that
 * call.
 */
package com.ralviria.musicplayer.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralviria.musicplayer.util.HeaderHelper;

public abstract class BaseActivity extends FragmentActivity {

    protected HeaderHelper headerHelper;

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        headerHelper = new HeaderHelper(this);
    }

}
