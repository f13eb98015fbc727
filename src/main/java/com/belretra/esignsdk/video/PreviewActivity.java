/*
 * Runs a camera video capture screen that records one or two timed actions into a single MP4 file
 * and returns the saved file name to the caller. The action list comes from a JSON string extra.
 * Its length sets the prompts and decides whether the end of the FaceView animation finishes the
 * recording, or pauses it and switches the prompt to the second action. The camera is opened on a
 * background thread after onResume and released on onStop or when the surface goes away, while
 * surface callbacks restart the preview at a size picked by getBestPreviewSize. The mediaRecorder,
 * camera, canRecord and startNew fields carry the recording state, so a tap calls startRecord
 * first and resumeRecord only after pauseRecord has run, and finishRecord ends with setResult and
 * finish.
 */
package com.belretra.esignsdk.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belretra.base.base.BaseActivity;
import com.belretra.esignsdk.EsignSdk;
import com.belretra.esignsdk.R;
import com.belretra.esignsdk.util.ActionFormatter;
import com.belretra.esignsdk.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制页面
 */
public class PreviewActivity extends BaseActivity {
    /**
     * Key used both for the intent string extra and for the field inside its JSON; for example an
     * extra of {"actionList":"x,y"} gives two actions.
     */
    public static final String ACTION_LIST = "actionList";
    /**
     * Result extra key under which finishRecord returns the name given by FileHelper.saveVideo.
     */
    public static final String FILE_NAME = "fileName";
    
    public static final String[] permissions = { Manifest.permission.CAMERA };
    public static final int ACTION_COUNT_2 = 2;
    public static final int ACTION_COUNT_1 = 1;
    public static final int REQUEST_CODE_SDK = 18;

    /**
     * Static, so it keeps the time in ms of the latest record tap across instances of this page.
     */
    public static long clickTime;

    static {
        // 类加载时读取一次系统时间（结果未使用）
        System.currentTimeMillis();
    }

    public SurfaceView surfaceView;
    public RelativeLayout titleBar;

    public FaceView faceView;
    public TextView titleView;
    public TextView tipView;
    public TextView topTitleView;
    public Button recordButton;
    
    public MediaRecorder mediaRecorder;
    public Camera camera;
    public SurfaceHolder surfaceHolder;
    public File videoFile;
    public File saveDir;

    /**
     * True while a start or resume is allowed; see the flip rule described in startRecord.
     */
    public boolean canRecord = true;
    public byte[] previewBuffer = new byte[400];
    
    /**
     * Empty until initView parses the extra, and stays empty if the JSON cannot be read.
     */
    public String[] actionList = {};

    /**
     * True before the first action is recorded and again after finishRecord; pauseRecord clears it
     * so the next tap resumes instead of starting a new file.
     */
    public boolean startNew = true;

    @Override
    public int layoutId() {
        return R.layout.activity_preview;
    }

