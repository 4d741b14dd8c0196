/*
 * Binds BoostedFragment's three annotated view fields from the inflated source view and releases
 * them on unbind. The constructor looks up each id with findRequiredViewAsType, which fails if the
 * view is missing or of another type. unbind clears those fields and the target, so a second call
 * throws IllegalStateException. memoryBoostedText is not touched here because it has no
 * annotation.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.View.PhoneBoost;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.R;

public class BoostedFragment_ViewBinding<T extends BoostedFragment> implements Unbinder {
    protected T target;

    public BoostedFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rlAlready = Utils.findRequiredViewAsType(source, R.id.rl_already, "field 'rlAlready'", RelativeLayout.class);
        target.rlBoosted = Utils.findRequiredViewAsType(source, R.id.rl_boosted, "field 'rlBoosted'", RelativeLayout.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.framelayout_boost, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rlAlready = null;
        target.rlBoosted = null;
        target.frameLayout = null;

        this.target = null;
    }
}
