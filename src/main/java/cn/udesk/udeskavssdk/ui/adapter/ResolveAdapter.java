/*
 * Displays a list of resolve options as RecyclerView rows and marks one of them as selected. The
 * constructor seeds selectedPosition from the first option flagged as default. Binding reads that
 * index to choose checked or unchecked styling. Each row carries its adapter position as a view
 * tag, so the shared click handler can look up the option and pass it to the registered listener.
 * Clicking does not change the selection; the owner sets it through setSelectedPosition.
 */
package cn.udesk.udeskavssdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.bean.JudgmentResult;

import java.util.ArrayList;
import java.util.List;

public class ResolveAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Replaced by the constructor argument, so it may be null; getItemCount and binding treat null
     * as an empty list.
     */
    public List<JudgmentResult.Data.ResolveSet.ResolveSetOptions> resolveOptions = new ArrayList<>();

    public Context context;

    /**
     * Index into resolveOptions of the highlighted row; stays 0 when no option is flagged as
     * default.
     */
    public int selectedPosition;

    public interface OnResolveClickListener {
        void onResolveClick(View view, int position, JudgmentResult.Data.ResolveSet.ResolveSetOptions option);
    }

    public OnResolveClickListener listener = null;

    public ResolveAdapter(Context context, List<JudgmentResult.Data.ResolveSet.ResolveSetOptions> resolveOptions) {
        this.context = context;
        this.resolveOptions = resolveOptions;
        initSelectedPosition(this.resolveOptions);
    }

    /**
     * Scans in order and stops at the first option whose default flag is true, so with flags
     * false, true, true the selection becomes 1. Any exception while reading is printed and the
     * earlier value is kept.
     */
    public final void initSelectedPosition(List<JudgmentResult.Data.ResolveSet.ResolveSetOptions> resolveOptions) {
        if (null == resolveOptions) return;
        try {
            for (int i = 0; i < resolveOptions.size(); i++) {
                JudgmentResult.Data.ResolveSet.ResolveSetOptions o = resolveOptions.get(i);
                if (o.getDefaultValue()) {
                    selectedPosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createItemView only ever creates ResolveHolder instances, so this cast holds for every
        // holder this adapter binds.
        onBindViewHolder((ResolveHolder) holder, position);
    }

    public void onBindViewHolder(ResolveHolder resolveHolder, int position) {
        try {
            if (null != resolveOptions) {
                JudgmentResult.Data.ResolveSet.ResolveSetOptions option = resolveOptions.get(position);
                // onClick reads this tag back to find the option, so it must be set on every bind
                // to stay correct after views are recycled.
                resolveHolder.itemView.setTag(position);
                resolveHolder.getTextView().setText(option.getOptionValue());
                // Only indices 0 and 1 get styling: index 0 uses the udesk_avs_statify icons and
                // index 1 the udesk_avs_unstatify icons, each switching to green text and the
                // checked background when it equals selectedPosition; rows past index 1 get only
                // their text.
                if (position == 0) {
                    if (selectedPosition == position) {
                        resolveHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_0FBA26));
                        resolveHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.udesk_avs_statify_checked, 0, 0, 0);
                        resolveHolder.getRootLayout().setBackgroundResource(R.drawable.udesk_avs_resolve_checked_bg);
                    } else {
                        resolveHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                        resolveHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.udesk_avs_statify, 0, 0, 0);
                        resolveHolder.getRootLayout().setBackgroundResource(R.drawable.udesk_avs_resolve_unchecked_bg);
                    }

                } else if (position == 1) {
                    if (selectedPosition == position) {
                        resolveHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_0FBA26));
                        resolveHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.udesk_avs_unstatify_checked, 0, 0, 0);
                        resolveHolder.getRootLayout().setBackgroundResource(R.drawable.udesk_avs_resolve_checked_bg);
                    } else {
                        resolveHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                        resolveHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.udesk_avs_unstatify, 0, 0, 0);
                        resolveHolder.getRootLayout().setBackgroundResource(R.drawable.udesk_avs_resolve_unchecked_bg);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return resolveOptions == null ? 0 : resolveOptions.size();
    }

    public ResolveHolder createItemView(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.udesk_avs_resolve_item_view, parent, false);
        ResolveHolder holder = new ResolveHolder(itemView);
        // The adapter itself is the single click listener for every row, which is why the row is
        // identified by its tag.
        itemView.setOnClickListener(this);
        return holder;
    }


    @Override
    public void onClick(View v) {
        try {
            if (listener != null) {
                // Reads the index stored during binding; an untagged view or an out-of-range index
                // throws, and the exception is caught and printed without calling the listener.
                int position = (int) v.getTag();
                JudgmentResult.Data.ResolveSet.ResolveSetOptions data = resolveOptions.get(position);
                listener.onResolveClick(v, position, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ResolveHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public RelativeLayout rootLayout;

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }

        public TextView getTextView() {
            return textView;
        }

        public ResolveHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.resolve_text);
            rootLayout = itemView.findViewById(R.id.resolve_root);
        }
    }

    /**
     * Only stores the index and redraws nothing, so visible rows show the new selection once they
     * are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnResolveClickListener listener) {
        this.listener = listener;
    }

}
