/*
 * Shows a chat list and input bar as a frameless dialog anchored to the bottom of the screen,
 * sharing a VideoViewModel with its host UdeskVideoActivity. initView wires the views and the
 * adapter, and initData fills the list from the view model's cached messages. A pull-down calls
 * onRefresh, which sets loadingHistory and asks the view model for older messages. Results arrive
 * in onResult as integer-typed values that add rows, change a message's status or redraw the whole
 * list. loadingHistory decides whether a full redraw scrolls to the top or the bottom, and it is
 * cleared once a history load succeeds or fails.
 */
package cn.udesk.udeskavssdk.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.viewmodel.VideoViewModel;
import cn.udesk.udeskavssdk.utils.ToastUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.utils.keyboard.KeyboardUtils;
import cn.udesk.udeskavssdk.widget.refreshList.PullListView;
import cn.udesk.udeskavssdk.widget.refreshList.PullToRefreshLayout;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.MessageAdapter;
import garteDor.garteDor.garteDor.udeskAVSSDKelse.udeskAVSSDKfor.TypedValue;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import sdk.internal.core.bus.EventBusProvider;
import sdk.internal.core.bus.EventObserver;

/**
 * 沟通页面的fragment
 */

public class UdeskChatFragment extends UdeskVideoBaseFragment implements MessageAdapter.Callback, PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    public PullToRefreshLayout refreshLayout;
    public PullListView listView;

    public ImageView bigPictureView;
    public ImageView moreView;
    public EditText inputEditText;
    public TextView sendView;
    public ConstraintLayout bottomContainer;
    /**
     * Obtained through ViewModelProviders.of(activity), so it is scoped to the host activity and
     * is the same instance the activity and its other fragments use.
     */
    public VideoViewModel viewModel;
    public UdeskVideoActivity activity;

    public MessageAdapter adapter;
    //是否是拉取历史消息
    public boolean loadingHistory = false;

    public static UdeskChatFragment newInstance() {
        return new UdeskChatFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless dialog style; onStart then sets the window's position and width, since the
        // style alone does not.
        setStyle(STYLE_NO_FRAME, R.style.UdeskAVSDialogfragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so this is where bottom gravity and full screen
        // width are applied. The transparent background leaves only the layout's own background
        // visible.
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    //设置对齐方式
                    attributes.gravity = Gravity.BOTTOM;
                    //设置宽度
                    attributes.width = getResources().getDisplayMetrics().widthPixels;
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    window.setAttributes(attributes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Assigned before the base call because initView, onClick and the click callbacks all
        // dereference it. A host that is not a UdeskVideoActivity makes this cast throw, and no
        // try block catches it here.
        activity = (UdeskVideoActivity) getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_udesk_avs_chat;
    }

    @Override
    public void initView() {
        try {
            viewModel = ViewModelProviders.of(activity).get(VideoViewModel.class);
            // Registered before the views are looked up, with this fragment passed as the
            // lifecycle owner of the observer.
            initMergeModeObserver();
            inputEditText = rootView.findViewById(R.id.input);
            moreView = rootView.findViewById(R.id.more);
            sendView = rootView.findViewById(R.id.send);
            bottomContainer = rootView.findViewById(R.id.bottomContainer);
            refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
            listView = rootView.findViewById(R.id.pullListView);
            refreshLayout.setOnRefreshListener(this);
            // Only pull-down is enabled, to load history; onLoadMore stays empty because pull-up
            // never fires.
            listView.setPullUpEnable(false);
            listView.setPullDownEnable(true);
            // ALWAYS_SCROLL makes the list jump to its last row whenever the adapter reports a
            // data change.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            adapter = new MessageAdapter(activity, this, true);
            listView.setAdapter(adapter);
            // Touching the list hides the more panel and the keyboard; the lambda returns false so
            // the list still scrolls.
            listView.setOnTouchListener((view, motionEvent) -> onListTouch(view, motionEvent));
            bigPictureView = rootView.findViewById(R.id.video_big_picture);
            bigPictureView.setOnClickListener(this);
            rootView.findViewById(R.id.tv_bg).setOnClickListener(this);
            rootView.findViewById(R.id.photo).setOnClickListener(this);
            moreView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            inputEditText.setOnTouchListener((view, motionEvent) -> onInputTouch(view, motionEvent));
            // Returning true consumes touches on the input bar's empty space, so they neither
            // reach views behind it nor close the panel.
            rootView.findViewById(R.id.inputContainer).setOnTouchListener((view, motionEvent) -> true);
            bottomContainer.setOnTouchListener((view, motionEvent) -> true);//点击bottom上的view空白页时不隐藏当前容器
            // beforeTextChanged sees the old text and onTextChanged the new, so the later call
            // settles the state. For example, typing "a" into an empty box first hides send, then
            // shows it.
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    updateSendButton();
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    updateSendButton();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the ListView still receives the event and scrolls.
     */
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        bottomContainer.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getContext(), inputEditText);
        return false;
    }

    /**
     * Hides the more panel so it and the keyboard are not shown at once. Returning false lets the
     * EditText take focus and open the keyboard.
     */
    private boolean onInputTouch(View view, MotionEvent motionEvent) {
        bottomContainer.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.more) {
                // The keyboard is hidden before toggling so the panel does not open underneath it.
                KeyboardUtils.hideSoftInput(getContext(), inputEditText);
                toggleBottomContainer();
            } else if (view.getId() == R.id.send) {
                // The input is not cleared here; it is emptied only when a type 16 result arrives
                // in onResult. The send button is visible only while the text is non-empty.
                activity.sendStatusMessage(inputEditText.getText().toString(), 1);
            } else if (view.getId() == R.id.photo) {
                KeyboardUtils.hideSoftInput(getContext(), inputEditText);
                activity.showPhotoFragment(false);
            } else if (view.getId() == R.id.video_big_picture) {
                bigPictureView.setVisibility(View.GONE);
            } else if (view.getId() == R.id.tv_bg) {
                // Tapping the background view closes the whole dialog.
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void toggleBottomContainer() {
        // isShown is false if any ancestor is hidden, so a hidden parent makes this branch set the
        // panel VISIBLE.
        if (bottomContainer.isShown()) {
            bottomContainer.setVisibility(View.GONE);
        } else {
            bottomContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Keeps exactly one of send and more visible: an empty input shows more, any text shows send.
     */
    public final void updateSendButton() {
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            sendView.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        } else {
            sendView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        try {
            // With an empty cache nothing is set and the adapter keeps its current items.
            // Otherwise every cached message is marked with status 1.
            if (viewModel.getMessages().size() > 0) {
                adapter.setItems(viewModel.getMessages());
                for (ChatMessage message : viewModel.getMessages()) {
                    this.updateMessageStatus(message.getMsgId(), 1);
                }

                if (loadingHistory) {
                    //是拉去历史则滚动到最顶部
                    scrollToPosition(0);
                } else {
                    //正常加载
                    scrollToPosition(adapter.getCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移动到到指定位置
     */
    public final void scrollToPosition(int position) {
        try {
            // Position 0 is set in a posted runnable after requestFocusFromTouch, so the selection
            // is applied after the pending layout pass. Other positions are set at once. Callers
            // pass adapter.getCount(), one past the last index, to reach the end.
            if (position == 0) {
                if (listView != null) {
                    listView.requestFocusFromTouch();
                    listView.post(() -> setListSelection(position));
                }
            } else {
                listView.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from the posted runnable in scrollToPosition.
     */
    private void setListSelection(int position) {
        listView.setSelection(position);
    }


    public final void updateMessageStatus(String msgId, int status) {
        try {
            if (adapter != null) {
                // Only rows currently laid out are tried, via getChildCount. The first row whose
                // view adapter.updateStatus reports as handled ends the search.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (adapter.updateStatus(listView.getChildAt(i), msgId, status)) {
                        //更新完成
                        return;
                    }
                }
                //更新失败，添加到末尾
                adapter.updateStatus(msgId, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听，修改界面模式
     */

    public EventObserver<Object> mergeModeObserver;

    public void initMergeModeObserver() {
        // The callback is keyed by "udesk_mergeMode", the same key used to look up the bus channel
        // on the next line.
        mergeModeObserver = new UdeskVideoBaseFragment.KeyedCallback(this, "udesk_mergeMode");
        EventBusProvider.get("udesk_mergeMode").observe(this, mergeModeObserver);
    }

    @Override
    public String getDefaultAvatar() {
        // Used as the adapter's fallback avatar; it comes from the view model's agent avatar.
        return viewModel.getAgentAvatar();
    }


    @Override
    public void onMessageClick(ChatMessage message) {
        // Null messages and types other than 1 and 2 are ignored. Type 1 is passed back to the
        // activity's sendToServer. Type 2 reloads the file at the message's local path using the
        // application context.
        if (message != null) {
            try {
                int messageType = message.getMsgType();
                if (messageType == 1) {
                    activity.sendToServer(message);
                } else if (messageType == 2) {
                    viewModel.loadFile(getContext().getApplicationContext(), message.getLocalPath(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onImageClick(String imagePath) {
        try {
            // An empty path is ignored. Otherwise the full-size overlay is shown and filled with
            // failure and loading placeholders; tapping the overlay hides it again.
            if (!TextUtils.isEmpty(imagePath)) {
                //原图片加载
                bigPictureView.setVisibility(View.VISIBLE);
                UdeskUtil.loadInto(activity.getApplicationContext(), imagePath, R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, bigPictureView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only for history loads, so ordinary loads never touch the pull-down indicator.
     */
    public final void finishRefresh(boolean loadingHistory, boolean success) {
        if (loadingHistory) {
            if (refreshLayout != null)
                refreshLayout.refreshFinish(success);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        try {
            // When offline, the indicator is stopped as failed and loadingHistory is left
            // unchanged.
            if (!checkNetwork()) {
                //没有历史消息可加载
                finishRefresh(true, false);
                return;
            }
            loadingHistory = true;
            // Asks for 20 messages relative to the view model's last id. The outcome returns
            // through onResult as type 13 or 3.
            viewModel.requestMessages(20, viewModel.getLastId());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 监听结果
     *
     * @param result
     */
    @Override
    public void onResult(TypedValue<Object> result) {
        try {

            // Any exception, including a cast of an unexpected value type, is caught below, so one
            // bad result is logged and skipped.
            UdeskLogUtils.debug(getClass().getSimpleName(), "  type=   " + result.getType());
            // finishRefresh must run before refreshMessages, because refreshMessages clears
            // loadingHistory. In the other order the indicator would never stop.
            if (result.getType() == 13) {
                //初始化后加载文本信息成功
                finishRefresh(loadingHistory, true);
                refreshMessages();
            } else if (result.getType() == 3) {
                //初始化后加载文本信息失败
                finishRefresh(loadingHistory, false);
                // Clears the flag that a successful load would clear in refreshMessages, then
                // shows the value as a toast.
                loadingHistory = false;
                ToastUtils.showToast(getContext().getApplicationContext(), UdeskUtil.objectToString(result.getValue()));
            } else if (result.getType() == 5) {
                // Unlike types 14, 16 and 17, this branch skips the add when the adapter or list
                // is null.
                ChatMessage message = (ChatMessage) result.getValue();
                if (adapter != null && listView != null) {
                    adapter.addItem(message);
                    scrollToPosition(adapter.getCount());
                }
            } else if (result.getType() == 15) {
                ChatMessage message = (ChatMessage) result.getValue();
                updateMessageStatus(message.getMsgId(), 1);
            } else if (result.getType() == 6) {
                // The value here is a message id string; an empty id is ignored, and otherwise the
                // message gets status 3.
                String msgId = UdeskUtil.objectToString(result.getValue());
                if (!TextUtils.isEmpty(msgId)) {
                    updateMessageStatus(msgId, 3);
                }
            } else if (result.getType() == 14) {
                ChatMessage message = (ChatMessage) result.getValue();
                adapter.addItem(message);
                updateMessageStatus(message.getMsgId(), 1);
                scrollToPosition(adapter.getCount());
            } else if (result.getType() == 16) {
                // Same add, status and scroll as types 14 and 17, plus emptying the input box,
                // which also hides send through the TextWatcher.
                ChatMessage message = (ChatMessage) result.getValue();
                adapter.addItem(message);
                updateMessageStatus(message.getMsgId(), 1);
                scrollToPosition(adapter.getCount());
                inputEditText.setText("");
            } else if (result.getType() == 17) {
                ChatMessage message = (ChatMessage) result.getValue();
                adapter.addItem(message);
                updateMessageStatus(message.getMsgId(), 1);
                scrollToPosition(adapter.getCount());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 全部更新
     */
    public final void refreshMessages() {
        try {
            if (adapter != null) {
                // Replaces every row with the view model's list and marks each message with status
                // 1.
                adapter.setItems(viewModel.getMessages());
                for (ChatMessage message : viewModel.getMessages()) {
                    this.updateMessageStatus(message.getMsgId(), 1);
                }
                if (loadingHistory) {
                    //是拉去历史则滚动到最顶部
                    scrollToPosition(0);
                } else {
                    //正常加载
                    scrollToPosition(adapter.getCount());
                }
            }
            // Cleared even when the adapter is null, so a later redraw scrolls to the bottom.
            loadingHistory = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never triggered, because pull-up is disabled in initView.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Form item clicks from the adapter are ignored.
     */
    @Override
    public void onFormItemClick(ChatMessage message, long time) {

    }

}
