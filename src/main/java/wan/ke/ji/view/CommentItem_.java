/*
 * Subclass that does the work CommentItem's annotations ask for: it inflates item_comment into
 * itself and binds the five view fields by id.
 */
package wan.ke.ji.view;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.makeramen.RoundedImageView;

import wan.ke.ji.R;

public final class CommentItem_ extends CommentItem {

    private Context context_;
    private boolean mAlreadyInflated_ = false;

    public CommentItem_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static CommentItem build(Context context) {
        CommentItem_ instance = new CommentItem_(context);
        // A view created in code rather than from XML never gets onFinishInflate from the
        // framework, so build calls it to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    private void afterSetContentView_() {
        timeTextView = ((TextView) findViewById(R.id.time));
        nameTextView = ((TextView) findViewById(R.id.name));
        numTextView = ((TextView) findViewById(R.id.comment_num));
        contentTextView = ((TextView) findViewById(R.id.comment_content));
        logoView = ((RoundedImageView) findViewById(R.id.logo));
    }

    public void onFinishInflate() {
        // The flag makes inflation happen once even if onFinishInflate runs again, which would
        // otherwise add a second copy of the layout.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.item_comment, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

}
