/*
 * Drives the rating screen under Robolectric with the judgment configuration held by
 * BackendServer. open copies that configuration, can override its judgment type, puts it on the
 * manager and builds the activity for channel "ch-" plus the user id. The first test checks how
 * each judgment type lays out its options. The second walks through the required-remark check,
 * then a submit the server refuses after the customer's SDK tokens are taken away, then a submit
 * that succeeds. It ends by reading the stored rating back from the server.
 */
package cn.udesk.udeskavssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.ui.activity.UdeskJudgmentActivity;
import cn.udesk.udeskavssdk.ui.adapter.JudgmentAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

public class JudgmentTest extends SdkTest {

    /** The rating screen for the server's judgment, with its judgment type replaced when type is not null. */
    public UdeskJudgmentActivity open(String type) {
        // Round-tripping through GSON gives a separate Data object, so changing the type below
        // leaves server.judgment as it was for the next open call.
        JudgmentResult.Data data = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(server.judgment), JudgmentResult.Data.class);
        if (type != null) {
            data.getJudgmentSet().setJudgmentType(type);
        }
        // The intent carries only the channel id. The options come from the data put on the
        // manager here, so this step must come before the activity is built.
        manager.setJudgmentResultData(data);
        Intent intent = new Intent(app, UdeskJudgmentActivity.class).putExtra("video_channel_id", "ch-" + userId);
        UdeskJudgmentActivity activity = Robolectric.buildActivity(UdeskJudgmentActivity.class, intent).setup().get();
        // Runs the work queued during setup, so the lists have bound view holders before tests
        // look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws NullPointerException if the position has no bound view holder, for example when it is
     * not laid out.
     */
    public static View item(UdeskJudgmentActivity activity, int list, int position) {
        RecyclerView recycler = activity.findViewById(list);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void optionsAreDrawnPerJudgmentType() {
        // Type "1" draws check-box text rows in a vertical list, and the first option starts
        // unchecked.
        UdeskJudgmentActivity text = open("1");
        RecyclerView textList = text.findViewById(R.id.judgmentSet_content);
        RecyclerView.ViewHolder first = textList.findViewHolderForAdapterPosition(0);
        assertTrue(first instanceof JudgmentAdapter.JudgmentTextViewHolder);
        assertEquals("very bad", ((JudgmentAdapter.JudgmentTextViewHolder) first).getTextView().getText().toString());
        assertFalse(((JudgmentAdapter.JudgmentTextViewHolder) first).getCheckBox().isChecked());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) textList.getLayoutManager()).getOrientation());

        // Type "2" gives each row the udesk_avs_statify description text.
        UdeskJudgmentActivity faces = open("2");
        assertEquals(text.getString(R.string.udesk_avs_statify),
                ((TextView) item(faces, R.id.judgmentSet_content, 0).findViewById(R.id.udesk_survy_desc)).getText().toString());

        // With null the server's own type stays. It draws five star rows in a horizontal list, and
        // star_des shows "very good" before any star is tapped.
        UdeskJudgmentActivity stars = open(null);
        RecyclerView starList = stars.findViewById(R.id.judgmentSet_content);
        assertEquals(5, starList.getAdapter().getItemCount());
        assertTrue(starList.findViewHolderForAdapterPosition(0) instanceof JudgmentAdapter.JudgmentStarViewHolder);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) starList.getLayoutManager()).getOrientation());
        assertEquals("very good", ((TextView) stars.findViewById(R.id.star_des)).getText().toString());
    }

    @Test
    public void requiredRemarkBlocksSubmitARefusedSubmitStaysAndASubmitPostsTheChoicesAndThanks() throws Exception {
        // Enters first so the manager holds the SDK token data the submits use and the customer
        // exists on the server.
        enter();
        UdeskJudgmentActivity activity = open(null);
        // Tapping the first star ("very bad") shows the required-remark tip. A submit with no
        // remark text is then refused with a toast, and the screen stays open.
        item(activity, R.id.judgmentSet_content, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reamrk_required_tips).getVisibility());
        activity.findViewById(R.id.judgment_submit).performClick();
        assertEquals(activity.getString(R.string.udesk_avs_summit_must_remark), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Chooses the first label and the second resolve option. The stored rating below records
        // them as "slow" and "no".
        item(activity, R.id.judgmentSetOptions_content, 0).performClick();
        item(activity, R.id.resolveSet_content, 1).performClick();
        ((TextView) activity.findViewById(R.id.remark_edit)).setText("too slow");
        BackendServer.Customer customer = server.customers.get(manager.getSdkTokenResultData().getOpenId());
        // The tokens are copied and then cleared under the server's lock, which makes the next
        // submit fail; they are put back before the final submit.
        List<String> tokens;
        synchronized (server) {
            tokens = new ArrayList<>(customer.sdkTokens);
            customer.sdkTokens.clear();
        }
        activity.findViewById(R.id.judgment_submit).performClick();
        // The error comes back asynchronously, so the custom toast's text is polled until it
        // matches.
        waitFor(() -> activity.getString(R.string.udesk_avs_judgment_error).equals(toast()));
        assertFalse(activity.isFinishing());
        synchronized (server) {
            customer.sdkTokens.addAll(tokens);
        }
        // With the tokens restored, a submit from the same screen succeeds and the activity
        // finishes.
        activity.findViewById(R.id.judgment_submit).performClick();
        waitFor(activity::isFinishing);

        Map<String, Object> rating;
        synchronized (server) {
            // The server keeps every rating, and this one is found by roomId, which holds the
            // channel id passed in the intent.
            rating = server.ratings.stream().filter(r -> ("ch-" + userId).equals(r.get("roomId"))).findFirst().get();
        }
        assertEquals("very bad", rating.get("judgmentDesc"));
        assertEquals("slow", rating.get("judgmentLabels"));
        assertEquals("no", rating.get("judgmentResolveResult"));
        assertEquals("too slow", rating.get("judgmentRemark"));
        // The thanks text appears as the latest custom toast after a successful submit.
        assertEquals(activity.getString(R.string.udesk_avs_thanks_judgment), toast());
    }

    /**
     * Reads toasts that have their own view, whose text sits in the tv_toast child. Throws
     * NullPointerException if no toast has been shown or the latest has no such child.
     */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
