/*
 * Backs a list view with up to four recent chat messages, each drawn as an avatar beside one line
 * of text. Messages come in one at a time through addMessage, or in bulk through setMessages,
 * which keeps the newest four that are not hidden. addMessage drops hidden messages and ids
 * already stored, and evicts the oldest message once the list is full. Both methods call
 * notifyDataSetChanged, and getView then picks the avatar by direction and the label by message
 * type, and highlights the newest entry. Messages of type 5 with direction 1 are never stored.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.utils.UdeskUtil;
import cn.udesk.udeskavssdk.widget.UdeskImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;

public class RecentMessageAdapter extends BaseAdapter {

    /**
     * Caps both the stored list and the displayed count; addMessage, setMessages and getCount all
     * depend on it.
     */
    private static final int MAX_SIZE = 4;
    public final Context context;

    public interface AvatarProvider {
        String getAvatarUrl();
    }

    /**
     * Caches a row's two child views in its tag so recycled rows skip findViewById; each setter
     * returns the view it stores.
     */
    public static class ViewHolder {
        public TextView content;
        public UdeskImageView head;

        public TextView getContent() {
            return content;
        }

        public TextView setContent(TextView content) {
            this.content = content;
            return content;
        }

        public UdeskImageView getHead() {
            return head;
        }

        public UdeskImageView setHead(UdeskImageView head) {
            this.head = head;
            return head;
        }
    }

    /**
     * Ordered oldest first, so the last element is the newest and is the only one drawn in the
     * highlight colour.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    public final AvatarProvider avatarProvider;

    public RecentMessageAdapter(Context context, AvatarProvider avatarProvider) {
        this.context = context;
        this.avatarProvider = avatarProvider;
    }

    @Override
    public int getCount() {

        // Both mutators already cap the list at MAX_SIZE, so this normally equals its size.
        return Math.min(messages.size(), MAX_SIZE);
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
        ViewHolder viewHolder;
            // A null convertView means there is no row to recycle, so a fresh layout is inflated
            // and its holder is stored as the tag; otherwise the holder saved at that earlier
            // inflate is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.udesk_avs_video_simple_message,
                        null);
                viewHolder.setHead(convertView.findViewById(R.id.head));
                viewHolder.setContent(convertView.findViewById(R.id.content));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ChatMessage message = messages.get(position);
            // Direction 2 rows prefer the message's own avatar, then the provider's URL, then the
            // bundled icon; every other direction uses the saved customer avatar or the icon.
            boolean isKefu = message.getDirection() == 2;
            if (isKefu) {
                if (TextUtils.isEmpty(message.getAvatar())) {
                    if (avatarProvider != null && !TextUtils.isEmpty(avatarProvider.getAvatarUrl())) {
                        UdeskUtil.loadInto(context, avatarProvider.getAvatarUrl(),
                                R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, viewHolder.getHead());
                    } else {
                        viewHolder.getHead().setImageResource(R.drawable.udesk_avs_icon_avatar);
                    }
                } else {
                    UdeskUtil.loadInto(context, message.getAvatar(),
                            R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, viewHolder.getHead());
                }
            } else {
                if (UdeskAVSSDKManager.getInstance().getSaveCustomerResultData() != null
                        && !TextUtils.isEmpty(UdeskAVSSDKManager.getInstance().getSaveCustomerResultData().getAvatar())) {
                    String customerAvatar = UdeskAVSSDKManager.getInstance().getSaveCustomerResultData().getAvatar();
                    UdeskUtil.loadInto(context, customerAvatar,
                            R.drawable.udesk_avs_default_failure, R.drawable.udesk_avs_default_image_loading, viewHolder.getHead());
                } else {
                    viewHolder.getHead().setImageResource(R.drawable.udesk_avs_icon_avatar);
                }
            }
            // Cleared first because a recycled row keeps its old text, and some paths set none:
            // type 6 with an unmatched type value, and any type not listed in the switch.
            viewHolder.getContent().setText("");
            switch (message.getMsgType()) {
                case 1:
                case 5:
                    // 去掉<p>标签后按HTML显示
                    String content = UdeskUtil.objectToString(message.getContent()).replaceAll("(<p>|</p>)", "");
                    Spanned text = Html.fromHtml(content);
                    viewHolder.getContent().setText(text);
                    break;
                case 2://图片消息
                    viewHolder.getContent().setText(context.getResources().getString(R.string.udesk_avs_image));
                    break;
                case 3: //富文本
                    viewHolder.getContent().setText(context.getResources().getString(R.string.udesk_avs_richtext));
                    break;
                case 4://表单
                    viewHolder.getContent().setText(context.getResources().getString(R.string.udesk_avs_form));
                    break;
                case 7:
                    viewHolder.getContent().setText(context.getResources().getString(R.string.udesk_avs_template));
                    break;
                case 6:
                    if (!TextUtils.isEmpty(UdeskUtil.objectToString(message.getContent()))) {
                        // The content is parsed as a JSON object, so {"type":"goods"} gives the
                        // goods label, while any other type value leaves the text blank; malformed
                        // JSON throws into the outer catch.
                        JSONObject orderJson = new JSONObject(UdeskUtil.objectToString(message.getContent()));
                        if (orderJson.has("type")) {
                            String type = orderJson.optString("type");
                            if (TextUtils.equals(type, "store")) {
                                viewHolder.getContent()
                                        .setText(context.getResources().getString(R.string.udesk_avs_store));
                            } else if (TextUtils.equals(type, "goods")) {
                                viewHolder.getContent()
                                        .setText(context.getResources().getString(R.string.udesk_avs_goods));
                            }
                        }
                    }
                    break;
            }
            //最后一个加主题色
            if (position == (messages.size() - 1)) {
                viewHolder.getContent().setTextColor(context.getResources().getColor(R.color.color_FFF7B500));
            } else {
                // Set explicitly so that a recycled view that was once the newest row loses its
                // highlight.
                viewHolder.getContent().setTextColor(context.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Appends one message as the newest, ignoring null, hidden messages and any id equal to one of
     * the last five stored; since at most four are stored, this compares against the whole list.
     */
    public void addMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        try {
            //什么都不处理
            if (message.getMsgType() == 5 && message.getDirection() == 1) {
                return;
            }
            //最近几条消息不要重复
            for (int i = 1; i <= 5; i++) {
                // With three stored messages, i runs 1 to 3 and compares indices 2, 1 and 0; the
                // size check skips i of 4 and 5, so no index goes negative.
                if ((messages.size() >= i) && messages.get(messages.size() - i).getMsgId().equals(message.getMsgId())) {
                    return;
                }
            }
            // Evicts the oldest entry so the list never exceeds MAX_SIZE; with four stored, index
            // 0 is removed and the new message becomes index 3.
            if (messages.size() >= MAX_SIZE) {
                messages.remove(0);
            }
            messages.add(message);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the contents with the newest visible messages of msgList, which
     * removeHiddenMessages filters in place.
     */
    public void setMessages(ArrayList<ChatMessage> msgList) {
        try {
            ArrayList<ChatMessage> messageArrayList = removeHiddenMessages(msgList);
            messages.clear();
            if (messageArrayList.size() < MAX_SIZE) {
                messages.addAll(messageArrayList);
            } else {
                // Keeps the tail: with six visible messages, subList(2, 6) copies indices 2 to 5.
                messages.addAll(messageArrayList.subList(messageArrayList.size() - MAX_SIZE, messageArrayList.size()));
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes type 5, direction 1 messages from the given list itself through its iterator, which
     * avoids a concurrent modification error, and returns that same list; null or empty input is
     * returned unchanged.
     */
    public final ArrayList<ChatMessage> removeHiddenMessages(ArrayList<ChatMessage> allMesageList) {
        try {
            if (allMesageList != null && allMesageList.size() > 0) {
                Iterator<ChatMessage> it = allMesageList.iterator();
                while (it.hasNext()) {
                    ChatMessage message = it.next();
                    if (message.getMsgType() == 5 && message.getDirection() == 1) {
                        it.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allMesageList;
    }
}
