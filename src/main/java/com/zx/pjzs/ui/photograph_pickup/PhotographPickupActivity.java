/*
 * Runs a camera screen that reads parcel waybill codes and hands each capture to
 * ScanResultActivity. The scanner view reports decoded text to onScanQRCodeSuccess; a code longer
 * than 11 characters stops scanning, pauses the scan-area animation and snapshots the scanner's
 * drawing cache. startScanResultActivity then writes that snapshot to a JPEG file on an IO thread
 * and opens the result screen for request code 1. The isShowMu flag switches between automatic
 * scanning and manual mode, where the user types the number and takes the photo by hand; while it
 * is set, scanner callbacks are ignored. A successful result plays a sound, shows the shaking
 * record hint, re-arms the reminder sound and returns to automatic scanning.
 */
package com.zx.pjzs.ui.photograph_pickup;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.rxutil2.rxjava.task.RxIOTask;
import com.zx.pjzs.R;
import com.zx.pjzs.api.ApiStores;
import com.zx.pjzs.base.BaseApp;
import com.zx.pjzs.ui.photograph_pickup.record.RecordActivity;
import com.zx.pjzs.ui.photograph_pickup.view.CodeScanView;
import com.zx.pjzs.ui.web.WebViewActivity;
import com.zx.pjzs.view.OddNumInputDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import util.MMKVUtil;
import util.extended.AnyExtKt;

public class PhotographPickupActivity extends AppCompatActivity {
    private boolean isOpenFlash = false;
    private CodeScanView mZBarView;
    /**
     * Pending reminder-sound task; it is disposed before being replaced so that at most one
     * reminder is scheduled.
     */
    private Disposable disposable8sTip;
    /**
     * True while in manual-entry mode; it blocks automatic scan results and keeps scanning stopped
     * after a cancelled result screen.
     */
    private boolean isShowMu = false;
    /**
     * Passed on to ScanResultActivity; onCreate overwrites this with the launching intent's extra,
     * which defaults to false.
     */
    private boolean isPaid = true;
    private TextView tvOddNumber;
    private TextView tvRecordTip;
    private RelativeLayout rootView;
    private FrameLayout scanView;  // 渐变动画区域
    private TextView tvScanTip;
    private TextView tvManual;
    private LinearLayout clContent;
    private LinearLayout clMuContent;
    private SoundPool soundPool;
    private int mySoundPickUpId;
    private int photograp_pickup_enter_tip;
    private int photograp_pickup_8s_tip;
    private ValueAnimator animatorSun;

    private void showOddNumberInputDialog(View v) {
        // The second callback returns null to satisfy a Kotlin function type and does nothing
        // else.
        new OddNumInputDialog(this, this::onManualOddNumberInput, () -> null).show();
    }

    /**
     * Cancels the pending reminder, then switches to manual mode showing the typed number;
     * returning null satisfies the Kotlin Unit return type.
     */
    private Unit onManualOddNumberInput(String oddNumber) {
        if (disposable8sTip != null && !disposable8sTip.isDisposed()) {
            disposable8sTip.dispose();
        }
        isShowMu = true;
        changeUI(isShowMu, oddNumber, false);
        return null;
    }

    /**
     * A result is accepted only outside manual mode, when it is longer than 11 characters and a
     * snapshot exists, so a 12-character code is sent on while an 11-character one just restarts
     * scanning.
     */
    private void onScanQRCodeSuccess(String result) {
        if (isShowMu) {
            return;
        }
        Bitmap bitmap = mZBarView.getDrawingCache();
        if (result != null && result.length() > 11 && bitmap != null) {
            // Scanning stays stopped and the animation paused until onActivityResult or onResume
            // restarts them.
            mZBarView.setStopScan(true);
            animatorSun.pause();
            addOcrPhone(result, bitmap);
        } else {
            mZBarView.setStopScan(false);
        }
    }

    /**
     * Recovers the typed number by removing the label prefix that changeUI placed in front of it.
     */
    private void takePhoto(View v) {
        Bitmap bitmap = mZBarView.getDrawingCache();
        if (bitmap != null) {
            String itemOddNum = tvOddNumber.getText().toString();
            itemOddNum = itemOddNum.replace("快递单号：", "");
            addOcrPhone(itemOddNum, bitmap);
        }
    }

