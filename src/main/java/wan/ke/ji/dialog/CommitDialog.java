/*
 * Shows a full-screen comment and reply input dialog whose typed draft is kept in a static field,
 * so it survives across instances. onCreate calls initView, which reads the reply flag and
 * nickname, restores the draft, wires the listeners and, through initFace, the face panel and send
 * button. The face panel and the soft keyboard are kept mutually exclusive through
 * isVisbilityFace, addFaceToolView and the send_face drawable. Sending validates the trimmed text,
 * swaps the send button for a progress animation and hands the text to MyCommentClickListener. The
 * caller later calls setSendVisible or dismiss to restore the button.
 */
package wan.ke.ji.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import wan.ke.ji.R;
import wan.ke.ji.util.MyUtils;
import wan.ke.ji.util.SystemBarTintManager;
import wan.ke.ji.view.FootView;
import wan.ke.ji.view.face.SelectFaceHelper;

/**
 * 对话框形式的评论框
 */
public class CommitDialog extends Dialog {
    Context context;
    private FootView footView;
    public android.widget.ImageView send_face;
    public android.widget.ImageView send_comment;
    private EditText comment;
    private View progressBar;
    private String nickName;

    private View ll_comment;
    private View ll_reply;
    private TextView reply_tx;

    /**
     * Read only in initView, so setReplyVisible and setNickName must be called before the dialog
     * is first shown for them to take effect.
     */
    boolean replyVisible;


    public CommitDialog(Context context) {
        this(context, R.style.myDialogTheme);
        this.context = context;
    }

