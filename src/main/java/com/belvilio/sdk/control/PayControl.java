package com.belvilio.sdk.control;

import android.app.Activity;

import com.belvilio.UnlockInterface;

public class PayControl {
    public static void pay(Activity act, String money, String moneyType, String gameName, String serverId, String serverName,
                           String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc,
                           String thirdGoodsId, String thirdGoodsName, String cpTradeSn, String extData, boolean isGameCurrency,
                           UnlockInterface.Callback<String> callback) {
    }
}
