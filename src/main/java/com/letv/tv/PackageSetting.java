/*
 * Holds build-time flags and identity strings for one packaged build. LeTvApp copies several of
 * these flags into mutable static fields when it loads, so editing a value here changes their
 * starting values.
 */
package com.letv.tv;

public interface PackageSetting {
    //手机渠道，电视渠道
    String terminal_type = "tv";
    //是否为乐视渠道测试版本
    boolean show_test_title = false;
    //终端类型
    String TERMINAL_TYPE = "6";
    //测试标题
    String test_title = "创维";
    //生产厂商
    String manufacturer = "Obbetia";
    //是否为发布包,true为发布包,false为测试渠道包
    boolean for_package = false;
    //关闭或开启log日志
    boolean log_print = false;
    // 是否使用上次播放的视频最后一帧图作为广播开始图,true为使用,false为使用创维自定义图片
    boolean use_image_for_start = true;
    // 若use_image_for_start = false，此值有效。是否使用CNTV的图片作为广播开始图,true为使用,false为不用
    boolean use_cntv_for_start = false;
    // 是否支持3D播放
    boolean IS_3D_PLAY_SUPPORT = true;

    // 是否是乐盒环境启动
    boolean is_letv_box = false;

    // 是否使用CNTV应用标识认证
    boolean IS_CNTV_AUTHZ_SUPPORT = false;

    // 是否显示CNTV版本的TV星球，true为显示，false为不显示
    boolean is_cntv_logo_show = false;


}
