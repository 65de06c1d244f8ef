/*
 * Builds a user profile from a map by reading each field through TyuUserInfoBinder accessors.
 * createUser wraps all the reads, so a failure still yields a User.
 */
package com.quatanor.shangke.lib.model;

import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.StringUtil;

import java.util.Map;

import tyu.model.TyuDataBinder.TyuUserInfoBinder;

/**
 * 用户信息
 *
 */
public class User {
    /**
     * Log tag used when parsing fails.
     */
    private static final String TAG = User.class.getSimpleName();

    private String userid;    // [userid]
    private String nick;    // [nick]
    private String phone;
    private String email;
    private String headimg;
    private String jobname;
    private String scode;
    private String levelname;

    public String getJobname() {
        return jobname;
    }

    public void setJobname(String jobname) {
        this.jobname = jobname;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    /**
     * Never returns null. If any read throws, the error is logged and a fresh empty User replaces
     * the partly filled one, so no field from a failed parse survives.
     */
    public static User createUser(Map<String, Object> maps) {
        User user = null;
        try {
            user = new User();
            // Appending an empty string turns the binder's id into text, whatever type it returns.
            user.setUserid(TyuUserInfoBinder.getUserId(maps) + "");
            String emailName = TyuUserInfoBinder.getEmail(maps);
            // Email and phone are set only when non-empty per StringUtil.isNullOrEmpty, so an
            // empty value leaves the field null. The other fields take whatever the binder
            // returns.
            if (!StringUtil.isNullOrEmpty(emailName)) {
                user.setEmail(emailName);
            }
            user.setHeadimg(TyuUserInfoBinder.getHeadImg(maps));
            user.setNick(TyuUserInfoBinder.getNickName(maps));
            String phoneName = TyuUserInfoBinder.getPhone(maps);
            if (!StringUtil.isNullOrEmpty(phoneName)) {
                user.setPhone(phoneName);
            }
            user.setScode(TyuUserInfoBinder.getScode(maps));

            user.setLevelname(TyuUserInfoBinder.getLevelName(maps));
            user.setJobname(TyuUserInfoBinder.getJobName(maps));
        } catch (Exception e) {
            LogGloble.e(TAG, "create user fail");
            user = new User();
        }
        return user;
    }

}
