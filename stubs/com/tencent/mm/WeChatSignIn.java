// Stand-in for the WeChat app's side of a WeChat sign-in (the WeChat app and its sign-in service are not on this
// machine; the WeChat OpenSDK the app calls is the real one). It answers the SendAuth.Req the SDK's sendReq sent
// to WeChat: the given WeChat account signs in (its auth code is the account itself, which the stand-in backend
// reads back), or the user cancels (account null). The SendAuth.Resp goes back through the SDK's own message
// channel to the requesting app's .wxapi.WXEntryActivity, where IWXAPI.handleIntent reads it.
package com.tencent.mm;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WeChatSignIn {

    /** Answers the request intent WeChat received; false if the answer could not be delivered. */
    public static boolean answer(Context context, Intent request, String account) {
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.errCode = account == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
        resp.code = account;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = request.getStringExtra("_mmessage_appPackage");
        args.content = request.getStringExtra("_mmessage_content");
        args.bundle = bundle;
        return MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }
}
