/*
 * Activity that photographs or picks an image, crops it and then opens either a text-recognition
 * or a translation screen. Startup runs as a chain: the agreement dialog leads to initData, which
 * requests permissions; then bindDevice stores a device id, registerId registers it once,
 * getUpdateInfo fetches server config and jumpToNext copies goods and VIP data into the
 * NewContants statics. Alongside this, onCreate fetches an OCR access token, and if that fails it
 * retries with the API key pair. The hasGotToken flag gates every capture. Capture goes through
 * ImagePicker, whose crop callback reads nextPageCode, set just before, to choose the next screen.
 */
package com.fensazo.takingphotos;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.gtdev5.geetolsdk.mylibrary.beans.Gds;
import com.gtdev5.geetolsdk.mylibrary.beans.GetNewBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DataSaveUtils;
import com.gtdev5.geetolsdk.mylibrary.util.DeviceUtils;
import com.gtdev5.geetolsdk.mylibrary.util.PermissionUtils;
import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.gtdev5.geetolsdk.mylibrary.util.ToastUtils;
import com.gtdev5.geetolsdk.mylibrary.util.Utils;
import com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog;
import com.gtdev5.geetolsdk.mylibrary.widget.OnDialogClickListener;
import com.jaeger.library.StatusBarUtil;
import com.fensazo.takingphotos.imagepicker.ImagePicker;
import com.fensazo.takingphotos.imagepicker.cropper.CropImage;
import com.fensazo.takingphotos.imagepicker.cropper.CropImageView;
import com.fensazo.takingphotos.utils.DialogUtils;
import com.fensazo.takingphotos.utils.FileUtil;
import com.fensazo.takingphotos.utils.L;
import com.fensazo.takingphotos.utils.UtilsNew;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the app-details settings screen; onActivityResult re-checks permissions
     * when it returns. It equals RESULT_ACTION_USAGE_ACCESS_SETTINGS (also 1), but that code's
     * results arrive through onRequestPermissionsResult instead, so the two paths stay apart.
     */
    public static final int RESULT_ACTION_SETTING = 1;
    private ImageView mVipCenter;
    private ImageView mUserCenter;
    private LinearLayout mStartScan;
    private LinearLayout mScanTextByCamera;
    private LinearLayout mScanTextByImage;
    private LinearLayout mTranslationTextByCamera;
    private LinearLayout mTranslationTextByImage;
    /**
     * NEXT_SCAN and NEXT_TRAN are stored in nextPageCode and decide, after cropping, whether the
     * recognition or the translation screen opens.
     */
    private final int NEXT_SCAN = 101;
    private final int NEXT_TRAN = 102;
    /**
     * CHOOSE_BY_CAMERA and CHOOSE_BY_GALLERY only select the ImagePicker source in startCamera;
     * they are never sent as request codes.
     */
    private final int CHOOSE_BY_CAMERA = 103;
    private final int CHOOSE_BY_GALLERY = 104;
    /**
     * Set by startCamera before the picker starts and read later in onCropImage; starting a second
     * capture before the first crop finishes overwrites it.
     */
    private int nextPageCode;
    /**
     * One builder shared by every alertTextA call, so each call replaces the previous title,
     * message and button.
     */
    private AlertDialog.Builder alertDialog;

    /**
     * Refreshed from AppConfig in each onResume.
     */
    private int freeTimes;
    private View yszc_bj;

    /**
     * Time of the last back press in milliseconds, used for the double-press exit in onKeyDown.
     */
    private long lastTime = 0;

    /**
     * Read from preferences in initData; it stays true until a registration succeeds and stores
     * false.
     */
    private boolean isFirstRegister;

    /**
     * Null until initData chooses the set for the running Android version; the settings-return
     * re-check in onActivityResult uses it.
     */
    private String[] permissions;


    /**
     * Set true by either token listener; checkTokenStatus refuses captures while it is false.
     */
    private boolean hasGotToken = false;

    private ImagePicker imagePicker = new ImagePicker();
    /**
     * Consecutive failures of the key-pair token request; reset to 0 on success, and the fourth
     * failure onward shows the error alert.
     */
    private int number_failures = 0;//获取key失败次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setTranslucent(this, 0);
        // Runs synchronously, so the layout setup below waits until the command's output has been
        // read to the end.
        exeCommand("ps");

        // The builder exists before the token request at the end of onCreate can reach alertTextA.
        alertDialog = new AlertDialog.Builder(this);
        initView();
        // The agreement dialog decides whether startup continues: next() always proceeds, while
        // cansel() proceeds only when acceptance was stored earlier, otherwise the activity
        // closes.
        ServiceAgreementDialog.showServiceAgreementDialog(this, yszc_bj, new ServiceAgreementDialog.CallBack() {
            @Override
            public void next() {
                initData();
            }

            @Override
            public void cansel() {
                if (SpUtils.getInstance().getBoolean("service_agreement", false)) {
                    initData();
                } else {
                    finish();
                }
            }
        });
        // The token fetch starts at once, without waiting for the agreement dialog, so a token may
        // already be held when the user first taps.
        initAccessToken();
    }

    /**
     * Starts the command with Runtime.exec and prints its standard output line by line until end
     * of stream; an IOException from starting or reading is printed and dropped.
     */
    private void exeCommand(String command) {
        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        try {
            proc = runtime.exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
                System.out.println(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its streams, the one the reader wraps included.
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy so the agreement dialog helper acts while the activity is
        // still valid.
        ServiceAgreementDialog.dismiss(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a value changed on another screen is seen on return.
        freeTimes = AppConfig.getInstance(this).getConfigInt("free_times");
    }

    /**
     * Binds views and click handlers; the settings and VIP icons open their screens directly,
     * while the five capture entries share onClick.
     */
    private void initView() {
        yszc_bj = findViewById(R.id.yszc_bj);
        mStartScan = findViewById(R.id.startScan);
        mVipCenter = findViewById(R.id.vipCenter);
        mUserCenter = findViewById(R.id.userCenter);
        mScanTextByCamera = findViewById(R.id.scan_text_by_camera_ll);
        mScanTextByImage = findViewById(R.id.scan_text_by_image_ll);
        mTranslationTextByImage = findViewById(R.id.translation_text_by_iamge_ll);
        mTranslationTextByCamera = findViewById(R.id.translation_text_by_camera_ll);

        mUserCenter.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, SettingActivity.class)));
        mVipCenter.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, OpenVipActivity.class)));

        mStartScan.setOnClickListener(this);
        mScanTextByCamera.setOnClickListener(this);
        mScanTextByImage.setOnClickListener(this);
        mTranslationTextByImage.setOnClickListener(this);
        mTranslationTextByCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // startScan and the camera scan row do the same thing; each case pairs a target screen
        // with an image source for startCamera.
        switch (v.getId()) {
            case R.id.startScan:
            case R.id.scan_text_by_camera_ll:
                //调用相机拍照，获取图片地址

                Log.i("111111111111666", "onClick: ");
                startCamera(NEXT_SCAN, CHOOSE_BY_CAMERA);
                break;
            case R.id.scan_text_by_image_ll:
                //从相册获取图片
                startCamera(NEXT_SCAN, CHOOSE_BY_GALLERY);
                break;

            case R.id.translation_text_by_camera_ll:
                //调用相机拍照，获取图片地址
                startCamera(NEXT_TRAN, CHOOSE_BY_CAMERA);
                break;
            case R.id.translation_text_by_iamge_ll:
                //从相册获取图片
                startCamera(NEXT_TRAN, CHOOSE_BY_GALLERY);
                break;
        }
    }


    /**
     * Stops early when no OCR token is held. Otherwise it records the target screen, turns on
     * cropping and opens the camera or gallery; a type other than the two constants does nothing
     * after nextPageCode is stored.
     */
    private void startCamera(int nextPageCode, int type) {
        if (!checkTokenStatus()) {
            return;
        }

        this.nextPageCode = nextPageCode;
        // Cropping must be on, since only onCropImage routes to the next screen; onPickImage just
        // logs.
        imagePicker.setCropImage(true);
        if (type == CHOOSE_BY_CAMERA) {
            imagePicker.startCamera(this, imageCallback);
        } else if (type == CHOOSE_BY_GALLERY) {
            imagePicker.startGallery(this, imageCallback);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, except from the app-details settings screen,
        // which always answers cancelled and still needs the re-check below.
        if (resultCode != RESULT_OK && requestCode != RESULT_ACTION_SETTING) {
            return;
        }
        // A camera given EXTRA_OUTPUT may answer with no data intent.
        Bundle extras = data != null ? data.getExtras() : null;
        // When the result carries extras, the "data" bitmap is written as pickImageResult.jpeg in
        // the external cache before the picker handles the result. If there is no "data" entry the
        // bitmap is null, compress throws inside bitmap2Path, and the file is logged and deleted.
        if (extras != null) {
            Bitmap pickImageResult = (Bitmap) extras.get("data");
            File appDir = getExternalCacheDir();
            if (appDir != null) {
                bitmap2Path(pickImageResult, appDir.getPath() + "/pickImageResult.jpeg");  // 自拍照地址
            }
        }
        // Every result, the settings return included, is passed on so the picker can finish its
        // camera, gallery or crop step.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == RESULT_ACTION_SETTING) {
            // On return from settings the same check initData makes runs again: bindDevice
            // continues startup if all are granted, otherwise the request path through
            // onRequestPermissionsResult starts over.
            PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS,
                    () -> bindDevice());
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100; try-with-resources closes the stream on both
     * outcomes. On any exception the file is deleted but the path is still returned, so a caller
     * cannot tell success from failure by the result.
     */
    public String bitmap2Path(Bitmap bitmap, String path) {
        try (OutputStream fout = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
        } catch (Exception e) {
            Log.e("TAG", "", e);
            new File(path).delete();
        }
        return path;
    }

    /**
     * Receives picker results; only the crop step leads anywhere, because startCamera always
     * enables cropping.
     */
    ImagePicker.Callback imageCallback = new ImagePicker.Callback() {
        @Override
        public void onPickImage(Uri imageUri) {
            L.i("onPickImage >>>>>>>>>>>> " + imageUri.getPath());

        }

        @Override
        public void onCropImage(Uri imageUri) {
            super.onCropImage(imageUri);
            L.i("onCropImage >>>>>>>>>>>> " + imageUri.getPath());
            // Neither intent carries the cropped URI; cropConfig points the crop output at
            // FileUtil.getSaveFile's file. The translation screen gets needDiscern=true, the
            // recognition screen no extras.
            if (nextPageCode == NEXT_SCAN) {
                startActivity(new Intent(MainActivity.this, DiscernResultActivity.class));
            } else if (nextPageCode == NEXT_TRAN) {
                Intent intent = new Intent(MainActivity.this, TranslationActivity.class);
                intent.putExtra("needDiscern", true);
                startActivity(intent);
            }
        }

        @Override
        public void cropConfig(CropImage.ActivityBuilder builder) {
            // Multi-touch rectangle crop with guidelines hidden, written to the file
            // FileUtil.getSaveFile returns.
            builder
                    .setMultiTouchEnabled(true)
                    .setGuidelines(CropImageView.Guidelines.OFF)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setOutputUri(Uri.fromFile(FileUtil.getSaveFile(MainActivity.this)));
        }
    };

    /**
     * Request code for the permission batch from initData and from the settings re-check;
     * onRequestPermissionsResult uses it to tell that batch from the picker's own codes.
     */
    private int RESULT_ACTION_USAGE_ACCESS_SETTINGS = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for this code are sorted by PermissionUtils into one of three outcomes; any
        // other code belongs to the image picker and is forwarded to it.
        if (requestCode == RESULT_ACTION_USAGE_ACCESS_SETTINGS) {
            PermissionUtils.onRequestMorePermissionsResult(MainActivity.this, permissions, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    bindDevice();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // A plain refusal offers to ask again. Inside the listener, permissions is
                    // this method's parameter, which shadows the field, so the retry asks for the
                    // set just returned; cancelling closes the activity.
                    ShowTipDialog("温馨提示", "授予权限能使数据绑定手机哦，点击确定继续授权", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            PermissionUtils.requestMorePermissions(MainActivity.this, permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS);
                        }

                        @Override
                        public void OnDialogExit() {
                            finish();
                        }
                    });
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    // A refusal with "don't ask again" can only be undone in the system
                    // app-details screen, opened for result with RESULT_ACTION_SETTING so
                    // onActivityResult checks again on return.
                    ShowTipDialog("温馨提示", "授予权限才能使用软件喔，请到设置中允许权限", "确定", new OnDialogClickListener() {
                        @Override
                        public void OnDialogOK() {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, RESULT_ACTION_SETTING);
                        }

                        @Override
                        public void OnDialogExit() {
                            finish();
                        }
                    });
                }
            });
        } else {
            imagePicker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

    }

    /**
     * First token attempt, without explicit keys. On success it sets hasGotToken and closes the
     * DialogUtils dialog; on failure it falls back to initAccessTokenWithAkSk.
     */
    private void initAccessToken() {

        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // 调用成功，返回AccessToken对象
                L.i("11111444通过另外一种方式获取Token");
                hasGotToken = true;
                DialogUtils.dissDialog();
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
                L.i("1111444通过另外一种方式获取Token: " + error.toString());
                initAccessTokenWithAkSk();
            }
        }, getApplicationContext());
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // Token request with the key pair from string resources; success sets the flag, closes the
        // dialog and resets the failure count.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                L.i("111144百度OCR  token");
                hasGotToken = true;
                DialogUtils.dissDialog();
                number_failures = 0;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();

                // Each failure calls GetData.getBaiduKey(2) and is counted: failures 1 to 3 show
                // nothing, and the fourth and later show the alert. Taps without a token start new
                // requests through checkTokenStatus, so their failures count too.
                new GetData(MainActivity.this).getBaiduKey(2);

                number_failures++;
                if (number_failures > 3) {
                    alertTextA("1111144错误提示", "设备多次注册失败，请清空数据或重新下载App，对给您带来的不便表示抱歉", "确定");
                }
            }

        }, getApplicationContext(), getResources().getString(R.string.BAIDU_API_KEY), getResources().getString(R.string.BAIDU_SECRET_KEY));
    }

    /**
     * 展示alert对话框
     *
     * @param title   标题
     * @param message 内容
     * @param button  按钮名称
     */
    private void alertTextA(final String title, final String message, final String button) {
        // A null or empty button label falls back to "重试". runOnUiThread lets this be called from
        // any thread, such as a token listener.
        final String text = TextUtils.isEmpty(button) ? "重试" : button;
        runOnUiThread(() -> alertDialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(text, (dialog, which) -> dialog.dismiss())
                .show());
    }


    /**
     * With no token it starts another key-pair request and returns the flag as it stands, which
     * stays false unless that request completes before the call returns. The current tap is then
     * dropped, and a later tap succeeds once the listener has set the flag.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            initAccessTokenWithAkSk();

        }
        return hasGotToken;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every back press, so the default finish never runs; leaving
        // happens only through System.exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: a first press at 10,000 ms with lastTime 0 gives 10,000 > 2000, so the
            // toast shows and lastTime becomes 10,000. A press at 11,500 gives 1,500 and the
            // process exits; a press at 12,500 would show the toast again.
            if (System.currentTimeMillis() - lastTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * App更新
     */

    public void UpdateApp() {
        // Only a successful HTTP response whose bean reports a new version opens
        // DownloadApkDialog; failures and errors are ignored, and without network only a toast
        // appears.
        if (Utils.isNetworkAvailable(this)) {
            HttpUtils.getInstance().postNews(new BaseCallback<GetNewBean>() {

                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, GetNewBean bean) {
                    if (response.isSuccessful()) {
                        if (bean.isHasnew()) {
                            new DownloadApkDialog(MainActivity.this, bean, "com.ybkj.cd.byptsz.fileprovider").show();
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });

        } else {
            ToastUtils.showLongToast("请检查网络链接");
        }
    }

    private void initData() {
        // Read before the permission work, because registerId, reached later through bindDevice,
        // depends on it.
        isFirstRegister = SpUtils.getInstance().getBoolean("geetol_first_register", true);
        // Up to Android 9 (API 28) the set includes READ_PHONE_STATE, which the IMEI read in
        // bindDevice needs; later versions ask only for storage. If everything is already granted,
        // bindDevice runs at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions = getPermissions28();
        } else {
            permissions = getPermissions();
        }
        PermissionUtils.checkAndRequestMorePermissions(MainActivity.this, permissions, RESULT_ACTION_USAGE_ACCESS_SETTINGS,
                () -> bindDevice());
    }

    private void bindDevice() {
        // Keeps the id in step across two stores, the SpDeviceId preference and the readDeviceID
        // store. If both are empty, a new id comes from the IMEI, or from a UUID when the IMEI is
        // empty, and goes to both. If only the preference is empty, it is filled from the other
        // store; otherwise the preference value is written to the other store.
        if (TextUtils.isEmpty(DeviceUtils.getSpDeviceId()) && TextUtils.isEmpty(DeviceUtils.readDeviceID(this))) {
            //读序列号发uuid
            String imei = DeviceUtils.getIMEI(this);
            //用户获取手机的IMEI
            if (TextUtils.isEmpty(imei) || imei.equals("")) {
                //如果读到权限但是读不到手机序列号，用uuid
                imei = DeviceUtils.getUUID();
            }
            DeviceUtils.saveDeviceID(imei, this);
            DeviceUtils.putSpDeviceId(imei);
        } else if (TextUtils.isEmpty(DeviceUtils.getSpDeviceId()) && !TextUtils.isEmpty(DeviceUtils.readDeviceID(this))) {
            DeviceUtils.putSpDeviceId(DeviceUtils.readDeviceID(this));
        } else {
            DeviceUtils.saveDeviceID(DeviceUtils.getSpDeviceId(), this);
        }
        // Every branch above ends here, so registration always follows an id being in place.
        registerId();
    }

    private void registerId() {
        // The flag is stored false only after a successful response, so a failed attempt repeats
        // on the next launch. Once registered, later launches go straight to getUpdateInfo.
        if (isFirstRegister) {
            if (Utils.isNetworkAvailable(this)) {
                HttpUtils.getInstance().postRegister(new BaseCallback<ResultBean>() {

                    @Override
                    public void onRequestBefore() {

                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        showRestartDialog();
                    }

                    @Override
                    public void onSuccess(Response response, ResultBean bean) {
                        if (bean != null) {
                            if (bean.isIssucc()) {
                                getUpdateInfo();
                                SpUtils.getInstance().putBoolean("geetol_first_register", false);
                            } else {
                                // A response with issucc false only toasts its message;
                                // getUpdateInfo is not called, so startup stops here.
                                if (!TextUtils.isEmpty(bean.getMsg())) {
                                    ToastUtils.showShortToast(bean.getMsg());
                                }
                            }
                        }
                    }


                    @Override
                    public void onError(Response response, int code, Exception e) {
                        showRestartDialog();
                    }
                });
            } else {
                showRestartDialog();
            }
        } else {
            getUpdateInfo();
        }
    }


    /**
     * Non-cancelable dialog whose only button closes the activity; it is not shown once the
     * activity is finishing, so late network callbacks cannot raise it on a closing screen.
     */
    public void showRestartDialog() {
        int[] ids = new int[]{R.id.dialog_bt_ok};
        CenterDialog dialog = new CenterDialog(MainActivity.this, R.layout.gt_dialog_restart_app, ids, false);
        dialog.setOnCenterClickListener((centerDialog, v) -> {
            if (v.getId() == R.id.dialog_bt_ok) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * 安卓9.0获取权限
     */
    public String[] getPermissions28() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    /**
     * 检查版本更新
     */
    private void getUpdateInfo() {
        // The cached update, read before the request, decides the fallback. With it, failure,
        // error or no network still continue to getAliOssData and jumpToNext; without it they show
        // the restart dialog.
        final UpdateBean updateBean = DataSaveUtils.getInstance().getUpdate();
        if (Utils.isNetworkAvailable(this)) {
            HttpUtils.getInstance().postUpdate(new BaseCallback<UpdateBean>() {

                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }

                @Override
                public void onSuccess(Response response, UpdateBean bean) {
                    if (bean != null) {
                        if (bean.getIssucc()) {
                            getAliOssData();
                            jumpToNext();
                        } else {
                            // A server answer with issucc false only toasts; jumpToNext is not
                            // reached.
                            if (!TextUtils.isEmpty(bean.getMsg())) {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if (updateBean != null) {
                        getAliOssData();
                        jumpToNext();
                    } else {
                        showRestartDialog();
                    }
                }
            });
        } else {
            //无网络，直接进下一页面
            if (updateBean != null) {
                getAliOssData();
                jumpToNext();
                // The offline path with a cache returns here, so checkLogin is skipped; every
                // other path reaches it.
                return;
            } else {
                showRestartDialog();
            }
        }

        // Runs right after the request is sent, not after its callbacks, so both requests proceed
        // side by side.
        checkLogin();
    }

    /**
     * 校验登录
     */
    private void checkLogin() {
        // Needs network and a non-empty user id. The server answer only produces a toast and a log
        // line, and failures are ignored.
        if (Utils.isNetworkAvailable(this) && !TextUtils.isEmpty(Utils.getUserId())) {
            HttpUtils.getInstance().checkLogin(new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ResultBean bean) {
                    if (bean != null) {
                        if (bean.isIssucc()) {
                            Log.e("校验登录:", "已经登录过");
                        } else {
                            if (!TextUtils.isEmpty(bean.getMsg())) {
                                ToastUtils.showShortToast(bean.getMsg());
                            }
                            Log.e("校验登录:", "已在别机登录，本机下线");
                        }
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        }
    }

    private void getAliOssData() {
        String aliOss = SpUtils.getInstance().getString("ali_oss_param");
        // Fetches only when the stored value is empty or the literal string "null"; all callbacks
        // are empty, so this method stores nothing itself.
        if (TextUtils.isEmpty(aliOss) || aliOss.equals("null")) {
            HttpUtils.getInstance().getAliOss(new BaseCallback<ResultBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ResultBean bean) {

                }

                @Override
                public void onError(Response response, int code, Exception e) {

                }
            });
        }

    }

    protected void jumpToNext() {
        // Cleared on every call, whether or not an update is stored.
        SpUtils.getInstance().putBoolean("lock_is_reg", false);
        // Reads the cached update again instead of taking a bean from the caller; nothing else
        // happens when none is stored.
        UpdateBean update = DataSaveUtils.getInstance().getUpdate();
        if (update != null) {
            // Both static lists are emptied before refilling, so repeated calls do not duplicate
            // goods.
            NewContants.mVIPGoodsData.clear();
            NewContants.mCharsData.clear();
            VIPSortComparator vipSortComparator = new VIPSortComparator();
            if (update.getGds() != null) {
                // The sort reorders the cached list in place before it is published and split, so
                // both lists keep the comparator's order.
                Collections.sort(update.getGds(), vipSortComparator);
            }
            NewContants.mUpdateBean = update;
            NewContants.mVip = update.getVip();
            // The key is requested again through GetData on every call.
            GetData.getInstance(this).getBaiduKey(2);
            List<Gds> vipGoods = new ArrayList<>();
            List<Gds> charGoods = new ArrayList<>();
            if (update.getGds() != null) {
                for (Gds gds : update.getGds()) {
                    // The split is a case-sensitive "VIP" match: "VIP month" goes to
                    // mVIPGoodsData, while "vip week" and "100 credits" go to mCharsData.
                    if (gds.getName().contains("VIP")) {
                        vipGoods.add(gds);
                    } else {
                        charGoods.add(gds);
                    }
                }
            }
            NewContants.mVIPGoodsData.addAll(vipGoods);
            NewContants.mCharsData.addAll(charGoods);
            if (update.getVip() != null) {
                // The VIP expiry time and expired flag go to AppConfig, then UtilsNew.Determine
                // receives the VIP object from DataSaveUtils.
                AppConfig.getInstance(this).setConfig("vip_date", update.getVip().getTime());
                AppConfig.getInstance(this).setConfigBoolean("vip_is_out", update.getVip().isIsout());
                UtilsNew.Determine(DataSaveUtils.getInstance().getVip(), this);
            }
        }


    }

    /**
     * OK calls the listener before dismissing, while the other button dismisses first. The title,
     * text and OK label are set only when the dialog is shown, and nothing is shown while the
     * activity is finishing.
     */
    public void ShowTipDialog(String title, String text, String ok, OnDialogClickListener listener) {
        int[] ids = new int[]{R.id.dialog_bt_dis, R.id.dialog_bt_ok};
        CenterDialog dialog = new CenterDialog(MainActivity.this, R.layout.dialog_show_tip, ids, false);
        dialog.setOnCenterClickListener((centerDialog, v) -> {
            if (v.getId() == R.id.dialog_bt_ok) {
                listener.OnDialogOK();
                dialog.dismiss();
            }
            if (v.getId() == R.id.dialog_bt_dis) {
                dialog.dismiss();
                listener.OnDialogExit();
            }

        });
        if (!isFinishing()) {
            dialog.show();
            dialog.setText(R.id.dialog_tv_title, title);
            dialog.setText(R.id.dialog_tv_text, text);
            dialog.setText(R.id.dialog_bt_ok, ok);
        }
    }


}
