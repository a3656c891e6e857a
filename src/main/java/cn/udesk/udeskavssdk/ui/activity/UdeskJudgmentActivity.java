/*
 * Shows the rating form and submits the user's answers. initViews reads the form definition held
 * by UdeskAVSSDKManager, builds the resolve-options grid, the rating option list and the label
 * grid, and stores each choice in a JudgmentViewModel. Picking a rating option refreshes the label
 * grid and remark area through updateLabels and updateRemark. The submit button passes the remark
 * text to the view model, and onMergeModeResult reacts to the outcome by closing the screen on
 * type 18 or showing an error toast on type 19.
 */
package cn.udesk.udeskavssdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.ui.adapter.JudgmentAdapter;
import cn.udesk.udeskavssdk.ui.adapter.LabelAdapter;
import cn.udesk.udeskavssdk.ui.adapter.ResolveAdapter;
import cn.udesk.udeskavssdk.ui.viewmodel.JudgmentViewModel;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.List;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import sdk.internal.core.bus.EventBusProvider;

public class UdeskJudgmentActivity extends UdeskVideoBaseActivity {

    /**
     * Holds the chosen resolve option, rating option and labels; it comes from ViewModelProviders,
     * so it is scoped to this activity and survives configuration changes.
     */
    public JudgmentViewModel viewModel;

    public FrameLayout backView;

    public LinearLayout remarkContainer;
    public EditText remarkEdit;
    public Button submitButton;
    public TextView starDes;
    public TextView remarkRequiredTips;
    public RecyclerView judgmentOptionsRecycler;

