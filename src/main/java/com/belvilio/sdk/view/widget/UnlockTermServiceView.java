/*
 * Terms-of-service row made of an image that acts as a checkbox and a text link. Tapping the image
 * flips termClicked and swaps its drawable between the clicked and unclicked images; tapping the
 * text calls the registered OnTvClickListener. Touches on either view give pressed feedback on the
 * text, and isTermIvClicked reports the current state. Texts come from string resources and are
 * replaced by the tv_hint_begin and tv_click attributes when these are non-empty.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.R;
import com.belvilio.sdk.util.common.TouchFeedback;
import com.belvilio.sdk.util.common.UnlockUiUtils;

public class UnlockTermServiceView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener {

    private ImageView termIv;
    private TextView hintBeginTv;
    private TextView clickTv;

    /**
     * Starts true, so isTermIvClicked returns true until the image is tapped or setTermIvUnClicked
     * is called.
     */
    private boolean termClicked = true;

    private OnTvClickListener tvClickListener;

    public UnlockTermServiceView(Context context) {
        this(context, null);
    }

    public UnlockTermServiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * 点击状态改变
     */
    private void toggleTermClicked() {
        if (termClicked) { // 原为已点击
            termIv.setImageResource(R.drawable.unlock_term_unclicked);
            termClicked = false;
        } else {
            termIv.setImageResource(R.drawable.unlock_term_clicked);
            termClicked = true;
        }
    }

    /**
     * 初始化 View
     *
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.unlock_view_termservice, this, true);

        termIv = rootView.findViewById(R.id.unlock_term_click_iv);
        termIv.setOnClickListener(this);
        termIv.setOnTouchListener(this);

        hintBeginTv = rootView.findViewById(R.id.unlock_term_hint_begin_tv);
        clickTv = rootView.findViewById(R.id.unlock_term_click_tv);
        // The text colour switches between the normal and the pressed colour while the link is
        // pressed.
        clickTv.setTextColor(UnlockUiUtils.createColorStateList(context, R.color.unlock_term_click_color, R.color.unlock_term_click_pressed_color));
        clickTv.setOnClickListener(this);
        clickTv.setOnTouchListener(this);

        // default texts
        hintBeginTv.setText(R.string.unlock_term_hint_begin);
        clickTv.setText(R.string.unlock_term_click);

        // terms click
        // find and fill string_resource to the typedarray
        final TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.UnlockSDK, 0, 0);

        try {

            String hintBeginText = typedArray.getString(R.styleable.UnlockSDK_tv_hint_begin);
            if (!TextUtils.isEmpty(hintBeginText)) {
                hintBeginTv.setText(hintBeginText);
            }

            String clickText = typedArray.getString(R.styleable.UnlockSDK_tv_click);
            if (!TextUtils.isEmpty(clickText)) {
                clickTv.setText(clickText);
            }


        } finally {
            typedArray.recycle();
        }
    }

    /**
     * @return the termClicked
     */
    public boolean isTermIvClicked() {
        return termClicked;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; a click on the text does nothing when no listener is set.
        if (clickTv == v) {
            if (tvClickListener != null) {
                tvClickListener.onTvClick(this);
            }
        } else if (termIv == v) {
            toggleTermClicked();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the image sends the press feedback to the text instead, so the link highlights
        // whichever part is pressed.
        if (termIv == v) {
            v = clickTv;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchFeedback.onPress(v);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel releases just as an up does, so the feedback does not stay pressed when the
            // gesture is taken away.
            case MotionEvent.ACTION_CANCEL:
                TouchFeedback.onRelease(v);
                break;
            default:
                break;
        }
        // Returning false lets the click listener still receive the tap.
        return false;
    }

    public void setOnTvClickListener(OnTvClickListener listener) {
        tvClickListener = listener;
    }

    /**
     * Sets the state directly rather than toggling it, so calling this twice leaves it checked.
     */
    public void setTermIvClicked() {
        termIv.setImageResource(R.drawable.unlock_term_clicked);
        termClicked = true;
    }

    public void setTermIvUnClicked() {
        termIv.setImageResource(R.drawable.unlock_term_unclicked);
        termClicked = false;
    }

    /**
     * onTvClick receives this whole view, not the tapped TextView.
     */
    public interface OnTvClickListener {
        public void onTvClick(View v);
    }

}
