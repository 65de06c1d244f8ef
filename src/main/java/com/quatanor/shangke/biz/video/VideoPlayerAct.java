/*
 * Plays a video from the "url" extra full screen with media controls. A progress dialog shows
 * until the player is prepared, and an error dialog that closes the activity appears when the url
 * is missing or playback fails. A header bar with a back button reappears on each touch release
 * and is hidden again by a delayed handler message. Position and play state are saved in onPause
 * and restored in onResume, which also starts playback on first launch because the state begins as
 * playing at position zero.
 */
package com.quatanor.shangke.biz.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quatanor.R;
import com.quatanor.shangke.lib.dialog.DialogManager;
import com.quatanor.shangke.lib.log.LogGloble;
import com.quatanor.shangke.lib.utils.StringUtil;

/**
 * 全屏播放 intent 中 "url" 指定的在线视频
 */
public class VideoPlayerAct extends Activity
{

    protected static final String TAG = "VideoPlayerAct";
    private VideoView mVideoView;

    private String url = "";
    private RelativeLayout video_head_layout;
    private TextView head_left_tv;
    /**
     * Position in milliseconds saved by onPause; zero until the first pause.
     */
    private int lastPlayTime;
    /**
     * Starts true so the first onResume starts playback.
     */
    private boolean isPlaying = true;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        LogGloble.i(TAG, "onCreate() lastPlayTime = " + lastPlayTime + "  isPlaying = " + isPlaying);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videoview);
        // Dismissed either by the prepared listener or by showErrorDialog.
        DialogManager.getInstance().showProgressDialog(VideoPlayerAct.this);
        mVideoView = (VideoView) findViewById(R.id.surface_view);

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                LogGloble.e(TAG, "mVideoView.play error what = " + what);
                showErrorDialog();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not fall through to the completion callback.
                return true;
            }
        });
        video_head_layout = (RelativeLayout) findViewById(R.id.video_head_layout);
        head_left_tv = (TextView) findViewById(R.id.head_left_tv);
        head_left_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        url = getIntent().getStringExtra("url");
        // A null or empty url skips all player setup and goes straight to the error dialog.
        if (!StringUtil.isNullOrEmpty(url))
        {
            LogGloble.d("httplog", " player 在线播放视频  url = " + url);

            mVideoView.setVideoURI(Uri.parse(url));
            MediaController mediaController = new MediaController(this);
            mVideoView.setMediaController(mediaController);
            mVideoView.requestFocus();

            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                public void onPrepared(MediaPlayer mediaPlayer)
                {
                    // Any exception from dismissing the dialog is logged rather than thrown out of
                    // the callback.
                    try
                    {
                        DialogManager.getInstance().dissMissProgressDialog();
                    } catch (Exception e)
                    {
                        LogGloble.e(TAG, "setOnPreparedListener ex = " + e);
                    }
                }
            });
        } else
        {
            showErrorDialog();
        }
    }

    /**
     * Clears the progress dialog first so only the message dialog remains; its single button
     * finishes the activity.
     */
    public void showErrorDialog()
    {
        DialogManager.getInstance().dissMissProgressDialog();
        DialogManager.getInstance().showMessageDialogWithSingleButton(VideoPlayerAct.this, "", "视频服务器有些不给力啊，过一会儿再试试吧！", new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    protected static final int MSG_DISMISS_HEAD_VIEW = 1001;

    /**
     * Created while the activity is constructed on the main thread, so it runs on that thread's
     * looper and may touch views.
     */
    final Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_DISMISS_HEAD_VIEW:
                {
                    video_head_layout.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        switch (event.getAction())
        {
            // Only a touch release shows the bar; other actions go straight to the default
            // handling.
            case MotionEvent.ACTION_UP:
            {

                LogGloble.e("lsl", "VideoPlayer onTouch UP ");
                video_head_layout.setVisibility(View.VISIBLE);

                // hide the head bar again after 3 seconds
                handler.removeMessages(MSG_DISMISS_HEAD_VIEW);
                // The pending hide was removed first, so each release restarts the full countdown
                // and an older message cannot hide the bar early.
                handler.sendEmptyMessageDelayed(MSG_DISMISS_HEAD_VIEW, 3000);
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Restores the saved position, zero on first launch, then either resumes or stays paused
        // according to the state saved in onPause.
        mVideoView.seekTo(lastPlayTime);
        if (!isPlaying)
        {
            mVideoView.pause();
        } else
        {
            mVideoView.start();
        }
        mVideoView.isPlaying();
        LogGloble.i(TAG, "onResume() lastPlayTime = " + lastPlayTime + "  isPlaying = " + isPlaying);
    }

    @Override
    protected void onPause()
    {
        // The state is read before pausing, since after pausing isPlaying would report false;
        // onResume relies on it to decide whether to restart.
        isPlaying = mVideoView.isPlaying();
        if (isPlaying)
        {
            mVideoView.pause();
        }
        lastPlayTime = mVideoView.getCurrentPosition();
        LogGloble.i(TAG, "onPause() lastPlayTime = " + lastPlayTime + "  isPlaying = " + isPlaying);
        super.onPause();
    }
}