    /**
     * Shared between the label grid and updateLabels, which swaps its contents when the rating
     * option changes.
     */
    public LabelAdapter labelAdapter;
    /**
     * Kept as a field so the option click listener can update its selected id and redraw it.
     */
    public JudgmentAdapter judgmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udesk_avs_judgment);
        initViews();
    }

    /**
     * Every step runs inside one try block, so an exception at any point leaves the remaining
     * views without data or listeners, and the error is only printed.
     */
    public final void initViews() {
        try {
            // Registers a ResultCallback on the "udesk_mergeMode" bus channel with this activity
            // as owner; it is the first step, so nothing later in the method can prevent the
            // registration.
            EventBusProvider.get("udesk_mergeMode").observe(UdeskJudgmentActivity.this,
                    new ResultCallback(this, "udesk_mergeMode"));
            viewModel = ViewModelProviders.of(this).get(JudgmentViewModel.class);
            // readIntent runs before any option is set, so the view model starts from the
            // launching intent.
            viewModel.readIntent(getIntent());

            TextView judgmentName;
            TextView judgmentTitle;
            TextView resolveTitle;
            RecyclerView resolveContent;
            RecyclerView judgmentContent;

            backView = findViewById(R.id.judgment_back);
            judgmentName = findViewById(R.id.judgment_name);
            judgmentTitle = findViewById(R.id.judgment_title);
            resolveTitle = findViewById(R.id.resolveSet_title);
            resolveContent = findViewById(R.id.resolveSet_content);
            judgmentContent = findViewById(R.id.judgmentSet_content);
            starDes = findViewById(R.id.star_des);
            judgmentOptionsRecycler = findViewById(R.id.judgmentSetOptions_content);
            remarkContainer = findViewById(R.id.remark_container);
            remarkEdit = findViewById(R.id.remark_edit);
            remarkRequiredTips = findViewById(R.id.reamrk_required_tips);
            submitButton = findViewById(R.id.judgment_submit);

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The form definition comes from the SDK singleton, not the intent. When it is null
            // the method returns here: the submit button never gets a listener, and the screen
            // shows only the layout defaults with a working back button.
            JudgmentResult.Data judgmentData = UdeskAVSSDKManager.getInstance().getJudgmentResultData();
            if (judgmentData == null) {
                return;
            }

            if (!TextUtils.isEmpty(judgmentData.getName())) {
                judgmentName.setText(judgmentData.getName());
            }

            if (!TextUtils.isEmpty(judgmentData.getTitle())) {
                judgmentTitle.setText(judgmentData.getTitle());
            }
            /** 设置问题是否解决 */
            if (judgmentData.getResolveSet() != null) {
                // The resolve title and grid are shown as soon as a resolve set exists, even if
                // its option list is null; in that case the grid stays empty.
                resolveTitle.setVisibility(View.VISIBLE);
                resolveTitle.setText(judgmentData.getResolveSet().getTitle());

                resolveContent.setVisibility(View.VISIBLE);
            } else {
                resolveTitle.setVisibility(View.GONE);
                resolveContent.setVisibility(View.GONE);
            }
            if (judgmentData.getResolveSet() != null && judgmentData.getResolveSet().getResolveSetOptions() != null) {
                // Two columns, so four resolve options fill two rows.
                resolveContent.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false));
                judgmentContent.setItemAnimator(new DefaultItemAnimator());
                ResolveAdapter resolveAdapter = new ResolveAdapter(this, judgmentData.getResolveSet().getResolveSetOptions());
                resolveContent.setAdapter(resolveAdapter);
                resolveAdapter.setOnItemClickListener(new ResolveAdapter.OnResolveClickListener() {
                    @Override
                    public void onResolveClick(View view, int pos, JudgmentResult.Data.ResolveSet.ResolveSetOptions resolveSetOptions) {
                        // The tapped option replaces any earlier choice in the view model, and the
                        // adapter redraws every item to move the highlight.
                        viewModel.setResolveOption(resolveSetOptions);
                        resolveAdapter.setSelectedPosition(pos);
                        resolveAdapter.notifyDataSetChanged();
                    }
                });

                // Preselects the first option flagged as default; the break means later defaults
                // are ignored, and if none is flagged, no resolve option is set here.
                for (JudgmentResult.Data.ResolveSet.ResolveSetOptions option : judgmentData.getResolveSet().getResolveSetOptions()) {
                    if (option.getDefaultValue()) {
                        viewModel.setResolveOption(option);
                        break;
                    }
                }
            }
            // 设置用户评价
            if (judgmentData.getJudgmentSet() != null && judgmentData.getJudgmentSet().getJudgmentSetOptions() != null) {
                List<JudgmentResult.Data.JudgmentSet.JudgmentSetOptions> judgmentSetOptions = judgmentData.getJudgmentSet().getJudgmentSetOptions();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                // judgeType is passed to JudgmentAdapter: types 2 and 3 lay the options out
                // horizontally, and every other value becomes type 1 with a vertical list.
                int judgeType;
                if (TextUtils.equals(judgmentData.getJudgmentSet().getJudgmentType(),
                        UdeskUtil.objectToString(2))) {
                    judgeType = 2;
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else if (TextUtils.equals(judgmentData.getJudgmentSet().getJudgmentType(), UdeskUtil.objectToString(3))) {
                    judgeType = 3;
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else {
                    judgeType = 1;
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                    // Only the vertical layout gets explicit params: full width and height, 16dp
                    // left and right margins and a 20dp top margin, converted to pixels for the
                    // device density. The horizontal types keep the params from the layout file.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.leftMargin = UdeskUtil.dip2px(getApplicationContext(), 16);
                    layoutParams.rightMargin = UdeskUtil.dip2px(getApplicationContext(), 16);
                    layoutParams.topMargin = UdeskUtil.dip2px(getApplicationContext(), 20);
                    judgmentContent.setLayoutParams(layoutParams);
                }

                judgmentContent.setLayoutManager(linearLayoutManager);
                judgmentContent.setItemAnimator(new DefaultItemAnimator());
                judgmentAdapter = new JudgmentAdapter(this, judgmentSetOptions, judgeType);

                judgmentContent.setAdapter(judgmentAdapter);
                judgmentAdapter.setOnOptionClickListener(new JudgmentAdapter.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(View view, int pos, int itemViewType, JudgmentResult.Data.JudgmentSet.JudgmentSetOptions judgmentSetOptions) {
                        // The order matters: the option is stored first so that getJudgmentOption
                        // below returns the tapped one, and labels picked for the previous option
                        // are cleared before the new option's labels are shown.
                        viewModel.setJudgmentOption(judgmentSetOptions);
                        // Empties the list from getLabels() before the new option's labels
                        // are shown.
                        if (viewModel.getLabels() != null) {
                            viewModel.getLabels().clear();
                        }
                        // Selection is tracked by option id rather than by position.
                        judgmentAdapter.setSelectedId(judgmentSetOptions.getOptionId());
                        judgmentAdapter.notifyDataSetChanged();

                        updateLabels(viewModel.getJudgmentOption().getLabels());
                        updateRemark(viewModel.getJudgmentOption());
                    }
                });

                labelAdapter = new LabelAdapter(this);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
                judgmentOptionsRecycler.setLayoutManager(layoutManager);
                judgmentOptionsRecycler.setItemAnimator(new DefaultItemAnimator());
                judgmentOptionsRecycler.setAdapter(labelAdapter);
                // Each label tap hands a list to the view model, which replaces the stored labels
                // rather than adding to them.
                labelAdapter.setOnLabelClickListener(new LabelAdapter.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(View view, List<String> list) {
                        viewModel.setLabels(list);
                    }
                });

                // Follows the same first-default rule as the resolve options. The default also
                // sets up the initial label grid and remark area, which otherwise stay in their
                // layout state until the user taps an option.
                for (JudgmentResult.Data.JudgmentSet.JudgmentSetOptions option : judgmentSetOptions) {
                    if (option.getDefaultValue()) {
                        viewModel.setJudgmentOption(option);
                        updateLabels(viewModel.getJudgmentOption().getLabels());
                        updateRemark(viewModel.getJudgmentOption());
                        break;
                    }
                }
            }

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 提交评价内容 */
                    if (viewModel.getJudgmentOption() != null) {
                        // Remark type 2 requires text, so an empty remark shows a long toast and
                        // stops before submitting. With no rating option selected the click does
                        // nothing, so a resolve choice alone is never submitted.
                        if (viewModel.getJudgmentOption().getRemarkType() == 2 && TextUtils.isEmpty(remarkEdit.getText().toString())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.udesk_avs_summit_must_remark), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The remark is passed exactly as typed, with no trimming, so a remark
                        // made only of spaces passes the required check.
                        viewModel.submitJudgment(remarkEdit.getText().toString());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void updateRemark(JudgmentResult.Data.JudgmentSet.JudgmentSetOptions judgmentSetOptions) {
        try {
            // Remark type 3 hides the whole remark block, type 2 shows it with the required hint,
            // and any other value shows it without the hint. Separately, the option's name appears
            // in starDes when it is not empty.
            if (judgmentSetOptions.getRemarkType() == 3) { // 不显示备注
                remarkContainer.setVisibility(View.GONE);
                remarkRequiredTips.setVisibility(View.GONE);
            } else {
                remarkContainer.setVisibility(View.VISIBLE);
                if (judgmentSetOptions.getRemarkType() == 2) {// 必填
                    remarkRequiredTips.setVisibility(View.VISIBLE);
                } else { // 选填
                    remarkRequiredTips.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(judgmentSetOptions.getOptionName())) {
                starDes.setVisibility(View.VISIBLE);
                starDes.setText(judgmentSetOptions.getOptionName());
            } else {
                starDes.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateLabels(List<String> labels) {
        // A null list returns before touching the grid, so the previous option's labels stay on
        // screen; an empty list hides the grid instead.
        if (labels == null)
            return;
        try {
            if (labels != null && labels.size() > 0) {
                judgmentOptionsRecycler.setVisibility(View.VISIBLE);
            } else {
                judgmentOptionsRecycler.setVisibility(View.GONE);
            }
            // The adapter receives the list whether it is empty or not.
            labelAdapter.setLabels(labels);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMergeModeResult(TypedValue<Object> event) {
        try {
            // Only types 18 and 19 are handled, and any other type is ignored. Type 18 thanks the
            // user and finishes, while type 19 keeps the screen open so the user can submit again.
            switch (event.getType()) {
                case 18:
                    // 提交评价已处理
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.udesk_avs_thanks_judgment));
                    finish();
                    break;
                case 19:
                    // 提交评价出错
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.udesk_avs_judgment_error));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
