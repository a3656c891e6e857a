package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.udesk.udeskavssdk.ui.activity.UdeskChatRecordActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;
import cn.udesk.udeskavssdk.ui.fragment.UdeskChatRecordFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoFullScreenFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoHalfScreenFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import stubs.server.BackendServer;

/** Jobs 4-6: chat on the video screen, photo sending, the chat record screen. */
public class ChatTest extends SdkTest {

    public ActivityController<UdeskVideoActivity> video;
    public String roomId;

    /** Entry -> waiting screen -> agent answers -> the video screen the waiting screen starts. */
    public UdeskVideoActivity openVideo(int earlierMessages) throws Exception {
        enter();
        ActivityController<UdeskWaitingActivity> waiting = Robolectric.buildActivity(UdeskWaitingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        String openId = manager.getSdkTokenResultData().getOpenId();
        waitFor(() -> {
            synchronized (server) {
                server.queue.stream().filter(s -> openId.equals(s.openId)).forEach(s -> roomId = s.roomId);
            }
            return roomId != null;
        });
        server.answer(roomId, "1");
        synchronized (server) {
            for (int i = 1; i <= earlierMessages; i++) {
                server.messages.add(message(2, "earlier " + i));
            }
        }
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(waiting.get()).getNextStartedActivity()) != null);
        waiting.pause().stop().destroy();
        video = Robolectric.buildActivity(UdeskVideoActivity.class, started[0]).setup();
        return video.get();
    }

    public Map<String, Object> message(int direct, String content) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", ++server.ids);
        m.put("roomId", roomId);
        m.put("type", 1);
        m.put("direct", direct);
        m.put("content", content);
        m.put("createdAtMills", System.currentTimeMillis());
        return m;
    }

    public boolean serverHas(int direct, String content) {
        synchronized (server) {
            return server.messages.stream().anyMatch(m -> roomId.equals(m.get("roomId"))
                    && content.equals(m.get("content")) && Integer.valueOf(direct).equals(m.get("direct")));
        }
    }

    public static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static boolean shows(List<ChatMessage> list, String content) {
        return list.stream().anyMatch(m -> content.equals(m.getContent()));
    }

    @After
    public void closeVideo() {
        if (video != null) {
            video.pause().stop().destroy();
        }
    }

    @Test
    public void textSentAgentMessageShownAndEarlierMessagesPulled() throws Exception {
        UdeskVideoActivity activity = openVideo(25);
        UdeskVideoHalfScreenFragment half = (UdeskVideoHalfScreenFragment) activity.videoFragment;
        waitFor(() -> half.adapter.getCount() == 20);

        half.inputEdit.setText("hello agent");
        half.sendView.performClick();
        waitFor(() -> serverHas(1, "hello agent"));
        assertTrue(shows(half.adapter.items, "hello agent"));
        assertEquals("", half.inputEdit.getText().toString());

        activity.switchVideoFragment(true);
        UdeskVideoFullScreenFragment full = (UdeskVideoFullScreenFragment) activity.videoFragment;
        server.sendAgentMessage(roomId, 1, "hi customer");
        waitFor(() -> shows(full.messageAdapter.messages, "hi customer"));
        int last = full.messageAdapter.getCount() - 1;
        assertEquals("hi customer", rowText(full.messageAdapter.getView(last, null, full.messageList), R.id.content));

        activity.switchVideoFragment(false);
        UdeskVideoHalfScreenFragment again = (UdeskVideoHalfScreenFragment) activity.videoFragment;
        int agentRow = again.adapter.getCount() - 1;
        assertEquals("hi customer", rowText(again.adapter.getView(agentRow, null, again.listView), R.id.tv_msg));
        again.onRefresh(again.refreshLayout);
        waitFor(() -> again.adapter.getCount() == 27);
        assertEquals("earlier 1", again.adapter.items.get(0).getContent());
    }

    @Test
    public void pickedPhotoIsUploadedAndItsUrlSent() throws Exception {
        UdeskVideoActivity activity = openVideo(0);
        File photo = new File(app.getFilesDir(), "photo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);

        activity.viewModel.loadFile(app, photo.getAbsolutePath());
        String openId = manager.getSdkTokenResultData().getOpenId();
        BackendServer.StoredFile[] stored = new BackendServer.StoredFile[1];
        waitFor(() -> {
            synchronized (server) {
                server.files.values().stream().filter(f -> openId.equals(f.openId)).forEach(f -> stored[0] = f);
            }
            return stored[0] != null && sentImage(server.getBaseUrl() + "oss/" + stored[0].key);
        });
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored[0].data);
    }

    public boolean sentImage(String url) {
        synchronized (server) {
            return server.messages.stream().anyMatch(m -> roomId.equals(m.get("roomId"))
                    && url.equals(m.get("content")) && Integer.valueOf(2).equals(m.get("type")));
        }
    }

    @Test
    public void chatRecordListsThePastMessages() throws Exception {
        openVideo(0);
        server.sendAgentMessage(roomId, 1, "from the agent");
        video.get().sendStatusMessage("from the customer", 1);
        waitFor(() -> serverHas(1, "from the customer"));
        closeVideo();
        video = null;

        manager.entryChatRecord(app);
        UdeskChatRecordActivity record = Robolectric.buildActivity(UdeskChatRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        UdeskChatRecordFragment fragment = (UdeskChatRecordFragment) record.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        assertEquals("from the agent", fragment.adapter.items.get(0).getContent());
        assertEquals("from the customer", fragment.adapter.items.get(1).getContent());
    }
}
