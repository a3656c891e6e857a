/*
 * Confirmation dialog with a title, scrollable content and OK and cancel buttons, configured
 * through setters that only store values. onCreate runs when the dialog is first shown. It copies
 * the stored texts, visibilities and listeners onto views found in the layout given as resId.
 * Setters must therefore be called before show; calls made later change nothing on screen.
 */
package cn.udesk.udeskavssdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.udesk.udeskavssdk.R;

public class UdeskCustomDialog extends Dialog {

    private String contentText;
    private String okText;
    private String cancelText;
    private String titleContent;
    /**
     * The visibility fields default to 0, which equals View.VISIBLE, so each view stays shown
     * unless a setter hides it.
     */
    private int titleVis;

    private int cancelVis;
    private int contentTxtVis;
    private TextView titleTxt;
    private TextView contentTxt;
    private TextView okTxt;
    private TextView cancleTxt;
    private TextView divider;
    private int resId;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;


    public UdeskCustomDialog(Context context, int theme, int resId) {
        super(context, theme);
        this.resId = resId;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(resId);
        okTxt=(TextView)findViewById(R.id.udesk_ok);
        cancleTxt=(TextView)findViewById(R.id.udesk_cancle);
        titleTxt=(TextView)findViewById(R.id.udesk_title);
        contentTxt=(TextView)findViewById(R.id.udesk_content);
        divider=(TextView)findViewById(R.id.divider);
        // Lets long content scroll inside its TextView instead of growing the dialog.
        contentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

        titleTxt.setVisibility(titleVis);
        titleTxt.setText(titleContent);

        cancleTxt.setVisibility(cancelVis);
        // The divider shows when cancel is VISIBLE or INVISIBLE and is hidden only for GONE.
        if (cancelVis != View.GONE) {//有可能都不出来
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // Null or empty texts leave the button labels from the layout in place.
        if (okTxt!=null && (!TextUtils.isEmpty(okText))) {
            okTxt.setText(okText);
        }

        if (cancleTxt!=null && (!TextUtils.isEmpty(cancelText))) {
            cancleTxt.setText(cancelText);
        }

        contentTxt.setText(contentText);
        contentTxt.setVisibility(contentTxtVis);

        // The dialog never dismisses itself on these clicks, so the listeners must close it.
        okTxt.setOnClickListener(okListener);
        cancleTxt.setOnClickListener(cancelListener);
    }


    public void setTitleViewVis(int vis) {
        this.titleVis = vis;
    }

    /**
     * Overloads Dialog.setTitle for String arguments and only stores the text for titleTxt; the
     * window title is left untouched.
     */
    public void setTitle(String titleContent) {
       this.titleContent=titleContent;
    }


    public void setCancleTextViewVis(int vis) {
        this.cancelVis = vis;
    }


    public void setOkAndCancelTxt(String okTxt,String cancelTxt) {
         this.okText=okTxt;
         this.cancelText=cancelTxt;
    }

    public void setContent(String content) {
       this.contentText=content;
    }


    public void setContentTxtVis(int vis) {
        this.contentTxtVis = vis;
    }


    public void setOkTextViewOnclick(View.OnClickListener listener) {
        this.okListener=listener;
    }

    public void setCancleTextViewOnclick(View.OnClickListener listener) {
         this.cancelListener=listener;
    }
}
