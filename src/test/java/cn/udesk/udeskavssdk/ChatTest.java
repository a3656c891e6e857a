/*
 * Robolectric tests that drive the SDK screens against the stub back end inherited from SdkTest.
 * openVideo walks from entry through the waiting screen and an agent answer to the video screen.
 * The tests then check text sending, agent messages in the half and full screen layouts, paging of
 * earlier messages, template buttons, photo picking and upload, upload failures and the chat
 * record screen. Stub state is read inside synchronized(server), and the asynchronous results are
 * awaited with waitFor.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.configs.UdeskConfig;
import cn.udesk.udeskavssdk.photoselect.adapter.PhotosAdapter;
import cn.udesk.udeskavssdk.ui.activity.UdeskChatRecordActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;
import cn.udesk.udeskavssdk.ui.activity.UdeskWaitingActivity;
import cn.udesk.udeskavssdk.ui.fragment.UdeskChatRecordFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskPhotoFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoFullScreenFragment;
import cn.udesk.udeskavssdk.ui.fragment.UdeskVideoHalfScreenFragment;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import quavefen.internal.core.upload.UploadListener;
import quavefen.internal.core.upload.UploadManager;
import stubs.server.BackendServer;

/** Chat on the video screen, photo sending, the chat record screen. */
public class ChatTest extends SdkTest {

    /**
     * Kept as a field so that closeVideo can tear the screen down after each test.
     */
    public ActivityController<UdeskVideoActivity> video;
    /**
     * Set once the stub's queue lists this customer; message, serverHas and sentImage all filter
     * by it.
     */
    public String roomId;

    /** Entry -> waiting screen -> agent answers -> the video screen the waiting screen starts. */
    public UdeskVideoActivity openVideo(int earlierMessages) throws Exception {
        enter();
        ActivityController<UdeskWaitingActivity> waiting = Robolectric.buildActivity(UdeskWaitingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        String openId = manager.getSdkTokenResultData().getOpenId();
        waitFor(() -> {
            synchronized (server) {
                // Matches queue entries by the customer's open id; if several match, the last one
                // wins.
                server.queue.stream().filter(s -> openId.equals(s.openId)).forEach(s -> roomId = s.roomId);
            }
            return roomId != null;
        });
        server.answer(roomId, "1");
        // The earlier messages are added as direction 2 before the video screen opens, so it finds
        // them as history.
        synchronized (server) {
            for (int i = 1; i <= earlierMessages; i++) {
                server.messages.add(message(2, "earlier " + i));
            }
        }
        Intent[] started = new Intent[1];
        // The array lets the lambda hand back the started intent, which a local variable cannot
        // do.
        waitFor(() -> (started[0] = shadowOf(waiting.get()).getNextStartedActivity()) != null);
        // The waiting screen is torn down before the video screen is built from the intent it
        // started.
        waiting.pause().stop().destroy();
        video = Robolectric.buildActivity(UdeskVideoActivity.class, started[0]).setup();
        return video.get();
    }

    /**
     * Builds a record in the shape the stub stores, with a fresh id from server.ids, type 1 and
     * the current time.
     */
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
            // direct is boxed with Integer.valueOf because the map holds Integer values and equals
            // would not match a bare int.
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
        // 25 earlier messages exist, but the first page shows only 20.
        waitFor(() -> half.adapter.getCount() == 20);

        half.inputEdit.setText("hello agent");
        half.sendView.performClick();
        waitFor(() -> serverHas(1, "hello agent"));
        assertTrue(shows(half.adapter.items, "hello agent"));
        // The input box must be cleared once the text has gone out.
        assertEquals("", half.inputEdit.getText().toString());

        // Switching layouts replaces videoFragment, so the agent message has to reach the full
        // screen fragment's own adapter.
        activity.switchVideoFragment(true);
        UdeskVideoFullScreenFragment full = (UdeskVideoFullScreenFragment) activity.videoFragment;
        server.sendAgentMessage(roomId, 1, "hi customer");
        waitFor(() -> shows(full.messageAdapter.messages, "hi customer"));
        int last = full.messageAdapter.getCount() - 1;
        assertEquals("hi customer", rowText(full.messageAdapter.getView(last, null, full.messageList), R.id.content));

        activity.switchVideoFragment(false);
        UdeskVideoHalfScreenFragment again = (UdeskVideoHalfScreenFragment) activity.videoFragment;
        // Back in the half screen, the agent message is the last row, so messages that arrive in
        // one layout survive the switch.
        int agentRow = again.adapter.getCount() - 1;
        assertEquals("hi customer", rowText(again.adapter.getView(agentRow, null, again.listView), R.id.tv_msg));
        again.onRefresh(again.refreshLayout);
        // 20 first-page rows, plus 1 sent, plus 1 received, plus the 5 older messages pulled in
        // gives 27, with the oldest at the top.
        waitFor(() -> again.adapter.getCount() == 27);
        assertEquals("earlier 1", again.adapter.items.get(0).getContent());
    }

