/*
 * Runs a camera screen that collects mobile numbers for parcels and, in odd mode, a waybill
 * barcode for each number. The scan view reports text readings to dealPhone and barcodes to
 * dealCode. dealPhone accepts a number only after readings agree, and when correction is on it
 * also uses a countdown kept in DisposablePool under PHONE_2 and a choice dialog. Accepted numbers
 * pass through addOcrPhone, which drops near-duplicates, assigns a pickup code, puts the entry at
 * the head of ocrDtoList, stores it in the local database, prints it and plays feedback. In odd
 * mode the phone waits in tempPhone while the scanner looks for a barcode, and a one-second timer
 * adds it without one if no barcode arrives. Finishing returns the list as JSON, or in supplement
 * mode returns one phone and one waybill with result code 30.
 */
package com.zx.pjzs.ui.scanner;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.xuexiang.rxutil2.exception.RxException;
import com.xuexiang.rxutil2.rxjava.DisposablePool;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.rxjava.task.RxAsyncTask;
import com.xuexiang.rxutil2.rxjava.task.RxIOTask;
import com.xuexiang.rxutil2.subsciber.BaseSubscriber;
import com.zx.pjzs.R;
import com.zx.pjzs.base.BaseApp;
import com.zx.pjzs.base.Constants;
import com.zx.pjzs.bean.CorrectDto;
import com.zx.pjzs.bean.OcrDto;
import com.zx.pjzs.bean.PhoneNumberInputType;
import com.zx.pjzs.bean.PickUpCode;
import com.zx.pjzs.bean.PrintEntity;
import com.zx.pjzs.bean.room.LocalPhone;
import com.zx.pjzs.crash.CrashService;
import com.zx.pjzs.room.PjzsDatabase;
import com.zx.pjzs.ui.about.SoftSettingActivity;
import com.zx.pjzs.ui.print.PrintBigView;
import com.zx.pjzs.ui.print.PrintSmallView;
import com.zx.pjzs.ui.scan_dial.ScanDialPhoneViewModel;
import com.zx.pjzs.ui.sms.GroupSmsSendPhoneViewModel;
import com.zx.pjzs.ui.web.WebViewActivity;
import com.zx.pjzs.util.CommonUtil;
import com.zx.pjzs.util.OcrUtil;
import com.zx.pjzs.util.tts.SystemTTS;
import com.zx.pjzs.view.InputPhoneDialog;
import com.zx.pjzs.view.SelectPhoneDialog;
import com.zx.pjzs.view.SupplementOddNymDialog;
import com.zx.pjzs.weight.ZoomSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import util.DensityUtil;
import util.GsonUtil;
import util.MMKVUtil;
import util.RegexUtils;
import util.ToastUtilKt;
import util.extended.ViewExtendedKt;

import widget.TipTwoDialog;

public class PreviewActivityAutoNew extends AppCompatActivity {
    /**
     * With correction on, this holds the first raw reading of a candidate number. With correction
     * off, it holds the previous frame's reading, and a number is added when the next frame
     * matches it.
     */
    String lastRecgResultString1 = null; //第一次扫描结果
    /**
     * Holds the second-stage reading, taken after lastSuccessPhone is set; it is compared with
     * lastSuccessPhone, either directly or when the countdown ends.
     */
    String lastRecgResultString2 = null; //第二次扫描结果
    private int mySoundId;
    /**
     * Set to true once the list has been handed back; addOcrPhone and onOddScanTimeout then ignore
     * late readings and timers.
     */
    private boolean isComplete = false;
    private ZScanView zScanViewHh;
    private ScannerAdapter scannerAdapter;
    /**
     * Holds the entries newest first, because every insertion goes to index 0. It is given to
     * ScannerAdapter at construction, and index 0 is treated as "the most recent entry" by the
     * duplicate checks.
     */
    private final ArrayList<OcrDto> ocrDtoList = new ArrayList<>();
    private TextView tvTip;
    /**
     * Used only to read the print settings in print().
     */
    private GroupSmsSendPhoneViewModel viewModel = new GroupSmsSendPhoneViewModel();
    private SoundPool soundPool;
    private int please_scan_phone;
    int odd_scan_success;
    private int please_next_scan_phone;
    private ImageView ivScanCode;
    int scan_odd;
    /**
     * True while the scanner expects a phone number; it is cleared while a waybill barcode for
     * tempPhone is awaited.
     */
    boolean isScanPhone = true;
    private TextView tvCode;
    private TextView tvOddNumber;
    /**
     * When true, dealCode sends a barcode to supplementScanOddPhone so it fills an existing entry.
     * The value is also passed to the waybill input dialog.
     */
    boolean supplementScanOdd = false;
    /**
     * The phone waiting for its waybill number, as set by addOcrPhone, by a row's waybill button
     * or by onOddScanTimeout. reductionOcr and a successful pairing clear it.
     */
    private String tempPhone;
    private TextView tvOddTip;
    private TextView tvTitle;
    CheckBox cbError;
    private TextView tvComplete;
    RelativeLayout rootView;
    /**
     * Set from the intent extra; in this mode the activity collects a single waybill for
     * supplementPhone and then finishes with result 30.
     */
    boolean isSupplement;
    String supplementPhone;
    private boolean isOddMode;
    /**
     * Entries handed in as JSON in supplement mode, used only to reject a waybill already present
     * there. It stays null if parsing fails.
     */
    private List<OcrDto> tempList;
    /**
     * Lets the correction dialog's cancel button uncheck the box without showing the "closed"
     * toast; the listener sets it back to true afterwards.
     */
    boolean toast = true;
    private LinearLayout llErrorCheck;
    private TextView tvManualInputPhone;
    private SelectPhoneDialog selectPhoneDialog; //相似手机号选择弹窗
    private boolean isOPenFlash = false;
    /**
     * Camera zoom progress, persisted under "camera_zoom" with 6000 as the default.
     */
    private int camera_zoom;
    private LinearLayout llDesc;
    /**
     * Pickup-code policy from the intent: FIXED, ADD, SUB or PHONE_END. It is only read when
     * hasCode is true.
     */
    private PickUpCode codeType;
    /**
     * The current pickup code. ADD and SUB change it after each accepted number, so it always
     * shows the code the next entry will get.
     */
    private String code;
    private boolean hasCode;
    /**
     * Turns on two-stage correction in dealPhone. It is persisted under "isOPen4" with a default
     * of true, and it is forced off when OcrUtil.hehe is false.
     */
    boolean isOPen4;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initCameraUi, because that method sets the seek bar to this value.
        camera_zoom = MMKVUtil.Companion.instance().getInt("camera_zoom",6000);
        ImmersionBar.with(this).init();
        // The pool belongs to the application; the five sounds loaded here are unloaded again in
        // onDestroy.
        soundPool = BaseApp.get().getSoundPool();
        mySoundId = soundPool.load(getApplicationContext(), R.raw.scan_phone_success, 1);

        please_scan_phone = soundPool.load(getApplicationContext(), R.raw.please_scan_phone, 1);
        please_next_scan_phone = soundPool.load(getApplicationContext(), R.raw.next_scan, 1);
        scan_odd = soundPool.load(getApplicationContext(), R.raw.scan_odd, 1);
        odd_scan_success = soundPool.load(getApplicationContext(), R.raw.odd_scan_success, 1);
        String path = getFilesDir().getPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The mode flags must be read before initCameraUi, which uses isOddMode to build the
        // adapter and to show tvOddTip.
        isOddMode = getIntent().getBooleanExtra("IS_ODD_MODE", false);

