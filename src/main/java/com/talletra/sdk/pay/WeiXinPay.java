package com.talletra.sdk.pay;

import android.app.Activity;
import android.widget.Toast;

import com.talletra.ChannelInfoMgr;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melnorex.utils.LyHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Requests a WeChat prepay order from the pay server for one purchase, then copies the reply into
 * a PayReq and hands it to WeChat.
 */
public class WeiXinPay {
    private Activity mContext;
    private JSONObject mRawPayInfo = null;

    public WeiXinPay(Activity context) {
        mContext = context;
    }

    public void pay(JSONObject payInfo){
        mRawPayInfo = payInfo;

        //所需参数名称定义及获取
        String smAmount = null;
        String cardId = null;
        String serverId = null;
        String roleId = null;
        String roleName = null;
        String serverName = null;
        String productName = null;
        String channelId = null;
        String pid = null;

        try{

            // getString throws if any key is missing, so one absent field skips the post entirely;
            // the stack trace is printed and a toast tells the user.
            pid = mRawPayInfo.getString("productID");
            smAmount = mRawPayInfo.getString("sAmount");
            cardId = mRawPayInfo.getString("warseId");
            serverId = mRawPayInfo.getString("serverId");
            roleId = mRawPayInfo.getString("charId");
            roleName = mRawPayInfo.getString("charName");
            serverName = mRawPayInfo.getString("serverName");
            // The input key is "product_name" but it is posted as "productName"; keep both names
            // when renaming.
            productName = mRawPayInfo.getString("product_name");
            // Appending "" turns the channel id into the string that BasicNameValuePair needs.
            channelId = ChannelInfoMgr.getChannelId() + "";

            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("productID", pid));
            nameValuePairs.add(new BasicNameValuePair("sAmount", smAmount));
            nameValuePairs.add(new BasicNameValuePair("warseId", cardId));
            nameValuePairs.add(new BasicNameValuePair("serverId", serverId));
            nameValuePairs.add(new BasicNameValuePair("charId", roleId));
            nameValuePairs.add(new BasicNameValuePair("charName", roleName));
            nameValuePairs.add(new BasicNameValuePair("serverName", serverName));
            nameValuePairs.add(new BasicNameValuePair("productName", productName));
            nameValuePairs.add(new BasicNameValuePair("channelId", channelId));

            LyHttpClient lyHttpClient = new LyHttpClient();

            String url = System.getProperty("weixin.pay.url", "https://pay.example/newpay/weixin/getorder.php");

            lyHttpClient.post(url, nameValuePairs, new LyHttpClient.LyHttpCallBack() {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        // The reply must carry all seven fields; if any is missing, or the body is
                        // not JSON, the stack trace is printed and a toast tells the user.
                        JSONObject jsonObject = new JSONObject(result);
                        String appId = jsonObject.getString("appid");
                        String partnerId = jsonObject.getString("partnerid");
                        String prepayId = jsonObject.getString("prepayid");
                        String nonceStr = jsonObject.getString("noncestr");
                        String timeStamp = jsonObject.getString("timestamp");
                        String packageValue = jsonObject.getString("package");
                        String sign = jsonObject.getString("sign");
                        PayReq req = new PayReq();
                        req.appId = appId;
                        req.partnerId = partnerId;
                        req.prepayId = prepayId;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;
                        req.packageValue = packageValue;
                        req.sign = sign;
                        req.extData = "";
                        WXAPIFactory.createWXAPI(mContext, appId).sendReq(req);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "支付请求失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                protected void onFailed(int code, String content) {
                    super.onFailed(code, content);

                    // Only transport failures and other statuses reach this toast; failed parsing
                    // in onSuccess shows its own.
                    Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();

                }
            });

        }
        catch(Exception e){
            e.printStackTrace();
            // pay may run off the main thread, where a toast cannot be made.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "支付请求失败", Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


}
