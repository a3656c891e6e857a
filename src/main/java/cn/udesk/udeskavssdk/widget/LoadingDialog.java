/*
 * Progress dialog whose layout and message are fixed by the constructor and applied once, when the
 * dialog is first created.
 */
package cn.udesk.udeskavssdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.udesk.udeskavssdk.R;

public class LoadingDialog extends Dialog {

    public Context context;
    private int resId;
    private TextView tv_login_title;
    private ProgressBar progressBar;
    private String titleString;

    /**
     * resId must name a layout that contains content_logining and pg_id; theme is passed to
     * Dialog.
     */
    public LoadingDialog(Context context, int theme, int resId,String titleString) {
        super(context, theme);
        this.context = context;
        this.resId = resId;
        this.titleString=titleString;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(resId);
        tv_login_title=(TextView)findViewById(R.id.content_logining);
        progressBar=(ProgressBar)findViewById(R.id.pg_id);
        tv_login_title.setText(titleString);
    }

}
