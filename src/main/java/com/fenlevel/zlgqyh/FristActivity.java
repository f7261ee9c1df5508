/*
 * Splash screen that starts MyService_net and waits for its network broadcast before moving on. On
 * the first run (key false), the broadcast's first image and link are saved to the "ss"
 * preferences and the image is shown. On later runs, the saved image and link are shown in
 * my_image_2 from onCreate. Each broadcast restarts a 2-second delay whose task either only
 * finishes this screen (when the ad was opened) or marks key and opens MainActivity. State is
 * shared with other screens through the static flags in MyTool.
 */
package com.fenlevel.zlgqyh;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevel.zlgqyh.Tool.MyTool;
import com.fenlevel.zlgqyh.application.MyApplication;
import com.fenlevel.zlgqyh.entity.My_img_dao;
import com.fenlevel.zlgqyh.image.CustomBitmapUtils;
import com.fenlevel.zlgqyh.service.MyService_net;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.x;

public class FristActivity extends Activity {
    private SharedPreferences s;
    /**
     * key is true once a run has reached MainActivity and selects the saved-image path; isExit is
     * armed by the first back press for two seconds; net holds the last broadcast's result.
     */
    private boolean key,isExit,net;
    private String url_1,img;
    /**
     * my_height_1 and my_width_1 come from the pre-draw measurement of my_image_2; my_img_height
     * is the height saved by an earlier launch, 0 on the first.
     */
    private int my_height_1,my_width_1,my_img_height,my_i;
    private TextView my_text;
    private ImageView my_image_2,my_image_3;
    private Intent intent;
    /**
     * Registered in getService and unregistered in Handtask, in exitBy2Click, or in onDestroy when
     * the activity is not finishing.
     */
    public NetWorks myReceiver = new NetWorks();
    private ArrayList<My_img_dao> my_img_data;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frist);
        // Must run before setView, because setViewData reads MyTool.phone_width and
        // MyTool.version_name.
        getMyPhoneSize();//获取手机大小
        x.view().inject(this);//框架注解
        s=getSharedPreferences("ss", Context.MODE_PRIVATE);
        key=s.getBoolean("key",false);
        img=s.getString("img","");
        url_1=s.getString("url_1","");
        Log.i("TAG","img"+img+url_1);
        my_img_height=s.getInt("my_height",0);
        // Publishes whether this launch already has saved data, before the service starts.
        MyTool.frist_net=key;
        intent=new Intent(this, MyService_net.class);
        startService(intent);
        setView();//添加布局
        getService();//注册广播
    }
    private void getService(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyTool.my_net);
        this.registerReceiver(myReceiver, intentFilter);
    }
    private void setIntent(){
        // Clearing pending tasks makes each broadcast restart the wait, so broadcasts at 0 s and
        // 1.5 s lead to a single jump at about 3.5 s.
        handler.removeCallbacksAndMessages(null);//只留最后一次结果的跳转
        handler.postDelayed(new Handtask(),2000);
    }
    //延时跳转任务
    public class Handtask implements Runnable{
        @Override
        public void run() {
          // Without network, only a toast is shown and this screen stays open; nothing here
          // schedules a retry.
          if (!MyTool.all_net){
              Toast.makeText(FristActivity.this,"网络异常,请检查网络后重启软件。",Toast.LENGTH_LONG).show();
          }else {
              // frist_jump is set when the user taps the ad image and SecendActivity opens, so
              // this screen just closes instead of opening MainActivity.
              if (MyTool.frist_jump){
                  MyTool.frist_jump = false;
                  stopService(intent);//关闭服务
                  unregisterReceiver(myReceiver);//注销广播
                  FristActivity.this.finish();
              }else {
                  Log.i("TAG","跳转了");
                  SharedPreferences.Editor et=s.edit();
                  // Persisting key makes the next launch take the saved-image path in setViewData.
                  et.putBoolean("key",true);
                  et.commit();
                  Intent intents = new Intent(FristActivity.this, MainActivity.class);
                  intents.putExtra("url",MyTool.main_url_1);
                  startActivity(intents);
                  stopService(intent);//关闭服务
                  unregisterReceiver(myReceiver);//注销广播
                  FristActivity.this.finish();
              }
          }
        }
    }
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // When finishing, the receiver was already unregistered by Handtask or the exit path;
        // otherwise, as on recreation, it is unregistered here.
        if (!isFinishing()) {
            unregisterReceiver(myReceiver);//重建时注销广播,跳转和退出时已注销
        }
        super.onDestroy();
    }
    //添加View
    private void setView(){
        my_image_2= findViewById(R.id.imageView_2);
        my_text= findViewById(R.id.frist_rl_text);
        my_image_3= findViewById(R.id.imageView_3);
        setViewData();
    }
    private void setViewData(){
     ViewTreeObserver vto_1=my_image_2.getViewTreeObserver();//控件对应高度实现
        //添加监听时，要手动移除监听
        vto_1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener makes the measurement run once; returning true lets the
                // frame draw.
                my_image_2.getViewTreeObserver().removeOnPreDrawListener(this);
                my_height_1=my_image_2.getMeasuredHeight();//获取控件高度
                my_width_1=my_image_2.getMeasuredWidth();
                SharedPreferences.Editor et=s.edit();
                // Saved so the next launch can size the image before layout, as my_img_height.
                et.putInt("my_height",my_height_1);
                et.commit();
                return true;
            }
        });
        // On a returning launch, the saved image is shown at full screen width and the saved
        // height.
        if (key){
                try{
                    my_text.setText("技术支持：示例开发团队"+" v"+ MyTool.version_name);
                    CustomBitmapUtils my_utils=new CustomBitmapUtils(FristActivity.this);
                    my_utils.display(my_image_2,img,MyTool.phone_width,my_img_height);
                    // The image is made clickable only when a link was saved.
                    if (!url_1.equals("")){
                        my_image_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyTool.frist_jump=true;
                                Intent intents = new Intent(FristActivity.this, SecendActivity.class);
                                intents.putExtra("url",url_1);
                                startActivity(intents);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
        }else {
            // On the first launch, the area stays white until the broadcast supplies an image.
            my_image_2.setBackgroundColor(Color.parseColor("#ffffff"));//背景颜色
        }
    }
    //获取手机尺寸
    public void getMyPhoneSize(){
        // Application display metrics give the full screen size in pixels.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        MyTool.phone_width = dm.widthPixels; //屏幕宽
        MyTool.phone_height = dm.heightPixels; //屏幕高
        Log.i("TAG","长度"+ MyTool.phone_width+"gaodu"+ MyTool.phone_height);
        //版本号
        MyTool.version_code=getAppVersionCode(FristActivity.this);
        MyTool.version_name=getAppVersionName(FristActivity.this);
    }
    /**
     * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        // Stays empty if the package lookup fails.
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 返回当前程序版本号
     * @param context
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versioncode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }
    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // If main_back is set, a back press only clears it; otherwise the double-press exit
            // logic runs.
            if (!MyTool.main_back) {
                exitBy2Click(); // 调用双击退出函数
            } else if (MyTool.main_back) {
                setBack();
            }
        }
        return false;
    }
    private void setBack(){
        MyTool.main_back=false;
    }

    private void exitBy2Click() {
        // The first press arms isExit, and a Timer thread clears it after 2000 ms; a second press
        // inside that window tears everything down.
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(FristActivity.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态
        } else {
            // The receiver and service are released before the application-wide exit and the
            // process kill.
            unregisterReceiver(myReceiver);//注销广播
            stopService(intent);
            MyApplication.getInstance().exit();
            android.os.Process.killProcess(android.os.Process.myPid());
            onDestroy();
            this.finish();
        }
    }
    //接收服务的网络结果广播
    private class NetWorks extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to false when the extra is absent.
            net=intent.getBooleanExtra("net",false);
            // Element 0 is read below, so the broadcast is expected to carry a non-empty list.
            my_img_data= (ArrayList<My_img_dao>) intent.getSerializableExtra("list_my_img");
            Log.i("TAG","wangluo"+net+"data"+my_img_data.get(0).getImages()+"ss"+my_img_data.size());
            // Only a first-run launch stores and shows the new image; every broadcast still
            // reschedules the jump.
            if (!key){
               if (net){
                   SharedPreferences.Editor et=s.edit();
                   et.putString("img",""+my_img_data.get(0).getImages());
                   et.putString("url_1",""+my_img_data.get(0).getUrl());
                   et.commit();
                   CustomBitmapUtils my_utils=new CustomBitmapUtils(FristActivity.this);
                   // Uses the size measured by the pre-draw listener, which stays 0 until that
                   // listener has run.
                   my_utils.display(my_image_3,my_img_data.get(0).getImages(),my_width_1,my_height_1);
                   my_text.setText("技术支持：示例开发团队"+" v"+ MyTool.version_name);
               }else {
                   Toast.makeText(FristActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
               }
            }
            setIntent();
        }
    }

}
