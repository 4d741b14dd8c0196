package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.a.a;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class BoostedFragment_ViewBinding<T extends BoostedFragment> implements Unbinder {
    protected T target;

    public BoostedFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rlAlready = a.a(source, R.id.rl_already, "field 'rlAlready'", RelativeLayout.class);
        target.rlBoosted = a.a(source, R.id.rl_boosted, "field 'rlBoosted'", RelativeLayout.class);
        target.frameLayout = a.a(source, R.id.framelayout_boost, "field 'frameLayout'", FrameLayout.class);
    }
}
