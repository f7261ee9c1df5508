/*
 * Process-wide static state shared by the splash screen, its service and other screens: screen
 * size, version, the broadcast action name, network and navigation flags, and base URLs.
 */
package com.fenlevel.zlgqyh.Tool;

public class MyTool {
    public static boolean main_back=false;
    public static int phone_width=0, phone_height=0;
    public static String version_name="";
    public static int version_code =0;
    public static String my_net ="SERVICE_NET";
    public static boolean frist_net=false,all_net=false;
    public static String main_url="http://www.app.example/appjson/";//拼接jsonURL
    public static String main_url_1="http://www.app.example/";//首页URL
    public static String color_zhuti="#f1215b";
    public static boolean frist_jump =false;
}
