/*
 * Shows the chat history as a pull-to-refresh list that loads older pages on demand. initView gets
 * a ChatRecordViewModel and subscribes a KeyedCallback on the "udesk_mergeMode" bus key, and
 * initData asks the view model for 20 records keyed by lastId. Replies come back through onResult:
 * type 11 carries a list of message data and type 12 a failure shown as a toast. showData puts
 * each page in front of dataList, moves lastId to the page's smallest id and scrolls, and a
 * pull-down repeats the request with that lastId. Tapping an image shows it full size in
 * videoBigPicture, and tapping that view hides it.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.bean.MessageListResult;
import cn.udesk.udeskavssdk.ui.viewmodel.ChatRecordViewModel;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.refreshList.PullListView;
import cn.udesk.udeskavssdk.widget.refreshList.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.MessageAdapter;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import sdk.internal.core.bus.EventBusProvider;

/**
 * 聊天记录
 */
public class UdeskChatRecordFragment extends UdeskVideoBaseFragment implements PullToRefreshLayout.OnRefreshListener,
        MessageAdapter.Callback, View.OnClickListener {
    public ChatRecordViewModel viewModel;
    public PullToRefreshLayout refreshLayout;
    public PullListView listView;
    public MessageAdapter adapter;
    public TextView netTips;
    public TextView dataTips;
    public ImageView videoBigPicture;

    /**
     * Paging cursor sent with every request: the smallest id of the last page shown, and 0 before
     * the first page arrives.
     */
    public long lastId;
    /**
     * Set by onRefresh and cleared at the end of showData; decides whether the refresh animation
     * is finished and whether the list jumps to the top or the bottom.
     */
    public boolean isRefresh = false;
    /**
     * Every message shown so far, smallest ids first; each new page is inserted at index 0 and the
     * whole list is handed to the adapter again.
     */
    public final ArrayList<ChatMessage> dataList = new ArrayList<>();

    public UdeskVideoBaseFragment.KeyedCallback keyedCallback;

    public static UdeskChatRecordFragment newInstance() {
        return new UdeskChatRecordFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_udesk_avs_chat_record;
    }

    @Override
    public void initView() {
        try {
            // The view model is scoped to this fragment and must exist before initData or
            // onRefresh call requestRecord.
            viewModel = ViewModelProviders.of(this).get(ChatRecordViewModel.class);
            initMergeMode();
            netTips = rootView.findViewById(R.id.net_tips);
            dataTips = rootView.findViewById(R.id.data_tips);
            videoBigPicture = rootView.findViewById(R.id.video_big_picture);
            videoBigPicture.setOnClickListener(this);
            refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
            listView = rootView.findViewById(R.id.pullListView);
            refreshLayout.setOnRefreshListener(this);
            // Keeps the list scrolled to its last row whenever the adapter data changes.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // Only pull-down paging is used; onLoadMore does nothing.
            listView.setPullUpEnable(false);
            adapter = new MessageAdapter(getContext(), this, false);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {
            UdeskLogUtils.debug(getClass().getSimpleName(), "-------initData-------");
            // Asks for a page of 20 records, starting from lastId.
            viewModel.requestRecord(20, lastId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResult(TypedValue<Object> result) {
        try {
            UdeskLogUtils.debug(getClass().getSimpleName(), "  type=   " + result.getType());
            if (result.getType() == 11) {
                // The refresh animation is finished before showData runs, because showData clears
                // isRefresh.
                setRefreshFinish(isRefresh, true);
                List<MessageListResult.Data> messageListResult = (List<MessageListResult.Data>) result.getValue();
                showData(messageListResult);
            } else if (result.getType() == 12) {
                setRefreshFinish(isRefresh, false);
                // The failure value is turned into text for the toast.
                ToastUtils.showToast(getContext().getApplicationContext(), UdeskUtil.objectToString(result.getValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless a pull-down is in progress and the layout exists, so the first load
     * never touches the refresh animation.
     */
    public final void setRefreshFinish(boolean refreshing, boolean isSuccess) {
        try {
            if (refreshing) {
                if (null != refreshLayout) {
                    refreshLayout.refreshFinish(isSuccess);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showData(List<MessageListResult.Data> list) {
        try {
            if (null != list && list.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                dataTips.setVisibility(View.GONE);
                // Puts ids in ascending order when the page arrives descending, e.g. ids [30, 25,
                // 21] become [21, 25, 30], so lastId becomes 21.
                if (list.get(list.size() - 1).getId() < list.get(0).getId()) {
                    Collections.reverse(list);
                }
                lastId = list.get(0).getId();
                // UdeskUtil.buildVideoMsg turns the page into ChatMessage items, which go in front
                // of the messages already shown.
                dataList.addAll(0, UdeskUtil.buildVideoMsg(list));
                if (null != adapter) {
                    adapter.setItems(dataList);
                    // Sets status 1 on every message in dataList, including pages that were shown
                    // before.
                    for (ChatMessage item : dataList) {
                        updateMessageStatus(item.getMsgId(), 1);
                    }
                    // After a pull-down the view goes to row 0, where the new page sits; on the
                    // first load it goes to adapter.getCount(), the end of the list.
                    if (isRefresh) {
                        scrollToPosition(0);
                    } else {
                        scrollToPosition(adapter.getCount());
                    }
                }
            } else if (dataList.isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                dataTips.setVisibility(View.VISIBLE);
            }
            isRefresh = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scrollToPosition(final int position) {
        try {
            // Row 0 is selected through post, so it runs after the current call returns, with the
            // list first taking focus; any other row is selected at once.
            if (position == 0) {
                if (null != listView) {
                    listView.requestFocusFromTouch();
                    listView.post(() -> setSelectionDelayed(position));
                }
            } else {
                listView.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectionDelayed(int position) {
        listView.setSelection(position);
    }

    /**
     * First tries each visible row and stops at the first one for which adapter.updateStatus
     * reports a match; if no visible row matches, it calls the adapter's by-id update instead.
     */
    public final void updateMessageStatus(final String msgId, final int status) {
        try {
            if (null != adapter) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (adapter.updateStatus(listView.getChildAt(i), msgId, status)) {
                        return;
                    }
                }
                adapter.updateStatus(msgId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFormItemClick(final ChatMessage item, final long extra) {

    }

    @Override
    public void onMessageClick(ChatMessage item) {

    }

    @Override
    public void onNetworkChanged(boolean isConnect) {
        // Shows the network tip while offline and hides it when a connection returns.
        if (isConnect) {
            netTips.setVisibility(View.GONE);
        } else {
            netTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getDefaultAvatar() {
        return null;
    }

    /**
     * 初始化聊天记录回调
     */
    public void initMergeMode() {
        try {
            // The callback holds this fragment weakly, and the fragment is the lifecycle owner
            // passed to observe.
            keyedCallback = new KeyedCallback(this, "udesk_mergeMode");
            EventBusProvider.get("udesk_mergeMode").observe(this, keyedCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        try {
            // When offline, checkNetwork has already shown a toast. The animation is finished as
            // failed and no request is sent, so isRefresh and lastId stay unchanged.
            if (!checkNetwork()) {
                setRefreshFinish(true, false);
                return;
            }
            isRefresh = true;
            viewModel.requestRecord(20, lastId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onImageClick(String url) {
        try {
            // A null or empty url is ignored, and the picture view stays hidden.
            if (!TextUtils.isEmpty(url)) {
                videoBigPicture.setVisibility(View.VISIBLE);
                UdeskUtil.loadInto(getContext(), url, R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, videoBigPicture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // A tap anywhere on the full-size picture hides it again.
            if (view.getId() == R.id.video_big_picture) {
                videoBigPicture.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
