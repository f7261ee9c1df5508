/*
 * Fetches the splash image list from MyTool.main_url + "splash.json" as soon as it is constructed
 * and hands the parsed entries to the given service. The request runs through xUtils; on success
 * each array element's "images" and "url" strings become a My_img_dao, and MyContentNet_true
 * receives the whole list. A parse error or a failed request is only logged, so the service hears
 * nothing in those cases.
 */
package com.fenlevel.zlgqyh.biz;

import android.util.Log;

import com.fenlevel.zlgqyh.Tool.MyTool;
import com.fenlevel.zlgqyh.entity.My_img_dao;
import com.fenlevel.zlgqyh.service.MyService_net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/**
 * 获取启动页图片列表，交给服务广播出去
 **/
public class frist_Biz {
    public frist_Biz(final MyService_net service) {
        x.http().get(new RequestParams(MyTool.main_url + "splash.json"), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ArrayList<My_img_dao> js = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getString throws when either key is absent, which abandons the whole
                        // list.
                        js.add(new My_img_dao(item.getString("images"), item.getString("url")));
                    }
                } catch (JSONException e) {
                    Log.e("TAG", "图片列表解析失败", e);
                    // Returning here keeps a partly parsed list from reaching the service.
                    return;
                }
                service.MyContentNet_true(js);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("TAG", "图片列表获取失败", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
