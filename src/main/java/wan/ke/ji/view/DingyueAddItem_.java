/*
 * Subclass that inflates item_dingyue_add into the row; it binds no views, so afterSetContentView_
 * is empty.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;

import wan.ke.ji.R;

public final class DingyueAddItem_ extends DingyueAddItem {

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public DingyueAddItem_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static DingyueAddItem build(Context context) {
        DingyueAddItem_ instance = new DingyueAddItem_(context);
        // A row built in code gets no onFinishInflate call from the framework, so build makes that
        // call to inflate the layout.
        instance.onFinishInflate();
        return instance;
    }

    private void afterSetContentView_() {
    }

    public void onFinishInflate() {
        // The flag stops a repeat call from inflating the layout a second time.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_dingyue_add, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

}
