/*
 * Builds the SDK's custom widgets with an Activity context and, where attributes matter, with
 * attribute sets made by Robolectric. Each test checks that the attributes show up on the widget's
 * child views. It also checks that clicks on those child views either change the widget's state or
 * reach the listener the test set. Child views are looked up by the ids the widgets' layouts use.
 * Each listener appends to a local list, and the test compares that list.
 */
package com.belvilio.sdk.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void editTextTogglesPasswordFromItsAttributes() {
        // "password" is given both as the input type and as the operation, so the field starts
        // masked and shows the toggle icon.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.input_type, "password")
                .addAttribute(R.attr.operation, "password")
                .addAttribute(R.attr.hint, "Your password")
                .build();
        UnlockEditText view = new UnlockEditText(activity, attrs);
        EditText et = view.findViewById(R.id.unlock_edit_et);
        ImageView operation = view.findViewById(R.id.unlock_edit_operation_iv);
        // TYPE_CLASS_TEXT is 1 and TYPE_TEXT_VARIATION_PASSWORD is 128, so a masked field's input
        // type is 129.
        int masked = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;

        assertEquals(masked, et.getInputType());
        assertEquals(View.VISIBLE, operation.getVisibility());

        // The first click unmasks the field: the input type drops to TYPE_CLASS_TEXT alone, and
        // the hint stays as given.
        operation.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, et.getInputType());
        assertEquals("Your password", et.getHint().toString());

        // The second click masks the field again, and the hint is then expected to be empty.
        operation.performClick();
        assertEquals(masked, et.getInputType());
        assertEquals("", et.getHint().toString());

        view.setInputText("secret");
        assertEquals("secret", view.getInputText());
        // After focus leaves the field, no logged message may contain the typed text.
        view.onFocusChange(et, false);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("secret"));
        }
        view.setInputText("");
        assertEquals("", view.getInputText());
    }

    @Test
    public void editTextDropReportsOpeningOnlyWithAListener() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.operation, "drop").build();
        UnlockEditText view = new UnlockEditText(activity, attrs);
        ImageView operation = view.findViewById(R.id.unlock_edit_operation_iv);
        final List<Boolean> opened = new ArrayList<>();
        // No listener is set yet, so this click must pass without throwing. The list is only
        // filled once a listener exists.
        operation.performClick();
        assertTrue(opened.isEmpty());

        view.setOnEtDropListener(new UnlockEditText.OnEtDropListener() {
            @Override
            public void onEtDrop(View v, boolean open) {
                opened.add(open);
            }
        });
        operation.performClick();
        assertEquals(1, opened.size());
        // The first click with a listener set reports the drop as opened.
        assertTrue(opened.get(0));

        // Switching the operation to none and back to drop leaves the operation icon visible.
        view.refreshOperation(UnlockEditText.OPERATION_TYPE_NONE);
        view.refreshOperation(UnlockEditText.OPERATION_TYPE_DROP);
        assertEquals(View.VISIBLE, operation.getVisibility());
    }

    @Test
    public void termServiceViewReportsCheckedStateAndLinkClick() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tv_click, "Privacy").build();
        UnlockTermServiceView view = new UnlockTermServiceView(activity, attrs);
        TextView link = view.findViewById(R.id.unlock_term_click_tv);
        // The tv_click attribute becomes the link's text, while the opening hint text comes from a
        // string resource.
        assertEquals("Privacy", link.getText().toString());
        assertEquals(activity.getString(R.string.unlock_term_hint_begin),
                ((TextView) view.findViewById(R.id.unlock_term_hint_begin_tv)).getText().toString());

        // The terms box starts checked, and each click on its icon flips the state.
        assertTrue(view.isTermIvClicked());
        view.findViewById(R.id.unlock_term_click_iv).performClick();
        assertFalse(view.isTermIvClicked());
        view.findViewById(R.id.unlock_term_click_iv).performClick();
        assertTrue(view.isTermIvClicked());

        final List<View> clicked = new ArrayList<>();
        view.setOnTvClickListener(new UnlockTermServiceView.OnTvClickListener() {
            @Override
            public void onTvClick(View v) {
                clicked.add(v);
            }
        });
        link.performClick();
        assertEquals(1, clicked.size());
        // The listener receives the whole term view, not the link TextView that was clicked.
        assertSame(view, clicked.get(0));
    }

    @Test
    public void titleViewCallsItsLeftAndRightListeners() {
        UnlockTitleView view = new UnlockTitleView(activity);
        final List<String> clicks = new ArrayList<>();
        view.setOnIvLeftClickListener(new UnlockTitleView.OnIvLeftClickListener() {
            @Override
            public void onIvClick(View v) {
                clicks.add("left");
            }
        });
        view.setOnIvRightClickListener(new UnlockTitleView.OnIvRightClickListener() {
            @Override
            public void onIvClick(View v) {
                clicks.add("right");
            }
        });
        // The click targets are the left and right containers, and each one reaches only its own
        // listener.
        view.findViewById(R.id.unlock_title_left_ll).performClick();
        view.findViewById(R.id.unlock_title_right_ll).performClick();
        assertEquals("[left, right]", clicks.toString());

        view.setTitleContent("Pay");
        assertEquals("Pay", ((TextView) view.findViewById(R.id.unlock_title_text_tv)).getText().toString());
    }

    @Test
    public void orderInfoItemShowsItsNameAndValue() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.item_name, "Goods")
                .addAttribute(R.attr.item_value, "60 gems").build();
        UnlockOrderInfoItem item = new UnlockOrderInfoItem(activity, attrs);
        // item_name and item_value fill the name and value TextViews. setValueTvContent later
        // replaces only the value.
        assertEquals("Goods", ((TextView) item.findViewById(R.id.unlock_orderinfo_item_name_tv)).getText().toString());
        assertEquals("60 gems", ((TextView) item.findViewById(R.id.unlock_orderinfo_item_value_tv)).getText().toString());
        item.setValueTvContent("$0.99");
        assertEquals("$0.99", ((TextView) item.findViewById(R.id.unlock_orderinfo_item_value_tv)).getText().toString());
    }

    @Test
    public void satelliteMenuOpensAndReportsTheClickedItem() {
        SatelliteLaunchView menu = new SatelliteLaunchView(activity);
        View center = new View(activity);
        View first = new View(activity);
        View second = new View(activity);
        // The first child added is the center view that opens the menu. The views after it are the
        // menu items.
        menu.addView(center);
        menu.addView(first);
        menu.addView(second);
        activity.setContentView(menu);
        // An exact 300x300 measure and layout give the menu a size, so it positions its children
        // before any clicks.
        menu.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 300, 300);
        // Before the center is clicked, the items are GONE.
        assertEquals(View.GONE, second.getVisibility());

        final List<Integer> picked = new ArrayList<>();
        menu.setOnMenuClickListener(new SatelliteLaunchView.OnMenuClickListener() {
            @Override
            public void OnClick(View view, int position) {
                picked.add(position);
            }
        });
        center.performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        // The clicked item reports position 2, its index among the menu's children counting the
        // center as 0.
        second.performClick();
        assertEquals("[2]", picked.toString());
    }
}