    private void startScanResultActivity(Bitmap drawingCache, String oddNumber) {
        // Bitmap compression and file writing happen off the UI thread; the activity is launched
        // only once the file path is known.
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<Bitmap, String>(drawingCache) {
            @Override
            public String doInIOThread(Bitmap bitmap) {
                return saveBitmap(bitmap);
            }

            @Override
            public void doInUIThread(String url) {
                Intent intent = new Intent(PhotographPickupActivity.this, ScanResultActivity.class);
                intent.putExtra("bitmap", url);
                intent.putExtra("isPaid", isPaid);
                intent.putExtra("oddNumber", oddNumber);
                // Request code 1 is the value onActivityResult checks to detect a completed
                // pickup.
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Resumes the animator if onScanQRCodeSuccess paused it, starts it on first use, and leaves it
     * alone if it is already running.
     */
    private void resumeSunAnimation(Long aLong) throws Exception {
        if (animatorSun.isPaused()) {
            animatorSun.resume();
        } else if (!animatorSun.isStarted()) {
            animatorSun.start();
        }
    }

    private void addOcrPhone(String oddNumber, Bitmap drawingCache) {
        runOnUiThread(() -> startScanResultActivity(drawingCache, oddNumber));
    }

    private void resumeScan(Long aLong) throws Exception {
        mZBarView.setStopScan(false);
    }

    /**
     * When show is true, enters manual mode and stops scanning; when false, restores automatic
     * mode and restarts scanning either at once or after 1000 ms.
     */
    private void changeUI(boolean show, String oddNumber, boolean resumeScanDelay) {
        if (show) {
            mZBarView.setStopScan(true);
            tvManual.setVisibility(View.GONE);
            clContent.setVisibility(View.GONE);
            clMuContent.setVisibility(View.VISIBLE);
            tvScanTip.setText("请把相机对准快递面单，清晰后点击手动拍照");
            tvOddNumber.setText("快递单号：" + oddNumber);
        } else {
            tvManual.setVisibility(View.VISIBLE);
            tvManual.setVisibility(View.VISIBLE);
            clContent.setVisibility(View.VISIBLE);
            clMuContent.setVisibility(View.GONE);
            tvScanTip.setText("请把相机对准快递面单，识别单号后自动拍照\n无法识别时请离近一些");
            if (resumeScanDelay) {
                RxJavaUtils.delay(1000, TimeUnit.MILLISECONDS, this::resumeScan, throwable -> {
                });
            } else {
                mZBarView.setStopScan(false);
            }
        }
    }

    /**
     * Flips the flash state, then swaps the button icon to match.
     */
    private void toggleFlash(TextView tvFlash, View view) {
        isOpenFlash = !isOpenFlash;
        if (isOpenFlash) {
            mZBarView.openFlashlight();
        } else {
            mZBarView.closeFlashlight();
        }
        Drawable drawable;
        if (isOpenFlash) {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_flash_open);
        } else {
            drawable = ContextCompat.getDrawable(this, R.drawable.ic_flash_close);
        }
        if (drawable != null) {
            // Both bounds use the minimum height, so the icon is drawn as a square.
            drawable.setBounds(0, 0, drawable.getMinimumHeight(), drawable.getMinimumHeight());
            tvFlash.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the overlay from photo_grap_pick_layout and wires its controls; rootView must already
     * be set by onCreate.
     */
    private void initCameraUi() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View cemeraUiView = getLayoutInflater().inflate(R.layout.photo_grap_pick_layout, null);
        clContent = cemeraUiView.findViewById(R.id.clContent);
        clMuContent = cemeraUiView.findViewById(R.id.clMuContent);
        tvScanTip = cemeraUiView.findViewById(R.id.tvScanTip);
        TextView tvExplain = cemeraUiView.findViewById(R.id.tvExplain);
        tvManual = cemeraUiView.findViewById(R.id.tvManual);
        tvOddNumber = cemeraUiView.findViewById(R.id.tvOddNumber);

        TextView tvMuTakePhoto = cemeraUiView.findViewById(R.id.tvMuTakePhoto);
        TextView tvMuCancel = cemeraUiView.findViewById(R.id.tvMuCancel);

        tvMuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isShowMu = false;
                changeUI(isShowMu, "", false);
            }
        });
        tvMuTakePhoto.setOnClickListener(this::takePhoto);
        tvManual.setOnClickListener(this::showOddNumberInputDialog);

        tvExplain.setOnClickListener(this::openPhotographExplain);
        TextView tvRecord = cemeraUiView.findViewById(R.id.tvRecord);

        tvRecord.setOnClickListener(this::openRecordPage);
        // The overlay must be attached before the activity-level findViewById calls below, because
        // ivBack, mZBarView and scanViewSun are found through the content view.
        rootView.addView(cemeraUiView, params);

        TextView tvFlash = cemeraUiView.findViewById(R.id.tvFlash);
        tvRecordTip = cemeraUiView.findViewById(R.id.tvRecordTip);

        ImageView ivBack = findViewById(R.id.ivBack);
        mZBarView = findViewById(R.id.mZBarView);
        scanView = findViewById(R.id.scanViewSun);// 渐变动画区域

        mZBarView.setBackgroundColor(Color.BLACK);
        mZBarView.setOnScanCodeListener(data -> {
            onScanQRCodeSuccess(data);
            return null;
        });
        tvFlash.setOnClickListener(v -> toggleFlash(tvFlash, v));
        ivBack.setOnClickListener(this::onBackClick);

        // The animator runs 0 to 1 over 2000 ms and repeats forever, but it is only created here;
        // resumeSunAnimation starts it from onResume.
        animatorSun = ValueAnimator.ofFloat(0.0f, 1.0f);
        animatorSun.setInterpolator(new DecelerateInterpolator());
        animatorSun.setDuration(2000);
        animatorSun.setRepeatCount(ValueAnimator.INFINITE);
        animatorSun.addUpdateListener(this::onSunAnimationUpdate);
    }

