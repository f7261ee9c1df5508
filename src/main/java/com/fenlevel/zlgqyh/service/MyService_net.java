/*
 * Runs a started service that watches connectivity changes and stores whether a network is up in
 * the static MyTool.all_net flag. Each onStartCommand registers a fresh NetWork receiver in place
 * of any earlier one. When the active network is connected, the receiver constructs frist_Biz with
 * this service; with no active network it shows a toast and clears the flag. MyContentNet_true
 * broadcasts an image list on the MyTool.my_net action with "net" set to true.
 */
package com.fenlevel.zlgqyh.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.fenlevel.zlgqyh.Tool.MyTool;
import com.fenlevel.zlgqyh.biz.frist_Biz;
import com.fenlevel.zlgqyh.entity.My_img_dao;

import java.util.ArrayList;

/**
 * 网络状态监听的服务
 **/
public class MyService_net extends Service {
    /**
     * 创建成员变量
     **/
    private NetWork myReceiver;//广播接受者
    private SharedPreferences s;

    @Override
    public IBinder onBind(Intent intent) {
        // A bare Binder exposes no methods, so clients that bind get no handle back into this
        // service.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //动态注册网络状态监听的广播接受者
        s = getSharedPreferences("ss", Context.MODE_PRIVATE);
        registerReceiver();
        return START_STICKY;//如果service进程被kill掉，保留service的状态为开始状态，但不保留递送的intent对象。随后系统会尝试重新创建service，由于服务状态为开始状态，所以创建服务后一定会调用onStartCommand(Intent,int,int)方法。
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(myReceiver);//注销广播
        super.onDestroy();
    }

    /**
     * 动态注册网络状态监听的广播接受者
     */
    private void registerReceiver() {

        // 动态注册网络状态监听的广播接受者
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Each onStartCommand replaces the receiver; the new one gets the sticky broadcast and fetches again.
        if (myReceiver != null) {
            // Without this, each repeated start would leave one more registered receiver, and all
            // of them would react to the same connectivity change.
            unregisterReceiver(myReceiver);
        }
        myReceiver = new NetWork();
        registerReceiver(myReceiver, intentFilter);

    }

    /**
     * 发送广播传递数据类
     **/
    public void MyContentNet_true(ArrayList<My_img_dao> js) {
        Intent intent = new Intent();
        intent.putExtra("net", true);
        // The list goes in as a Serializable extra, so every My_img_dao element must itself be
        // serializable for delivery to work.
        intent.putExtra("list_my_img", js);
        intent.setAction(MyTool.my_net);
        sendBroadcast(intent);
    }

    //有无网络广播接受者
    public class NetWork extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听网络连接，包括wifi和移动数据
            Log.i("TAG", "第几次打开false第一次" + MyTool.frist_net);
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                // 判断当前网络状态是否为连接状态
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    // The frist_Biz instance is not kept; constructing it with the service as
                    // context is the whole action taken here.
                    new frist_Biz(MyService_net.this);
                    MyTool.all_net = true;
                }

            } else {
                Toast.makeText(context, "没有网络", Toast.LENGTH_SHORT).show();
                MyTool.all_net = false;
            }
        }
    }
}
