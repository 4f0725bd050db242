package com.belvilio;

import com.belvilio.UnlockInterface;

import java.util.ArrayList;
import java.util.Arrays;

/** The answers a game's callback got, as "success ...", "fail code msg" or "cancel". */
public class Answers<T> extends ArrayList<String> implements UnlockInterface.Callback<T> {

    @Override
    public void onSuccess(T obj) {
        // Array answers are listed element by element, so an array answer compares as text like
        // "[a, b]".
        add("success " + (obj instanceof Object[] ? Arrays.toString((Object[]) obj) : obj));
    }

    @Override
    public void onFail(int code, String msg) {
        // The code and message are kept as given, separated by single spaces.
        add("fail " + code + " " + msg);
    }

    @Override
    public void onCancel() {
        add("cancel");
    }
}
