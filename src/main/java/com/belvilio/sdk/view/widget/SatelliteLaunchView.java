/*
 * Lays out a corner menu: child 0 is a centre button pinned to the corner chosen by position, and
 * every later child is a menu item placed on a quarter circle of the given radius around that
 * corner. Clicking the centre button spins it and calls toggleMenu, which makes the items visible,
 * animates them flying out of the corner or back into it, and then flips status. Clicking an item
 * reports its child index to the OnMenuClickListener, plays a grow or shrink fade on every item
 * and flips status again. onMeasure must run first so that the measured sizes read by onLayout are
 * set, and items are positioned only when the layout changed.
 */
package com.belvilio.sdk.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.belvilio.sdk.utils.DensityUtils;
import com.belvilio.sdk.util.log.Logger;

public class SatelliteLaunchView extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "SatelliteLaunchView";

    // 卫星式菜单按钮显示位置枚举
    public enum Position {
        /**
         * The corner where the centre button sits; items fan out from it towards the two opposite
         * sides.
         */
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM;
    }

    private Position position = Position.RIGHT_BOTTOM;// 默认右下角
    /**
     * Holds the pixel value that DensityUtils.dpToPx returns for 15f; getContext() works here
     * because field initialisers run after the super constructor has stored the context.
     */
    private int radius = DensityUtils.dpToPx(getContext(),15f); // 半径
    /**
     * Starts as CLOSE to match onLayout hiding every item; toggleMenu reads it to choose between
     * flying out and flying back.
     */
    private Status status = Status.CLOSE; //当前状态，默认关闭状态
    /**
     * Assigned from child 0 each time layoutCenterButton runs.
     */
    private View centerButton; // 中心按钮

    // 卫星式菜单两种状态：开(Status.OPEN)或关(Status.CLOSE)
    public enum Status {
        OPEN, CLOSE;
    }

    public SatelliteLaunchView(Context context) {
        // Each shorter constructor logs after delegating, so creation logs appear in the order
        // (3), (2), (1).
        this(context, null);
        Logger.debug(TAG, "SatelliteLaunchView(1)");
    }

    public SatelliteLaunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        Logger.debug(TAG, "SatelliteLaunchView(2)");
    }

    public SatelliteLaunchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        Logger.debug(TAG, "SatelliteLaunchView(3)");

        setBackgroundColor(Color.GRAY);
    }

    // 传递点击事件
    public interface OnMenuClickListener{
        /**
         * position is the child index in this group, so the first item reports 1 because index 0
         * is the centre button.
         */
        void OnClick(View view, int position);
    }

    /**
     * While this is null, item clicks play no animation and leave status unchanged.
     */
    private OnMenuClickListener menuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Logger.debug(TAG,"onLayout() changed:" + changed + " l:" + l + " t:" + t + " r:" + r + " b:" + b);
        //大小和位置改变了才去计算如何摆放子view,否则无需摆放
        if(changed) {
            layoutCenterButton(); // 布局中心按钮

            int count = getChildCount();
            for (int i = 0; i < count - 1; i++) {
                View menu = getChildAt(i+1);

                // Items start hidden, matching the CLOSE state; toggleMenu makes them visible.
                menu.setVisibility(View.GONE); //布局菜单的时候隐藏，默认关闭状态

                // The items split the 90 degrees between the corner's two edges into count - 2
                // equal steps, so the first item sits at angle 0 (offset only along the vertical
                // edge) and the last at 90 degrees. With 4 children (3 items) the step is 45
                // degrees, and item 1 gets cl = ct = radius * 0.707, which is 21 for a radius of
                // 30 px.
                int cl = (int) (radius * Math.sin(Math.PI / 2/ (count - 2) * i));
                int ct = (int) (radius * Math.cos(Math.PI / 2/ (count - 2) * i));

                int cWidth = menu.getMeasuredWidth();
                int cHeight = menu.getMeasuredHeight();

                // For the right-hand corners the left edge is measured back from the right side,
                // and for the bottom corners the top edge is measured back from the bottom. For
                // example, RIGHT_BOTTOM with a width of 200, a child width of 40 and cl = 21 gives
                // a left edge of 139.
                switch (position) { // 根据枚举常量调整子View位置
                    case LEFT_TOP:
                        break;
                    case LEFT_BOTTOM:
                        ct = getMeasuredHeight() - cHeight - ct;
                        break;
                    case RIGHT_TOP:
                        cl = getMeasuredWidth() - cWidth - cl;
                        break;
                    case RIGHT_BOTTOM:
                        cl = getMeasuredWidth() - cWidth - cl;
                        ct = getMeasuredHeight() - cHeight - ct;
                        break;
                    default:break;
                }

                menu.layout(cl, ct, cl + cWidth, ct + cHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量所有子视图
        Logger.debug(TAG,"onMeasure() widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec = " + heightMeasureSpec);
        int count = getChildCount();
        // Every child is measured with this group's own specs so that getMeasuredWidth/Height are
        // valid in onLayout; super.onMeasure then sets this view's size.
        for (int i = 0; i < count; i++) {
            measureChild(getChildAt(i),widthMeasureSpec,heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 布局中心按钮
    private void layoutCenterButton() {
        Logger.debug(TAG,"layoutCButton()");

        centerButton = getChildAt(0);
        // With no children nothing is placed; the item loop in onLayout also does nothing in that
        // case.
        if(centerButton == null){
            return;
        }

        // 设置点击事件
        centerButton.setOnClickListener(this);

        int cWidth = centerButton.getMeasuredWidth();
        int cHeight = centerButton.getMeasuredHeight();
        int cl = 0;
        int ct = 0;
        // The button is flush with the chosen corner; RIGHT_BOTTOM on a 200x200 group with a 48x48
        // button puts its top-left corner at (152, 152).
        switch (position) { // 根据枚举常量调整中心button位置
            case LEFT_TOP:
                break;
            case LEFT_BOTTOM:
                ct = getMeasuredHeight() - cHeight;
                break;
            case RIGHT_TOP:
                cl = getMeasuredWidth() - cWidth;
                break;
            case RIGHT_BOTTOM:
                cl = getMeasuredWidth() - cWidth;
                ct = getMeasuredHeight() - cHeight;
                break;
            default:break;
        }

        centerButton.layout(cl, ct, cl + cWidth, ct + cHeight);
    }

    // 中心view旋转动画
    private void rotateCenterButton(View v, float start, float end, int duration) {
        Logger.debug(TAG,"rotateCButton() start = " + start + " end = " + end + " duration = " + duration);

        // The spin happens around the button's own centre, and fillAfter holds the end angle,
        // which at 360 looks the same as the start.
        RotateAnimation rotateAnimation = new RotateAnimation(start,end,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true); // 动画执行完后停留在执行完的状态
        v.startAnimation(rotateAnimation);
    }

    // 切换menu状态
    private void changeStatus() {
        Logger.debug(TAG,"changeStatus() ");
        // Flips between OPEN and CLOSE. It is called both after a menu click and at the end of
        // toggleMenu.
        status = (status == Status.CLOSE ? Status.OPEN : Status.CLOSE);
    }

    // 菜单项动画，position = 被点击菜单项的位置（从0开始）
    private void menuItemAnim(int position) {
        Logger.debug(TAG,"menuItemAnim() pos = " + position);

        // i is the item index from 0 and child i + 1 is its view. The clicked item grows and the
        // others shrink; every item then stops taking clicks until toggleMenu enables them again.
        for(int i = 0;i < getChildCount() -1;i ++){
            View child = getChildAt(i+1);
            if(i == position) {
                child.startAnimation(scaleBigAnim(300));
            } else {
                child.startAnimation(scaleSmallAnim(300));
            }
            child.setClickable(false);
            child.setFocusable(false);
        }
    }

    // 缩小动画
    private Animation scaleSmallAnim(int duration) {
        Logger.debug(TAG,"scaleSmallAnim() duration = " + duration);

        // AnimationSet(true) shares one interpolator, and the item shrinks to nothing around its
        // centre while fading. fillAfter keeps it invisible afterwards.
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);

        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    // 放大动画
    private Animation scaleBigAnim(int duration) {
        Logger.debug(TAG,"scaleBigAnim() duration = " + duration);

        AnimationSet animationSet = new AnimationSet(true);

        // Grows to four times its size around its centre while fading to fully transparent.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 4.0f, 1.0f, 4.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);

        animationSet.addAnimation(sa);
        animationSet.addAnimation(aa);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    @Override
    public void onClick(View view) { // 中心button点击事件
        Logger.debug(TAG,"onClick()");

        // Both animations use 300 ms so the spin and the fly-out finish together.
        rotateCenterButton(view,0,360,300); // 中心按钮旋转动画
        toggleMenu(300); // 卫星展开动画
    }

    // 关闭或打开菜单
    private void toggleMenu(final int duration) {
        Logger.debug(TAG,"toggleMenu() duration = " + duration);
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            final int index = i + 1;// 第0个子view是中心按钮，菜单项从1开始
            final View child = getChildAt(index);
            child.setVisibility(View.VISIBLE);

            // Uses the same angle as onLayout, giving the distance between the item's laid-out
            // spot and the corner.
            int l = (int) (radius * Math.sin(Math.PI / 2 / (count - 2) * i));
            int t = (int) (radius * Math.cos(Math.PI / 2 / (count - 2) * i));

            int xflag = 1;
            int yflag = 1;

            // The flags point from the item back towards the centre button. For RIGHT_BOTTOM, an
            // item laid out at left 139 shifted by +21 reaches 160, which is width 200 minus child
            // width 40, the left edge of a same-sized button in that corner.
            if (position == Position.LEFT_TOP || position == Position.LEFT_BOTTOM) {
                xflag = -1;
            }
            if (position == Position.LEFT_TOP || position == Position.RIGHT_TOP) {
                yflag = -1;
            }

            final AnimationSet animationSet = new AnimationSet(true);
            final TranslateAnimation translateAnimation;

            // When opening, the item starts at the corner and ends at its laid-out spot, and it
            // becomes clickable. When closing, the path runs the other way and the item stops
            // taking clicks at once.
            if (status == Status.CLOSE) { // 展开
                translateAnimation = new TranslateAnimation(xflag * l, 0, yflag * t, 0);
                child.setClickable(true);
                child.setFocusable(true);
            } else { // 隐藏
                translateAnimation = new TranslateAnimation(0, xflag * l, 0, yflag * t);
                child.setClickable(false);
                child.setFocusable(false);
            }
            translateAnimation.setFillAfter(true); // 动画执行完后停留在执行完的状态
            translateAnimation.setDuration(duration);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 关闭状态时，子view动画结束后将其隐藏
                    if (status == Status.CLOSE) {
                        child.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Two full turns over the same duration as the move make each item spin while it
            // travels.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);//让动画执行完后停留在执行完的状态

            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);

            child.startAnimation(animationSet); // 执行动画

            // The listener is reattached on every toggle and captures this item's view and child
            // index.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) { // 子view点击事件触发动画（放大缩小动画，最后状态变化）
                    if (menuClickListener != null) {
                        menuClickListener.OnClick(child, index); // 给调用者返回子view编号索引
                        // index - 1 turns the child index into the zero-based item index that
                        // menuItemAnim compares against.
                        menuItemAnim(index - 1); // 点击子view后，被点击的变大，其它的变小
                        // When an item is clicked on an open menu this sets status to CLOSE, so
                        // the next centre click opens the menu again.
                        changeStatus(); // 切换模式
                    }
                }
            });
        }
        // Runs right after the animations start and before any of them ends, which is what the end
        // listeners rely on.
        changeStatus(); // 菜单按钮点击后切换模式
    }
}
