/*
 * Base screen that hosts a hand-managed stack of BaseFragment objects in one container and mirrors
 * each push, pop, show and hide as its own committed FragmentTransaction. mFragments is the stack,
 * and its last entry counts as the visible top, so getCurrentFragment, onActivityResult and
 * backPress all read it. addFragment pushes, the remove methods pop, and showFragment moves an
 * existing entry to the end. After each push, deleteDuplicateInstance keeps only the newest
 * instance of each tab type. The class also registers with ActivityManager, reports resume and
 * pause to the Umeng analytics agent, and gives default HTTP callback answers that subclasses can
 * override.
 */
package com.quatanor.shangke.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quatanor.R;
import com.quatanor.shangke.biz.lession.LessionChapterFrg;
import com.quatanor.shangke.biz.lession.LessionInfoActivity;
import com.quatanor.shangke.biz.lession.LessonCenterFrg;
import com.quatanor.shangke.biz.login.LoginAct;
import com.quatanor.shangke.biz.myCenter.MyCenterFragment;
import com.quatanor.shangke.biz.mysk.MySkFragment;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.http.HttpCallBack;
import com.quatanor.shangke.lib.log.LogGloble;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tyu.model.remote.TYUStatusInfo;

/**
 * activity的基类，用来对fragment入栈和出栈操作、关键盘和访问网络形式做一些基础处理
 */
public class BaseActivity extends FragmentActivity implements HttpCallBack {
    private static final String TAG = "BaseActivity";
    private HashMap<Integer, ArrayList<BaseFragment>> mFragmentMap = new HashMap<Integer, ArrayList<BaseFragment>>();

    private boolean mMenuChangeSave = false;

    /**
     * This is null until the first addFragment call. removeCurrentFragment, removeTopFragment,
     * removePointFragment and showCurrentNeedShowFrg read it without a null check, so a push must
     * have happened first.
     */
    private ArrayList<BaseFragment> mFragments; // fragment栈，用来显示当前正在使用的fragment

    private FragmentManager mFragmentManager;
    /**
     * Scratch slot: each user begins a fresh transaction here and commits it straight away.
     */
    private FragmentTransaction mFragmentTransaction;

