/*
 * Title bar with centred text and a left and a right icon, each inside its own LinearLayout
 * container. A click on either container goes to a separate listener, and that listener receives
 * the whole title view. Setters change the icons, the container visibility and the title text.
 * Each container is passed to UnlockUiUtils.bindIconTouch together with its icon id and a normal
 * and a pressed image.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.R;
import com.belvilio.sdk.util.common.UnlockUiUtils;

public class UnlockTitleView extends RelativeLayout implements View.OnClickListener {

    private TextView titleTv;
    private ImageView leftIv;
    private ImageView rightIv;
    private LinearLayout leftLl;
    private LinearLayout rightLl;

    private OnIvLeftClickListener leftClickListener;
    private OnIvRightClickListener rightClickListener;

    public UnlockTitleView(Context context) {
        this(context, null);
    }

    public UnlockTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 初始化 View
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.unlock_view_title, this, true);

        titleTv = rootView.findViewById(R.id.unlock_title_text_tv);
        leftIv = rootView.findViewById(R.id.unlock_title_left_iv);
        rightIv = rootView.findViewById(R.id.unlock_title_right_iv);

        // Default title text, shown until setTitleContent replaces it.
        titleTv.setText(R.string.unlock_term_click);

        leftLl = rootView.findViewById(R.id.unlock_title_left_ll);
        rightLl = rootView.findViewById(R.id.unlock_title_right_ll);

        UnlockUiUtils.bindIconTouch(context, leftLl, R.id.unlock_title_left_iv,
                R.drawable.unlock_web_back, R.drawable.unlock_web_back_pressed);
        // The listener sits on the container rather than on the icon, so a tap anywhere in the
        // container counts.
        leftLl.setOnClickListener(this);

        UnlockUiUtils.bindIconTouch(context, rightLl, R.id.unlock_title_right_iv,
                R.drawable.unlock_web_close_uncolor, R.drawable.unlock_web_close_uncolor_pressed);
        rightLl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Matched by identity; a click is ignored when no listener is set for that side.
        if (leftLl == v) {
            if (leftClickListener != null) {
                leftClickListener.onIvClick(this);
            }
        } else if (rightLl == v) {
            if (rightClickListener != null) {
                rightClickListener.onIvClick(this);
            }
        }
    }

    /**
     * Replaces the icon image; the click listener on its container is unaffected.
     */
    public void setLeftIvImage(Drawable drawable) {
        leftIv.setImageDrawable(drawable);
    }

    /**
     * Takes a View visibility constant. An invisible or gone container receives no clicks, so the
     * left listener is not called while it is hidden.
     */
    public void setLeftLlVisibility(int visibility) {
        leftLl.setVisibility(visibility);
    }

    public void setOnIvLeftClickListener(OnIvLeftClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnIvRightClickListener(OnIvRightClickListener listener) {
        rightClickListener = listener;
    }

    public void setRightIvImage(Drawable drawable) {
        rightIv.setImageDrawable(drawable);
    }

    public void setRightLlVisibility(int visibility) {
        rightLl.setVisibility(visibility);
    }

    public void setTitleContent(String content) {
        titleTv.setText(content);
    }

    /**
     * Both listener interfaces pass the UnlockTitleView itself, so a handler can tell title bars
     * apart.
     */
    public interface OnIvLeftClickListener {
        public void onIvClick(View v);
    }

    public interface OnIvRightClickListener {
        public void onIvClick(View v);
    }
}
