/*
 * The progress dialog is created on first show and reused after that, so every show and dismiss
 * acts on one instance. initToolbar needs the content view set first, from a layout that has a
 * view with id toolbar.
 */
package cn.brirovel.wastetracer.abs;

import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cn.brirovel.wastetracer.R;

/**
 * 所有界面的基类: 提示、进度框与提示框。Fragments and request callbacks call these too.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null until the first showProgressDialog, then kept for the activity's life.
     */
    private ProgressDialog mProgressDialog;

    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            // Not cancelable, so back cannot close it; every caller must dismiss it on both
            // success and failure.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if the dialog was never shown.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    public void showTipDialog(String msg) {
        // A null click listener means the button only closes the dialog.
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton("确定", null).show();
    }

    /**
     * Sets the layout's toolbar as the action bar, with this title and an up arrow that finishes
     * the screen.
     */
    protected void initToolbar(String title) {
        // setContentView must come first, with a layout that contains R.id.toolbar; otherwise the
        // action bar calls below have nothing to work on.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