    @Test
    public void templateButtonsReachTheHostCallbacks() throws Exception {
        List<Object> calls = new ArrayList<>();
        // Each callback appends the activity and a tagged value, so one list checks order, caller
        // and argument together.
        manager.setUdeskConfig(new UdeskConfig.Builder()
                .setTemplateMessageLinkCallBack((a, value) -> calls.addAll(Arrays.asList(a, "link " + value)))
                .setTemplateMessagePhoneCallBack((a, value) -> calls.addAll(Arrays.asList(a, "phone " + value)))
                .setTemplateMessageCallBack((a, value) -> calls.addAll(Arrays.asList(a, "sdk " + value))).build());
        UdeskVideoActivity activity = openVideo(0);
        UdeskVideoHalfScreenFragment half = (UdeskVideoHalfScreenFragment) activity.videoFragment;
        String template = "{\"title\":\"Offer\",\"buttons\":[{\"type\":\"link\",\"text\":\"Open\",\"value\":\"https://shop/1\"},"
                + "{\"type\":\"phone\",\"text\":\"Call\",\"value\":\"10086\"},{\"type\":\"sdk_callback\",\"text\":\"Buy\",\"value\":\"order-1\"}]}";
        // The template is sent with message type 7.
        server.sendAgentMessage(roomId, 7, template);
        waitFor(() -> shows(half.adapter.items, template));

        View row = half.adapter.getView(half.adapter.getCount() - 1, null, half.listView);
        ViewGroup buttons = row.findViewById(R.id.template_button_container);
        assertEquals(3, buttons.getChildCount());
        // Clicking the three buttons in JSON order must hit the link, phone and SDK callbacks in
        // that order.
        for (int i = 0; i < 3; i++) {
            buttons.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList(activity, "link https://shop/1", activity, "phone 10086", activity, "sdk order-1"), calls);
    }