    public CommitDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SystemBarTintManager barTintManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_reply);
        // The dialog window covers the whole screen, so touches that no child view consumes still
        // land on this dialog and reach onTouchEvent.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//***设置dialog铺满全屏
        // The layout resizes above the keyboard, and the keyboard is not opened automatically; the
        // delayed runnable in initView opens it explicitly.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
    }

    public void setReplyVisible(boolean replyVisible) {
        this.replyVisible = replyVisible;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private InputMethodManager inputMethodManager;


    /**
     * The order of steps matters: initFace must run before the focus listener and the delayed
     * runnable are set, because both use addFaceToolView and send_face, which initFace assigns.
     */
    private void initView() {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        ll_comment = findViewById(R.id.ll_comment);
        ll_reply = findViewById(R.id.ll_reply);
        reply_tx = (TextView) findViewById(R.id.reply_tx);
        // When replying, the header reads the reply prefix plus the nickname; with a null
        // nickname, the layout's default text stays.
        if (replyVisible) {
            if (nickName != null) {
                reply_tx.setText("回复" + nickName);
            }
            ll_reply.setVisibility(View.VISIBLE);
        } else
            ll_reply.setVisibility(View.GONE);
        comment = (EditText) findViewById(R.id.comment);
        // Restores the draft from a previous instance; an empty string sets an empty field.
        if (cache_msg != null) {
            comment.setText(cache_msg);
        }
        registerForContextMenu(comment);
        comment.setTextIsSelectable(true);
        send_comment = (ImageView) findViewById(R.id.send_comment);
        progressBar = findViewById(R.id.progressBar1);
        // The progressBar view is cast to ViewGroup, so the layout must declare it as a container;
        // the FootView added inside it supplies the loading animation.
        footView = new FootView(context, progressBar);
        ((ViewGroup) progressBar).addView(footView);

        comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refreshes both the send icon and the shared draft, so an emptied field
                // stores "" rather than keeping the old text.
                if (s.length() > 0) {
                    send_comment.setImageResource(R.drawable.send_comment_yes);
                    cache_msg = s.toString();
                } else {
                    cache_msg = "";
                    send_comment.setImageResource(R.drawable.send_comment);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initFace();

        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.openKeybord(comment, context.getApplicationContext());
            }
        });

        comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the face panel. Losing focus hides the keyboard and shows
                // the panel, so only one of the two is open at a time.
                if (hasFocus) {//获得焦点

                    comment.setFocusable(true);
                    comment.setFocusableInTouchMode(true);
                    comment.requestFocus();
                    isVisbilityFace = false;
                    addFaceToolView.setVisibility(View.GONE);
                    send_face.setBackgroundResource(R.drawable.face_off);
                } else {//失去焦点
                    inputMethodManager.hideSoftInputFromWindow(comment.getWindowToken(), 0);
                    isVisbilityFace = true;
                    addFaceToolView.setVisibility(View.VISIBLE);
                    send_face.setBackgroundResource(R.drawable.face_on);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                footView.setloadAnima(false);
                progressBar.setVisibility(View.GONE);
                send_comment.setVisibility(View.VISIBLE);
            }
        });

        // Posted with a 100 ms delay, so it runs after onCreate returns rather than during it. It
        // then focuses the field, opens the keyboard and closes the face panel.
        comment.postDelayed(new Runnable() {
            @Override
            public void run() {

                comment.setFocusable(true);
                comment.setFocusableInTouchMode(true);
                comment.requestFocus();
                MyUtils.openKeybord(comment, context.getApplicationContext());
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
                send_face.setBackgroundResource(R.drawable.face_off);
            }
        }, 100);


    }

    /**
     * The SelectFaceHelper is created on the first click only, bound to addFaceToolView. Each
     * click then flips the panel, and opening the panel also hides the keyboard. The external
     * listener is notified after every toggle.
     */
    View.OnClickListener faceClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mFaceHelper == null) {
                mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
                mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
            }
            if (isVisbilityFace) {
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
                send_face.setBackgroundResource(R.drawable.face_off);
            } else {
                isVisbilityFace = true;
                addFaceToolView.setVisibility(View.VISIBLE);
                hideInputManager(context);
                send_face.setBackgroundResource(R.drawable.face_on);
            }
            if (sendFaceListener != null) {
                sendFaceListener.onSendFaceClick();
            }

        }
    };
    private View addFaceToolView;
    /**
     * True while the face panel is shown; every place that changes it also sets the panel
     * visibility and the send_face drawable to match.
     */
    private boolean isVisbilityFace;
    private SelectFaceHelper mFaceHelper;


    private void initFace() {
        addFaceToolView = findViewById(R.id.add_tool);
        send_face = (ImageView) findViewById(R.id.send_face);
        // Touching the field closes the face panel. Returning false lets the EditText still handle
        // the touch for focus, cursor and click.
        comment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                addFaceToolView.setVisibility(View.GONE);
                send_face.setBackgroundResource(R.drawable.face_off);
                return false;
            }
        });
        send_face.setOnClickListener(faceClick);

        send_comment.setOnClickListener(sendClick);
    }


    /**
     * The text is trimmed before checking, so "  hi " is sent as "hi" and blank input only shows a
     * toast. Input with emoji characters is also refused. On success, the button is hidden behind
     * the progress animation until setSendVisible(true) or a dismiss restores it.
     */
    View.OnClickListener sendClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String msg = comment.getText().toString();
            if (null != msg) {
                msg = msg.trim();
            }
            if (TextUtils.isEmpty(msg)) {
                MyUtils.showShort(context, "你还没有输入内容哦~");
                return;
            } else if (containsEmoji(msg)) {
                MyUtils.showShort(context, "当前版本暂不支持表情哦");
                return;
            }
            v.setVisibility(View.INVISIBLE);
            footView.setloadAnima(true);
            progressBar.setVisibility(View.VISIBLE);
            isVisbilityFace = false;
            addFaceToolView.setVisibility(View.GONE);
            send_face.setBackgroundResource(R.drawable.face_off);
            if (commitListener != null) {
                commitListener.onCommitClick(msg);
            }
        }
    };

    /**
     * Uses the views assigned in initView, so it is only usable after the dialog has been shown
     * once. Passing true restores the send button, and false shows the loading state.
     */
    public void setSendVisible(boolean flag) {
        if (flag) {
            send_comment.setVisibility(View.VISIBLE);
            footView.setloadAnima(false);
            progressBar.setVisibility(View.GONE);
        } else {
            send_comment.setVisibility(View.INVISIBLE);
            footView.setloadAnima(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                // append always adds the face span at the end of the text, not at the caret.
                comment.append(spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {

            int selection = comment.getSelectionStart();
            String text = comment.getText().toString();
            if (selection > 0) {
                // This is the char just before the caret. When it is ']' and a '[' precedes it,
                // everything from that '[' to the caret goes; otherwise one char before the caret
                // is removed.
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    // For example, with "ab[smile]" and the caret at 9, the char at 8 is ']',
                    // lastIndexOf finds '[' at 2, and 2..9 is deleted, leaving "ab". A lone ']'
                    // without any '[' before it is deleted as a single char.
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    if (start >= 0) {
                        comment.getText().delete(start, end);
                        return;
                    }
                }
                comment.getText().delete(selection - 1, selection);
            }
        }

    };

    /**
     * Scans char by char and stops at the first char that isEmojiCharacter flags; an empty string
     * returns false.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                // 确认有表情字符
                return true;
            }
        }
        return false;
    }

    /**
     * Flags any char outside the listed ranges. An emoji above U+FFFF is stored as two surrogate
     * chars in 0xD800–0xDFFF, which no range covers, so it is flagged. Control chars such as 0x1
     * are flagged as well.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Needs an Activity context with a focused view. Any failure, such as a non-Activity context
     * or no focused view, is caught and only printed.
     */
    public void hideInputManager(Context ct) {
        try {
            InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, so one draft is shared by every CommitDialog. It stays null until the first text
     * change in any instance.
     */
    public static String cache_msg;
    MyCommentClickListener commitListener;
    MySendFaceListener sendFaceListener;

    public void setMyCommentClickListener(MyCommentClickListener l) {
        this.commitListener = l;
    }

    public void setMySendFaceListener(MySendFaceListener l) {
        this.sendFaceListener = l;
    }

    public interface MyCommentClickListener {
        public void onCommitClick(String msg);
    }

    public interface MySendFaceListener {
        public void onSendFaceClick();
    }


    /**
     * Returns true when the touch point lies outside the view's box taken from
     * getLocationInWindow. Points on the edges count as outside because the comparisons are
     * strict, and a null view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Dialog calls this only for touches that no child view consumed, so tapping empty space
     * closes the keyboard and dismisses.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        MyUtils.closeKeybord(send_comment, this.getContext().getApplicationContext());
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * Hides the keyboard before the window goes away; the dismiss listener then resets the
     * progress and send views.
     */
    @Override
    public void dismiss() {

        hideInputManager(context);
        super.dismiss();
    }
}