    /**
     * 检查相机权限
     */
    public final void requestCameraPermission() {
        // Asks with request code 1 only when the camera permission is not yet granted; when it is
        // granted this does nothing.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void initData() {
        
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void initView() {
        RelativeLayout rootLayout = findViewById(R.id.cl_root);
        faceView = findViewById(R.id.fv_title);
        faceView.setListener(new FaceView.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            // Runs when the FaceView animation started by a record tap ends, which marks the end
            // of one action's recording.
            @Override
            public void onAnimationEnd() {
                // With one action, the first animation end saves the file. With two, the first end
                // (startNew true) pauses and shows action two, and the second end (startNew false
                // after pauseRecord) saves.
                if (actionList.length == ACTION_COUNT_1) {
                    finishRecord();
                } else {
                    if (startNew) {
                        // 再显示第二个动作，并且暂停录制
                        final Animation outAnimation = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.slide_out_left);
                        final Animation inAnimation = AnimationUtils.loadAnimation(PreviewActivity.this, R.anim.slide_in_right);
                        outAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Posted to the button's queue so the text for action two is set
                                // and the button re-enabled only after the old prompt has slid
                                // out.
                                recordButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recordButton.setText("开始录制动作二");
                                        titleView.setText(new StringBuilder("动作二：请").append(ActionFormatter.format(actionList[1])).toString());
                                        tipView.setText("录制时长：2s");
                                        recordButton.setEnabled(true);
                                    }
                                });

                                // The same in-animation runs on both text views, so they slide in
                                // together.
                                titleView.startAnimation(inAnimation);
                                tipView.startAnimation(inAnimation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        titleView.startAnimation(outAnimation);
                        tipView.startAnimation(outAnimation);

                        // Runs right after the slide-out starts, not after it ends, so recording
                        // pauses while the prompt is still moving.
                        pauseRecord();
                    } else {
                        // 直接保存视频文件
                        finishRecord();
                    }
                }
            }
        });

        // 上方预览画面
        surfaceView = new SurfaceView(this);
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Full display width and a 3:4 portrait height; a display 1080 px wide gives 1080 by
        // 1080*4/3 = 1440.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width * 4 / 3);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        surfaceView.setLayoutParams(params);

        // Scaling uses the view's centre as pivot by default, so the preview shrinks to 55 percent
        // around its middle and is then moved up 10 px.
        surfaceView.setScaleX(0.55f);
        surfaceView.setScaleY(0.55f);
        surfaceView.setY(-10);
        // Index 0 puts the preview first among the root's children, so the views from the layout
        // draw over it.
        rootLayout.addView(surfaceView, 0);
        
        surfaceHolder = surfaceView.getHolder();
        // surfaceCallback stores the holder on creation and restarts the preview on each size
        // change.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(surfaceCallback);

        titleView = findViewById(R.id.tv_title);
        tipView = findViewById(R.id.tv_tip);
        titleBar = findViewById(R.id.rl_title);
        topTitleView = findViewById(R.id.tv_top_title);
        titleBar.setBackgroundColor(ContextCompat.getColor(this, EsignSdk.getInstance().getThemeColor()));
        // A colour value of 0 means none was set, so the layout's own colour is kept; the button
        // colours below follow the same rule.
        if (EsignSdk.getInstance().getTitleTextColor() != 0) {
            topTitleView.setTextColor(ContextCompat.getColor(this, EsignSdk.getInstance().getTitleTextColor()));
        }
        recordButton = findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera opens off the main thread after resume; a tap before it is open is
                // ignored.
                if (camera == null) {
                    return;
                }
                // Disabled at once so a second tap cannot start or resume again; with two actions
                // it is enabled again after the prompt switch.
                v.setEnabled(false);
                clickTime = System.currentTimeMillis();
                if (startNew) {
                    startRecord();
                } else {
                    resumeRecord();
                }
                // The end of this animation, handled in the FaceView listener above, decides when
                // recording pauses or stops.
                faceView.startAnimation();
            }
        });
        int buttonTextColor = EsignSdk.getInstance().getButtonTextColor();
        if (buttonTextColor != 0) {
            recordButton.setTextColor(ContextCompat.getColor(this, buttonTextColor));
        }
        int buttonBackgroundColor = EsignSdk.getInstance().getButtonBackgroundColor();
        if (buttonBackgroundColor != 0) {
            recordButton.setBackgroundColor(ContextCompat.getColor(this, buttonBackgroundColor));
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 根据录制的动作数量显示界面元素
        String param = getIntent().getStringExtra(ACTION_LIST);
        // Bad JSON or a missing actionList key throws JSONException, which is logged and leaves
        // actionList empty; a value such as x,y splits into two entries.
        try {
            JSONObject jsonObject = new JSONObject(param);
            String actionListString = jsonObject.getString(ACTION_LIST);
            if (actionListString != null) {
                actionList = actionListString.split(",");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any length other than one is shown as two actions, and only indexes 0 and 1 are read.
        if (actionList != null && actionList.length > 0) {
            if (actionList.length == ACTION_COUNT_1) {
                recordButton.setText("开始录制动作");
                titleView.setText(new StringBuilder("请").append(ActionFormatter.format(actionList[0])).toString());
                tipView.setText("录制时长：2s");
            } else {
                titleView.setText(new StringBuilder("动作一：请").append(ActionFormatter.format(actionList[0])).toString());
                tipView.setText("录制时长：2s");
                recordButton.setText("开始录制动作一");
            }
        }
    }

    @Override
    public void start() {
        requestCameraPermission();
        // Output goes in the app-specific external files directory, which startRecord reads again
        // for each new file.
        saveDir = getExternalFilesDir(null);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
    }
    
    @Override
    public void setNoTitle() {
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page hides the action bar and shows its own title bar, rl_title, coloured in
        // initView.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    /**
     * 开始录制
     */
    public synchronized void startRecord() {
        if (canRecord) {
            // The recorder is reused and reset before each setup, because finishRecord and a
            // failed start release it and set it to null.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            } else {
                mediaRecorder.reset();
            }

            // MediaRecorder needs the camera unlocked before setCamera, and the source, output
            // format, encoder and size set in this order before prepare.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // A rotation hint of 270 degrees is stored in the MP4 so players rotate the frames
            // when showing them.
            mediaRecorder.setOrientationHint(270);

            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // Video is H.264 at 640 by 480 with a bit rate of 1280*1440 = 1,843,200 bits per
            // second.
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 设置视频大小
            mediaRecorder.setVideoSize(640, 480);
            // 设置编码比特率
            mediaRecorder.setVideoEncodingBitRate(1280*1440);

            try {
                // The name is the current time in ms plus .mp4, so each start writes a new file; a
                // failed createNewFile is only logged and the path is still used.
                videoFile = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".mp4");
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (videoFile != null) {
                mediaRecorder.setOutputFile(videoFile.getAbsolutePath());
            }
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Without a running recorder there is no video: the page closes with no file name.
                mediaRecorder.release();
                mediaRecorder = null;
                releaseCamera();
                finish();
                return;
            }
            // canRecord flips on every start, pause, resume and finish, so its value follows how
            // many of those steps have run. startRecord and resumeRecord act only while it is
            // true; it is false while the recorder runs, and finishRecord calls stop only then.
            canRecord = !canRecord;
        }
    }

    /**
     * 暂停录制
     */
    @SuppressLint("NewApi")
    public void pauseRecord() {
        // There is nothing to pause before startRecord has created a recorder, or after
        // finishRecord has released it.
        if (mediaRecorder == null) {
            return;
        }
        try {
            // MediaRecorder.pause and resume exist only from API 24; exceptions, and the missing
            // method on older devices, are logged and the state still changes.
            mediaRecorder.pause();
        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
        // Resetting the FaceView and clearing startNew make the next tap call resumeRecord and
        // replay the animation for action two.
        faceView.reset();
        startNew = false;
        canRecord = !canRecord;
    }

    /**
     * 结束录制
     */
    public void finishRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // stop runs only while the recorder is running, that is when canRecord is false; a failed
        // stop is logged and the file is still handed to FileHelper.
        if (!canRecord) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The recorder is reset and released before the camera is locked back for this app's own
        // use.
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = null;
        if (camera != null) {
            camera.lock();
        }
        // saveVideo receives videoFile after the recorder has been released, and its return value
        // is the name sent back to the caller.
        String name = FileHelper.saveVideo(this, videoFile);
        faceView.reset();
        startNew = true;
        canRecord = !canRecord;
        Intent intent = new Intent();
        intent.putExtra(FILE_NAME, name);
        
        // The caller receives the saved name under FILE_NAME.
        setResult(RESULT_OK, intent);
        // Asks FileHelper to scan the recorded path, then frees the camera before finishing.
        FileHelper.scan(videoFile.getPath());
        releaseCamera();
        finish();
    }

    @SuppressLint("NewApi")
    public final void resumeRecord() {
        // Acts only after pauseRecord has set canRecord back to true; otherwise the tap only
        // replays the animation.
        if (canRecord) {
            try {
                mediaRecorder.resume();
            } catch (Exception | NoSuchMethodError e) {
                e.printStackTrace();
            }
            canRecord = !canRecord;
        }
    }

    /**
     * 回调接口
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @SuppressLint("NewApi")
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only stores the holder; the preview itself starts in surfaceChanged or in
            // openCamera.
            surfaceHolder = holder;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
            // surfaceChanged can arrive before the background thread has opened the camera; the
            // preview then starts in openCamera instead.
            if (holder.getSurface() == null) {
                //预览surface不存在
                return;
            }

            if (camera == null) {
                return;
            }

            // 停止预览效果
            try {
                // The preview is stopped before its display and size are set again; a failure here
                // is logged and the restart still runs.
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //重新设置预览效果
            camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
                @Override
                public void onAutoFocusMoving(boolean start, Camera camera) {
                    // Each time continuous focus starts moving, the preview is restarted with the
                    // same holder and size and the focus run is cancelled.
                    if (start) {
                        startPreview(holder, w, h);
                        camera.cancelAutoFocus();
                    }
                }
            });
            startPreview(holder, w, h);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is freed as soon as the preview surface goes away; onResume opens it
            // again because the field is then null.
            releaseCamera();
        }
    };

    /**
     * 释放相机
     */
    public final synchronized void releaseCamera() {
        try {
            if (camera != null) {
                // The preview callback is cleared and the preview stopped before lock and release;
                // camera is set to null only when all of these succeed, so a later call tries
                // again.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始预览
     */
    public final void startPreview(SurfaceHolder holder, int w, int h) {
        try {
            // Rotates the preview 90 degrees for portrait and picks a size for a 4:3 area whose
            // long side is 4/3 of the display width.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();

            int width = getWindowManager().getDefaultDisplay().getWidth();
            Camera.Size previewSize = getBestPreviewSize(width * 4 / 3, width);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            enableContinuousFocus();
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最佳预览尺寸
     */
    public final Camera.Size getBestPreviewSize(int width, int height) {
        // With a 1080 px display the callers pass 1440 and 1080, so ratio is about 1.333. Sizes
        // whose ratio differs by more than 0.1 are skipped, so 1920x1080 (1.778) is dropped, and
        // 1440x1080 (width gap 0) wins over 1280x960 (gap 160).
        double ratio = (double) width / height;//预览尺寸比例
        List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes(); // 获取全部支持的尺寸
        Camera.Size result = null; // 需要返回的最终尺寸
        double minWidthDiffAnyRatio = Double.MAX_VALUE;//不限比例时的宽度差最小值
        double minWidthDiff = Double.MAX_VALUE;//宽度差最小值

        // With no size list the result is null.
        if (sizes == null) return result;
        // 根据比例搜索最合适 view 的数值
        for (Camera.Size size : sizes) {
            double sizeRatio = (double) size.width / size.height;
            if (Math.abs(sizeRatio - ratio) > 0.1) {
                continue;
            }
            // Strict less-than keeps the first size found when two widths are equally close.
            if (Math.abs(size.width - width) < minWidthDiff) {
                minWidthDiff = Math.abs(size.width - width);
                result = size;
            }
        }

        // 无法根据比例找到合适的尺寸，直接搜索宽度最接近的
        if (result == null) {
            // This fallback ignores the ratio and takes the width closest to the target, again
            // keeping the first size on a tie.
            for (Camera.Size size : sizes) {
                if (Math.abs(size.width - width) < minWidthDiffAnyRatio) {
                    minWidthDiffAnyRatio = Math.abs(size.width - width);
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * 打开相机
     */
    public final synchronized void openCamera() {
        // A failed open or setup is logged; if open itself fails, camera stays null and record
        // taps are ignored.
        try {
            // With more than one camera it opens the id equal to CAMERA_FACING_FRONT, otherwise
            // the id equal to CAMERA_FACING_BACK.
            if (Camera.getNumberOfCameras() > 1) {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else {
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
            Camera.Parameters parameters = camera.getParameters();
            enableContinuousFocus();
            // A frame rate of 30 and zoom 0 are set on the parameters fetched above, which are
            // then applied together with the chosen preview size.
            parameters.setPreviewFrameRate(30); // 设置帧率
            parameters.setZoom(0); // 设置缩放
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // 根据预览尺寸设置预览视频大小
            Camera.Size previewSize = getBestPreviewSize(width * 4 / 3, width);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            camera.setParameters(parameters);
            camera.setDisplayOrientation(90); // 预览旋转90度
            // previewBuffer is queued as a preview callback buffer, and the preview then starts on
            // the holder stored by surfaceCallback.
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 持续对焦
     */
    public boolean enableContinuousFocus() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> focusModes = params.getSupportedFocusModes();
        String autoFocusMode = "";
        // Continuous picture focus is preferred over continuous video; if neither is supported,
        // the parameters are left alone and false is returned.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            autoFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            autoFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        }

        if (!autoFocusMode.equals("")) {
            params.setFocusMode(autoFocusMode);
            camera.setParameters(params);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 50 ms, then opens the camera on this worker thread; openCamera and
                    // releaseCamera are synchronized on the activity, so an open and a release
                    // never overlap.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A camera still held from before a pause without stop is kept.
                if (camera == null) {
                    openCamera();
                }
            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // The camera is freed on each stop and opened again by onResume, since the field is then
        // null.
        releaseCamera();
        super.onStop();
    }
}