    // 扫描区域的渐变和上移动画
    private void onSunAnimationUpdate(ValueAnimator animation) {
        // animatorSun is set to null in onDestroy, so late updates after teardown are skipped.
        if (animatorSun != null) {
            float curF = (float) animatorSun.getAnimatedValue();
            // Alpha rises as 4 times the value in the first half, for example 0.8 at 0.2, then
            // falls as 0.1 plus twice the remainder, giving 0.6 at 0.75 and 0.1 at 1.0.
            if (curF < 0.5) {
                scanView.setAlpha(4 * curF);
            } else {
                scanView.setAlpha(0.1f + 2 * (1 - curF));
            }
            // The scroll offset grows linearly to minus the view height, for example -200 for a
            // 400 px view at 0.5.
            scanView.setScrollY(-(int) (scanView.getHeight() * curF));

        }
    }

    private void openPhotographExplain(View view) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", ApiStores.Companion.getHOST() + "/web/photograph_explain.html");
        startActivity(intent);
    }

    /**
     * Re-arms the reminder sound; it is called only from onCreate and after a successful pickup
     * result.
     */
    private void scanFail8sTip() {
        if (disposable8sTip != null && !disposable8sTip.isDisposed()) {
            disposable8sTip.dispose();
        }
        disposable8sTip = RxJavaUtils.delay(10, this::play8sTipSound);
    }

    private void openRecordPage(View view) {
        startActivity(new Intent(this, RecordActivity.class));
        // Opening the records page stops the shake animation started in onActivityResult and hides
        // the hint.
        tvRecordTip.clearAnimation();
        tvRecordTip.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from ScanResultActivity triggers the hint, the success sound, a
        // fresh reminder and a return to automatic mode with scanning resumed after 1000 ms.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tvRecordTip.setVisibility(View.VISIBLE);
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            shakeAnimation.setDuration(1000);
            shakeAnimation.setRepeatCount(Animation.INFINITE);
            tvRecordTip.startAnimation(shakeAnimation);

            soundPool.play(mySoundPickUpId, 1, 1, 1, 0, 1);  //播放取件成功的声音
            scanFail8sTip();
            isShowMu = false;
            changeUI(isShowMu, "", true);
        } else {
            // On any other result, manual mode keeps scanning stopped; otherwise scanning resumes
            // after 1000 ms.
            if (isShowMu) {
                return;
            }
            RxJavaUtils.delay(1000, TimeUnit.MILLISECONDS, this::resumeScanDelayed, throwable -> {
            }
            );
        }
    }

    private void resumeScanDelayed(Long aLong) throws Exception {
        mZBarView.setStopScan(false);
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .transparentBar()
                .init();

        Intent intent = getIntent();
        // A missing extra yields false, replacing the field's initial true.
        isPaid = intent.getBooleanExtra("isPaid", false);

        //初始化语音
        soundPool = BaseApp.get().getSoundPool();
        // The sound IDs returned here are used by the play helpers and released in onDestroy.
        mySoundPickUpId = soundPool.load(getApplicationContext(), R.raw.pick_up_sucess, 1);
        photograp_pickup_enter_tip = soundPool.load(getApplicationContext(), R.raw.photograp_pickup_enter_tip, 1);
        photograp_pickup_8s_tip = soundPool.load(getApplicationContext(), R.raw.photograp_pickup_8s_tip, 1);


        //设置相对布局容器
        RelativeLayout rl = new RelativeLayout(this);
        //设置相对布局背景色
        rl.setBackgroundColor(Color.parseColor("#D9000000"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        setContentView(rl);

        // initCameraUi adds the overlay to rootView, so this assignment has to come first.
        rootView = rl;
        initCameraUi();


        try {
            // A stored counter limits the entry prompt: counts 0 and 1 both play it and are
            // incremented, so it plays on two entries only.
            int pay_url_simulate_count = MMKVUtil.Companion.instance().getInt("photograph_pickup_enter_tip", 0);
            if (pay_url_simulate_count <= 1) {//最多播放两次，后面不播放
                RxJavaUtils.delay(1, this::playEnterTipSound);
                MMKVUtil.Companion.instance().setInt("photograph_pickup_enter_tip", pay_url_simulate_count + 1);
            }
            scanFail8sTip();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling and nulling the animator stops onSunAnimationUpdate from touching views after
        // destruction.
        animatorSun.cancel();
        animatorSun = null;
        if (disposable8sTip != null && !disposable8sTip.isDisposed()) {
            disposable8sTip.dispose();
        }
        soundPool.unload(mySoundPickUpId);
        soundPool.unload(photograp_pickup_enter_tip);
        soundPool.unload(photograp_pickup_8s_tip);
        // The scanner view's own teardown is run on an IO thread.
        RxJavaUtils.doInIOThread(new RxIOTask<Object>("") {
            @Override
            public Void doInIOThread(Object o) {
                mZBarView.onDestroy();
                return null;
            }
        });

        try {
            getApplication().getCacheDir().delete();
            getApplication().getExternalCacheDir().delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Zoom is reapplied on every resume, and the animation is restarted or resumed 50 ms
        // later, which covers returning from ScanResultActivity.
        mZBarView.zoom(2000);

        RxJavaUtils.delay(50, TimeUnit.MILLISECONDS, this::resumeSunAnimation, throwable -> {
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The reminder is dropped whenever the screen stops; only a later successful result or a
        // new onCreate schedules it again.
        if (disposable8sTip != null && !disposable8sTip.isDisposed()) {
            disposable8sTip.dispose();
        }
    }

    private void play8sTipSound(Long aLong) throws Exception {
        soundPool.play(photograp_pickup_8s_tip, 1, 1, 1, 0, 1);  //播放提示音
    }

    private void playEnterTipSound(Long aLong) throws Exception {
        soundPool.play(photograp_pickup_enter_tip, 1, 1, 1, 0, 1);  //播放提示音
    }

    public String saveBitmap(Bitmap bitmap) {
        // The file name is the current time in milliseconds; a file already at that path is
        // deleted first.
        String pathName = System.currentTimeMillis() + "";
        File file = new File(getApplication().getCacheDir(), pathName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 60; the path is returned even when
            // compression or writing fails.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                out.flush();
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取真实的屏幕尺寸高度
     */
    public int getScreenHeight() {
        // Starts with the display-metrics height, then tries Display.getRealSize through
        // reflection to include system bars; if that call fails, the metrics value is kept.
        int height = 0;
        Display display = ((WindowManager) AnyExtKt.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        height = outMetrics.heightPixels;

        //尝试通过getRealSize获取包含虚拟按键在内的真实高度
        try {
            Point point = new Point();
            @SuppressWarnings("rawtypes")
            Class c = Display.class;
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealSize", Point.class);
            method.invoke(display, point);
            height = point.y;
        } catch (Exception e) {
        }

        return height;
    }
}
