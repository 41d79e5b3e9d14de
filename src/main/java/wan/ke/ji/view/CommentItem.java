/*
 * A comment row that fills an item_comment layout from a Comment: author name, avatar, time, text
 * and like count. Its view fields are bound by CommentItem_ after that subclass inflates the
 * layout, so instances must come from build before update is called.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;
import com.makeramen.RoundedImageView;

import wan.ke.ji.R;
import wan.ke.ji.app.MyVolley;
import wan.ke.ji.beans.Comment;
import wan.ke.ji.bean.User;

@EViewGroup(R.layout.item_comment)
public class CommentItem extends LinearLayout {
@ViewById(R.id.time)
	public TextView timeTextView;
	@ViewById(R.id.name)
	public TextView nameTextView;
	@ViewById(R.id.comment_num)
	public TextView numTextView;
	@ViewById(R.id.comment_content)
	public TextView contentTextView;
	@ViewById(R.id.logo)
	public RoundedImageView logoView;

	public static CommentItem build(Context context) {
		return CommentItem_.build(context);
	}

	public CommentItem(Context context) {
		super(context);

	}

	public void update(Comment comment) {
		// A null or empty nickname falls back to a fixed anonymous label.
		if (comment.nickname != null && !comment.nickname.equals("")) {
			nameTextView.setText(comment.nickname);
		} else {
			nameTextView.setText("匿名用户");
		}

		// A remote avatar URL wins, with default_avatar shown while loading and on error; without
		// one, the numeric avatar is mapped to a bundled drawable.
		if (!TextUtils.isEmpty(comment.avatar_img)) {
			MyVolley.getImageLoader(getContext()).get(
					comment.avatar_img,
					ImageLoader.getImageListener(logoView,
							R.drawable.default_avatar,
							R.drawable.default_avatar));
		} else {
			logoView.setImageResource(User.getResoceId(comment.avatar));
		}
		logoView.setOval(true);
		timeTextView.setText(comment.create_time);
		contentTextView.setText(comment.content);
		
		numTextView.setText(comment.like_times + "赞");
	}
}