    /** The device's media store: one image, the file the test writes, under id 7. */
    public static class MediaStoreStandIn extends ContentProvider {
        public static File image;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Map<String, Object> row = new HashMap<>();
            row.put("_id", 7);
            row.put("_data", image.getAbsolutePath());
            row.put("mime_type", "image/png");
            row.put("_display_name", image.getName());
            row.put("_size", image.length());
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values follow the order of the requested projection.
            cursor.addRow(Arrays.stream(projection).map(c -> row.getOrDefault(c, 0)).toArray());
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            if (!uri.equals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7))) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumPhotoPickedInTheSheetIsUploadedAndItsUrlSent() throws Exception {
        MediaStoreStandIn.image = new File(app.getFilesDir(), "photo.png");
        // A real 4x4 PNG is written so the photo grid can decode a thumbnail.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", MediaStoreStandIn.image);
        // Registered under the media store authority so the photo sheet's queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        UdeskVideoActivity activity = openVideo(0);

        activity.findViewById(R.id.photo).performClick();
        waitFor(() -> activity.photoFragment.adapter != null && activity.photoFragment.adapter.getItemCount() == 1);
        UdeskPhotoFragment sheet = activity.photoFragment;
        assertEquals("content://media/external/images/media/7", sheet.adapter.data.get(0).getPath());
        RecyclerView grid = sheet.getDialog().findViewById(R.id.rv_photo);
        PhotosAdapter.PhotoHolder cell = (PhotosAdapter.PhotoHolder) grid.findViewHolderForAdapterPosition(0);
        // The thumbnail must load before the cell is selected and sent.
        waitFor(() -> cell.image.getDrawable() instanceof BitmapDrawable);
        cell.itemView.performClick();
        sheet.getDialog().findViewById(R.id.tv_send).performClick();

        String openId = manager.getSdkTokenResultData().getOpenId();
        BackendServer.StoredFile[] stored = new BackendServer.StoredFile[1];
        // The check passes only when the file stored for this customer exists and a type 2 message
        // with its oss URL has reached the room.
        waitFor(() -> {
            synchronized (server) {
                server.files.values().stream().filter(f -> openId.equals(f.openId)).forEach(f -> stored[0] = f);
            }
            return stored[0] != null && sentImage(server.getBaseUrl() + "oss/" + stored[0].key);
        });
        assertEquals("photo.png", stored[0].name);
        // The stored bytes must equal the file byte for byte.
        assertArrayEquals(Files.readAllBytes(MediaStoreStandIn.image.toPath()), stored[0].data);
        UdeskVideoHalfScreenFragment half = (UdeskVideoHalfScreenFragment) activity.videoFragment;
        ImageView sent = half.adapter.getView(half.adapter.getCount() - 1, null, half.listView).findViewById(R.id.udesk_im_image);
        waitFor(() -> sent.getDrawable() instanceof BitmapDrawable);

        // with the back end out of reach, the next photo's row turns to failed, not sending forever
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        manager.setBaseUrl("http://localhost:" + closed.getLocalPort() + "/");
        activity.viewModel.loadFile(app, sheet.adapter.data.get(0).getPath());
        // The second row must end in status 3 instead of staying in the sending state.
        waitFor(() -> half.adapter.getCount() == 2 && half.adapter.items.get(1).getStatus() == 3);
    }

    @Test
    public void uploadFailsWhenTheStoreRejectsItOrTheFileCannotBeRead() throws Exception {
        MockWebServer store = new MockWebServer();
        // Only the first response, a 403, is ever used; a request count of 1 shows the missing
        // file failed before any request was sent.
        store.enqueue(new MockResponse().setResponseCode(403));
        store.enqueue(new MockResponse().setResponseCode(204));
        store.start();
        File photo = new File(app.getFilesDir(), "p.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        List<String> outcomes = new CopyOnWriteArrayList<>();
        UploadListener listener = new UploadListener() {
            public void onSuccess(ChatMessage message, String url) {
                outcomes.add("stored");
            }

            public void onProgress(ChatMessage message, String id, float progress) {
            }

            public void onFailure(ChatMessage message, String id) {
                outcomes.add("failed");
            }
        };
        // The second path is never created.
        String[] paths = {photo.getPath(), new File(app.getFilesDir(), "gone.png").getPath()};
        for (int i = 0; i < paths.length; i++) {
            int done = i + 1;
            ChatMessage message = UdeskUtil.buildSendMessage(2, System.currentTimeMillis(), "", -1, 1, paths[i]);
            UploadManager.upload(app, store.url("/").toString(), paths[i], "id", "bucket", "policy", "sign",
                    "up/", "0", "p.png", message, listener);
            // Each upload must finish before the next one starts, so outcomes stay in path order.
            waitFor(() -> outcomes.size() == done);
        }
        assertEquals(Arrays.asList("failed", "failed"), outcomes);
        assertEquals(1, store.getRequestCount());
        store.shutdown();
    }

    public boolean sentImage(String url) {
        synchronized (server) {
            // Image messages have type 2 and carry the uploaded URL as content.
            return server.messages.stream().anyMatch(m -> roomId.equals(m.get("roomId"))
                    && url.equals(m.get("content")) && Integer.valueOf(2).equals(m.get("type")));
        }
    }

    public UdeskChatRecordFragment openRecord() {
        manager.entryChatRecord(app);
        UdeskChatRecordActivity record = Robolectric.buildActivity(UdeskChatRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        return (UdeskChatRecordFragment) record.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void chatRecordShowsTheEmptyTipThenListsThePastMessagesAndKeepsThemAtTheEnd() throws Exception {
        // Before any chat exists, the empty tip shows and the list is hidden.
        UdeskChatRecordFragment empty = openRecord();
        waitFor(() -> empty.dataTips.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.refreshLayout.getVisibility());

        openVideo(0);
        server.sendAgentMessage(roomId, 1, "from the agent");
        video.get().sendStatusMessage("from the customer", 1);
        waitFor(() -> serverHas(1, "from the customer"));
        // Closing the screen and clearing the field keeps the @After method from destroying it a
        // second time.
        closeVideo();
        video = null;

        UdeskChatRecordFragment fragment = openRecord();
        waitFor(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);
        // The agent message is listed first and the customer's message second.
        assertEquals("from the agent", fragment.adapter.items.get(0).getContent());
        assertEquals("from the customer", fragment.adapter.items.get(1).getContent());

        // A refresh with no older messages leaves the two rows and keeps the list visible.
        fragment.onRefresh(fragment.refreshLayout);
        waitFor(() -> !fragment.isRefresh);
        assertEquals(View.VISIBLE, fragment.refreshLayout.getVisibility());
        assertEquals(View.GONE, fragment.dataTips.getVisibility());
        assertEquals(2, fragment.adapter.getCount());
    }
}
