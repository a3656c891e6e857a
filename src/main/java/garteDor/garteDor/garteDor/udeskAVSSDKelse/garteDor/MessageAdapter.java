/*
 * Feeds a chat message list with one row per message, choosing among twelve row layouts from each
 * message's type and direction. getView drives each row in a fixed order: it inflates or reuses
 * the row and its cached holder, then sets the timestamp, the message, the avatar, the send-status
 * widgets, the margins and finally the content. The shared items list is changed through addItem,
 * setItems and the model-wide updateStatus, and each of these asks the list to redraw. The other
 * updateStatus overload instead patches one visible row in place. Template buttons pass their
 * clicks to a static listener that runs configured callbacks or system intents, and the adapter's
 * canClick flag can block those clicks.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.rich.XRichText;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.utils.FileUtils;
import cn.udesk.udeskavssdk.utils.JsonUtils;
import cn.udesk.udeskavssdk.utils.NetworkUtils;
import cn.udesk.udeskavssdk.utils.TimeUtil;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.UdeskImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import garteDor.garteDor.garteDor.udeskAVSSDKint.StructMsg;

/**
 * Holders are inner (non-static) classes because they read the adapter's callback, context and
 * getItem, for example to compare a row with the message above it.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Public and mutable, but setItems clears and refills this same list object rather than
     * replacing it, so any outside reference to it stays current.
     */
    public List<ChatMessage> items = new ArrayList<ChatMessage>();
    public Context context;
    public Callback callback;
    /**
     * Copied into each template button's listener when the button is built, so changing it later
     * affects only rows bound after the change.
     */
    public boolean canClick;
    /**
     * Indexed by the view type from getItemViewType, so the order here must match that mapping:
     * even indices are the _l layouts for direction 2, odd ones are the _r layouts, then system,
     * store, goods and template. Adding a layout means adding a matching type there too, because
     * getViewTypeCount reports this array's length.
     */
    public final static int[] LAYOUT_IDS = {
            R.layout.udesk_avs_video_msg_item_txt_l,
            R.layout.udesk_avs_video_msg_item_txt_r,
            R.layout.udesk_avs_video_msg_item_img_l,
            R.layout.udesk_avs_video_msg_item_img_r,
            R.layout.udesk_avs_video_msg_item_richtxt_l,
            R.layout.udesk_avs_video_msg_item_richtxt_r,
            R.layout.udesk_avs_video_msg_item_form_l,
            R.layout.udesk_avs_video_msg_item_form_r,
            R.layout.udesk_avs_video_msg_item_system_l,
            R.layout.udesk_avs_video_msg_item_store_r,
            R.layout.udesk_avs_video_msg_item_goods_r,
            R.layout.udesk_avs_video_msg_item_template_l};

    public MessageAdapter(Context context, Callback callback, boolean canClick) {
        this.context = context;
        this.callback = callback;
        this.canClick = canClick;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    /**
     * Maps message type and direction to an index into LAYOUT_IDS. Types 1 to 4 give an even index
     * when the direction is 2 and an odd one otherwise; for example, type 3 with direction 1 gives
     * 5, the right-hand rich-text layout. Type 5 is always 8, and type 7 is always 11.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage msg = getItem(position);
        if (msg == null) {
            return -1;
        }
        try {
            switch (msg.getMsgType()) {
                case 1:
                    return msg.getDirection() == 2 ? 0 : 1;
                case 2:
                    return msg.getDirection() == 2 ? 2 : 3;
                case 3:
                    return msg.getDirection() == 2 ? 4 : 5;
                case 4:
                    return msg.getDirection() == 2 ? 6 : 7;
                case 5:
                    return 8;
                // For type 6, only direction 1 is checked for a JSON "type" field. "store" picks 9
                // and "goods" picks 10. Any other value, a missing field, empty content or
                // direction 2 falls through to the template layout 11.
                case 6:
                    if (msg.getDirection() == 1) {
                        if (!TextUtils.isEmpty(UdeskUtil.objectToString(msg.getContent()))) {
                            JSONObject contentobject = new JSONObject(UdeskUtil.objectToString(msg.getContent()));
                            if (contentobject.has("type")) {
                                String type = contentobject.optString("type");
                                if (TextUtils.equals("store", type)) {
                                    return 9;
                                } else if (TextUtils.equals("goods", type)) {
                                    return 10;
                                }
                            }

                        }
                    }
                    return 11;
                case 7:
                    return 11;
                default:
                    return -1;
            }
        } catch (Exception e) {
            // Content that does not parse as JSON ends up here and returns -1. getView then cannot
            // inflate a layout for it.
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {

        try {
            // Returns 12, one more than the highest index getItemViewType produces, which the list
            // needs so it can recycle rows by type.
            if (LAYOUT_IDS.length > 0) {
                return LAYOUT_IDS.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getViewTypeCount();
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id does not follow a message when the list is replaced
        // or rearranged.
        return i;
    }

    /**
     * Synchronized so that two threads adding at once cannot both pass the duplicate check for the
     * same id.
     */
    public synchronized void addItem(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        try {
            // skip messages whose id matches one of the most recent items
            for (int i = 1; i <= 5; i++) {
                // The size guard limits the check to the items that exist. With 3 items, i runs 1
                // to 3 and compares ids at indices 2, 1 and 0, while i = 4 and 5 are skipped. A
                // duplicate returns before the list changes, so no redraw is requested.
                if (items.size() >= i && items.get(items.size() - i).getMsgId().equals(msg.getMsgId())) {
                    return;
                }
            }
            items.add(msg);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list is ignored and the current items remain; a non-null one replaces every item,
     * including with an empty list.
     */
    public void setItems(List<ChatMessage> list) {
        if (list == null) {
            return;
        }
        try {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ChatMessage getItem(int position) {
        // Out-of-range positions, such as the position-1 lookups for row 0, give null rather than
        // an exception.
        try {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage msg = getItem(position);
        if (msg != null) {
            try {
                // The order of the steps matters. setMessage must come before bindType and
                // refreshStatus, which read the holder's message. bindContent runs last so that
                // labels it sets, such as the system tip, are not hidden again by refreshStatus.
                int type = getItemViewType(position);
                convertView = initView(convertView, type, position);
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                bindTime(position, viewHolder, msg);
                viewHolder.setMessage(msg);
                viewHolder.bindType(type, position);
                viewHolder.refreshStatus();
                // adjustMargins has no try block of its own, so if it throws, getView's catch ends
                // the binding before bindContent runs.
                viewHolder.adjustMargins(position);
                viewHolder.bindContent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A message of a type this list has no row for (view type -1) shows as an empty row.
        return convertView != null ? convertView : new View(context);
    }

    /**
     * Inflates only when no recycled view is passed in. A recycled view already carries the holder
     * tagged on it when it was first built, because the list reuses views only within the same
     * view type.
     */
    public final View initView(View convertView, int type, int position) {
        if (convertView == null) {
            try {
                // The layout is inflated without a parent, so its root layout parameters are not
                // resolved against the list. A type of -1 throws here, the error is caught, and a
                // null view is returned.
                convertView = LayoutInflater.from(context).inflate(LAYOUT_IDS[type], null);
                switch (type) {
                    case 0:
                    case 1:
                        TextHolder holdertxt = new TextHolder();
                        // Every holder gets the shared widgets first, then the widgets its own
                        // layout has. The tag is how getView finds the holder again on later
                        // binds.
                        bindCommonViews(convertView, holdertxt);
                        holdertxt.textView = convertView.findViewById(R.id.tv_msg);
                        holdertxt.eventView = convertView.findViewById(R.id.event_view);
                        holdertxt.eventContent = convertView.findViewById(R.id.event_content);
                        convertView.setTag(holdertxt);
                        break;
                    case 2:
                    case 3:
                        ImageHolder holderimg = new ImageHolder();
                        bindCommonViews(convertView, holderimg);
                        holderimg.image = convertView.findViewById(R.id.udesk_im_image);
                        convertView.setTag(holderimg);
                        break;
                    case 4:
                    case 5:
                        RichTextHolder holderrichtxt = new RichTextHolder();
                        bindCommonViews(convertView, holderrichtxt);
                        holderrichtxt.content = convertView.findViewById(R.id.tv_msg);
                        holderrichtxt.eventView = convertView.findViewById(R.id.event_view);
                        holderrichtxt.eventContent = convertView.findViewById(R.id.event_content);
                        convertView.setTag(holderrichtxt);
                        break;
                    case 6:
                    case 7:
                        FormHolder holderform = new FormHolder();
                        bindCommonViews(convertView, holderform);
                        holderform.name = convertView.findViewById(R.id.form_name);
                        holderform.status = convertView.findViewById(R.id.form_status);
                        holderform.layout = convertView.findViewById(R.id.ll_form);
                        convertView.setTag(holderform);
                        break;
                    case 8:
                        SystemHolder holdersystem = new SystemHolder();
                        bindCommonViews(convertView, holdersystem);
                        holdersystem.content = convertView.findViewById(R.id.event_content);
                        convertView.setTag(holdersystem);
                        break;
                    case 9:
                        StoreHolder holderstore = new StoreHolder();
                        bindCommonViews(convertView, holderstore);
                        holderstore.image = convertView.findViewById(R.id.store_image);
                        holderstore.name = convertView.findViewById(R.id.store_name);
                        holderstore.address = convertView.findViewById(R.id.store_address);
                        convertView.setTag(holderstore);
                        break;
                    case 10:
                        GoodsHolder holdergoods = new GoodsHolder();
                        bindCommonViews(convertView, holdergoods);
                        holdergoods.image = convertView.findViewById(R.id.goods_image);
                        holdergoods.name = convertView.findViewById(R.id.goods_name);
                        holdergoods.des = convertView.findViewById(R.id.goods_des);
                        holdergoods.price = convertView.findViewById(R.id.goods_price);
                        convertView.setTag(holdergoods);
                        break;
                    case 11:
                        TemplateHolder holdertemplate = new TemplateHolder();
                        bindCommonViews(convertView, holdertemplate);
                        holdertemplate.image = convertView.findViewById(R.id.template_image);
                        holdertemplate.title = convertView.findViewById(R.id.template_title);
                        holdertemplate.des = convertView.findViewById(R.id.template_des);
                        holdertemplate.buttonContainer = convertView.findViewById(R.id.template_button_container);
                        convertView.setTag(holdertemplate);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    /**
     * findViewById returns null for an id the layout lacks. A holder field left null only fails
     * later, inside the try blocks of the methods that use it.
     */
    public final void bindCommonViews(View convertView, final ViewHolder viewHolder) {
        try {
            viewHolder.avatar = convertView.findViewById(R.id.iv_head);
            viewHolder.tipView = convertView.findViewById(R.id.roll_back);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            viewHolder.statusView = convertView.findViewById(R.id.iv_status);
            viewHolder.progressBar = convertView.findViewById(R.id.udesk_im_wait);
            viewHolder.body = convertView.findViewById(R.id.rl_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the time above the first row, above every type-5 message, and wherever the gap to the
     * previous item is at least 180000 ms. For example, 10:00:00 then 10:02:59 is 179000 ms, so
     * the time is hidden; 10:03:00 shows it.
     */
    public final void bindTime(int position, ViewHolder viewHolder, ChatMessage msg) {
        try {
            if (position == 0 || msg.getMsgType() == 5) {
                viewHolder.timeView.setVisibility(View.VISIBLE);
                viewHolder.timeView.setText(TimeUtil.formatTimeInMsgTips(msg.getCreateTime()));
            } else {
                ChatMessage previous = getItem(position - 1);
                long timeinterval = msg.getCreateTime() - previous.getCreateTime();
                if (timeinterval >= 3 * 60 * 1000) {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setText(TimeUtil.formatTimeInMsgTips(msg.getCreateTime()));
                } else {
                    // The visibility is set explicitly because a recycled row may still be showing
                    // the time from its last message.
                    viewHolder.timeView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every item with a matching id is updated, not only the first, and the whole list is redrawn.
     */
    public void updateStatus(String msgId, int statusCode) {
        try {
            for (ChatMessage msg : items) {
                if (msg.getMsgId().equals(msgId)) {
                    msg.setStatus(statusCode);
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only the given row, and returns true only when that row's holder currently shows the
     * message with msgId; the caller can fall back to the other overload on false. The model is
     * updated too, so a later rebind through refreshStatus shows the same state.
     */
    public boolean updateStatus(View convertView, String msgId, int statusCode) {
        try {
            Object tag = convertView.getTag();
            if (tag instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) tag;
                ChatMessage msg = holder.message;
                if (msg != null && msgId.equals(msg.getMsgId())) {
                    holder.updateSendStatus(statusCode);
                    holder.message.setStatus(statusCode);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Implemented by the host. getDefaultAvatar is asked each time an avatar with no URL of its
     * own is bound.
     */
    public interface Callback {
        void onImageClick(String imageUrl);

        void onMessageClick(ChatMessage msg);

        void onFormItemClick(ChatMessage msg, long id);

        String getDefaultAvatar();
    }

    /**
     * Holds the widgets every layout shares, plus the message and view type of the last bind; both
     * are overwritten each time the row is recycled.
     */
    public abstract class ViewHolder {
        public ChatMessage message;
        public int viewType;
        public UdeskImageView avatar;
        public TextView timeView;
        public ImageView statusView;
        public TextView tipView;
        public ProgressBar progressBar;
        public TableRow body;

        public void setMessage(ChatMessage message) {
            this.message = message;
        }

        public abstract void bindContent(Context context);

        /**
         * Only types 0, 2, 4, 6 and 11 have their avatar bound: the direction-2 layouts and the
         * template layout.
         */
        public void bindType(int type, int position) {
            try {
                this.viewType = type;
                if (type == 0 || type == 2 || type == 4
                        || type == 6 || type == 11) {
                    bindAvatar(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Chooses the first option that applies. System messages get the built-in system icon.
         * Consecutive messages are then grouped. After that the avatar comes from the message's
         * own URL, then from the callback's default URL, then from the built-in avatar icon.
         */
        public final void bindAvatar(int position) {
            try {
                if (message.isSystem()) {
                    avatar.setVisibility(View.VISIBLE);
                    avatar.setImageResource(R.drawable.udesk_avs_icon_system);
                } else {

                    if (position > 0) {
                        ChatMessage previous = getItem(position - 1);
                        // A direction-2 message of type 1 to 4 that follows a non-system message
                        // of the same direction within 3 minutes hides its avatar. INVISIBLE
                        // rather than GONE keeps the avatar's space, so the bubble stays in line
                        // with the one above.
                        if (message.getDirection() == 2 && !previous.isSystem()
                                && message.getDirection() == previous.getDirection()
                                && (message.getCreateTime() - previous.getCreateTime()) < 3 * 60 * 1000) {
                            if (message.getMsgType() == 2 || message.getMsgType() == 1
                                    || message.getMsgType() == 3
                                    || message.getMsgType() == 4) {
                                avatar.setVisibility(View.INVISIBLE);
                                return;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(message.getAvatar())) {
                        avatar.setVisibility(View.VISIBLE);
                        UdeskUtil.loadInto(context, message.getAvatar(), R.drawable.udesk_avs_default_failure,
                                R.drawable.udesk_avs_default_image_loading, avatar);
                    } else if (callback != null && !TextUtils.isEmpty(callback.getDefaultAvatar())) {
                        avatar.setVisibility(View.VISIBLE);
                        UdeskUtil.loadInto(context, callback.getDefaultAvatar(), R.drawable.udesk_avs_default_failure,
                                R.drawable.udesk_avs_default_image_loading, avatar);
                    } else {
                        avatar.setVisibility(View.VISIBLE);
                        avatar.setImageResource(R.drawable.udesk_avs_icon_avatar);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Left-side, system and template rows never show send progress, so all three widgets are
         * hidden. The other rows show the widgets for the message's stored status.
         */
        public void refreshStatus() {
            try {
                if (viewType == 0 || viewType == 2 || viewType == 4
                        || viewType == 6 || viewType == 11 || viewType == 8) {
                    statusView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                } else {
                    int status = message.getStatus();
                    updateSendStatus(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Status 1 hides all three widgets. Status 0 or 2 shows the spinner, 3 shows the status
         * icon (whose click goes to onMessageClick), 4 shows the offline-delivery tip, and 5 shows
         * the recalled tip. Any other value leaves the widgets as they were.
         */
        public void updateSendStatus(int status) {
            try {
                if (status == 1) {
                    statusView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                } else if (status == 2 || status == 0) {
                    statusView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    tipView.setVisibility(View.GONE);
                } else if (status == 3) {
                    statusView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.GONE);
                } else if (status == 4) {
                    statusView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.udesk_avs_offline_arriver);
                } else if (status == 5) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.udesk_avs_has_recall);
                    statusView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Margins are raw pixels. Text or image messages that follow a non-system message of the
         * same direction get a top margin of 8; other rows get 48, and the first row gets 8.
         * Direction 1 is indented 140 on the left and 24 on the right. Other rows get 12 and 140,
         * and their avatar is moved to match.
         */
        public void adjustMargins(int position) {
            RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) body.getLayoutParams();
            RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) avatar.getLayoutParams();
            if (position > 0) {
                ChatMessage previous = getItem(position - 1);
                if (message.getDirection() == previous.getDirection() && !previous.isSystem()
                        && (message.getMsgType() == 2
                        || message.getMsgType() == 1)) {
                    if (message.getDirection() == 1) {
                        bodyParams.setMargins(140, 8, 24, 0);
                    } else {
                        bodyParams.setMargins(12, 8, 140, 0);
                        avatarParams.setMargins(25, 8, 0, 0);
                    }
                } else {
                    if (message.getDirection() == 1) {
                        bodyParams.setMargins(140, 48, 24, 0);
                    } else {
                        bodyParams.setMargins(12, 48, 140, 0);
                        avatarParams.setMargins(25, 48, 0, 0);
                    }
                }
            } else {
                if (message.getDirection() == 1) {
                    bodyParams.setMargins(140, 8, 24, 0);
                } else {
                    bodyParams.setMargins(12, 8, 140, 0);
                    avatarParams.setMargins(25, 8, 0, 0);
                }
            }
            // Changing the existing layout params in place does not trigger a layout pass, so one
            // is requested for both views.
            body.requestLayout();
            avatar.requestLayout();
        }

    }

    public class TextHolder extends ViewHolder {
        public TextView textView;
        public View eventView;
        public TextView eventContent;

        /**
         * Type 6 shows fixed placeholder text and skips the rest. Otherwise the content is shown
         * as plain text: the paragraph tags are removed and the HTML is parsed, then toString
         * drops the styling. For example, "<p>Hi <b>there</b></p>" becomes "Hi there".
         */
        @Override
        public void bindContent(Context context) {
            try {
                eventContent.setVisibility(View.GONE);
                if (message.getMsgType() == 6) {
                    textView.setText("[结构化消息]");
                    return;
                }
                // This sets the tip after refreshStatus has run, so an incoming system message
                // keeps the system label even on a right-side row.
                if (message.getDirection() == 1 && message.isSystem()) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.udesk_avs_system_msg);
                }

                String content = UdeskUtil.objectToString(message.getContent()).replaceAll("(<p>|</p>)", "");
                Spanned span = Html.fromHtml(content);
                textView.setText(span.toString());
                // The listener is set again on each bind so that a click reports the message the
                // row shows now, not the one it showed before being recycled.
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onMessageClick(message);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class ImageHolder extends ViewHolder {
        public ImageView image;

        @Override
        public void bindContent(Context context) {
            try {
                String url;
                // A local file is preferred when its path is set and the file still exists.
                // Otherwise the content is treated as a remote URL and encoded before loading.
                if (!TextUtils.isEmpty(message.getLocalPath())
                        && FileUtils.isExitFileByPath(MessageAdapter.this.context, message.getLocalPath())) {
                    url = message.getLocalPath();
                    UdeskUtil.loadRoundImage(MessageAdapter.this.context, image, url, true);
                } else {
                    url = UdeskUtil.uRLEncoder(UdeskUtil.objectToString(message.getContent()));
                    UdeskUtil.loadRoundImage(MessageAdapter.this.context, image, url, true);
                }
                statusView.setOnClickListener(view -> onItemClick(view));
                // Copied into an effectively final variable so the click lambda can capture it. A
                // tap then passes on the same URL that was loaded.
                String finalUrl = url;
                image.setOnClickListener(view -> onImageClick(finalUrl, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onItemClick(View view) {
            if (callback != null) {
                callback.onMessageClick(message);
            }
        }

        private void onImageClick(String url, View view) {
            if (callback != null) {
                callback.onImageClick(url);
            }
        }
    }

    public class RichTextHolder extends ViewHolder {
        public XRichText content;
        public View eventView;
        public TextView eventContent;

        /**
         * Follows the same steps as TextHolder.bindContent, except that the content goes to the
         * rich-text view with its markup kept instead of being reduced to plain text.
         */
        @Override
        public void bindContent(Context context) {
            try {
                eventContent.setVisibility(View.GONE);
                if (message.getMsgType() == 6) {
                    content.setText("[结构化消息]");
                    return;
                }
                if (message.getDirection() == 1 && message.isSystem()) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.udesk_avs_system_msg);
                }
                content.setRichText(context, UdeskUtil.objectToString(message.getContent()));
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callback != null) {
                            callback.onMessageClick(message);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class FormHolder extends ViewHolder {
        public TextView name;
        public TextView status;
        public LinearLayout layout;

        /**
         * The content is JSON. The name is shown only when both "name" and "id" are present. The
         * id is read from the parsed object when the form is clicked. Empty or unparsable content
         * binds nothing, so a recycled row keeps its previous text.
         */
        @Override
        public void bindContent(Context context) {
            if (!TextUtils.isEmpty(UdeskUtil.objectToString(message.getContent()))) {
                try {
                    JSONObject jsonObject = new JSONObject(UdeskUtil.objectToString(message.getContent()));
                    if (jsonObject.has("name") && jsonObject.has("id")) {
                        name.setText(UdeskUtil.objectToString(jsonObject.opt("name")));
                    }
                    status.setVisibility(View.GONE);
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onMessageClick(message);
                            }
                        }
                    });
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onFormItemClick(message, UdeskUtil.objectToLong(jsonObject.opt("id")));
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class SystemHolder extends ViewHolder {
        public TextView content;

        /**
         * Unlike TextHolder, this keeps the parsed Spanned, so HTML styling survives. An optional
         * style JSON may give "backGroundColor" and "textColor" strings for Color.parseColor, such
         * as "#FF0000". A color it cannot parse throws, and the outer catch leaves the text with
         * its existing colors.
         */
        @Override
        public void bindContent(Context context) {
            try {
                content.setVisibility(View.VISIBLE);
                String temptext = UdeskUtil.objectToString(message.getContent()).replaceAll("(<p>|</p>)", "");
                Spanned span = Html.fromHtml(temptext);
                content.setText(span);
                if (!TextUtils.isEmpty(message.getStyleJson())) {
                    String style = message.getStyleJson();
                    if (!TextUtils.isEmpty(style)) {
                        JSONObject jsonObject = new JSONObject(style);
                        String initialBackGroundColor = "";
                        String initialTextColor = "";
                        if (jsonObject.has("backGroundColor")) {
                            initialBackGroundColor = jsonObject.optString("backGroundColor");
                        }
                        if (jsonObject.has("textColor")) {
                            initialTextColor = jsonObject.optString("textColor");
                        }
                        if (jsonObject.has("visible")) {
                            jsonObject.optInt("visible");
                        }
                        if (!TextUtils.isEmpty(initialBackGroundColor)) {
                            content.setBackgroundColor(Color.parseColor(initialBackGroundColor));
                        }
                        if (!TextUtils.isEmpty(initialTextColor)) {
                            content.setTextColor(Color.parseColor(initialTextColor));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class StoreHolder extends ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView address;

        /**
         * Reads "name", "address" and "imgUrl" from the JSON content. Missing keys leave their
         * views unchanged, and an empty image URL loads nothing.
         */
        @Override
        public void bindContent(Context context) {
            if (!TextUtils.isEmpty(UdeskUtil.objectToString(message.getContent()))) {
                try {
                    JSONObject jsonObject = new JSONObject(UdeskUtil.objectToString(message.getContent()));
                    if (jsonObject.has("name")) {
                        name.setText(UdeskUtil.objectToString(jsonObject.opt("name")));
                    }
                    if (jsonObject.has("address")) {
                        address.setText(UdeskUtil.objectToString(jsonObject.opt("address")));
                    }
                    if (jsonObject.has("imgUrl")) {
                        String url = UdeskUtil.objectToString(jsonObject.opt("imgUrl"));
                        if (!TextUtils.isEmpty(url)) {
                            UdeskUtil.loadInto(context, url, R.drawable.udesk_avs_default_failure,
                                    R.drawable.udesk_avs_default_image_loading, image);
                        }
                    }
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onMessageClick(message);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class GoodsHolder extends ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView des;
        public TextView price;

        /**
         * Reads "name", "description", "price" and "imgUrl" from the JSON content. Each value is
         * shown as text exactly as given, with no formatting of the price.
         */
        @Override
        public void bindContent(Context context) {
            if (!TextUtils.isEmpty(UdeskUtil.objectToString(message.getContent()))) {
                try {
                    JSONObject jsonObject = new JSONObject(UdeskUtil.objectToString(message.getContent()));
                    if (jsonObject.has("name")) {
                        name.setText(UdeskUtil.objectToString(jsonObject.opt("name")));
                    }
                    if (jsonObject.has("description")) {
                        des.setText(UdeskUtil.objectToString(jsonObject.opt("description")));
                    }
                    if (jsonObject.has("price")) {
                        price.setText(UdeskUtil.objectToString(jsonObject.opt("price")));
                    }
                    if (jsonObject.has("imgUrl")) {
                        String url = UdeskUtil.objectToString(jsonObject.opt("imgUrl"));
                        if (!TextUtils.isEmpty(url)) {
                            UdeskUtil.loadInto(context, url, R.drawable.udesk_avs_default_failure,
                                    R.drawable.udesk_avs_default_image_loading, image);
                        }
                    }
                    statusView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (callback != null) {
                                callback.onMessageClick(message);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class TemplateHolder extends ViewHolder {
        public UdeskImageView image;
        public XRichText title;
        public XRichText des;
        public LinearLayout buttonContainer;

        /**
         * If the struct content does not parse to an object, nothing is bound and the row keeps
         * whatever it showed before.
         */
        @Override
        public void bindContent(Context context) {
            try {
                StructMsg structMsg = JsonUtils.parserStructMsg(UdeskUtil.objectToString(message.getContent()));
                if (structMsg != null) {
                    bindImage(MessageAdapter.this.context, structMsg, image);
                    title.setRichText(MessageAdapter.this.context, UdeskUtil.objectToString(structMsg.getTitle()));
                    des.setRichText(MessageAdapter.this.context, UdeskUtil.objectToString(structMsg.getDescription()));
                    bindButtons(MessageAdapter.this.context, structMsg, buttonContainer);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The old buttons are removed first because a recycled row still holds them. Each button
         * becomes a centered TextView with 5dp padding, 8dp top spacing and 14sp text. A null or
         * empty button list hides the container.
         */
        public final void bindButtons(Context context, StructMsg structMsg, LinearLayout buttonContainer) {
            try {
                if (structMsg.getButtons() != null && structMsg.getButtons().size() > 0) {
                    buttonContainer.removeAllViews();
                    buttonContainer.setVisibility(View.VISIBLE);
                    List<StructMsg.Button> buttons = structMsg.getButtons();
                    for (int i = 0; i < buttons.size(); i++) {
                        StructMsg.Button button = buttons.get(i);
                        TextView textView = new TextView(context);
                        textView.setText(button.getText());
                        textView.setOnClickListener(new ButtonClickListener(button, context, canClick));
                        textView.setTextColor(context.getResources().getColor(R.color.color_1A52A4));
                        textView.setBackgroundResource(R.drawable.udesk_avs_bg_template_botton);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(UdeskUtil.dip2px(context, 5), UdeskUtil.dip2px(context, 5),
                                UdeskUtil.dip2px(context, 5), UdeskUtil.dip2px(context, 5));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.topMargin = UdeskUtil.dip2px(context, 8);
                        buttonContainer.addView(textView, layoutParams);
                    }
                } else {
                    buttonContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Visibility is set in both branches so a recycled row does not keep a stale image.
         * Tapping the image passes its URL to the callback.
         */
        public final void bindImage(Context context, StructMsg structMsg, UdeskImageView image) {
            try {
                String imageUrl = structMsg.getImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    image.setVisibility(View.VISIBLE);
                    UdeskUtil.loadRoundImage(context, image, imageUrl, true);
                    image.setOnClickListener(view -> onImageClick(imageUrl, view));
                } else {
                    image.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onImageClick(String imageUrl, View view) {
            if (callback != null) {
                callback.onImageClick(imageUrl);
            }
        }
    }

    /**
     * Static, so it holds only the button, the context and the canClick value it was given. A
     * button type other than the three handled cases does nothing.
     */
    public static class ButtonClickListener implements View.OnClickListener {
        public Context context;
        public final StructMsg.Button button;
        public boolean canClick;

        public ButtonClickListener(StructMsg.Button button, Context context, boolean canClick) {
            this.button = button;
            this.context = context;
            this.canClick = canClick;
        }

        @Override
        public void onClick(View view) {
            try {
                // Switching on a String throws when the type is null; the catch below then makes
                // the click do nothing.
                switch (button.getType()) {
                    case "link":
                        if (!canClick) {
                            return; // 阻止点击行为
                        }
                        // The offline toast does not stop the click: the link is still handled.
                        if (!NetworkUtils.isConnected(context.getApplicationContext())) {
                            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.udesk_avs_network_not_connected),
                                    Toast.LENGTH_LONG).show();
                        }
                        // A configured link callback takes priority. It requires the context to be
                        // a UdeskVideoActivity; with any other context the cast fails and the
                        // catch swallows it. Without a callback, an ACTION_VIEW intent opens the
                        // value as a URI.
                        if (UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessageWebonClick != null) {
                            UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessageWebonClick.templateMsgLinkCallBack((UdeskVideoActivity) context, button.getValue());
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(button.getValue()));
                            context.startActivity(intent);
                        }
                        break;
                    case "phone":
                        if (!canClick) {
                            return; // 阻止点击行为
                        }
                        // 拨打电话逻辑
                        if (UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessagePhoneCallBack != null) {
                            UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessagePhoneCallBack.templateMsgPhoneCallBack((UdeskVideoActivity) context, button.getValue());
                        } else {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + button.getValue()));
                            context.startActivity(intent);
                        }
                        break;
                    case "sdk_callback":
                        if (!canClick) {
                            return; // 阻止点击行为
                        }
                        // Unlike link and phone, this case has no fallback, so the click does
                        // nothing when no callback is configured.
                        if (UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessageCallBack != null) {
                            UdeskAVSSDKManager.getInstance().getUdeskConfig().templateMessageCallBack.templateMsgCallBack((UdeskVideoActivity) context, button.getValue());
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
