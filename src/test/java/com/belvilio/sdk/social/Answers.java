package com.belvilio.sdk.social;

import com.belvilio.UnlockInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A game's callback that records what the SDK answered: "success", "fail <code>" or "cancel".
 */
class Answers<T> implements UnlockInterface.Callback<T> {

    final List<String> log = new ArrayList<>();
    /**
     * Only the last success value is kept. For a fail, only the code is logged and the message is
     * dropped.
     */
    T value;

    @Override
    public void onSuccess(T obj) {
        value = obj;
        log.add("success");
    }

    @Override
    public void onFail(int code, String msg) {
        log.add("fail " + code);
    }

    @Override
    public void onCancel() {
        log.add("cancel");
    }
}
