/*
 * AppCompatImageView subclass that adds no behaviour; both constructors only forward to the
 * parent.
 */
package cn.udesk.udeskavssdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class UdeskImageView extends AppCompatImageView {

    public UdeskImageView(Context context) {
        super(context);
    }

    public UdeskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
