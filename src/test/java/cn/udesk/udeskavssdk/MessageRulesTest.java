/*
 * Tests rules that need no back end. TimeUtil.change must carry seconds into minutes and minutes
 * into hours when formatting milliseconds. UdeskUtil.buildVideoMsg filters history entries, keeps
 * their order and copies their fields. MessageAdapter picks one row kind for each pair of message
 * type and direction.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.udeskavssdk.bean.MessageListResult;
import cn.udesk.udeskavssdk.utils.TimeUtil;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import garteDor.garteDor.garteDor.udeskAVSSDKelse.garteDor.MessageAdapter;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;

/** The rules the chat lists rest on: history conversion and the adapter's row kinds. */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {

    /**
     * Every entry has direction 2 and content "m" plus its id. The id also becomes the converted
     * message's msgId as a string.
     */
    public static MessageListResult.Data data(long id, int type, String style) {
        MessageListResult.Data d = new MessageListResult.Data();
        d.setId(id);
        d.setType(type);
        d.setDirect(2);
        d.setContent("m" + id);
        d.setStyle(style);
        return d;
    }

    @Test
    public void callTimerCarriesFullMinutesAndHours() {
        // 3599000 ms is 59 min 59 s. One more second must roll over to 01:00:00 rather than show
        // 60 minutes.
        assertEquals("00:59:59", TimeUtil.change(3599000, true));
        assertEquals("01:00:00", TimeUtil.change(3600000, true));
        assertEquals("01:01:00", TimeUtil.change(3660000, true));
    }

    @Test
    public void historyConversionDropsOnlyHiddenSystemMessages() {
        // The expected ids show which entries are dropped: the type 5 entries with visible 1 (id
        // 2) and visible 4 (id 3). Type 5 with visible 2, type 1 with a style, an empty style and
        // a style that is not JSON all stay.
        List<ChatMessage> out = UdeskUtil.buildVideoMsg(Arrays.asList(data(1, 1, ""),
                data(2, 5, "{\"visible\":1}"), data(3, 5, "{\"visible\":4}"), data(4, 5, "{\"visible\":2}"),
                data(5, 1, "{\"visible\":1}"), data(6, 5, "not json")));

        assertEquals(Arrays.asList(1L, 4L, 5L, 6L), out.stream().map(ChatMessage::getId).collect(Collectors.toList()));
        ChatMessage first = out.get(0);
        assertEquals("1", first.getMsgId());
        assertEquals(2, first.getDirection());
        assertEquals(1, first.getMsgType());
        assertEquals("m1", first.getContent());
    }

    public static ChatMessage msg(int type, int direction, String content) {
        // Each message is stamped with the current time; only type, direction and content differ
        // between rows.
        return UdeskUtil.buildSendMessage(type, System.currentTimeMillis(), content, -1, direction, "");
    }

    @Test
    public void adapterDrawsEachTypeAndDirectionWithItsOwnRow() {
        List<ChatMessage> items = new ArrayList<>(Arrays.asList(msg(1, 2, "a"), msg(1, 1, "b"), msg(2, 2, ""),
                msg(2, 1, ""), msg(3, 2, "<p><b>c</b></p>"), msg(3, 1, "<b>d</b>"), msg(4, 2, "{}"), msg(4, 1, "{}"),
                msg(5, 1, "sys"), msg(6, 1, "{\"type\":\"store\"}"), msg(6, 1, "{\"type\":\"goods\"}"),
                msg(6, 2, "{}"), msg(7, 2, "{}")));
        // The ListView serves only as a parent to inflate rows against, outside a real list.
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), null, false);
        adapter.setItems(items);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // Types 1 to 4 each have two row kinds by direction (0 to 7) and type 5 has 8. Type 6
        // gives 9 for a "store" payload, 10 for "goods" and 11 for anything else; type 7 also uses
        // 11. A non-null tag shows each row got its holder.
        int[] expected = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 11};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], adapter.getItemViewType(i));
            assertNotNull("row " + i, adapter.getView(i, null, parent).getTag());
        }
        // the paragraph's trailing newlines leave no blank band under the rich text
        assertEquals("c", ((TextView) adapter.getView(4, null, parent).findViewById(R.id.tv_msg)).getText().toString());
        // a type the list has no row for still gets a view, so the list can lay it out
        adapter.addItem(msg(9, 2, "later kind"));
        // expected.length is the index of the item just added.
        assertEquals(-1, adapter.getItemViewType(expected.length));
        assertNotNull(adapter.getView(expected.length, null, parent));
    }
}