    private LayoutInflater mInflater;
    private InputMethodManager imm;

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        mInflater = LayoutInflater.from(this);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Pan mode shifts the window so the focused field stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.base_parent_view);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentManager = getSupportFragmentManager();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.Message");

        // Registering lets ActivityManager's clear methods finish this screen; onDestroy undoes
        // it.
        ActivityManager.getInstance().add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void closekeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every saved bundle carries system_kill set to true, so any restore bundle contains it.
        outState.putBoolean("system_kill", true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the fragment on top of the stack, if there is one, whichever
        // fragment started the request.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    /**
     * Pushes fragment onto the stack and adds it to baseContent, tagged with its class name,
     * hiding the previous top. In the direction codes, 1 slides in from the left and 2 from the
     * right. A LessonCenterFrg pushed over MySkFragment enters with 2 while the old top leaves
     * with 1; over any other top it enters with 1 and the old top leaves with 2. Every other type
     * enters with 2.
     */
    public void addFragment(BaseFragment fragment) {
        if (mFragments == null) {
            mFragments = new ArrayList<BaseFragment>();
        }
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        int count = mFragments.size();
        // The first fragment on an empty stack is added with no animation.
        if (count == 0) {
            // 当fragment栈为空时候，添加第一个fragment

            transaction.add(R.id.baseContent, fragment, fragment
                    .getClass().toString());
            transaction.commit();
            mFragments.add(fragment);

        } else {
            // 其他增加fragment的情况
            BaseFragment topFragment = mFragments.get(count - 1);
            if (fragment instanceof LessonCenterFrg) {
                if (topFragment instanceof MySkFragment) {
                    addFragment(2, fragment);
                    hideFragment(1, topFragment);
                } else {
                    addFragment(1, fragment);
                    hideFragment(2, topFragment);
                }
            } else if (fragment instanceof MyCenterFragment) {
                // MyCenterFragment and all remaining types use the same forward direction.
                addFragment(2, fragment);
                hideFragment(1, topFragment);
            } else {
                addFragment(2, fragment);
                hideFragment(1, topFragment);
            }

            // Every branch above has added the fragment to the fragment manager.
            mFragments.add(fragment);

        }
        // This runs after the push, so a newly added tab fragment evicts its older instances,
        // never itself.
        deleteDuplicateInstance();
        LogGloble.i(TAG, "mFragments = " + mFragments.size() + "    " + mFragments.toString());
    }

    /**
     * Groups the stack by four tab types (MySkFragment, LessonCenterFrg, MyCenterFragment,
     * LessionChapterFrg) and removes every instance but the last of each, from both the fragment
     * manager and the stack. Example: [MySk A, LessonCenter B, MySk C] becomes [B, C]. Fragments
     * of other types may repeat.
     */
    private void deleteDuplicateInstance(){
        ArrayList<BaseFragment> tempFragments = new ArrayList<>();
        ArrayList<BaseFragment> firstFragments = new ArrayList<>();
        ArrayList<BaseFragment> lessionsFragments = new ArrayList<>();
        ArrayList<BaseFragment> myFragments = new ArrayList<>();
        ArrayList<BaseFragment> lessionChapterFragments = new ArrayList<>();
        //复制mfragments给临时集合
        for (BaseFragment mfragment : mFragments) {
            // The grouping pass reads this copy, and mFragments itself is edited only after all
            // grouping ends.
            tempFragments.add(mfragment);
        }
        for (BaseFragment mfragment : tempFragments) {
            if(mfragment instanceof MySkFragment){
                firstFragments.add(mfragment);
            }
            if(mfragment instanceof LessonCenterFrg){
                lessionsFragments.add(mfragment);
            }
            if(mfragment instanceof MyCenterFragment){
                myFragments.add(mfragment);
            }
            if(mfragment instanceof LessionChapterFrg){
                lessionChapterFragments.add(mfragment);
            }
        }
        ArrayList<BaseFragment> deleteFragments = new ArrayList<>();
        getDeleteData(firstFragments, deleteFragments);
        getDeleteData(lessionsFragments, deleteFragments);
        getDeleteData(myFragments, deleteFragments);
        getDeleteData(lessionChapterFragments, deleteFragments);

        for (BaseFragment mfragment : deleteFragments) {
            removeFragment(mfragment);
            mFragments.remove(mfragment);
        }
    }

    /**
     * Appends all entries but the last to deleteFragments, so the newest one stays. With zero or
     * one entry nothing is added; with three entries, indices 0 and 1 are queued.
     */
    private void getDeleteData(ArrayList<BaseFragment> sameTypeFragments, ArrayList<BaseFragment> deleteFragments) {
        //确保集合里面只有一个fragment
        if(sameTypeFragments.size() > 1){
            for (int i = 0; i < sameTypeFragments.size() - 1; i++) {
                deleteFragments.add(sameTypeFragments.get(i));
            }
        }else{
            return;
        }
    }

    /**
     * Adds fragment to baseContent, tagged with its class name, in its own committed transaction,
     * without touching mFragments. Code 1 enters from the left, 2 from the right, and any other
     * value adds with no custom animation.
     */
    private void addFragment(int in, Fragment fragment) {
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        if (in == 1) {
            transaction.setCustomAnimations(R.anim.fragment_left_in,
                    R.anim.fragment_right_out, R.anim.fragment_left_in,
                    R.anim.fragment_right_out);
        } else if (in == 2) {
            transaction.setCustomAnimations(R.anim.fragment_right_in,
                    R.anim.fragment_left_out, R.anim.fragment_right_in,
                    R.anim.fragment_left_out);
        }
        transaction.add(R.id.baseContent, fragment, fragment.getClass()
                .toString());
        transaction.commit();
    }

    /**
     * Hides fragment in its own transaction, leaving it both in the manager and in mFragments.
     * Callers pass the opposite code to the one used for the fragment being shown: 1 pairs with a
     * right-side entry, 2 with a left-side entry, and other values hide with no custom animation.
     */
    public void hideFragment(int out, Fragment fragment) {
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        if (out == 1) {
            transaction.setCustomAnimations(R.anim.fragment_right_in,
                    R.anim.fragment_left_out, R.anim.fragment_right_in,
                    R.anim.fragment_left_out);
        } else if (out == 2) {
            transaction.setCustomAnimations(R.anim.fragment_left_in,
                    R.anim.fragment_right_out, R.anim.fragment_left_in,
                    R.anim.fragment_right_out);
        }
        transaction.hide(fragment);
        transaction.commit();
    }

    /**
     * Same hide with no animation.
     */
    public void hideFragment_logOut( Fragment fragment) {
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }


    /**
     * The target is whatever fragment was on top when this is called, or null on an empty stack;
     * it is set before the push changes the top.
     */
    public void addFragmentForResult(BaseFragment fragment, int requestCode) {
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        BaseFragment targetFragment = getCurrentFragment();
        fragment.setTargetFragment(targetFragment, requestCode);
        LogGloble.i("frament",
                "addFragmentForResult targetFragment=====" + targetFragment);
        addFragment(fragment);
    }

    /**
     * Returns the top of the stack, or null when the stack was never created or is empty.
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment result = null;
        if (mFragments != null) {
            int count = mFragments.size();
            if (count > 0) {
                result = mFragments.get(count - 1);
            }
        }
        return result;
    }

    /**
     * 移除顶部的游标
     *
     * @return
     */
    public boolean removeCurrentFragment() {
        // Returns true in every case, including an empty stack.
        boolean result = true;
        int count = mFragments.size();
        if (count > 0) {
            Fragment f = mFragments.get(count - 1);

            // The pop happens before the show, so the new top is read from the shortened list.
            mFragments.remove(count - 1);

            mFragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();

            int remaining = mFragments.size();
            if (remaining > 0) {
                mFragmentTransaction
                        .show(mFragments.get(remaining - 1)).commit();
                // onShow lets the uncovered fragment refresh; it runs right after commit, which
                // only schedules the show.
                mFragments.get(remaining - 1).onShow();
            }
            // The old top is removed in a separate transaction, committed after the show.
            removeFragment(f);
        }
        return result;
    }

    /**
     * Removes the given fragment from the stack and the manager in one animated transaction. If
     * entries remain, the first LessonCenterFrg among them moves to the top of the stack and is
     * shown in that same transaction. The loop breaks straight after changing the list, so the
     * iterator never advances past the change. Returns false in every case.
     */
    public boolean removeCurrentFragment(BaseFragment fragment) {
        boolean result = false;
        if (mFragments != null && fragment != null) {
            mFragments.remove(fragment);

            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_left_in,
                    R.anim.fragment_right_out, R.anim.fragment_left_in,
                    R.anim.fragment_right_out);
            int count = mFragments.size();
            if (count > 0) {
                for (BaseFragment f : mFragments) {
                    if (f instanceof LessonCenterFrg) {
                        mFragments.remove(f);
                        mFragments.add(f);
                        transaction.show(f);
                        break;
                    }
                }
            }
            transaction.remove(fragment);
            transaction.commit();
        }

        return result;
    }

    /**
     * The loop walks a copy so that mFragments can change while removeSelf runs; afterwards the
     * stack is cleared. An exception is logged, and the stack stays as it was at that point.
     */
    public void cleanFragments() {
        try {
            for (BaseFragment fragment : new ArrayList<BaseFragment>(mFragments)) {
                fragment.removeSelf();
            }
            LogGloble.i("fragment", "cleanFragments==" + mFragments.size());
            mFragments.clear();
        } catch (Exception e) {
            LogGloble.e("fragment", e.getMessage(), e);
        }

    }

    /**
     * 移除顶部的n个游标
     *
     * @return
     */
    public boolean removeTopFragment(int count) {
        boolean result = true;
        // Each pop commits its own removal. Once count entries are gone, the new top, if any, is
        // shown. Returns false and skips that show if the stack ran out first.
        for (int i = 0; i < count; i++) {
            // Example: removeTopFragment(2) on a stack of three pops two and shows the one left.
            // On a stack of one, it pops one, then finds the stack empty and returns false.
            int size = mFragments.size();
            if (size > 0) {
                removeFragment(mFragments.get(size - 1));
                mFragments.remove(size - 1);
            } else {
                result = false;
                break;
            }
            if (i == count - 1 && !mFragments.isEmpty()) {
                mFragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                mFragmentTransaction
                        .show(mFragments.get(mFragments.size() - 1)).commit();
            }
        }
        return result;
    }

    /**
     * Looks up the fragment by tag, and addFragment sets that tag to getClass().toString(). The
     * argument must therefore be that form, which is "class " followed by the full name. Returns
     * false when the fragment is not in the stack or is the only entry. No other fragment is shown
     * afterwards.
     */
    public boolean removePointFragment(String fragmentClassName) {
        boolean result = true;
        Fragment f = mFragmentManager.findFragmentByTag(fragmentClassName);
        int count = mFragments.size();
        if (mFragments.contains(f) && count > 1) {
            removeFragment(f);
            mFragments.remove(f);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Commits only the removal; the caller must update mFragments.
     */
    private void removeFragment(Fragment f) {
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.remove(f).commit();
    }

    /**
     * 显示指定的fragment，并隐藏当前栈顶的fragment
     */
    public void showCurrentNeedShowFrg(BaseFragment fragment) {
        // Brings a fragment already in the stack to the top and hides the current top with
        // matching slide directions. MySkFragment enters from the left and MyCenterFragment from
        // the right. A lesson fragment enters from the right over MySkFragment and from the left
        // over MyCenterFragment, and over any other top it is neither shown nor moved. The stack
        // must not be empty.
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            // Read before showFragment reorders the list, so this is the fragment being covered.
            BaseFragment topFragment = mFragments.get(mFragments.size() - 1);
            if(fragment instanceof MySkFragment) {
                showFragment(1, fragment);
                hideFragment(2, topFragment);
            }else if(fragment instanceof LessonCenterFrg || fragment instanceof LessionChapterFrg) {
                if(topFragment instanceof MySkFragment) {
                    showFragment(2, fragment);
                    hideFragment(1, topFragment);
                }else if(topFragment instanceof MyCenterFragment){
                    showFragment(1, fragment);
                    hideFragment(2, topFragment);
                }
            }else if(fragment instanceof MyCenterFragment){
                showFragment(2, fragment);
                hideFragment(1, topFragment);
            }
        }

    }

    /**
     * Animation-free variant that acts only on MySkFragment; any other type is ignored.
     */
    public void showCurrentNeedShowFrg_logOut(BaseFragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            BaseFragment topFragment = mFragments.get(mFragments.size() - 1);
            if(fragment instanceof MySkFragment) {
                showFragment_logOut( fragment);
                hideFragment_logOut( topFragment);
            }
        }

    }

    /**
     * Removes any earlier entry of fragment and appends it, so it appears once, at the top, and
     * then shows it. The direction codes match addFragment.
     */
    public void showFragment(int in, BaseFragment fragment) {
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (in == 1) {
            transaction.setCustomAnimations(R.anim.fragment_left_in,
                    R.anim.fragment_right_out, R.anim.fragment_left_in,
                    R.anim.fragment_right_out);
        } else if (in == 2) {
            transaction.setCustomAnimations(R.anim.fragment_right_in,
                    R.anim.fragment_left_out, R.anim.fragment_right_in,
                    R.anim.fragment_left_out);
        }
        mFragments.remove(fragment);
        mFragments.add(fragment);
        transaction.show(fragment);
        transaction.commit();

    }
    public void showFragment_logOut(BaseFragment fragment) {
        if (mFragmentManager == null)
            mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mFragments.remove(fragment);
        mFragments.add(fragment);
        transaction.show(fragment);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        backPress();
    }

    public void exitAPP() {
        finish();
    }

    /**
     * Pops the top through removeSelf while more than one fragment is stacked; with one, none or a
     * null stack, the activity finishes.
     */
    public void backPress() {
        if (mFragments != null && mFragments.size() > 1) {
            getCurrentFragment().removeSelf();
        } else {
            exitAPP();
        }
    }

    /**
     * Returns the live list, so edits by the caller change the stack itself.
     */
    public ArrayList<BaseFragment> getmFragments() {
        return mFragments;
    }

    public void setmFragments(ArrayList<BaseFragment> mFragments) {
        this.mFragments = mFragments;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * Default callback answers: success returns true, and doFailure and the pre-filter return
     * false. Subclasses override these to react.
     */
    @Override
    public boolean doSucess(Map<String, Object> result, String method) {
        return true;
    }

    @Override
    public boolean doFailure(HttpException error, String msg, String method) {
        return false;
    }

    @Override
    public boolean httpCallBackPreFilter(String result, String method) {
        return false;
    }

    /**
     * Reads the application login flag. When logged out, it opens LoginAct for result with request
     * code 1 and returns false. mContext must be an Activity or the cast fails, and when it is a
     * LessionInfoActivity the intent carries from=LessionInfoActivity.
     */
    public static boolean checkIsLoginOrLogin(Context mContext) {
        boolean isLogin =  BaseApplication.isLogin;
        if(!isLogin) {
            Intent intent = new Intent(mContext, LoginAct.class);
            if(mContext instanceof LessionInfoActivity) {
                intent.putExtra("from", "LessionInfoActivity");
            }
            ((Activity) mContext).startActivityForResult(intent, 1);
            return false;
        }else {
            return true;
        }
    }

    public void checkRequestStatus(final TYUStatusInfo requestInfo) {
        // The server message is shown only when BaseApplication reports no deprecated password and
        // status is negative.
        boolean checkPassWordIsDeprecated = BaseApplication.checkPassWordIsDeprecated(requestInfo, this);
        if (!checkPassWordIsDeprecated && requestInfo.status < 0) {
            // runOnUiThread puts the dialog on the main thread, whichever thread calls this.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null.
                    DialogManager.getInstance().showMessageDialogWithSingleButton(BaseActivity.this, "" + requestInfo.message, null);
                }
            });
        }
    }

}
