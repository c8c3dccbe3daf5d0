/*
 * Gives each of thirty layout view ids a constant name in one class, so code in either language
 * refers to the same int without reaching into R.id itself. The class holds no state and has no
 * behaviour; it is read only through its static fields.
 */
package com.solletia.kinder;

import com.syrovan.client.seebaobei.R;

/**
 * View ids used from Java and Kotlin in place of Kotlin synthetic view accessors; each equals R.id.<name>.
 */
public final class ViewIds {
    /**
     * Fields are kept in alphabetical order of the id name, and each field name is exactly its
     * R.id name; a new id should follow both rules so the fields stay easy to match against the
     * layouts.
     */
    public static final int about_lay = R.id.about_lay;
    public static final int action_back = R.id.action_back;
    public static final int action_right = R.id.action_right;
    public static final int action_title = R.id.action_title;
    public static final int again_new_pwd = R.id.again_new_pwd;
    public static final int anima_listen = R.id.anima_listen;
    public static final int anima_speak = R.id.anima_speak;
    public static final int bg_lay = R.id.bg_lay;
    public static final int btn_execute_submit = R.id.btn_execute_submit;
    public static final int change_pwd_lay = R.id.change_pwd_lay;
    public static final int content_txt = R.id.content_txt;
    public static final int control_view = R.id.control_view;
    public static final int device_lay = R.id.device_lay;
    public static final int device_list_rv = R.id.device_list_rv;
    public static final int device_name = R.id.device_name;
    public static final int dot_view = R.id.dot_view;
    public static final int hor_listen = R.id.hor_listen;
    public static final int hor_speak = R.id.hor_speak;
    public static final int login_btn = R.id.login_btn;
    public static final int logout_btn = R.id.logout_btn;
    public static final int nav_view = R.id.nav_view;
    public static final int new_pwd = R.id.new_pwd;
    public static final int old_pwd = R.id.old_pwd;
    public static final int psswd_et = R.id.psswd_et;
    public static final int speed_txt_hor = R.id.speed_txt_hor;
    public static final int switch_hdsd = R.id.switch_hdsd;
    public static final int switch_warning_txt = R.id.switch_warning_txt;
    public static final int user_name_et = R.id.user_name_et;
    public static final int version_tv = R.id.version_tv;
    public static final int video_lay = R.id.video_lay;

    /**
     * Private so the class is never instantiated.
     */
    private ViewIds() {
    }
}
