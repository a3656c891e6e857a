/*
 * Shows a survey's options in a RecyclerView in one of three forms, chosen once by the itemType
 * passed to the constructor: 3 gives star rows, 2 gives expression rows and any other value gives
 * text rows with a check box. The constructor takes the initial selection from the first option
 * flagged as default. For stars and expressions it also computes a fixed item width from the
 * screen width. Binding tags each row's view with its position, and the shared click handler reads
 * that tag back to hand the matching option to the registered listener. The selection is kept only
 * as selectedId, which the caller changes through setSelectedId and must then have the rows
 * redrawn.
 */
package cn.udesk.udeskavssdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for the survey options, shown as stars, expressions or text.
 */
public class JudgmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    public Context context;
    public OnOptionClickListener listener = null;
    public List<JudgmentResult.Data.JudgmentSet.JudgmentSetOptions> options = new ArrayList<>();
    public int itemType;
    /**
     * Option id of the current choice; stays 0 when no option is flagged default, which text and
     * star rows treat as no selection.
     */
    public int selectedId;
    /**
     * Width in pixels forced onto each star or expression row; left at 0 for text rows, which
     * never read it.
     */
    public int itemWidth;
    public interface OnOptionClickListener {
        void onOptionClick(View view, int position,int judgmentType,JudgmentResult.Data.JudgmentSet.JudgmentSetOptions option);
    }

    public JudgmentAdapter(Context context, List<JudgmentResult.Data.JudgmentSet.JudgmentSetOptions> options,int itemType) {
        this.context = context;
        // The caller's list object is kept itself, not copied, so later changes made here are seen
        // by the caller and the reverse.
        this.options = options;
        this.itemType = itemType;

        // Only the first option flagged as default is taken; any later default is ignored.
        for (int i=0;i<options.size();i++){
            if (options.get(i).getDefaultValue()){
                this.selectedId = options.get(i).getOptionId();
                break;
            }
        }

        if (this.itemType == 3){
            // Splits what is left of the screen after the dp margin into five equal columns, for
            // example 600px left gives 120px per star.
            itemWidth  = (UdeskUtil.getScreenWidth(context) - UdeskUtil.dip2px(context,155))/5;
            // Star rows light every option whose id is at most selectedId, so the list must run
            // from the lowest id up. A list whose first id is 5 is taken to be descending and is
            // reversed in place, which also reorders the caller's list because the same object is
            // held.
            if (options.get(0).getOptionId() == 5){
                Collections.reverse(options);
            }
        }else if (this.itemType == 2){
            // Same split as for stars but into three columns, one per expression face bound by
            // position.
            itemWidth  = (UdeskUtil.getScreenWidth(context) - UdeskUtil.dip2px(context,108))/3;
        }

    }

    public static class JudgmentTextViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public CheckBox checkBox;

        public JudgmentTextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView =  itemView.findViewById(R.id.text_context);
            checkBox =  itemView.findViewById(R.id.udesk_check_box);
        }

        public TextView getTextView() {
            return textView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    public static class JudgmentExpressionViewHolder extends RecyclerView.ViewHolder {

        public TextView descText;
        public ImageView expressImage;
        public View expressRoot;
        public JudgmentExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            descText =  itemView.findViewById(R.id.udesk_survy_desc);
            expressImage =  itemView.findViewById(R.id.udesk_express_img);
            expressRoot =  itemView.findViewById(R.id.udesk_express_root);

        }

        public TextView getDescText() {
            return descText;
        }

        public ImageView getExpressImage() {
            return expressImage;
        }

        public View getExpressRoot() {
            return expressRoot;
        }
    }
    public static class JudgmentStarViewHolder extends RecyclerView.ViewHolder {

        public ImageView starImage;
        public View starRoot;

        public JudgmentStarViewHolder(@NonNull View itemView) {
            super(itemView);
            starImage = itemView.findViewById(R.id.udesk_star_img);
            starRoot = itemView.findViewById(R.id.star_root);

        }

        public ImageView getStarImage() {
            return starImage;
        }

        public View getStarRoot() {
            return starRoot;
        }
    }

    /**
     * Every row uses the same layout because getItemViewType returns itemType for every position;
     * each inflated row sends its clicks to this adapter's onClick.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (itemType == 3){ //star rating
            View view = LayoutInflater.from(context).inflate(R.layout.udesk_avs_judgment_type_star_item, parent, false);
            JudgmentStarViewHolder starViewHolder = new JudgmentStarViewHolder(view);
            view.setOnClickListener(this);
            return starViewHolder;
        }else if (itemType == 2){ //expression rating
            View view = LayoutInflater.from(context).inflate(R.layout.udesk_avs_judgment_type_express_item, parent, false);
            view.setOnClickListener(this);
            return new JudgmentExpressionViewHolder(view);
        }else{//text
            View view = LayoutInflater.from(context).inflate(R.layout.udesk_avs_judgment_type_text_item, parent, false);
            view.setOnClickListener(this);
            return new JudgmentTextViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (this.options != null){
                JudgmentResult.Data.JudgmentSet.JudgmentSetOptions option = options.get(position);
                // The tag is the only link from a clicked view back to its option; onClick casts
                // it back to int.
                holder.itemView.setTag(position);

                if (holder instanceof JudgmentTextViewHolder){
                    JudgmentTextViewHolder viewHolder = (JudgmentTextViewHolder) holder;
                    viewHolder.getTextView().setText(option.getOptionName());

                    // A selectedId of 0 means nothing is chosen, so no check box is ticked then.
                    if (selectedId > 0 && selectedId == option.getOptionId()){
                        viewHolder.getCheckBox().setChecked(true);
                    }else{
                        viewHolder.getCheckBox().setChecked(false);
                    }

                }else if (holder instanceof JudgmentExpressionViewHolder){
                    JudgmentExpressionViewHolder viewHolder = (JudgmentExpressionViewHolder) holder;
                    // Applied on each bind so every row, new or recycled, takes the computed
                    // column width.
                    ViewGroup.LayoutParams params = viewHolder.getExpressRoot().getLayoutParams();
                    params.width = itemWidth;
                    viewHolder.getExpressRoot().setLayoutParams(params);

                    // Face and caption are chosen by position, not by option data: positions 0, 1
                    // and 2 get the three faces, and a row past 2 keeps whatever image and caption
                    // it had. A matching id switches that face to its checked image and the
                    // caption to the highlight colour.
                    if (position == 0){
                        viewHolder.getDescText().setText(context.getString(R.string.udesk_avs_statify));

                        if (selectedId == option.getOptionId()){
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_statify_checked);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_0FBA26));
                        }else{
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_statify);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                        }

                    }else if (position == 1){
                        viewHolder.getDescText().setText(context.getString(R.string.udesk_avs_common));
                        if (selectedId == option.getOptionId()){
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_common_checked);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_0FBA26));
                        }else{
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_common);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                        }

                    }else if (position == 2){
                        viewHolder.getDescText().setText(context.getString(R.string.udesk_avs_unstatify));
                        if (selectedId == option.getOptionId()){
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_unstatify_checked);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_0FBA26));
                        }else{
                            viewHolder.getExpressImage().setImageResource(R.drawable.udesk_avs_unstatify);
                            viewHolder.getDescText().setTextColor(context.getResources().getColor(R.color.color_A6000000));
                        }
                    }
                }else if (holder instanceof JudgmentStarViewHolder){
                    JudgmentStarViewHolder viewHolder = (JudgmentStarViewHolder) holder;
                    ViewGroup.LayoutParams params = viewHolder.getStarRoot().getLayoutParams();
                    params.width = itemWidth;
                    viewHolder.getStarRoot().setLayoutParams(params);
                    // Fills every star up to the chosen one: with ids 1 to 5 and selectedId 3,
                    // stars 1, 2 and 3 are checked and 4 and 5 are not.
                    if (selectedId > 0 && option.getOptionId() <= selectedId){
                        viewHolder.getStarImage().setImageResource(R.drawable.udesk_avs_star_checked);
                    }else{
                        viewHolder.getStarImage().setImageResource(R.drawable.udesk_avs_star);
                    }
                }

            }

        }catch (Exception e){
            // A failure while binding is only logged, so the row may be left partly bound.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, in step with the null check in onBindViewHolder.
        return options == null ? 0:options.size();
    }

    @Override
    public void onClick(View v) {
        try {
            // Without a listener a click does nothing; the adapter never changes selectedId by
            // itself.
            if (listener!=null){
                // Position comes from the tag set in onBindViewHolder, not from the holder's
                // adapter position.
                int position = (int) v.getTag();
                listener.onOptionClick(v, position,itemType,options.get(position));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only stores the id; rows show the new choice only after the caller notifies the adapter.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
}
