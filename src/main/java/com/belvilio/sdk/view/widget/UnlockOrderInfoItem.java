/*
 * Compound row that inflates a name label and a value label into itself and fills them from the
 * item_name and item_value XML attributes when present; setNameTvContent and setValueTvContent
 * change them later from code.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilio.R;

public class UnlockOrderInfoItem extends RelativeLayout implements View.OnClickListener {

    private TextView nameTv;
    private TextView valueTv;

    public UnlockOrderInfoItem(Context context) {
        this(context, null);
    }

    public UnlockOrderInfoItem(Context context, AttributeSet attrs) {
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

        // Passing this with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so rootView is this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.unlock_view_orderinfo_item, this, true);

        nameTv = rootView.findViewById(R.id.unlock_orderinfo_item_name_tv);
        valueTv = rootView.findViewById(R.id.unlock_orderinfo_item_value_tv);

        // texts
        final TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.UnlockSDK, 0, 0);

        try {
            String nameString = typedArray.getString(R.styleable.UnlockSDK_item_name);
            // An empty or missing attribute leaves the label's layout text unchanged.
            if (!TextUtils.isEmpty(nameString)) {
                nameTv.setText(nameString);
            }

            String valueString = typedArray.getString(R.styleable.UnlockSDK_item_value);
            if (!TextUtils.isEmpty(valueString)) {
                valueTv.setText(valueString);
            }

        } finally {
            // Recycled in finally so the TypedArray is returned even if reading it throws.
            typedArray.recycle();
        }


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Overwrites any text that was set from the XML attributes.
     */
    public void setNameTvContent(String name) {
        this.nameTv.setText(name);
    }

    public void setValueTvContent(String value) {
        this.valueTv.setText(value);
    }
}
