/*
 * Wraps an inflated layout holding a leading icon, an EditText and a trailing operation image, and
 * sets what the operation image does from an operation type read from XML or set later. With
 * "drop" the image acts as an arrow that reports opening to an OnEtDropListener, with "password"
 * it toggles masked and plain text, and with "none" it is hidden. The widget acts as the text
 * watcher and the click, focus and touch listener for its children, so this behaviour runs through
 * its own callbacks. Focus changes mask the text on entry and unmask it, restoring the hint, when
 * the field is left empty. An optional auto mode hides the icon and masks the text as soon as
 * typing starts.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvilio.R;
import com.belvilio.sdk.base.BaseDialog;
import com.belvilio.sdk.util.log.Logger;
import com.belvilio.sdk.util.common.TouchFeedback;
import com.belvilio.sdk.utils.helper.WindowHelper;

/**
 * 登录EditText
 */

public class UnlockEditText extends RelativeLayout implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener {
    /**
     * These values are matched against the operation attribute and setEtOperation; any other value
     * is stored but leaves the operation image as it was.
     */
    public static final String OPERATION_TYPE_NONE = "none";
    public static final String OPERATION_TYPE_DROP = "drop";
    public static final String OPERATION_TYPE_PASSWORD = "password";

    private ImageView iconView;
    private EditText editText;
    private ImageView operationView;

    /**
     * Stays null until an operation is applied, and then every type check fails, so operation
     * clicks and password handling do nothing.
     */
    private String operationType;

    private boolean dropOpen = false;
    private OnEtDropListener dropListener;
    private OnEtFocusChangeListener focusChangeListener;

    // 密码输入框字符是否显示
    private boolean passwordVisible = false;

    /**
     * Stored because setPwdOff blanks the visible hint and setPwdOn has to put it back.
     */
    private String hint;
    /**
     * Created on first use and reused for every later drop toggle.
     */
    private RotateAnimation rotateForwardAnim;
    private RotateAnimation rotateBackwardAnim;

    private OnDropTextChangedListener dropTextChangedListener;

    /**
     * While true, typing in password mode drives masking; it is turned off once the text becomes
     * empty again.
     */
    boolean isAutoPwd = false; //是否设置自动密码识别
    /**
     * Supplies the activity and window that toggleDrop passes to WindowHelper.hideSoftInput to
     * hide the keyboard.
     */
    BaseDialog baseDialog = null;
    public void setBaseDialog(BaseDialog baseDialog){
        this.baseDialog = baseDialog;
    }

    public UnlockEditText(Context context) {
        this(context, null);
    }

    public UnlockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwarded so that disabling the wrapper also stops typing in the inner field.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true the returned root is this layout, so the lookups below search the
        // inflated children.
        View rootView  = LayoutInflater.from(context).inflate(R.layout.unlock_view_edittext, this,true);

        iconView = rootView.findViewById(R.id.unlock_edit_icon_iv);
        iconView.setOnClickListener(this);
        // The icon and the edit text share one touch listener so that touching either one
        // highlights the icon.
        iconView.setOnTouchListener(this);
        editText = rootView.findViewById(R.id.unlock_edit_et);
        editText.setOnFocusChangeListener(this);
        editText.setOnClickListener(this);
        editText.setOnTouchListener(this);

        // Sets the default hint first; the XML hint only replaces it when that hint is non-empty.
        setInputHint(context.getString(R.string.unlock_password_et_hint));

        operationView = rootView.findViewById(R.id.unlock_edit_operation_iv);
        operationView.setOnClickListener(this);

