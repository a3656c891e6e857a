/*
 * Shows text labels in a RecyclerView and lets the user toggle each one. setLabels wraps the given
 * strings in JudgmentLabel objects, which carry each label's checked state across rebinding. A
 * click reads the row position from the view tag, flips that label, reports the texts of all
 * checked labels to the listener and redraws just that row. getSelectedLabels reads the current
 * choice at any time.
 */
package cn.udesk.udeskavssdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.R;

import java.util.ArrayList;
import java.util.List;

import garteDor.garteDor.garteDor.udeskAVSSDKint.JudgmentLabel;

public class LabelAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    public Context context;
    public OnLabelClickListener listener = null;
    /**
     * Owned by the adapter; setLabels refills it, and each entry's checked state is what
     * onBindViewHolder draws.
     */
    public List<JudgmentLabel> labels = new ArrayList<>();

    public LabelAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list leaves the current labels untouched; otherwise every old label, with its checked
     * state, is discarded and the whole list redrawn.
     */
    public void setLabels(List<String> labels) {
        if(labels == null) {
            return;
        }
        this.labels.clear();
        for (String s : labels) {
            JudgmentLabel label = new JudgmentLabel(s);
            this.labels.add(label);
        }
        this.notifyDataSetChanged();
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            textView =  itemView.findViewById(R.id.udesk_label_text);
        }

        public TextView getTextView() {
            return textView;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.udesk_avs_label_view, parent, false);
        view.setOnClickListener(this);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            JudgmentLabel label = labels.get(position);
            // A null entry gets no tag and no styling, so its row keeps whatever a recycled view
            // showed before.
            if (label != null){
                holder.itemView.setTag(position);
                LabelViewHolder viewHolder = (LabelViewHolder) holder;
                viewHolder.getTextView().setText(label.getText());
                if (label.isChecked()){
                    viewHolder.getTextView().setBackgroundResource(R.drawable.udesk_avs_judgment_label_checked_bg);
                    viewHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_2C7CF6));
                }else{
                    viewHolder.getTextView().setBackgroundResource(R.drawable.udesk_avs_judgment_label_unchecked_bg);
                    viewHolder.getTextView().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Collects checked texts in list order into a new list; with nothing checked it returns an
     * empty list rather than null.
     */
    public final List<String> getSelectedLabels(){
        List<String> selectedLabels = new ArrayList<>();
        try {
            for (JudgmentLabel label : labels) {
                if (label.isChecked()){
                    selectedLabels.add(label.getText());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedLabels;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onClick(View v) {

        try {
            // Toggling happens only while a listener is set, so without one clicks leave every
            // label unchanged.
            if (listener!=null){
                int position = (int) v.getTag();
                JudgmentLabel label = labels.get(position);
                label.setChecked(!label.isChecked());
                // The listener sees the state after the toggle, e.g. with labels A and B and only
                // A checked, clicking B reports [A, B].
                listener.onLabelClick(v, getSelectedLabels());
                // Redraws only the clicked row, which is enough because no other label's state
                // changed.
                notifyItemChanged(position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public interface OnLabelClickListener {
        void onLabelClick(View view, List<String> label);
    }
}
