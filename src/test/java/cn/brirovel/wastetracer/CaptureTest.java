/*
 * Drives CheckCaptureActivity under Robolectric against the stub backend. The surface is created
 * by hand, and the shadow camera is fed raw frames: first a blank one, then one with a QR code
 * drawn into its luminance plane. One test follows a successful upload into the history list; the
 * other checks the permission request and the refusal of an empty weight.
 */
package cn.brirovel.wastetracer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.brirovel.wastetracer.model.WasteBean;
import cn.brirovel.wastetracer.zxing.CheckCaptureActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CaptureTest extends BackendTest {

    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /** The preview surface comes up, as on a device. */
    private static void createSurface(CheckCaptureActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.act_capture_preview)).getFakeSurfaceHolder();
        // Robolectric does not create the surface itself, so each registered callback is told
        // directly; this is what gives the activity its holder.
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
    }

    /** The shadow camera delivers a blank frame, then one showing a QR code. */
    private static void scan(CheckCaptureActivity activity, String code) throws Exception {
        // Read by reflection because the field is private; it is null if startCamera has not
        // opened the camera.
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        // One NV21 frame for a 640x480 preview: 307200 luminance bytes plus 153600 chroma bytes,
        // 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // A copy of the all-white frame goes first, so the decoder's failure path runs before any
        // code is seen.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        // Encodes the code as a 300x300 module matrix.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Each dark module sets its luminance byte to black, offset 90 rows down and 170
                // columns in to centre the square: (480-300)/2 = 90 and (640-300)/2 = 170.
                if (matrix.get(x, y))
                    frame[(y + 90) * 640 + x + 170] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The code label shows that decoding succeeded and the form replaced the preview.
        assertEquals(code, text(activity.getWindow().getDecorView(), R.id.act_capture_code));
    }

    @Test
    public void scannedBagIsUploadedAndListed() throws Exception {
        loginAsHospital();
        // Granted before the activity starts, so onCreate makes no request and the camera opens as
        // soon as the surface exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        CheckCaptureActivity activity = Robolectric.setupActivity(CheckCaptureActivity.class);
        createSurface(activity);
        scan(activity, "YF9999");
        ((Spinner) activity.findViewById(R.id.act_capture_type)).setSelection(1);
        ((EditText) activity.findViewById(R.id.act_capture_weight)).setText("3.5");
        activity.findViewById(R.id.act_capture_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // The bag just uploaded must come back first in the history list.
        WasteBean newest = HistoryTest.openHistory().mBeans.get(0);
        assertEquals("YF9999", newest.mCode);
        assertEquals("3.5", newest.mWeight);
    }

    @Test
    public void asksForTheCameraAndRefusesAnEmptyWeight() throws Exception {
        CheckCaptureActivity activity = Robolectric.setupActivity(CheckCaptureActivity.class);
        // Without a grant, onCreate requests exactly the camera permission.
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        createSurface(activity);
        // The surface exists but the permission is missing, so startCamera returned without
        // opening the camera.
        assertNull(ReflectionHelpers.getField(activity, "mCamera"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Stands for the user allowing the request; this call is what opens the camera.
        activity.onRequestPermissionsResult(0, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        scan(activity, "YF9998");
        activity.findViewById(R.id.act_capture_submit).performClick();
        // With an empty weight, only the toast appears and no progress or tip dialog opens, so
        // nothing was sent.
        assertEquals("请输入重量", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