        isSupplement = getIntent().getBooleanExtra("IS_SUPPLEMENT_MODE", false);
        if (isSupplement) {
            supplementPhone = getIntent().getStringExtra("SUPPLEMENT_PHONE");
            try {
                // If parsing fails, tempList stays null and dealCode then returns any waybill
                // without checking it for duplicates.
                tempList = GsonUtil.INSTANCE.jsonToList(getIntent().getStringExtra("list"), OcrDto.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must be set before initCameraUi, where cbError is checked from it before its listener is
        // attached.
        isOPen4 = MMKVUtil.Companion.instance().getBoolean("isOPen4",true);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.parseColor("#D9000000"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        setContentView(relativeLayout);
        rootView = relativeLayout;
        // initCameraUi adds its views to rootView, so rootView has to be assigned first.
        initCameraUi();
        // The spoken prompt plays on at most five launches in total, counted in MMKV. For example,
        // a stored count of 4 plays the prompt and stores 5, and later launches skip it. The tip
        // dialog appears only when the count was 0.
        int playCount = MMKVUtil.Companion.instance().getInt("please_scan_phone", 0);
        if (playCount < 5 && !isSupplement) {
            RxJavaUtils.delay(1L, aLong -> {
                soundPool.play(please_scan_phone, 1, 1, 1, 0, 1);
                if (playCount == 0 && !isFinishing()) {
                    new ScannerTipDialog(this).show();
                }
            });
            // The counter is written at once rather than inside the delayed task, so a launch
            // counts even if the screen closes within the second.
            MMKVUtil.Companion.instance().setInt("please_scan_phone", playCount + 1);
        }

        // Supplement mode with a phone starts directly in waybill mode. The single given phone is
        // listed, and scan type 2 plus supplementScanOdd route the next barcode to the result path
        // in dealCode.
        if (isSupplement && !TextUtils.isEmpty(supplementPhone)) {
            OcrDto ocrDto = new OcrDto("", supplementPhone, true, 0, false, 0, null, false, PhoneNumberInputType.OCR);
            ocrDtoList.add(ocrDto);
            scannerAdapter.setNewData(ocrDtoList);
            tvComplete.setVisibility(View.GONE);
            ivScanCode.setVisibility(View.VISIBLE);
            isScanPhone = false;
            tvOddTip.setText("单号未同步成功");
            ivScanCode.setVisibility(View.VISIBLE);
            tvOddTip.setTextColor(Color.RED);
            tvTitle.setText("请扫描补充快递单号");
            supplementScanOdd = true;
            zScanViewHh.setScanType(2);
            ivScanCode.setVisibility(View.VISIBLE);

            RxJavaUtils.delay(1L, aLong -> {
                soundPool.play(scan_odd, 1, 1, 1, 0, 1);
            });
        }
        // In odd mode the number button opens the settings screen; onActivityResult closes this
        // screen if the mode was changed there.
        if (isOddMode) {
            tvOddNumber.setVisibility(View.VISIBLE);
            tvManualInputPhone.setVisibility(View.GONE);
            tvOddNumber.setOnClickListener(v -> {
                Intent intent1 = new Intent(this, SoftSettingActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_SOFT_SETTING);
            });
        } else {
            tvManualInputPhone.setVisibility(View.VISIBLE);
            // Manual input exists only outside odd mode, so the last argument is true here and the
            // typed number is added at once, through the same duplicate checks as a scanned one.
            tvManualInputPhone.setOnClickListener(v -> {
                new InputPhoneDialog(this, phone -> {
                    addOcrPhone(phone, false, 0, !isOddMode);

                    return null;
                }).bottom().show();
            });
            llDesc.setPadding(0, (int) DensityUtil.dip2px(20), 0, 0);
        }
    }

    /**
     * Builds the scanning UI inside rootView and wires every control. This includes the scan
     * callbacks, zoom, list deletion, the waybill dialog, flash, completion, pickup-code buttons,
     * the correction switch and the one-time guide. It ends by restoring stored numbers unless in
     * supplement mode.
     */
    private void initCameraUi() {
        RelativeLayout.LayoutParams cameraUiLayParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View camera_scan_layout = getLayoutInflater().inflate(R.layout.camera_scan_layout, null);
        rootView.addView(camera_scan_layout, cameraUiLayParams);
        rootView.setBackgroundColor(Color.BLACK);
        TextView tvOn = camera_scan_layout.findViewById(R.id.tv_on);

        zScanViewHh = camera_scan_layout.findViewById(R.id.zScanViewHh);
        tvManualInputPhone = camera_scan_layout.findViewById(R.id.tvManualInputPhone);
        // Text readings go to dealPhone and barcodes go to dealCode. The lambdas return null to
        // satisfy the Kotlin Unit callbacks.
        zScanViewHh.setOnScanPhoneListener((phone) -> {
            dealPhone(phone);
            return null;
        });
        zScanViewHh.setOnScanCodeListener((code) -> {
            dealCode(code);
            return null;
        });
        tvOddNumber = camera_scan_layout.findViewById(R.id.tvOddNumber);
        ivScanCode = camera_scan_layout.findViewById(R.id.ivScanCode);
        tvOddTip = camera_scan_layout.findViewById(R.id.tvOddTip);
        llDesc = camera_scan_layout.findViewById(R.id.llDesc);
        ZoomSeekBar zoomSeekBar = camera_scan_layout.findViewById(R.id.zoomSeekBar);
        zoomSeekBar.setProgress(camera_zoom);
        zoomSeekBar.setOnChangeProgress(progress -> {
            // The zoom is saved and applied only when the value actually changes.
            if(camera_zoom!=progress){
                MMKVUtil.Companion.instance().setInt("camera_zoom",progress);
                camera_zoom = progress;
                zScanViewHh.zoom(camera_zoom);
            }
            return null;
        });
        if (isOddMode) {
            tvOddTip.setVisibility(View.VISIBLE);
        }
        llErrorCheck = camera_scan_layout.findViewById(R.id.llErrorCheck);
        tvTitle = camera_scan_layout.findViewById(com.guideview.R.id.tvTitle);
        cbError = camera_scan_layout.findViewById(R.id.cbError);

        RecyclerView scannerRec = camera_scan_layout.findViewById(R.id.scannerRec);
        tvComplete = camera_scan_layout.findViewById(R.id.tvComplete);
        tvTip = camera_scan_layout.findViewById(com.guideview.R.id.tvTip);

        // These views are looked up on the activity, which works because the inflated layout is
        // already attached to rootView.
        tvCode = findViewById(R.id.tvCode);
        ImageView ivClose = findViewById(R.id.ivClose);
        TextView tvNoCode = findViewById(R.id.tvNoCode);
        ImageView ivJian = findViewById(R.id.ivJian);
        ImageView ivAdd = findViewById(R.id.ivAdd);

        scannerAdapter = new ScannerAdapter(ocrDtoList, isOddMode);
        LinearLayout llPickUpCode = findViewById(R.id.llPickUpCode);
        scannerRec.setLayoutManager(new LinearLayoutManager(this));
        scannerRec.setAdapter(scannerAdapter);
        // The delete and waybill buttons on each row are handled here, with position as the row's
        // index in the adapter data.
        scannerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.ivDelete) {

                new TipTwoDialog(this, (receiver, tipTwoDialog) -> {
                    tipTwoDialog.setTitle("确认删除吗？");
                    tipTwoDialog.setContent("确定后则会删除已录入号码？");
                    tipTwoDialog.setLeftText("取消");
                    tipTwoDialog.setRightText("确定");
                    tipTwoDialog.setOkFun(() -> {

                        // After removal, repeat counters are fixed for the rows that still share
                        // this phone. Rows numbered above the deleted one move down by one. When a
                        // single row is left with count 1, it loses its repeat mark. Example:
                        // counts 1 and 2, delete 2, and the remaining row is unmarked.
                        OcrDto ocrDto = scannerAdapter.getData().remove(position);
                        scannerAdapter.notifyDataSetChanged();
                        //查询相同手机号数量
                        int repeatPhoneNum = 0;

                        // Counted before the renumbering loop, so repeatPhoneNum is the number of
                        // rows left with this phone.
                        for (OcrDto dto : scannerAdapter.getData()) {
                            if (dto.getPhone().equals(ocrDto.getPhone())) {
                                repeatPhoneNum++;
                            }
                        }
                        for (int i = 0; i < scannerAdapter.getData().size(); i++) {
                            OcrDto dto = scannerAdapter.getData().get(i);
                            if (ocrDto.getPhone().equals(dto.getPhone())) {
                                if (dto.getRepeatCount() > ocrDto.getRepeatCount()) {
                                    dto.setRepeatCount(dto.getRepeatCount() - 1);
                                }
                                if (repeatPhoneNum == 1 && dto.getRepeatCount() == 1) {
                                    dto.setRepeat(false);
                                    scannerAdapter.notifyItemChanged(i);
                                }
                                if (dto.getRepeatCount() <= 0) {
                                    dto.setRepeat(false);
                                }
                                scannerAdapter.notifyItemChanged(i);
                            }
                        }

                        // Deleting a row abandons any waybill that was pending for it, so odd-mode
                        // scanning goes back to phone mode.
                        reductionOcr();

                        // Updates the total label and deletes the stored row in the background.
                        setCount(ocrDto, false);

                        return null;
                    });
                    return null;
                }).show();
            } else if (view.getId() == R.id.tvOddNumber) {
                // The clicked row's phone is remembered so supplementScanOddPhone can attach a
                // typed waybill to it.
                tempPhone = ocrDtoList.get(position).getPhone();

                SupplementOddNymDialog scanOddNumberDialog = new SupplementOddNymDialog(this, new SupplementOddNymDialog.SupplementOddListener() {
                    @Override
                    public void confirm(@NotNull String oddNum) {
                        // In supplement mode, the typed number becomes the activity result at
                        // once, paired with supplementPhone.
                        if (isSupplement) {
                            if (!isFinishing()) {
                                Intent intent = new Intent();
                                intent.putExtra("phone", supplementPhone);
                                intent.putExtra("oddNum", oddNum);
                                setResult(30, intent);

                                finish();
                            }
                        } else {
                            // A typed waybill already used by any row is rejected with a toast;
                            // otherwise it is attached to tempPhone's row.
                            boolean exist = false;
                            for (int i = 0; i < ocrDtoList.size(); i++) {

                                if (TextUtils.equals(oddNum, ocrDtoList.get(i).getOrderId())) {

                                    reductionOcr();
                                    ToastUtilKt.showToast("该快递单号已存在");
                                    exist = true;
                                }
                            }
                            if (!exist) {
                                supplementScanOddPhone(tempPhone, oddNum);
                            }
                        }

                    }

                    @Override
                    public void skip() {
                        reductionOcr();
                    }

                    @Override
                    public void cancel() {
                    }
                }, supplementScanOdd);
                scanOddNumberDialog.show();
            }
        });


        // Toggles the torch and swaps the left icon, whose bounds use the minimum height on both
        // sides, so it is square.
        tvOn.setOnClickListener(v -> {

            if (isOPenFlash) {
                isOPenFlash = false;
                closeFlashLight();
            } else {
                isOPenFlash = true;
                openFlashLight();
            }
            Drawable topDrawable;
            if (isOPenFlash) {
                topDrawable = ContextCompat.getDrawable(this, R.drawable.ic_flash_open);
            } else {
                topDrawable = ContextCompat.getDrawable(this, R.drawable.ic_flash_close);
            }

            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.getMinimumHeight(), topDrawable.getMinimumHeight());
                tvOn.setCompoundDrawables(topDrawable, null, null, null);
            }
        });
        tvComplete.setOnClickListener(v -> {
            // In supplement mode the button only finishes. Otherwise it stops the pending
            // countdown so no number is added after completion, and it returns the list as JSON
            // with RESULT_OK (-1). It then clears the stored OCR rows, because they have been
            // handed back.
            if (!this.isSupplement) {
                this.isComplete = true;
                DisposablePool.get().remove(PHONE_2);
                List<String> phoneList = new ArrayList<>();
                for (OcrDto ocrDto : ocrDtoList) {
                    String replace = ocrDto.getPhone().replace(" ", "");
                    phoneList.add(replace);
                }
                // Logs the list of phones with spaces stripped; the list itself is not returned.
                CrashService.log("扫描手机号数量：" + phoneList, null);
                Intent intent = new Intent();
                String jsonString = GsonUtil.INSTANCE.GsonString(ocrDtoList);
                intent.putExtra("ocrData", jsonString);
                setResult(-1, intent);
                RxJavaUtils.doInIOThread(new RxIOTask<String>("") {
                    @Override
                    public Void doInIOThread(String tag) {
                        PjzsDatabase.Companion.instance().localPhoneDao().clearAllForType(PhoneNumberInputType.OCR.name());
                        return null;
                    }
                });
            }
            finish();
        });
        // The assignment stores the extra in hasCode and tests it in the same expression.
        if (this.hasCode = getIntent().getBooleanExtra("hasCode", false)) {
            this.codeType = (PickUpCode) getIntent().getSerializableExtra("codeType");
            this.code = getIntent().getStringExtra("code");

            this.tvCode.setText(this.code);
            llPickUpCode.setVisibility(View.VISIBLE);
            tvNoCode.setVisibility(View.GONE);
            // PHONE_END takes the code from each phone, so the plus and minus buttons are hidden.
            if (this.codeType == PickUpCode.PHONE_END) {
                ivJian.setVisibility(View.GONE);
                ivAdd.setVisibility(View.GONE);
            }
        } else {
            llPickUpCode.setVisibility(View.GONE);
            tvNoCode.setVisibility(View.VISIBLE);
        }
        // Supplement mode works on a single phone, so only normal sessions restore numbers saved
        // by an earlier session.
        if (!isSupplement) {
            initOldPhone();
        }

        // Lowers the number that ScannerUtil.getNum reads from the code by one, and only while it
        // is above zero. A code reading 12 becomes one reading 11, and 0 stays 0.
        ivJian.setOnClickListener(v -> {
            if (this.codeType != PickUpCode.PHONE_END) {
                int num = ScannerUtil.getNum(this.code);
                if (num > 0) {
                    this.code = ScannerUtil.replaceLast(this.code, num + "", (num - 1) + "");
                }
                this.tvCode.setText(this.code);
            }
        });
        // Raises the code's number by one while it lies between 0 and 9999 inclusive; a result of
        // -1 from getNum leaves the code unchanged.
        ivAdd.setOnClickListener(v -> {
            if (this.codeType != PickUpCode.PHONE_END) {
                int code = ScannerUtil.getNum(this.code);
                if ((code >= 0) && (code <= 9999)) {
                    this.code = ScannerUtil.replaceLast(this.code, code + "", (code + 1) + "");
                }
                this.tvCode.setText(this.code);
            }
        });
        // Closing behaves exactly like the complete button, so the result is set in one place.
        ivClose.setOnClickListener(v -> {
            tvComplete.performClick();
        });
        llErrorCheck.setOnClickListener(v -> cbError.setChecked(!cbError.isChecked()));
        // Checked before the listener is attached, so restoring the saved state does not open the
        // explanation dialog.
        cbError.setChecked(isOPen4);
        // Turning correction on asks first and saves true only on confirmation. Cancelling sets
        // toast to false and unchecks the box, which re-enters this listener's else branch: false
        // is saved, the toast is skipped and toast returns to true.
        cbError.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                new TipTwoDialog(this, (receiver, tipTwoDialog) -> {
                    tipTwoDialog.setTitle("扫描号码错号纠正");
                    tipTwoDialog.setContent("开启后，系统会自动扫描两次，如果两次结果不同，需要您手动选择正确号码。此功能开启后可有效减少错号现象。但此功能扫描速度会较慢。\n\n注：不开启该功能，识别正确率也高达99.5%以上。部分手机号码印刷质量极差有概率出错。");
                    tipTwoDialog.setLeftText("不开启");
                    tipTwoDialog.setRightText("确定开启");
                    tipTwoDialog.setOkFun(() -> {
                        MMKVUtil.Companion.instance().setBoolean("isOPen4",true);
                        isOPen4 = true;
                        return null;
                    });
                    tipTwoDialog.setCancelFun(()->{
                        toast = false;
                        cbError.setChecked(false);
                        return null;
                    });
                    return null;
                }).show();
            } else {
                MMKVUtil.Companion.instance().setBoolean("isOPen4",false);
                isOPen4=false;
                if (toast) {
                    ToastUtilKt.showToast("已关闭错号纠正功能");
                } else {
                    toast = true;
                }
            }
        });
        // When OcrUtil.hehe is false, correction is forced off. Because the listener is already
        // attached, unchecking also saves false through it.
        if(!OcrUtil.hehe){
            isOPen4 = false;
            cbError.setChecked(false);
        }
        // The find-phone guide shows until it is dismissed once. If the check is false, it is
        // marked as seen without being shown.
        if (CommonUtil.Companion.isUpdate(this)) {
            if (!MMKVUtil.Companion.instance().getBoolean("show_guide_find_phone", false)) {
                RelativeLayout rlFindGuide = camera_scan_layout.findViewById(R.id.rlFindGuide);
                rlFindGuide.setVisibility(View.VISIBLE);
                ImageView ivCloseFindGuide = camera_scan_layout.findViewById(R.id.ivCloseFindGuide);
                ivCloseFindGuide.setOnClickListener(view -> {
                    MMKVUtil.Companion.instance().setBoolean("show_guide_find_phone", true);
                    rlFindGuide.setVisibility(View.GONE);
                });
                rlFindGuide.setOnClickListener(v -> {
                    MMKVUtil.Companion.instance().setBoolean("show_guide_find_phone", true);
                    rlFindGuide.setVisibility(View.GONE);
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("URL", "http://cdn.media.example/%E9%9A%90%E7%A7%81%E9%9D%A2%E5%8D%95%E5%8F%91%E9%80%81%E6%96%B9%E6%B3%95.mp4");
                    startActivity(intent);
                });
            }
        } else {
            MMKVUtil.Companion.instance().setBoolean("show_guide_find_phone", true);
        }
    }

    /**
     * Loads the phones saved under the OCR tag on the IO thread and puts them back into the list
     * on the UI thread. Each one is given a code under the current pickup-code settings, so ADD
     * and SUB advance the code once per restored entry.
     */
    private void initOldPhone() {
        RxJavaUtils.executeAsyncTask(new RxAsyncTask<String, List<LocalPhone>>(PhoneNumberInputType.OCR.name()) {
            @Override
            public List<LocalPhone> doInIOThread(String tag) {
                return PjzsDatabase.Companion.instance().localPhoneDao().getLocalPhones(tag);
            }

            @Override
            public void doInUIThread(List<LocalPhone> phoneList) {
                if (!phoneList.isEmpty()) {
                    // Walking backwards while inserting at index 0 keeps the loaded order, for
                    // example [A,B,C] becomes C, then B,C, then A,B,C, all ahead of any entries
                    // already present.
                    for (int i = phoneList.size() - 1; i >= 0; i--) {
                        OcrDto ocrDto = phoneList.get(i).toOcrDto();
                        String phone = ocrDto.getPhone();
                        if (hasCode) {
                            ocrDto.setNoCode(false);
                            switch (codeType) {
                                case FIXED:
                                    ocrDto.setCode(code);
                                    ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                                    break;
                                case ADD:
                                    int num = ScannerUtil.getNum(code);
                                    ocrDto.setCode(code);
                                    if ((num < 9999) && (num != -1)) {
                                        code = ScannerUtil.replaceLast(code, num + "", (num + 1) + "");
                                    }
                                    ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                                    break;
                                case SUB:
                                    ocrDto.setCode(code);
                                    int num1 = ScannerUtil.getNum(code);
                                    if (num1 > 0) {
                                        code = ScannerUtil.replaceLast(code, num1 + "", (num1 - 1) + "");
                                    }
                                    ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                                    break;
                                case PHONE_END:
                                    // For an 11-digit phone, substring(7) is the last four digits,
                                    // so 13800138000 gets code 8000.
                                    ocrDto.setCode(phone.substring(7));
                                    ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            ocrDto.setCode("");
                            ocrDto.setNoCode(true);
                            ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                        }
                        // doInUIThread already runs on the UI thread, where runOnUiThread runs the
                        // block at once. setCount with null only refreshes the total and writes
                        // nothing to the database.
                        runOnUiThread(() -> {
                            PreviewActivityAutoNew.this.tvCode.setText(PreviewActivityAutoNew.this.code);
                        });
                        ocrDtoList.add(0, ocrDto);
                        runOnUiThread(() -> {
                            setCount(null, false);
                            scannerAdapter.notifyDataSetChanged();
                        });
                    }
                }
            }
        });
    }

    /**
     * 是否是熟悉的号码
     */
    private boolean isAcquaintance(String phone, List<OcrDto> ocrDtoList) {
        // Compares the given phone with the newest entry position by position after removing
        // spaces, and returns true when at least 9 characters match. For example, 13800138000
        // against 13800138011 matches 9. A shorter phone throws inside the try, and the matches
        // counted so far are used.
        if (ocrDtoList.isEmpty()) return false;
        int sameNum = 0;
        try {
            String recentPhone = ocrDtoList.get(0).getPhone().replaceAll(" ", "");
            phone = phone.replaceAll(" ", "");
            for (int i = 0; i < recentPhone.length(); i++) {
                if (recentPhone.charAt(i) == phone.charAt(i)) {
                    sameNum++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sameNum >= 9;
    }

    /**
     * 是否是熟悉的号码
     */
    private boolean isAcquaintance(OcrDto ocrDto, List<OcrDto> ocrDtoList) {
        // Works the same way as the String overload but takes the phone from the entry;
        // addOcrPhone uses it to spot a near-copy of the newest entry.
        if (ocrDtoList.isEmpty()) return false;
        int sameNum = 0;
        try {
            String recentPhone = ocrDtoList.get(0).getPhone().replaceAll(" ", "");
            String phone = ocrDto.getPhone().replaceAll(" ", "");
            for (int i = 0; i < recentPhone.length(); i++) {
                if (recentPhone.charAt(i) == phone.charAt(i)) {
                    sameNum++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sameNum >= 9;
    }

    /**
     * The reading confirmed by two equal raw readings. While it is set, dealPhone is in its second
     * stage and the PHONE_2 countdown runs.
     */
    String lastSuccessPhone = null;
    /**
     * The reading confirmed by two equal readings in the second stage, compared against
     * lastSuccessPhone.
     */
    String lastSuccessPhon2 = null;
    /**
     * Either null, the marker "next" while a third reading is awaited, or that third reading, used
     * by dealDiffPhone to break a tie between two candidates.
     */
    String lastSuccessPhon3 = null;
    /**
     * The "same number again" dialog. It is nulled on dismiss, and while it shows, the choice
     * dialog is not opened.
     */
    private TipTwoDialog tipTwoDialogMerge;

    public void closeFlashLight() {
        zScanViewHh.closeFlashlight();
    }

    public void openFlashLight() {
        zScanViewHh.openFlashlight();
    }

    /**
     * Decides between lastSuccessPhone and lastSuccessPhon2 when they differ. If getDiffNum finds
     * no single confusable digit, the user chooses at once. Otherwise the first call sets the
     * marker "next", and the following call uses the new reading as a tie-breaker.
     */
    public void dealDiffPhone(String phone) {
        if (getDiffNum(lastSuccessPhone, lastSuccessPhon2) != null) {
            if ("next".equals(lastSuccessPhon3)) {
                lastSuccessPhon3 = phone;
                // A third reading containing 9, 3, 4 or 8 that equals one candidate settles it.
                // One containing 6 settles it only when a candidate contains 0. In any other case
                // the third reading replaces the second candidate and the user chooses.
                if ((phone.contains("9") || lastSuccessPhon3.contains("3") || lastSuccessPhon3.contains("4") || lastSuccessPhon3.contains("8"))
                        && (lastSuccessPhon3.equals(lastSuccessPhone) || lastSuccessPhon3.equals(lastSuccessPhon2))) {
                    addOcrPhone(lastSuccessPhon3, false, 0, !isOddMode);
                } else if (lastSuccessPhon3.contains("6")) {
                    if ((lastSuccessPhon2.contains("0") || lastSuccessPhone.contains("0")) && (lastSuccessPhon3.equals(lastSuccessPhone) || lastSuccessPhon3.equals(lastSuccessPhon2))) {
                        addOcrPhone(lastSuccessPhon3, false, 0, !isOddMode);
                    }
                } else {
                    lastSuccessPhon2 = lastSuccessPhon3;
                    lastSuccessPhon3 = null;
                    selectPhone();
                }

            } else {
                lastSuccessPhon3 = "next";
            }

        } else {
            selectPhone();
        }

    }


    /**
     * Counts the positions where the two phones differ, after removing spaces, and keeps the
     * digits from the last differing position. It returns those digits only for exactly one
     * difference that is a listed confusable pair. Example: 13900001111 against 13000001111 gives
     * (9,0).
     */
    private CorrectDto getDiffNum(String phone1, String phone2) {
        int diffNum = 0;
        int diff1 = 0;
        int diff2 = 0;
        try {
            phone1 = phone1.replaceAll(" ", "");
            phone2 = phone2.replaceAll(" ", "");
            for (int i = 0; i < phone1.length(); i++) {
                if (phone1.charAt(i) != phone2.charAt(i)) {
                    diffNum++;
                    diff1 = Integer.parseInt(String.valueOf(phone1.charAt(i)));
                    diff2 = Integer.parseInt(String.valueOf(phone2.charAt(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no differences, diff1 and diff2 stay 0, no pair matches and null is returned. A
        // null or non-digit input ends in the catch with the count so far.
        if (diffNum > 1) return null;

        if ((diff1 == 9 && diff2 == 0) || (diff1 == 0 && diff2 == 9)
                || (diff1 == 3 && diff2 == 1) || (diff1 == 1 && diff2 == 3)
                || (diff1 == 4 && diff2 == 1) || (diff1 == 1 && diff2 == 4)
                || (diff1 == 6 && diff2 == 0) || (diff1 == 0 && diff2 == 6)
                || (diff1 == 6 && diff2 == 8) || (diff1 == 8 && diff2 == 6)
        ) {
            return new CorrectDto(diff1, diff2);
        } else {
            return null;
        }
    }

    // 开启错号纠正时，同一号码需连续识别一致才录入，识别结果不一致时由用户选择
    private synchronized void dealPhone(String phone) {
        // With correction on, readings move through stages. In the first, a reading equal to the
        // newest entry is ignored if that entry was added within 3 s; otherwise it becomes
        // lastRecgResultString1. A matching reading then becomes lastSuccessPhone and starts the
        // countdown. After that, readings feed lastRecgResultString2 until two match.
        if (isOPen4) {
            if (RegexUtils.isMobileSimple(phone)) {
                if (lastRecgResultString1 == null) {
                    if (!ocrDtoList.isEmpty()) {
                        long current = System.currentTimeMillis();
                        long addTime = ocrDtoList.get(0).getAddTime();
                        String recentPhone = ocrDtoList.get(0).getPhone().replace(" ", "");

                        String phone1 = phone.replace(" ", "");
                        if (phone1.equals(recentPhone)) {
                            // A number just added is ignored for 3 s, so keeping a label in view
                            // does not count it again.
                            if ((current - addTime) > 3000) {
                                lastRecgResultString1 = phone;
                            }
                            return;
                        }
                    }
                    lastRecgResultString1 = phone;
                } else if (lastSuccessPhone != null) {
                    if (lastRecgResultString2 == null) {
                        lastRecgResultString2 = phone;
                        return;
                    }
                    // A second stage that confirms the same number adds it, unless the choice
                    // dialog is already open.
                    if (lastRecgResultString2.equals(phone)) {
                        lastSuccessPhon2 = phone;
                        if (lastSuccessPhone.equals(phone)) {
                            if (selectPhoneDialog != null && selectPhoneDialog.isShowing()) {
                                return;
                            }
                            addOcrPhone(lastSuccessPhon2, false, 0, !isOddMode);
                        } else if (lastSuccessPhone != null && lastSuccessPhon2 != null) {
                            int count = 0;
                            char[] chars1 = lastSuccessPhon2.toCharArray();
                            char[] chars2 = lastSuccessPhone.toCharArray();
                            for (int i = 0; i < chars1.length; i++) {
                                if (chars2[i] != chars1[i]) {
                                    count++;
                                }
                            }
                            if (count <= 3) {
                                // A candidate close to the newest entry is resolved only when that
                                // entry is older than 3 s, so it is not offered as a correction
                                // right after being added.
                                if (isAcquaintance(lastSuccessPhon2, ocrDtoList)) {
                                    long current = System.currentTimeMillis();
                                    long addTime = ocrDtoList.get(0).getAddTime();
                                    if ((current - addTime) > 3000) {
                                        dealDiffPhone(phone);
                                    }

                                } else {
                                    dealDiffPhone(phone);
                                }
                            } else {
                                DisposablePool.get().remove(PHONE_2);
                                lastSuccessPhone = null;
                                lastRecgResultString1 = null;
                                lastSuccessPhon2 = null;
                                lastRecgResultString2 = null;
                            }
                        }
                    } else {
                        lastRecgResultString2 = phone;
                    }
                } else if (phone.equals(lastRecgResultString1)) {
                    lastSuccessPhone = phone;
                    DisposablePool.get().add(RxJavaUtils.countDown(5L, new BaseSubscriber<Long>() {
                        @Override
                        public void onSuccess(Long aLong) {
                            // On the tick with value 3, the countdown is dropped if the candidate
                            // equals the newest entry and that entry is under 3 s old.
                            if (aLong == 3L) {
                                if (!ocrDtoList.isEmpty()) {
                                    long current = System.currentTimeMillis();
                                    OcrDto ocrDto = new OcrDto("", lastSuccessPhone, true, 0, false, 0, null, true, PhoneNumberInputType.OCR);
                                    if (ocrDtoList.get(0).equals(ocrDto)) {
                                        if ((current - ocrDtoList.get(0).getAddTime()) < 3000) {
                                            DisposablePool.get().remove(PHONE_2);
                                            lastSuccessPhone = null;
                                            lastRecgResultString1 = null;
                                            lastSuccessPhon2 = null;
                                            lastRecgResultString2 = null;
                                            return;
                                        }
                                    }
                                }
                            } else if (aLong == 0L) {
                                if (lastSuccessPhone != null) {
                                    if (lastRecgResultString2 != null) {
                                        if (lastRecgResultString2.equals(lastSuccessPhone)) {
                                            addOcrPhone(lastSuccessPhone, false, 0, !isOddMode);
                                        } else {
                                            char[] chars1 = lastRecgResultString2.toCharArray();
                                            char[] chars2 = lastSuccessPhone.toCharArray();
                                            int count = 0;
                                            for (int i = 0; i < chars1.length; i++) {
                                                if (chars2[i] != chars1[i]) {
                                                    count++;
                                                }
                                            }
                                            if (count <= 3) {
                                                runOnUiThread(() -> {
                                                    if (tipTwoDialogMerge == null || !tipTwoDialogMerge.isShowing()) {
                                                        if (selectPhoneDialog == null) {
                                                            // The scan view's drawing cache is shown in the
                                                            // dialog next to the two candidates.
                                                            Bitmap bitmap = zScanViewHh.getDrawingCache();
                                                            if (lastSuccessPhone != null && lastRecgResultString2 != null) {
                                                                selectPhoneDialog = new SelectPhoneDialog(PreviewActivityAutoNew.this, lastSuccessPhone, lastRecgResultString2, bitmap, (selected) -> {
                                                                    addOcrPhone(selected, false, 0, !isOddMode);
                                                                    return null;
                                                                });
                                                                // Dismissing the dialog, whether or not a number was
                                                                // picked, clears it and all reading state so the
                                                                // next label starts from the first stage.
                                                                selectPhoneDialog.setOnDismissListener(dialog -> {
                                                                    selectPhoneDialog = null;
                                                                    lastRecgResultString1 = null;
                                                                    lastSuccessPhone = null;
                                                                    lastSuccessPhon2 = null;
                                                                    lastRecgResultString2 = null;
                                                                });
                                                            }
                                                        }
                                                        if (selectPhoneDialog != null && !selectPhoneDialog.isShowing()) {
                                                            if (lastSuccessPhone != null && lastRecgResultString2 != null) {
                                                                selectPhoneDialog.show();
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                lastSuccessPhone = null;
                                                lastRecgResultString1 = null;
                                                lastSuccessPhon2 = null;
                                                lastRecgResultString2 = null;
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        @Override
                        public void onError(RxException e) {
                        }
                    }), PHONE_2);
                } else {
                    lastRecgResultString1 = phone;
                }
            }
        } else {
            // With correction off, two equal valid readings in a row add the number. The previous
            // reading is replaced on every call, including invalid ones, so any other reading in
            // between restarts the match.
            if (RegexUtils.isMobileSimple(phone)) {
                if (phone.equals(lastRecgResultString1)) {
                    addOcrPhone(phone, false, 0, !isOddMode);
                }
            }
            lastRecgResultString1 = phone;
        }
    }




    /**
     * Opens the dialog for choosing between lastSuccessPhone and lastSuccessPhon2. It does nothing
     * while the merge dialog shows, or while the merge dialog exists and a candidate is missing.
     * The dialog is built once and reused until dismissal clears it.
     */
    private void showSelectPhoneDialog() {
        if (tipTwoDialogMerge != null && tipTwoDialogMerge.isShowing()) {
            return;
        } else if (tipTwoDialogMerge != null && (lastSuccessPhone == null || lastSuccessPhon2 == null)) {
            return;
        }
        if (selectPhoneDialog == null) {
            Bitmap bitmap = zScanViewHh.getDrawingCache();
            try {
                if (lastSuccessPhone != null && lastSuccessPhon2 != null) {
                    selectPhoneDialog = new SelectPhoneDialog(PreviewActivityAutoNew.this, lastSuccessPhone, lastSuccessPhon2, bitmap, (phone) -> {

                        addOcrPhone(phone, false, 0, !isOddMode);
                        return null;
                    });
                    selectPhoneDialog.setOnDismissListener(dialog -> {
                        selectPhoneDialog = null;
                        lastRecgResultString1 = null;
                        lastSuccessPhone = null;
                        lastSuccessPhon2 = null;
                        lastRecgResultString2 = null;
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((selectPhoneDialog != null && !selectPhoneDialog.isShowing())) {
            // Stopping the countdown before showing keeps its tick-0 path from opening a second
            // choice for the same label.
            DisposablePool.get().remove(PHONE_2);
            if (lastSuccessPhone != null && lastSuccessPhon2 != null) {
                selectPhoneDialog.show();
            }
        }
    }

    /**
     * Posts to the UI thread, so dealDiffPhone can call it from whichever thread delivers scan
     * results.
     */
    private void selectPhone() {
        runOnUiThread(() -> showSelectPhoneDialog());
    }

    /**
     * Runs one second after an odd-mode phone was held, unless dealCode cancelled "odd_rx" on a
     * barcode. If no row for tempPhone was added within the last 3 s and no waybill is set, the
     * phone is added without a waybill, and the screen switches to scanning a waybill for it.
     */
    private void onOddScanTimeout(String oddNum, String phone, boolean isRepeat, int repeatCount, Long aLong) throws Exception {
        if (isComplete) {
            return;
        }
        boolean exist = false;
        for (int i = 0; i < ocrDtoList.size(); i++) {
            OcrDto ocrDto = ocrDtoList.get(i);
            if (TextUtils.equals(tempPhone, ocrDto.getPhone().replaceAll(" ", ""))) {
                if ((System.currentTimeMillis() - ocrDto.getAddTime() < 3000)) {
                    exist = true;
                }
            }
        }
        if (!exist && TextUtils.isEmpty(oddNum)) {
            // Starts at 1 and adds one for each existing row with the same phone. A size of 1
            // means the phone is new. A listed phone takes addOcrPhone's merge-dialog path
            // instead, whose confirmation switches to waybill scanning itself.
            int size = 1;
            for (int i = ocrDtoList.size() - 1; i >= 0; i--) {
                OcrDto ocrDtox = ocrDtoList.get(i);
                if (ocrDtox.getPhone().replaceAll(" ", "").equals(tempPhone.replaceAll(" ", ""))) {
                    size++;
                }
            }

            addOcrPhone(phone, isRepeat, repeatCount, true, oddNum);
            if (size <= 1) {
                tvOddTip.setText("单号未同步成功");
                tvOddTip.setTextColor(Color.RED);
                tvTitle.setText("请扫描补充快递单号");
                isScanPhone = false;
                supplementScanOdd = true;
                tempPhone = phone;
                zScanViewHh.setScanType(2);

                ivScanCode.setVisibility(View.VISIBLE);
                soundPool.play(scan_odd, 1, 1, 1, 0, 1);
            }
        }
    }

    /**
     * Shorthand for adding a phone with no waybill number.
     */
    private void addOcrPhone(String phone, boolean isRepeat, int repeatCount, boolean isScanPhone) {
        addOcrPhone(phone, isRepeat, repeatCount, isScanPhone, null);
    }


    /**
     * Always stops the pending countdown first. When isScanPhone is false, the phone is only held
     * in tempPhone, the scanner switches to barcode type 1, and the one-second "odd_rx" timer is
     * queued. Otherwise the phone is checked for duplicates, coded, listed, stored, printed and
     * announced.
     */
    private void addOcrPhone(String phone, boolean isRepeat, int repeatCount, boolean isScanPhone, String oddNum) {

        DisposablePool.get().remove(PHONE_2);
        if (isScanPhone) {
            // Empty or null phones are dropped. This also covers dealCode calls whose tempPhone
            // was cleared by a duplicate waybill.
            if (!isComplete && phone != null && !phone.isEmpty()) {
                // Accepting a number resets all reading state so the next label starts from the
                // first stage.
                lastRecgResultString1 = null;
                lastSuccessPhone = null;
                lastSuccessPhon2 = null;
                lastRecgResultString2 = null;
                if (!TextUtils.isEmpty(oddNum)) {
                    tempPhone = null;
                }
                OcrDto ocrDto = new OcrDto("code", phone, false, System.currentTimeMillis(), false,
                        0, oddNum, true, PhoneNumberInputType.OCR);

                boolean contains = ocrDtoList.contains(ocrDto);
                boolean acquaintance = isAcquaintance(ocrDto, ocrDtoList);
                // A phone already listed opens the merge dialog only if its row is more than 3 s
                // old, and the row's time is refreshed so the dialog does not reopen within 3 s. A
                // near-copy of the newest entry is re-added with isRepeat true once that entry is
                // over 3 s old. Within 3 s both cases are dropped.
                if (contains || acquaintance) {
                    if (!isRepeat) {
                        if (contains) {
                            int i = ocrDtoList.indexOf(ocrDto);
                            OcrDto tempOcrDto = ocrDtoList.get(i);
                            if (ocrDto.getAddTime() - tempOcrDto.getAddTime() > 3000) {
                                String finalPhone = phone;
                                runOnUiThread(() -> {
                                    showMergeDialog(ViewExtendedKt.phoneFormat(finalPhone));
                                });
                                tempOcrDto.setAddTime(ocrDto.getAddTime());
                            }
                        } else {
                            OcrDto tempOcrDto = ocrDtoList.get(0);
                            if ((ocrDto.getAddTime() - tempOcrDto.getAddTime()) > 3000) {
                                addOcrPhone(ocrDto.getPhone().replace(" ", ""), true, 0, true);
                            }
                        }
                        return;
                    }
                }

                // Only the merge dialog passes a positive count, which marks the new row as a
                // repeat with that number.
                if (repeatCount > 0) {
                    ocrDto.setRepeatCount(repeatCount);
                    ocrDto.setRepeat(true);
                }
                // ADD and SUB give the entry the current code and then step it for the next entry.
                // If the number is 5, this entry gets the code with 5 and the next gets 6. ADD
                // stops at 9999 and when getNum returns -1, and SUB stops at 0.
                if (hasCode) {
                    ocrDto.setNoCode(false);
                    switch (codeType) {
                        case FIXED:
                            ocrDto.setCode(code);
                            ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                            break;
                        case ADD:
                            int num = ScannerUtil.getNum(code);
                            ocrDto.setCode(code);
                            if ((num < 9999) && (num != -1)) {
                                code = ScannerUtil.replaceLast(code, num + "", (num + 1) + "");
                            }
                            ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                            break;
                        case SUB:
                            ocrDto.setCode(code);
                            int num1 = ScannerUtil.getNum(code);
                            if (num1 > 0) {
                                code = ScannerUtil.replaceLast(code, num1 + "", (num1 - 1) + "");
                            }
                            ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                            break;
                        case PHONE_END:
                            // Spaces are removed first. For 13800138000, substring(7)
                            // gives "8000". The formatted phone is stored only afterwards.
                            ocrDto.setCode(phone.replace(" ", "").substring(7));
                            ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                            break;
                        default:
                            break;
                    }
                } else {
                    ocrDto.setCode("");
                    ocrDto.setNoCode(true);
                    ocrDto.setPhone(ViewExtendedKt.phoneFormat(phone));
                }

                // The code label is refreshed on the UI thread because this method can be reached
                // from scan-result threads.
                runOnUiThread(() -> {
                    tvCode.setText(code);
                });
                ocrDtoList.add(0, ocrDto);
                runOnUiThread(() -> {

                    // Updates the total, stores the row in the background and prints it; print
                    // returns early when the code is empty.
                    setCount(ocrDto, true);
                    scannerAdapter.notifyDataSetChanged();

                    print(ocrDto.getCode(), ocrDto.getPhone());

                });
                // With mute on, only a vibration is given. Otherwise the phone is either spoken or
                // announced with the success sound, and the first OCR ever also plays the "next"
                // prompt once.
                if (MMKVUtil.Companion.instance().getBoolean("SWITCH_MUTE", false)) {
                    zScanViewHh.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } else {
                    if (MMKVUtil.Companion.instance().getBoolean("open_broadcast_phone", false)) {
                        SystemTTS.getInstance().play(phone);
                    } else {
                        soundPool.play(mySoundId, 1, 1, 1, 0, 1);
                    }
                    if (MMKVUtil.Companion.instance().getBoolean("is_first_ocr", true)) {
                        MMKVUtil.Companion.instance().setBoolean("is_first_ocr", false);
                        soundPool.play(please_next_scan_phone, 1, 1, 1, 0, 1);
                    }
                }
            }
        } else {
            // Odd mode holds the phone until a barcode arrives; dealCode or onOddScanTimeout later
            // calls back with isScanPhone true.
            tempPhone = phone;
            this.isScanPhone = false;
            zScanViewHh.setScanType(1);
            DisposablePool.get().add(RxJavaUtils.delay(1L,
                    aLong -> {
                        onOddScanTimeout(oddNum, phone, isRepeat, repeatCount, aLong);
                    }), "odd_rx");
        }

    }

    /**
     * 还原ocr ui
     */
    private void reductionOcr() {
        // Only in odd mode, where tvOddTip shows, does this return the scanner to phone reading
        // (type 0), drop the pending phone and restore the prompts.
        if (tvOddTip.getVisibility() == View.VISIBLE) {
            supplementScanOdd = false;
            isScanPhone = true;
            zScanViewHh.setScanType(0);

            ivScanCode.setVisibility(View.GONE);
            tempPhone = null;
            tvOddTip.setText("自动同步单号");
            tvOddTip.setTextColor(Color.WHITE);
            tvTitle.setText("请把手机号放在扫描框中间");
        }
    }

    /**
     * Asks whether a number scanned again is another parcel. The count is the existing rows with
     * this formatted phone plus one, so two existing rows give 3. The dialog is built only when
     * none exists, and a later call reuses it with the count it was built with.
     */
    private void showMergeDialog(String phone) {
        int count = 1;
        int size = ocrDtoList.size();
        for (int i = size - 1; i >= 0; i--) {
            OcrDto ocrDto = ocrDtoList.get(i);
            if (ocrDto.getPhone().equals(phone)) {
                count++;
            }
        }
        int finalCount = count;
        if (tipTwoDialogMerge == null) {
            tipTwoDialogMerge = new TipTwoDialog(PreviewActivityAutoNew.this, (receiver, tipTwoDialog) -> {
                tipTwoDialog.setTitle("确认共" + finalCount + "件包裹？");
                tipTwoDialog.setContent("该号码当前扫描第" + finalCount + "次,请确认是不同的包裹?多个包裹时，短信和电话内容会提醒客户" + finalCount + "个包裹");
                tipTwoDialog.setLeftText("取消");
                tipTwoDialog.setRightText("确定");
                tipTwoDialog.setOkFun(() -> {
                    // In odd mode, confirming switches to waybill scanning. tempPhone is not set
                    // here, so supplementScanOddPhone falls back to the newest row without a
                    // waybill.
                    if (tvOddTip.getVisibility() == View.VISIBLE) {
                        tvOddTip.setText("单号未同步成功");
                        tvOddTip.setTextColor(Color.RED);
                        tvTitle.setText("请扫描补充快递单号");
                        supplementScanOdd = true;
                        isScanPhone = false;
                        zScanViewHh.setScanType(2);
                        ivScanCode.setVisibility(View.VISIBLE);
                        soundPool.play(scan_odd, 1, 1, 1, 0, 1);
                    }
                    if (!ocrDtoList.isEmpty()) {
                        // Renumbers the existing rows for this phone from oldest to newest,
                        // starting at 1, since the list is newest first. The new row then gets
                        // finalCount. Example: one older row becomes 1 and the new row gets 2.
                        int repeatIndex = 1;
                        for (int i = ocrDtoList.size() - 1; i >= 0; i--) {
                            OcrDto repeatDto = ocrDtoList.get(i);
                            if (repeatDto.getPhone().equals(phone)) {
                                repeatDto.setRepeat(true);
                                repeatDto.setRepeatCount(repeatIndex);
                                repeatIndex++;
                                scannerAdapter.notifyItemChanged(i);
                            }
                        }
                    }

                    addOcrPhone(phone, true, finalCount, true);
                    return null;
                });
                tipTwoDialog.setCancelFun(() -> {
                    reductionOcr();
                    return null;
                });
                return null;
            });
            tipTwoDialogMerge.setOnDismissListener(dialog -> tipTwoDialogMerge = null);
        }
        if (!tipTwoDialogMerge.isShowing()) {
            tipTwoDialogMerge.show();
        }


    }

    /**
     * Prints only entries that have a code, and only when printing is enabled and a Bluetooth
     * address is set. Paper type 1 uses the large layout and any other type uses the small one.
     */
    private void print(String code, String phone) {
        if (code.isEmpty()) {
            return;
        }
        PrintEntity data = viewModel.getPrintEntity().getValue();
        if (data != null && data.getOpenPrint() && data.getBluetoothDeviceAddress() != null) {
            if (data.getPaperEntity().getType() == 1) {
                PrintBigView printView = new PrintBigView(this);
                printView.print(code, phone, data.getBluetoothDeviceAddress(), () -> null, () -> null);
            } else {
                PrintSmallView printView = new PrintSmallView(this);
                printView.print(code, phone, data.getBluetoothDeviceAddress(), () -> null, () -> null);
            }

        }
    }

    /**
     * Attaches a waybill number to a listed phone. A number already used by any row is rejected,
     * with the toast and time refresh limited to once per 3 s. With no phone given, the newest row
     * lacking a waybill is used. Then the first row matching the phone without spaces that still
     * lacks a waybill gets the number.
     */
    private void supplementScanOddPhone(String phone, Object oddNum) {
        boolean exist = false;
        for (int i = 0; i < ocrDtoList.size(); i++) {
            OcrDto ocrDto = ocrDtoList.get(i);
            if (TextUtils.equals(oddNum.toString(), ocrDto.getOrderId())) {
                if (System.currentTimeMillis() - ocrDto.getAddTime() > 3000) {
                    ocrDto.setAddTime(System.currentTimeMillis());
                    ToastUtilKt.showToast("该快递单号已存在");
                }
                exist = true;
            }
        }
        if (!exist) {
            if (TextUtils.isEmpty(phone) && !ocrDtoList.isEmpty()) {
                for (int i = 0; i < ocrDtoList.size(); i++) {
                    if (TextUtils.isEmpty(ocrDtoList.get(i).getOrderId())) {
                        phone = ocrDtoList.get(i).getPhone();
                        break;
                    }

                }
            }
            for (int i = 0; i < ocrDtoList.size(); i++) {
                OcrDto ocrDto = ocrDtoList.get(i);
                if (ocrDto.getPhone().replaceAll(" ", "").equals(phone.replaceAll(" ", ""))) {
                    if (ocrDto.getOrderId() == null || ocrDto.getOrderId().isEmpty()) {
                        ocrDto.setAddTime(System.currentTimeMillis());
                        ocrDto.setOrderId(oddNum.toString());
                        soundPool.play(odd_scan_success, 1, 1, 1, 0, 1);
                        // Once the waybill is attached, scanning returns to phone mode.
                        reductionOcr();
                        scannerAdapter.notifyDataSetChanged();
                        break;
                    }

                }
            }
        }
    }


    /**
     * Refreshes the "共 N 条" total. With a non-null entry it also inserts the row into, or deletes
     * it from, the local database on the IO thread, according to isAdd.
     */
    private void setCount(OcrDto ocrDto, boolean isAdd) {
        tvTip.setText("共 " + ocrDtoList.size() + " 条");
        if (ocrDto != null) {
            if (isAdd) {
                RxJavaUtils.doInIOThread(new RxIOTask<String>("") {
                    @Override
                    public Void doInIOThread(String tag) {
                        PjzsDatabase.Companion.instance().localPhoneDao().insetPhone(ocrDto.toLocalPhone());
                        return null;
                    }
                });
            } else {
                RxJavaUtils.doInIOThread(new RxIOTask<String>("") {
                    @Override
                    public Void doInIOThread(String tag) {
                        PjzsDatabase.Companion.instance().localPhoneDao().deletePhone(ocrDto.toLocalPhone());
                        return null;
                    }
                });
            }
        }
    }

    private void dealCode(String code) {
        try {
            // Codes of 10 characters or fewer are ignored. So are 11-character codes whose first
            // three characters are in the phone-prefix list, since those are phone numbers read as
            // barcodes.
            if ((code != null) && (code.length() > 10)) {
                if (((code.length() == 11) && Constants.PHONE.Companion.getArrPhone().contains(code.toString().substring(0, 3)))
                        || (TextUtils.isEmpty(code))) {
                    return;
                }
                // A barcode cancels the one-second timer, so the held phone is not added without
                // its waybill.
                DisposablePool.get().remove("odd_rx");
                if (isSupplement) {
                    // In supplement mode a waybill found in tempList is refused with a throttled
                    // toast; any other waybill ends the activity with result 30, carrying
                    // supplementPhone and the waybill.
                    if (tempList != null) {
                        boolean exist = false;
                        for (OcrDto ocrDto : tempList) {
                            if (TextUtils.equals(ocrDto.getOrderId(), code.toString())) {
                                if ((System.currentTimeMillis() - ocrDto.getAddTime() > 3000L)) {
                                    ocrDto.setAddTime(System.currentTimeMillis());
                                    ToastUtilKt.showToast("该快递单号已存在");
                                }
                                exist = true;
                            }

                        }
                        if (!exist) {
                            if (!isFinishing()) {
                                Intent intent1 = new Intent();
                                intent1.putExtra("phone", supplementPhone);
                                intent1.putExtra("oddNum", code.toString());
                                setResult(30, intent1);
                                finish();
                            }
                        }
                    } else {
                        if (!isFinishing()) {
                            Intent intent = new Intent();
                            intent.putExtra("phone", supplementPhone);
                            intent.putExtra("oddNum", code.toString());
                            setResult(30, intent);

                            finish();
                        }
                    }
                } else {

                    // When a supplement scan is pending, the barcode fills an existing row.
                    // Otherwise it completes the phone held in tempPhone.
                    if (supplementScanOdd) {
                        supplementScanOddPhone(tempPhone, code);
                    } else {
                        boolean exist = false;
                        if (!TextUtils.isEmpty(tempPhone)) {
                            for (int i = 0; i < ocrDtoList.size(); i++) {
                                OcrDto ocrDto = ocrDtoList.get(i);
                                // A waybill already listed clears tempPhone. If that row is over 3
                                // s old, the UI also resets with a toast; if newer, exist stays
                                // false and the later addOcrPhone call drops the null phone.
                                if (TextUtils.equals(code.toString(), ocrDto.getOrderId())) {
                                    if ((System.currentTimeMillis() - ocrDto.getAddTime() > 3000L)) {
                                        ocrDto.setAddTime(System.currentTimeMillis());
                                        reductionOcr();
                                        ToastUtilKt.showToast("该包裹已存在");
                                        exist = true;
                                    }
                                    tempPhone = null;
                                }
                            }
                            isScanPhone = true;
                            if (!exist) {
                                zScanViewHh.setScanType(0);
                                // Adds the held phone together with its waybill. isScanPhone is
                                // true here, so the number is listed directly rather than held
                                // again.
                                addOcrPhone(tempPhone, false, 0, true, code.toString());
                                tempPhone = null;
                                tvOddTip.setText("自动同步单号");
                                tvOddTip.setTextColor(Color.WHITE);
                                tvTitle.setText("请把手机号放在扫描框中间");
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code for the settings screen opened from the odd-mode button.
     */
    private static final int REQUEST_CODE_SOFT_SETTING = 90;
    /**
     * Key of the countdown disposable in DisposablePool; it is removed wherever reading state
     * resets, a number is accepted or the screen closes.
     */
    private static final String PHONE_2 = "lastRecgResultString2";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Saves the scan view's temporary phones and the listed phones oldest first, since
            // add(0) reverses the newest-first list, under the tag "HEHE". Failures here are
            // caught so the cleanup below still runs.
            ScanDialPhoneViewModel scanDialPhoneViewModel = new ScanDialPhoneViewModel();
            List<String> phoneList = zScanViewHh.getTempPhones();
            List<String> ocrPhoneList = new ArrayList<>();
            for (OcrDto ocrDto : scannerAdapter.getData()) {
                ocrPhoneList.add(0, ocrDto.getPhone().replace(" ", ""));
            }
            scanDialPhoneViewModel.savePhones(phoneList, ocrPhoneList, "HEHE");
            // The predictor is released only when OcrUtil.hehe is false.
            if(!OcrUtil.hehe){
                BaseApp.get().getMPredictor().releaseOcr();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisposablePool.get().remove(PHONE_2);
        // Unloads the five sounds loaded in onCreate from the shared application pool.
        soundPool.unload(mySoundId);
        soundPool.unload(please_scan_phone);
        soundPool.unload(please_next_scan_phone);
        soundPool.unload(scan_odd);
        soundPool.unload(odd_scan_success);
        RxJavaUtils.doInIOThread(new RxIOTask<Object>("") {
            @Override
            public Void doInIOThread(Object tag) {
                // The scan view is shut down on the IO thread after the activity has already been
                // destroyed.
                zScanViewHh.onDestroy();
                return null;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts as the complete button, so leaving always returns the list in normal mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tvComplete.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session for this screen; onResume resumes it.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the settings screen changed the mode (1 for odd, 0 otherwise), this screen closes
        // with result 10 so the caller can react to the new mode.
        if (requestCode == REQUEST_CODE_SOFT_SETTING) {
            if (CommonUtil.Companion.currentModeInt() != (isOddMode ? 1 : 0)) {
                setResult(10);
                finish();
            }
        }
    }
}
