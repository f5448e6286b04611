/*
 * Runs a scan-then-form flow for one bag. onResume, surfaceCreated and the permission result all
 * try startCamera, which opens the camera only when the surface exists, permission is granted and
 * no code has been read, so the last of these to arrive starts the preview. Each preview frame
 * goes through the zxing QR reader; the first decoded text is kept in mCode, the camera is
 * released and the preview is swapped for the form. Submitting sends the code with the chosen type
 * and weight, and the screen closes when the server reports success.
 */
package cn.brirovel.wastetracer.zxing;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.brirovel.wastetracer.R;
import cn.brirovel.wastetracer.abs.Api;
import cn.brirovel.wastetracer.abs.BaseActivity;
import cn.brirovel.wastetracer.abs.Result;
import cn.brirovel.wastetracer.model.SerialResultBean;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.llj.common.utils.StringUtil;

import java.io.IOException;

/**
 * New waste: the back camera's preview frames are decoded until a bag's QR code is found, then the
 * user picks the waste type, types the weight in kg and uploads them with the code.
 */
public class CheckCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * One permission name, used for both the check and the request.
     */
    private static final String CAMERA = android.Manifest.permission.CAMERA;

    private Camera mCamera;
    /**
     * Read once when the camera opens; onPreviewFrame needs it to lay out each frame's bytes, so
     * it is set before the preview callback is registered.
     */
    private Camera.Size mPreviewSize;
    /** The preview surface, once it exists. */
    private SurfaceHolder mHolder;
    /** The decoded code; null while scanning. */
    private String mCode;
    private Spinner mSpType;
    private EditText mEtWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture_layout);
        ((SurfaceView) findViewById(R.id.act_capture_preview)).getHolder().addCallback(this);
        mSpType = findViewById(R.id.act_capture_type);
        mEtWeight = findViewById(R.id.act_capture_weight);
        findViewById(R.id.act_capture_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Asks only when the permission is missing; the camera then starts from
        // onRequestPermissionsResult or the next onResume.
        if (ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{CAMERA}, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs whatever the answer was; startCamera checks the permission again, so a denial
        // leaves the camera closed.
        startCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after a pause; this does nothing before the surface exists or once a
        // code has been read.
        startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is held exclusively while it is open, so it is released on every pause and
        // reopened on resume.
        stopCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        startCamera();
    }

    /**
     * Size changes are ignored, so mPreviewSize keeps the camera's default preview size.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before stopping, so a later onResume cannot start a preview on a destroyed
        // surface.
        mHolder = null;
        stopCamera();
    }

    /**
     * Starts the preview once the surface exists and the permission is granted, until a code is
     * decoded.
     */
    private void startCamera() {
        // Returns early if the camera is already open, there is no surface yet, a code is already
        // decoded, or the permission is missing. Example: if onResume runs before surfaceCreated,
        // it returns here, and surfaceCreated then starts the preview.
        if (mCamera != null || mHolder == null || mCode != null
                || ContextCompat.checkSelfPermission(this, CAMERA) != PackageManager.PERMISSION_GRANTED)
            return;
        try {
            // Camera.open() opens the first back-facing camera.
            mCamera = Camera.open();
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewDisplay(mHolder);
            // Set before startPreview so the first frame already reaches onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException e) {
            // Releases a camera that opened but could not attach to the surface, leaving mCamera
            // null so a later call can try again.
            stopCamera();
            showTipDialog("无法打开相机");
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Treats the first width*height bytes as luminance, which is the Y plane of the default
        // NV21 preview format; for 640x480 that is 307200 bytes of a 460800-byte frame. The crop
        // covers the whole frame, and the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width,
                mPreviewSize.height, 0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            // A new reader for each frame; HybridBinarizer turns the luminance into black and
            // white before decoding, and only QR codes are searched for.
            mCode = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // Checksum and format errors also end here, so a damaged read is simply tried again on
            // the next frame.
            return; // no code in this frame
        }
        // Stopping first means no later frame can overwrite mCode, and because mCode is now set,
        // startCamera will not reopen the camera on resume.
        stopCamera();
        findViewById(R.id.act_capture_preview).setVisibility(View.GONE);
        findViewById(R.id.act_capture_form).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.act_capture_code)).setText(mCode);
    }

    private void submit() {
        // Only emptiness is checked; the weight text is sent exactly as typed.
        if (StringUtil.isEmpty(mEtWeight)) {
            showShortToast("请输入重量");
            return;
        }
        SerialResultBean serial = new SerialResultBean();
        // Sends the spinner's visible entry, not its position.
        serial.mWasteType = (String) mSpType.getSelectedItem();
        serial.mWeight = mEtWeight.getText().toString();
        // Blocks further taps until the request answers; both outcomes below dismiss it.
        showProgressDialog();
        Api.uploadSerial(mCode, serial, new Api.OnResponseListener() {
            @Override
            public void onResponse(String response) {
                // A delivered answer can still report a server-side failure, which is routed to
                // onError with the server's message.
                Result result = Result.parse(response);
                if (result.success()) {
                    dismissProgressDialog();
                    showShortToast("上传成功");
                    // Closing ends the flow, so each bag needs a new scan screen.
                    finish();
                } else {
                    onError(result.mErrMsg);
                }
            }

            @Override
            public void onError(String err) {
                dismissProgressDialog();
                showTipDialog(err);
            }
        });
    }
}