        TypedArray array = context.getTheme().obtainStyledAttributes (attrs,R.styleable.UnlockSDK,0, 0);
        // The finally block recycles the TypedArray even if one of the setters throws.
        try {
            setEtIcon(array.getDrawable(R.styleable.UnlockSDK_icon));
            String inputType = array.getString(R.styleable.UnlockSDK_input_type);
            // Only the value "password" changes the input type, to masked text; other values keep
            // the type from the layout.
            if ("password".equals(inputType)) {
                editText.setInputType(
                        InputType.TYPE_TEXT_VARIATION_PASSWORD |
                        InputType.TYPE_CLASS_TEXT);
            }
            setEtHint(array.getString(R.styleable.UnlockSDK_hint));
            setEtOperation(array.getString(R.styleable.UnlockSDK_operation));
        } finally {
            array.recycle();
        }
    }

    public void setOnEtFocusChangeListener(OnEtFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setEtIcon(Drawable src) {
        // A null drawable keeps whatever icon the layout already shows.
        if (src != null) {
            iconView.setImageDrawable(src);
        }
    }

    public void setEtHint(String hint) {
        // Unlike setInputHint, an empty or null hint is ignored here and the current hint stays.
        if (!TextUtils.isEmpty(hint)) {
            this.hint = hint;
            editText.setHint(this.hint);
        }
    }

    public void setInputText(String text) {
        // The cursor is moved to the end so that typing continues after the text that was set.
        editText.setText(text);
        moveCursorToEnd();
    }

    public void setInputHint(String hint) {
        this.hint = hint;
        editText.setHint(hint);
    }

    public void setEtOperation(String operation) {
        if (!TextUtils.isEmpty(operation)) {
            applyOperation(operation);
        }
    }

    private void applyOperation(String operation) {
        operationType = operation;
        // The text watcher is registered once for drop and password types, however often this
        // runs, so onTextChanged fires once per edit.
        operationView.setOnClickListener(this);

        // In drop mode the arrow image is shown, and in password mode the visible-eye image is
        // shown even if the text is masked. The watcher stays registered after a later switch to
        // "none", which is when the none branch of onTextChanged can run.
        if (OPERATION_TYPE_DROP.equals(operationType)) {
            operationView.setImageResource(R.drawable.unlock_drop);
            operationView.setVisibility(View.VISIBLE);
            editText.removeTextChangedListener(this);
            editText.addTextChangedListener(this);
        } else if (OPERATION_TYPE_PASSWORD.equals(operationType)) {
            editText.removeTextChangedListener(this);
            editText.addTextChangedListener(this);
            operationView.setImageResource(R.drawable.unlock_password_visible);
            operationView.setVisibility(View.VISIBLE);
        } else if (OPERATION_TYPE_NONE.equals(operationType)) {
            operationView.setVisibility(View.GONE);
        }
    }

    public void refreshOperation(String operation) {
        // Rotations use fillAfter, so the arrow is reset here; otherwise the new image would
        // appear still turned.
        cancelRotation(operationView);

        applyOperation(operation);
    }

    private void cancelRotation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    private void rotateForward(View view) {
        if (view != null) {
            if (rotateForwardAnim == null) {
                // Turns the arrow almost half a turn around its centre in 250 ms at constant
                // speed, and holds it there.
                rotateForwardAnim = new RotateAnimation(0, 179, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateForwardAnim.setInterpolator(new LinearInterpolator());
                rotateForwardAnim.setFillAfter(true);
                rotateForwardAnim.setDuration(250);
            }

            view.startAnimation(rotateForwardAnim);
        }
    }

    public void closeDropOn() {
        // Lets the owner turn the arrow back, for example after its dropdown closes.
        dropOpen = false;
        if (!dropOpen) {
            rotateBackward(operationView);
        }
    }

    public void setOnEtDropListener(OnEtDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDropEtTextChangedListener(OnDropTextChangedListener listener) {
        dropTextChangedListener = listener;
    }

    private void rotateBackward(View view) {
        if (view != null) {
            if (rotateBackwardAnim == null) {
                // Starts at 180 so the arrow continues from the half turn left by rotateForward
                // and ends near a full turn, which looks like its original orientation.
                rotateBackwardAnim = new RotateAnimation(180, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateBackwardAnim.setInterpolator(new LinearInterpolator());
                rotateBackwardAnim.setFillAfter(true);
                rotateBackwardAnim.setDuration(250);
            }

            view.startAnimation(rotateBackwardAnim);
        }
    }

    private void onOperationClick() {
        // Clicks in "none" mode, or with no type set, do nothing.
        if (OPERATION_TYPE_PASSWORD.equals(operationType)) {
            togglePassword();
        } else if (OPERATION_TYPE_DROP.equals(operationType)) {
            toggleDrop();
        }
    }

    private void moveCursorToEnd() {
        String text = editText.getText().toString();
        // An empty field is skipped; for "abc" the selection is set to 3.
        if (!TextUtils.isEmpty(text) && text.length() > 0) {
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * 切换密码显示/隐藏
     */
    private void togglePassword() {
        // passwordVisible is set inside setPwdOff and setPwdOn, so each click flips it.
        if (passwordVisible) {
            // 隐藏密码
            setPwdOff();
        } else {
            // 显示密码
            setPwdOn();
        }
    }

    /**
     * 切换下拉框状态
     */
    private void toggleDrop() {
        // Without a drop listener the click is ignored. Otherwise the arrow turns forward, the
        // keyboard is hidden if a dialog was set, and the listener is told the drop opened; the
        // arrow turns back only through closeDropOn or refreshOperation.
        if (dropListener != null) {
            dropOpen = true;
            if (dropOpen) {
                rotateForward(operationView);
                if(baseDialog != null){
                    WindowHelper.hideSoftInput(baseDialog.activity,baseDialog.getWindow());
                }
            } else {
                rotateBackward(operationView);
            }

            dropListener.onEtDrop(this, dropOpen);
        }
    }

    /**
     * 隐藏密码输入
     */
    public void setPwdOff(){
        // Acts only in password mode; it masks the text, switches to the hidden-eye image and
        // blanks the visible hint without changing the stored one.
        if (OPERATION_TYPE_PASSWORD.equals(operationType)) {
            passwordVisible = false;
            operationView.setImageResource(R.drawable.unlock_password_unvisible);
            editText.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD |
                            InputType.TYPE_CLASS_TEXT);
            editText.setHint("");
            moveCursorToEnd();
        }
    }

    /**
     * 显示密码输入
     */
    public void setPwdOn(){
        // Acts only in password mode; it shows plain text and restores the stored hint through
        // setInputHint.
        if (OPERATION_TYPE_PASSWORD.equals(operationType)) {
            passwordVisible = true;
            operationView.setImageResource(R.drawable.unlock_password_visible);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            setInputHint(hint);
            moveCursorToEnd();
        }
    }

    /**
     * 设置显示密码输入
     */
    public void setInputTypeText(){
        // Unlike setPwdOn, this skips the password-mode check and leaves the image and hint
        // unchanged.
        passwordVisible = true;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public interface OnEtDropListener {
        /**
         * 下拉框切换，展开或者收起
         * @param v 图标
         * @param open 是否展开
         */
        void onEtDrop(View v, boolean open);
    }

    public interface OnEtFocusChangeListener {
        /**
         * 输入框不同焦点状态监听
         * @param v 输入框
         * @param etFocus 是否获取到焦点
         */
        void onEtFocusChange(View v, boolean etFocus);
    }

    public void requestEtFocus() {
        // Gaining focus this way also runs onFocusChange, which masks a password field.
        editText.requestFocus();
    }

    /**
     * 输入框内容改变监听
     */
    public interface OnDropTextChangedListener {
        void onTextChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入框中内容改变
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In auto mode, count == 0 with empty text means the last edit cleared the field. The icon
        // then comes back, auto mode ends and the text is shown plain; any edit that leaves text
        // masks it. For example, typing "a" masks, and deleting it unmasks and stops auto masking
        // for later typing.
        if(OPERATION_TYPE_PASSWORD.equals(operationType)){ // 密码
            if(isAutoPwd == true){
                if(TextUtils.isEmpty(s) && count == 0){ // 内容为空时显示图标并切换为明文输入
                    showOperation();
                    setInputTypeText(); // 切换输入框输入类型
                } else {
                    setPwdOff(); // 输入时隐藏密码，切换输入框输入类型
                }
            }
        } else if(OPERATION_TYPE_DROP.equals(operationType) || OPERATION_TYPE_NONE.equals(operationType)){ // 下拉框
            // Only edits that leave text in the field are reported, so clearing it to empty does
            // not notify the listener.
            if (!TextUtils.isEmpty(s) && (before > 0 || count > 0)) {
                if (dropTextChangedListener != null) {
                    dropTextChangedListener.onTextChanged();
                }
            }
        }
    }

    private void showOperation() {
        // Ends auto mode so that later typing no longer masks the text by itself.
        isAutoPwd = false;
        operationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        // The icon and the edit text also send their clicks here, and those clicks are ignored.
        if (operationView == v) {
            onOperationClick();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("onFocusChange -> " + hasFocus);
        // The listener receives this wrapper rather than the inner EditText, and runs before any
        // masking.
        if (focusChangeListener != null) {
            focusChangeListener.onEtFocusChange(this, hasFocus);
        }
        // Both calls act only in password mode, so in other modes a focus change only reaches the
        // listener.
        if(hasFocus){
            setPwdOff();
        } else {
            String text = getInputText();
            Logger.error("getInputText isEmpty = "+TextUtils.isEmpty(text));
            if(TextUtils.isEmpty(text)){
                setPwdOn();
            }
        }
    }

    /**
     * 输入框触摸效果
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the edit text are redirected so that the highlight always lands on the icon.
        if(editText == v){ //保证两个不同的控件高亮都作用在图标上
            v = iconView;
        }
        // Every path returns false, so the touched view still handles the event normally (cursor
        // placement, focus, clicks); ACTION_CANCEL also releases the highlight.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                TouchFeedback.onPress(v);
            }
            return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                TouchFeedback.onRelease(v);
            }
            return false;
        }

        return false;
    }

    public void setAutoPwd_On() {
        // The operation image stays hidden until onTextChanged sees the field emptied and calls
        // showOperation.
        isAutoPwd = true; //开启自动密码显示
        operationView.setVisibility(View.GONE); // 隐藏密码图标
    }

    /**
     * 获取输入框内容
     */
    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputMaxLength(int maxLength) {
        // Replaces every existing input filter with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
