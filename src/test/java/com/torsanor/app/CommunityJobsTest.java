/*
 * Robolectric tests that drive the community and service screens as a signed-in user would,
 * tapping views in MainActivity and in the screens it starts, then checking both what shows and
 * what the backend recorded. A screen started by an activity is opened through openStarted, which
 * stores the started intent in the static lastStarted so a test can later hand the opened screen's
 * result back to its starter with receiveResult. Lists are searched through rowWithText and row,
 * which scroll a RecyclerView until the wanted view holder is bound; hasRow turns a failed search
 * into false. Dialog rows are tapped through clickItem and comments go in through send. Posts are
 * made either in the editor from openPostEditor or directly through the community API's blocking
 * calls. Most checks wait through waitFor, because server answers and list updates arrive after
 * the tap that caused them.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.media.MediaPlayer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.obvezo.appbase.app.BaseActivity;
import com.obvezo.appbase.mediapicker.Resource;
import com.torsanor.app.bean.AccountUser;
import com.torsanor.app.ui.main.MainActivity;
import com.torsanor.app.ui.view.VideoView;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/**
 * The community and service tabs' jobs and the post detail and share, each
 * started from MainActivity as a person reaches it.
 */
public class CommunityJobsTest extends AppTest {

    @Test
    public void brandCommunityShowsTheBrandsTimelineAndThePickerSwitchesBrand() {
        signIn("13700000300");
        // The brand community opens on that brand's timeline, which holds the first brand's post
        // and not the second brand's; the second half of the test expects these two posts the
        // other way round.
        MainActivity main = openCommunity("比亚迪");
        assertTrue(texts(main).contains("比亚迪社区"));
        // The timeline list is looked up inside the community page's own view, so a list in
        // another tab cannot match.
        RecyclerView timeline = findList(communityPage(main).getView());
        assertTrue(hasRow(timeline, "周六去惠州双月湾，沿途服务区都有快充。"));
        assertFalse(hasRow(timeline, "北京出差，朝阳这边充电桩挺多。"));

        // the brand menu in the toolbar opens the picker; another brand retitles and reloads
        switchBrand(main, "特斯拉");
        // After the switch, the title names the new brand and the same two posts swap: the one
        // missing before now shows, and the one shown before is gone.
        assertTrue(texts(main).contains("特斯拉社区"));
        RecyclerView tesla = findList(communityPage(main).getView());
        assertTrue(hasRow(tesla, "北京出差，朝阳这边充电桩挺多。"));
        assertFalse(hasRow(tesla, "周六去惠州双月湾，沿途服务区都有快充。"));
    }

    @Test
    public void allAndLocationTimelinesAndTheProvincePickerChangeWhatShows() {
        signIn("13700000312");
        // The two posts are published through the API before the tab opens, with different city
        // codes, so the all page must show both while the location page later tells them apart;
        // toBlocking().first() blocks until each publish has answered.
        com.torsanor.app.ui.community.CommunityApi api = com.torsanor.app.api.ApiFactory.communityApi();
        api.publishPost(2, "特斯拉车友周末在朝阳集合", "1", null, "110105", new java.util.TreeMap<String, String>(),
                new java.util.TreeMap<String, String>()).toBlocking().first();
        api.publishPost(2, "徐汇的超充站周末也不挤", "2", null, "310104", new java.util.TreeMap<String, String>(),
                new java.util.TreeMap<String, String>()).toBlocking().first();
        MainActivity main = openCommunity("比亚迪");
        // The cast gives access to getCurrentFragment, because each of the tab's pages lives in
        // its own child fragment and the list must be taken from the page now shown.
        com.torsanor.app.ui.community.CommunityFragment community = (com.torsanor.app.ui.community.CommunityFragment) communityPage(main);

        // every brand's posts on the all page
        click(main, "全部");
        // The list is fetched only after the tap, so it belongs to the all page rather than to the
        // page shown before.
        RecyclerView all = findList(community.getCurrentFragment().getView());
        assertTrue(waitFor(() -> hasRow(all, "特斯拉车友周末在朝阳集合") && hasRow(all, "徐汇的超充站周末也不挤")));

        // the location page: the brand's posts until a province is picked, then that province's
        click(main, "地区");
        // Before any province is picked, the location page shows a post from the second city code.
        RecyclerView local = findList(community.getCurrentFragment().getView());
        assertTrue(waitFor(() -> hasRow(local, "徐汇的超充站周末也不挤")));
        // rowWithText left the list scrolled to the row it matched, so it goes back to the top
        // before the province button is looked up and tapped.
        local.scrollToPosition(0);
        click(main, "选择省份");
        // The province picker is started from main, so openStarted pops main's next started
        // intent.
        BaseActivity picker = openStarted(main);
        assertTrue(waitFor(() -> findText(picker, "广东省") != null));
        assertTrue(texts(picker).contains("上海市"));
        assertFalse(texts(picker).contains("北京市"));
        click(picker, "广东省");
        // Picking a province finishes the picker at once; under Robolectric its result is not
        // delivered by itself.
        assertTrue(picker.isFinishing());
        // The result goes back by hand, with the intent openStarted stored and the picker's own
        // result code and intent, as the system would deliver it on return.
        shadowOf(main).receiveResult(lastStarted, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // With the province applied, the location list shows the brand post from that province and
        // drops the other city's post.
        assertTrue(waitFor(() -> hasRow(local, "周六去惠州双月湾，沿途服务区都有快充。") && !hasRow(local, "徐汇的超充站周末也不挤")));
    }

    /**
     * Returns true when rowWithText finds a bound row with the text, and false when it throws
     * after checking every position; in both cases the list is left scrolled wherever the search
     * stopped.
     */
    static boolean hasRow(RecyclerView list, String text) {
        try {
            rowWithText(list, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The screen the activity started last (a fragment in its container activity), built and shown. */
    static BaseActivity openStarted(Activity from) {
        // getNextStartedActivity removes the intents in the order they were started; intents
        // without a component, such as implicit share or view intents, are skipped, so the first
        // explicit screen is taken.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // The test fails here when every started intent has been used up or all were implicit.
        assertNotNull("nothing started from " + from, next);
        // The intent is kept so a later receiveResult can name the request this screen answers.
        lastStarted = next;
        // Each started screen is built as a BaseActivity from its intent, a container whose
        // fragment comes from the intent's extras (see the fragment_name checks in the service
        // test); setup() takes it through create, start, resume and visible.
        BaseActivity opened = Robolectric.buildActivity(BaseActivity.class, next).setup().get();
        // The idle gives the new screen's first loads time to answer before the caller looks at
        // it.
        idle(1000);
        return opened;
    }

    /**
     * Shared by openStarted and the tests, and overwritten on every openStarted call, so
     * receiveResult has to come before the next screen is opened.
     */
    static Intent lastStarted;

    /** A small PNG picture file, as the media picker hands back. */
    static Resource picture(String name) throws java.io.IOException {
        // The file is written into the app's cache directory under the given name, so a second
        // call with the same name overwrites it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40 by 30 bitmap filled with one colour keeps the file small yet a valid image.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Resource is built from the file's path, the form the editor receives in its picker
        // result.
        return new Resource(file.getPath());
    }

    /** Opens the post editor from the community tab's camera button, picture posts. */
    static BaseActivity openPostEditor(MainActivity main) {
        // The camera button opens a dialog rather than a screen, so the dialog's picture entry is
        // tapped next.
        communityPage(main).getView().findViewById(R.id.camera).performClick();
        idle(300);
        // getLatestDialog returns the dialog the camera tap just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.post_picture).performClick();
        idle(300);
        // The editor is started from main, not from the dialog, so main's started intents are
        // popped.
        return openStarted(main);
    }

    @Test
    public void publishesAPostWithTextAndAPhotoAtTheTopOfTheTimeline() throws Exception {
        AccountUser me = signIn("13700000301");
        // a fresh start: no place fixed yet, so the editor's 显示位置 waits for the fix with the map's listeners
        org.robolectric.util.ReflectionHelpers.setStaticField(com.torsanor.app.location.LocationManager.class, "instance", null);
        MainActivity main = openCommunity("比亚迪");
        BaseActivity editor = openPostEditor(main);
        // The permissions are granted before the image slot is tapped, so the editor can go on to
        // start the media picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView images = (RecyclerView) editor.findViewById(R.id.images);
        // The first child of the images list is the add slot; its icon starts the media picker.
        images.getChildAt(0).findViewById(R.id.icon).performClick();
        idle(300);
        BaseActivity picker = openStarted(editor);
        // The picker's answer is rebuilt by hand: a "select_result" extra holding a one-item
        // ArrayList with the picture file.
        Intent picked = new Intent().putExtra("select_result", new ArrayList<>(Collections.singletonList(picture("road.png"))));
        // RESULT_OK together with the stored intent lets the editor accept the picture as if the
        // picker had returned it.
        shadowOf(editor).receiveResult(lastStarted, Activity.RESULT_OK, picked);
        ((EditText) editor.findViewById(R.id.edit)).setText("福田的快充站今天不用排队");
        // the place, tapped before any fix: the fix comes to the map's listeners and the editor's, which leaves; its city
        editor.findViewById(R.id.position_layout).performClick();
        // The fix is sent only after the place was tapped, so the editor must get its city through
        // the same listeners as the map.
        ChargingMapJobsTest.fix(22.54, 114.06);
        // The place text shows the city resolved for the sent coordinates.
        assertEquals("深圳市", ((android.widget.TextView) editor.findViewById(R.id.position_text)).getText().toString());
        click(editor, "发布");
        // A successful publish closes the editor.
        assertTrue(editor.isFinishing());

        // The backend stores the post only after the upload and publish have answered, hence the
        // wait.
        assertTrue(waitFor(() -> !backend.postsOf(me.getId()).isEmpty()));
        JsonObject post = backend.postsOf(me.getId()).get(0);
        assertEquals("福田的快充站今天不用排队", post.get("content").getAsString());
        // Exactly one image was uploaded with the post, matching the single picture picked.
        assertEquals(1, post.getAsJsonArray("images").size());
        // The post carries the city code the app resolved for the fix, not only the text shown on
        // screen.
        assertEquals("440304", post.get("cityCode").getAsString());
        assertTrue(waitFor(() -> texts(main).contains("福田的快充站今天不用排队")));
        RecyclerView timeline = findList(communityPage(main).getView());
        // The new post is row 0, at the top of the timeline, not only somewhere in it.
        assertTrue(texts(row(timeline, 0)).contains("福田的快充站今天不用排队"));
    }

    @Test
    public void anEmptyPostIsRefusedAndAFailedPostIsKeptForResending() {
        AccountUser me = signIn("13700000302");
        MainActivity main = openCommunity("比亚迪");
        BaseActivity editor = openPostEditor(main);
        ((EditText) editor.findViewById(R.id.edit)).setText("   ");
        click(editor, "发布");
        // The refusal is a toast, and the editor stays open with its text.
        assertEquals("内容为空, 还是说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // the server fails once: the post stays at the top with its resend control
        backend.failNext("POST /social/publishPost", 1);
        ((EditText) editor.findViewById(R.id.edit)).setText("深圳湾的充电桩坏了一个");
        click(editor, "发布");
        RecyclerView timeline = findList(communityPage(main).getView());
        // The failed post stays at the top of the timeline with its resend button shown.
        assertTrue(waitFor(() -> row(timeline, 0).findViewById(R.id.resend).isShown()));
        // Nothing reached the backend from the failed attempt.
        assertTrue(backend.postsOf(me.getId()).isEmpty());
        idle(1000);
        // The resend button opens a list dialog; its retry row sends the post again.
        row(timeline, 0).findViewById(R.id.resend).performClick();
        idle(300);
        clickItem(main, "再试一次");
        assertTrue(waitFor(() -> !backend.postsOf(me.getId()).isEmpty()));
        // The retried post is stored with the text typed before the failure.
        assertEquals("深圳湾的充电桩坏了一个", backend.postsOf(me.getId()).get(0).get("content").getAsString());
    }

    /** Taps the row of a list dialog (DialogPlus list) that shows the text. */
    static void clickItem(Activity activity, String text) {
        // findText searches the activity's views; when the text is absent the error lists every
        // text shown, to show what was there instead.
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" among " + texts(activity));
        }
        View row = view;
        // The walk climbs from the text view to the item view that is a direct child of the
        // AdapterView; the text must sit inside such a list row.
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        // The position comes from the list itself, so the click carries the same position and id a
        // real tap on that row would.
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener rather than the row's own click
        // handling.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(300);
    }

    /** The view the list shows now for the adapter position (after any change animation). */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for the position, which
        // findViewHolderForAdapterPosition needs; the position must be inside the adapter's count.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // The holder is looked up again after the wait, because a change animation can replace the
        // holder seen earlier.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the list whose texts include the text, scrolled into view. */
    static View rowWithText(RecyclerView list, String text) {
        // The scan waits until the adapter reports at least two items; if it never does, the loop
        // below runs over whatever items exist.
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each position is scrolled to in turn and given 200 ms to bind, so a search costs
            // about 200 ms per row checked before the match.
            list.scrollToPosition(i);
            idle(200);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A holder can be null for a position that is not laid out; that position is skipped.
            // The match is a substring test on all of the row's texts joined together, so part of
            // a sentence is enough.
            if (holder != null && texts(holder.itemView).toString().contains(text)) {
                return holder.itemView;
            }
        }
        // Reached only after every position failed to match; hasRow relies on this AssertionError.
        throw new AssertionError("no row with \"" + text + "\"");
    }

    /** The shown text view whose text contains the text, or null. */
    static android.widget.TextView textContaining(View view, String text) {
        // A view matches only when it is a TextView, its text contains the text, and it is shown,
        // so hidden copies of the same text are passed over.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text) && view.isShown()) {
            return (android.widget.TextView) view;
        }
        // The search goes depth first in child order and returns the first match, so with two
        // shown matches the earlier one in the tree wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = textContaining(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no shown TextView below this view contains the text.
        return null;
    }

    @Test
    public void likesAPostAndFollowsATopicFromTheTimeline() {
        AccountUser me = signIn("13700000303");
        MainActivity main = openCommunity("比亚迪");
        RecyclerView timeline = findList(communityPage(main).getView());
        // Tapping the like button on the row sends the like to the server for the post with model
        // id 50002.
        rowWithText(timeline, "周六去惠州双月湾").findViewById(R.id.like_button).performClick();
        // The backend's social model for that post, as seen by this account, records the like
        // under adorableStatus.
        assertTrue(waitFor(() -> backend.socialModel("50002", me.getId()).getAsJsonObject("adorableStatus").get("adored").getAsBoolean()));
        // The row is looked up again instead of reusing the earlier view, because the list may
        // have rebound it after the like answered.
        View row = rowWithText(timeline, "周六去惠州双月湾");
        assertTrue(row.findViewById(R.id.like_button).isSelected());
        // The row's texts now include the line with the like count.
        assertTrue(texts(row).toString(), texts(row).toString().contains("人觉得很赞"));

        // This row's follow button follows the topic, model id 901, that the row belongs to.
        rowWithText(timeline, "周末自驾").findViewById(R.id.follow).performClick();
        assertTrue(waitFor(() -> backend.socialModel("901", me.getId()).get("follow").getAsBoolean()));
    }

    @Test
    public void commentsRepliesDeletesAndResendsCommentsOnTheTimeline() {
        AccountUser me = signIn("13700000304");
        MainActivity main = openCommunity("比亚迪");
        RecyclerView timeline = findList(communityPage(main).getView());
        // a comment on the post
        rowWithText(timeline, "周六去惠州双月湾").findViewById(R.id.comment_button).performClick();
        idle(300);
        send(main, "我也想去双月湾");
        // The comment appears in the row's comment list right after sending.
        assertTrue(waitFor(() -> texts(rowWithText(timeline, "周六去惠州双月湾")).toString().contains("我也想去双月湾")));
        // shown at once while it is sent: the stand-in has it once its answer came
        assertTrue(waitFor(() -> "我也想去双月湾".equals(lastComment(backend.socialModel("50002", me.getId())).get("content").getAsString())));

        // a reply to someone else's comment
        textContaining(rowWithText(timeline, "彩田路的快充站"), "晚上去也不用排队").performClick();
        idle(300);
        send(main, "几点去的？");
        assertTrue(waitFor(() -> "几点去的？".equals(lastComment(backend.socialModel("50001", me.getId())).get("content").getAsString())));
        // The stored reply points at the comment it answers through rawComment's modelId.
        assertEquals("50101", lastComment(backend.socialModel("50001", me.getId())).getAsJsonObject("rawComment").get("modelId").getAsString());
        // The row shows the reply with the reply marker text.
        assertTrue(texts(rowWithText(timeline, "彩田路的快充站")).toString().contains("回复"));

        // deleting one's own comment
        textContaining(rowWithText(timeline, "周六去惠州双月湾"), "我也想去双月湾").performClick();
        idle(300);
        clickItem(main, "删除");
        // The post's comment count goes back to 0, so this account's comment was its only one.
        assertTrue(waitFor(() -> backend.socialModel("50002", me.getId()).getAsJsonObject("commentInfo").get("commentNumber").getAsInt() == 0));
        assertFalse(texts(rowWithText(timeline, "周六去惠州双月湾")).toString().contains("我也想去双月湾"));

        // a comment that failed to send, sent again
        backend.failNext("POST /social/publishComment", 1);
        rowWithText(timeline, "周六去惠州双月湾").findViewById(R.id.comment_button).performClick();
        idle(300);
        send(main, "路上有几个快充站？");
        // The failed comment stays in the row marked as failed to send.
        assertTrue(waitFor(() -> texts(rowWithText(timeline, "周六去惠州双月湾")).toString().contains("发送失败")));
        // Tapping the failed comment opens a menu whose retry row sends it again.
        textContaining(rowWithText(timeline, "周六去惠州双月湾"), "路上有几个快充站？").performClick();
        idle(300);
        clickItem(main, "再试一次");
        // After the retry, the post holds exactly one comment, the resent one.
        assertTrue(waitFor(() -> backend.socialModel("50002", me.getId()).getAsJsonObject("commentInfo").get("commentNumber").getAsInt() == 1));
        assertTrue(waitFor(() -> !texts(rowWithText(timeline, "周六去惠州双月湾")).toString().contains("发送失败")));
    }

    /**
     * Returns the newest comment of a social model, the last entry of commentInfo.commentList; the
     * list must not be empty, since get(-1) throws on an empty one.
     */
    static JsonObject lastComment(JsonObject model) {
        com.google.gson.JsonArray list = model.getAsJsonObject("commentInfo").getAsJsonArray("commentList");
        return list.get(list.size() - 1).getAsJsonObject();
    }

    /** Types the text into the open input bar and sends it. */
    static void send(Activity activity, String text) {
        // The input bar is searched from the window's decor view, so it is found whatever part of
        // the activity shows it.
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.input_edit)).setText(text);
        root.findViewById(R.id.input_send).performClick();
        // The idle gives the send time to start before the caller checks the result.
        idle(500);
    }
    @Test
    public void postDetailFromATimelineRowAndFromALinkReadsLikesCommentsAndDeletes() {
        AccountUser me = signIn("13700000305");
        MainActivity main = openCommunity("比亚迪");
        RecyclerView timeline = findList(communityPage(main).getView());
        // Tapping the post's text, not its buttons, opens the post detail screen.
        textContaining(rowWithText(timeline, "彩田路的快充站"), "彩田路的快充站").performClick();
        idle(300);
        BaseActivity detail = openStarted(main);
        // The detail screen loads the post's comments, including one by another account.
        assertTrue(waitFor(() -> texts(detail).contains("晚上去也不用排队")));
        assertTrue(texts(detail).toString().contains("彩田路的快充站半小时充到八成"));

        // Liking from the detail screen is recorded the same way as from the timeline.
        detail.findViewById(R.id.like).performClick();
        assertTrue(waitFor(() -> backend.socialModel("50001", me.getId()).getAsJsonObject("adorableStatus").get("adored").getAsBoolean()));

        // The comment field opens the input bar inside the detail activity, so send is given the
        // detail screen.
        detail.findViewById(R.id.input_comment).performClick();
        idle(300);
        send(detail, "下午三点去的");
        assertTrue(waitFor(() -> texts(detail).contains("下午三点去的")));
        assertTrue(waitFor(() -> "下午三点去的".equals(lastComment(backend.socialModel("50001", me.getId())).get("content").getAsString())));

        // one's own comment, tapped (once the list has reloaded it), is deleted after the confirmation
        idle(500);
        findText(detail, "下午三点去的").performClick();
        // The tap opens a confirmation with a delete button; waitForText waits for it to appear
        // before it is tapped.
        waitForText(detail, "删除");
        click(detail, "删除");
        assertTrue(waitFor(() -> !texts(detail).contains("下午三点去的")));
        // The whole social model is checked as a string, so the deleted text must be gone from
        // every field, not only from the comment list.
        assertFalse(backend.socialModel("50001", me.getId()).toString().contains("下午三点去的"));

        // a link to the post opens the same page, loaded from the server
        com.torsanor.app.utils.AppNavigator.handleLink(main, "cl://social/post?id=50002", null);
        BaseActivity linked = openStarted(main);
        assertTrue(waitFor(() -> texts(linked).contains("周六去惠州双月湾，沿途服务区都有快充。")));
    }
    /** Opens the post menu of the timeline row showing the text (the row's "more" button). */
    static void openPostMenu(MainActivity main, String text) {
        // the list shows once the timeline's first page has loaded
        assertTrue(waitFor(() -> findList(communityPage(main).getView()) != null));
        RecyclerView timeline = findList(communityPage(main).getView());
        // The button with id share opens the post's menu.
        rowWithText(timeline, text).findViewById(R.id.share).performClick();
        idle(300);
    }

    @Test
    public void postMenuFollowsTheAuthorFavouritesReportsSharesAndHidesAPost() {
        AccountUser me = signIn("13700000306");
        MainActivity main = openCommunity("比亚迪");
        openPostMenu(main, "周六去惠州双月湾");
        // Following from the menu follows the post's author, user 10001.
        click(main, "关注车友");
        assertTrue(waitFor(() -> backend.follows(me.getId(), "10001")));
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));

        // share: no client is installed, the share fails; the favourite sits in the share sheet
        openPostMenu(main, "周六去惠州双月湾");
        // The share entry opens the share sheet, which also holds the favourite action.
        click(main, "分享");
        click(main, "微信好友");
        // With no client installed for the chosen platform, the share fails and says so in a
        // toast.
        assertTrue(waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
        // Either no share is recorded yet or the last one is for another post, so the failed share
        // sent no report for this post.
        assertTrue(backend.socialShares().isEmpty() || !"50002".equals(backend.socialShares().get(backend.socialShares().size() - 1)[4]));
        // the platform's app reports the share done (a test's own call): the share is reported
        assertTrue(cn.sharesdk.framework.ShareSDK.getPlatform(cn.sharesdk.wechat.friends.Wechat.NAME).completeLastShare());
        // Only then is the share reported to the backend, with this post's id in field 4 of the
        // newest record.
        assertTrue(waitFor(() -> !backend.socialShares().isEmpty()
                && "50002".equals(backend.socialShares().get(backend.socialShares().size() - 1)[4])));
        // Field 1 of that newest share record holds "2".
        assertEquals("2", backend.socialShares().get(backend.socialShares().size() - 1)[1]);

        openPostMenu(main, "周六去惠州双月湾");
        click(main, "分享");
        // The favourite is stored on the post's model under favoriteStatus.
        click(main, "收藏");
        assertTrue(waitFor(() -> backend.socialModel("50002", me.getId()).getAsJsonObject("favoriteStatus").get("favorite").getAsBoolean()));
        assertTrue(waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast())));

        openPostMenu(main, "周六去惠州双月湾");
        click(main, "举报");
        // The report entry opens a list of reasons, a list dialog, so the reason is tapped through
        // clickItem.
        clickItem(main, "垃圾广告");
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        String[] report = backend.socialReports().get(backend.socialReports().size() - 1);
        // The newest report names the reporting account and, in field 1, the post.
        assertEquals(me.getId(), report[0]);
        assertEquals("50002", report[1]);

        // not shown again: the row leaves this account's timeline
        openPostMenu(main, "周六去惠州双月湾");
        // Hiding the post drops it from this account's timeline at once.
        click(main, "不再显示此内容");
        assertTrue(waitFor(() -> !texts(main).toString().contains("周六去惠州双月湾")));
        // Opening the community again loads the timeline anew, and the post stays hidden.
        MainActivity again = openCommunity("比亚迪");
        assertFalse(texts(again).toString().contains("周六去惠州双月湾"));
    }

    @Test
    public void theAuthorDeletesHisPostAndAnAdminHidesAndUnhidesOne() {
        AccountUser me = signIn("13700000307");
        // The post is published through the API, so this account is its author and the menu gives
        // delete.
        com.torsanor.app.ui.community.CommunityApi.PublishResult mine = com.torsanor.app.api.ApiFactory.communityApi()
                .publishPost(2, "明天去广州，求推荐充电站", "1", null, "440106", new java.util.TreeMap<String, String>(),
                        new java.util.TreeMap<String, String>()).toBlocking().first();
        MainActivity main = openCommunity("特斯拉");
        openPostMenu(main, "明天去广州");
        // The author's own post menu has no report entry.
        assertTrue(findText(main, "举报") == null);
        click(main, "删除");
        // Deleting asks for confirmation first.
        click(main, "确定");
        // The backend marks the post deleted, found through the model id the publish returned.
        assertTrue(waitFor(() -> backend.socialModel(mine.data.modelId, me.getId()).get("deleted").getAsBoolean()));
        assertTrue(waitFor(() -> !texts(main).toString().contains("明天去广州")));

        // an admin hides someone's post from the community and shows it again
        signIn("13900000000");
        MainActivity admin = openCommunity("特斯拉");
        openPostMenu(admin, "北京出差");
        click(admin, "隐藏");
        click(admin, "确定");
        // The admin status is read with a null user, since hiding applies to the post for
        // everyone.
        assertTrue(waitFor(() -> backend.socialModel("50003", null).getAsJsonObject("adminStatus").get("hide").getAsBoolean()));
        assertTrue(waitFor(() -> "已隐藏".equals(ShadowToast.getTextOfLatestToast())));
        // The community is opened again so the menu is rebuilt with the unhide entry.
        admin = openCommunity("特斯拉");
        openPostMenu(admin, "北京出差");
        click(admin, "取消隐藏");
        click(admin, "确定");
        // Unhiding clears the same hide flag.
        assertTrue(waitFor(() -> !backend.socialModel("50003", null).getAsJsonObject("adminStatus").get("hide").getAsBoolean()));
    }
    /** A post placed in Huizhou, a city the app's city list lacks, shows on its author's page. */
    @Test
    public void aPostPlacedInHuizhouShowsOnTheAuthorsPage() throws Exception {
        signIn("13700000330");
        com.torsanor.app.ui.community.CommunityApi.PublishResult post = com.torsanor.app.api.ApiFactory.communityApi()
                .publishPost(2, "惠州西湖边的慢充很空", "1", null, "441302",
                new java.util.TreeMap<String, String>(), new java.util.TreeMap<String, String>()).toBlocking().first();
        // The author's page is reached from the my tab, not from the community.
        MainActivity main = myTab();
        click(main, "我的主页");
        Activity page = opened(main).get();
        // The post shows on the author's page even though its city is not in the app's city list.
        waitForText(page, "惠州西湖边的慢充很空");

        // deleted elsewhere, the page pulled to refresh no longer shows it
        com.torsanor.app.api.ApiFactory.communityApi().performAction(post.data.modelId, 2, 8).toBlocking().first();
        ChargingMapJobsTest.pullToRefresh(page.getWindow().getDecorView());
        // With no posts left, the refreshed page shows its empty text.
        waitForText(page, "暂无动态");
        assertTrue(findText(page, "惠州西湖边的慢充很空") == null);
    }

    @Test
    public void topicHomeOpensATopicsDetailWithItsPostsAndFollowsIt() {
        AccountUser me = signIn("13700000308");
        MainActivity main = openCommunity("比亚迪");
        // The topics page lists topics and activities.
        click(main, "话题");
        assertTrue(waitFor(() -> texts(main).contains("#充电体验#")));
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("春季自驾活动"));

        // Tapping a topic's name starts its detail screen.
        click(main, "#充电体验#");
        BaseActivity detail = openStarted(main);
        // The detail lists a post of the topic and, below, the topic's description.
        assertTrue(waitFor(() -> texts(detail).toString().contains("彩田路的快充站半小时充到八成")));
        assertTrue(texts(detail).toString(), texts(detail).toString().contains("快充慢充，分享你的充电故事"));
        detail.findViewById(R.id.follow).performClick();
        // Following from the detail is stored on the topic's model, id 902.
        assertTrue(waitFor(() -> backend.socialModel("902", me.getId()).get("follow").getAsBoolean()));
    }

    @Test
    public void aTopicPickedForAPostIsPublishedWithIt() {
        AccountUser me = signIn("13700000309");
        MainActivity main = openCommunity("比亚迪");
        BaseActivity editor = openPostEditor(main);
        editor.findViewById(R.id.add_topic).performClick();
        idle(300);
        BaseActivity picker = openStarted(editor);
        // the topics followed come first (none yet); the hot ones on the other tab
        assertTrue(waitFor(() -> findText(picker, "暂无数据") != null));
        // The hot tab lists the topics to pick from.
        picker.findViewById(R.id.tab_hot).performClick();
        idle(300);
        assertTrue(waitFor(() -> findText(picker, "周末自驾") != null));
        click(picker, "周末自驾");
        // Picking a topic finishes the picker with its result.
        assertTrue(picker.isFinishing());
        // The result goes back to the editor, which started the picker, using the stored intent.
        shadowOf(editor).receiveResult(lastStarted, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(300);
        EditText edit = (EditText) editor.findViewById(R.id.edit);
        // The editor inserts the topic as a hash-tag in the text.
        assertTrue(edit.getText().toString(), edit.getText().toString().contains("#周末自驾#"));
        // Text typed after the tag keeps the tag in place.
        edit.append("周日去大鹏");
        click(editor, "发布");
        assertTrue(waitFor(() -> !backend.postsOf(me.getId()).isEmpty()));
        JsonObject post = backend.postsOf(me.getId()).get(0);
        // The tag is stored as a bracketed link carrying the topic id, 901, rather than as plain
        // text.
        assertTrue(post.get("content").getAsString(), post.get("content").getAsString().contains("[#周末自驾#](cl://social/topic?tid=901)"));
    }
    @Test
    public void serviceTabListsTheServicesAndATileOpensItsPageOrTheTripPlanner() {
        signIn("13700000310");
        MainActivity main = startMain();
        // A dialog with a settings button can show when main starts; it is dismissed so it does
        // not cover the tabs.
        if (findText(main, "去设置") != null) {
            click(main, "取消");
        }
        main.findViewById(R.id.service).performClick();
        // The service tab lists its tiles once loaded.
        assertTrue(waitFor(() -> texts(main).contains("二手车")));
        List<String> shown = texts(main);
        assertTrue(shown.toString(), shown.contains("积分商城") && shown.contains("行程规划"));

        click(main, "二手车");
        BaseActivity page = openStarted(main);
        // A web tile opens the container screen with the web page fragment named in its
        // fragment_name extra.
        assertEquals(com.torsanor.app.ui.browse.WebBrowseFragment.class.getCanonicalName(), lastStarted.getStringExtra("fragment_name"));
        // The extras carry the address of the tile's web page.
        assertTrue(lastStarted.getExtras().toString(), lastStarted.getExtras().toString().contains("/h5/service/usedcar/"));

        click(main, "行程规划");
        // The trip planner tile opens a native route fragment instead of a web page.
        openStarted(main);
        assertEquals(com.torsanor.app.ui.route.NavigationRouteFragment.class.getCanonicalName(), lastStarted.getStringExtra("fragment_name"));
    }
    @Test
    public void aFriendPickedToMentionIsInThePostAndAsksForHelp() {
        AccountUser me = signIn("13700000311");
        // The account first follows user 10001 through the API, so the mention picker lists that
        // user among the people followed.
        com.torsanor.app.api.ApiFactory.communityApi().performAction("10001", 1, 4).toBlocking().first();
        MainActivity main = openCommunity("比亚迪");
        BaseActivity editor = openPostEditor(main);
        editor.findViewById(R.id.help).performClick();
        idle(300);
        BaseActivity help = openStarted(editor);
        assertTrue(waitFor(() -> findText(help, "深圳车主") != null));
        // The picker's list has the heading for people followed.
        assertTrue(texts(help).contains("我关注过人"));
        click(help, "深圳车主");
        // The picker's result goes back to the editor with the stored intent.
        shadowOf(editor).receiveResult(lastStarted, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
        idle(300);
        EditText edit = (EditText) editor.findViewById(R.id.edit);
        // The chosen user is inserted into the text as a mention.
        assertTrue(edit.getText().toString(), edit.getText().toString().contains("@深圳车主"));
        edit.append("明天一起去充电");
        click(editor, "发布");
        assertTrue(waitFor(() -> !backend.postsOf(me.getId()).isEmpty()));
        String content = backend.postsOf(me.getId()).get(0).get("content").getAsString();
        // The mention is stored as a bracketed link with the user's id.
        assertTrue(content, content.contains("[@深圳车主](cl://user/pf?uid=10001)"));
        // The backend records the post among the mentioned user's mentions.
        assertTrue(backend.mentionsOf("10001").contains(backend.postsOf(me.getId()).get(0).get("modelId").getAsString()));
    }
    @Test
    public void allTopicsFollowedTopicsAndActivitiesListTheirItemsAndFollowFromARow() {
        AccountUser me = signIn("13700000313");
        // the account follows six topics already: a full page on the topic home
        for (String id : new String[]{"901", "903", "904", "905", "906", "907"}) {
            com.torsanor.app.api.ApiFactory.communityApi().performAction(id, 20, 4).toBlocking().first();
        }
        // The count of topic list requests is read before the tab opens.
        int lists = backend.requestCount("GET /topic/list");
        MainActivity main = openCommunity("比亚迪");
        // (the 资讯 page next to the timeline has asked for its list)
        assertTrue(waitFor(() -> backend.requestCount("GET /topic/list") > lists));
        // the topic home's first load fails: its error view, tapped, loads it again
        backend.failNext("GET /topic/list", 1);
        click(main, "话题");
        View home = topicHome(main).getView();
        // The failed load shows the error view with its retry text.
        assertTrue(waitFor(() -> findText(home, "网络不给力, 点击重试") != null));
        findText(home, "网络不给力, 点击重试").performClick();
        // Tapping the error view loads the list again, which now succeeds.
        assertTrue(waitFor(() -> texts(home).contains("#冬季续航#")));

        // 全部话题: the brand's topics (not 特斯拉's); following one from its row is stored
        home.findViewById(R.id.show_hot_topic).performClick();
        // The full topic list is its own screen started from main.
        BaseActivity all = openStarted(main);
        assertTrue(waitFor(() -> texts(all).contains("#周末自驾#")));
        assertTrue(texts(all).contains("全部话题"));
        // A topic of another brand does not show among this brand's topics.
        assertFalse(texts(all).contains("#冬季续航#"));
        RecyclerView allList = findList(all.getWindow().getDecorView());
        // The title and the follow button both got a width, so the row's layout leaves room for
        // both.
        assertTrue(rowWithText(allList, "#充电体验#").findViewById(R.id.title).getWidth() > 0);
        assertTrue(rowWithText(allList, "#充电体验#").findViewById(R.id.follow).getWidth() > 0);
        rowWithText(allList, "#充电体验#").findViewById(R.id.follow).performClick();
        assertTrue(waitFor(() -> backend.socialModel("902", me.getId()).get("follow").getAsBoolean()));
        // After following, the row's follow button shows the drawable for unfollowing.
        assertEquals(R.drawable.bg_selector_unfollow_topic, shadowOf(((ImageView) rowWithText(allList, "#充电体验#")
                .findViewById(R.id.follow)).getDrawable()).getCreatedFromResId());
        // The screen is finished so the next openStarted pops the next screen's intent.
        all.finish();

        // 我关注的话题 (全部): the topics followed, the new one with them; unfollowing one from its row is stored
        home.findViewById(R.id.show_follow_topic).performClick();
        BaseActivity followed = openStarted(main);
        assertTrue(waitFor(() -> texts(followed).contains("#充电体验#")));
        assertTrue(texts(followed).contains("我关注的话题"));
        RecyclerView followedList = findList(followed.getWindow().getDecorView());
        rowWithText(followedList, "#冬季续航#").findViewById(R.id.follow).performClick();
        // Unfollowing from the row is stored on that topic's model, id 905.
        assertTrue(waitFor(() -> !backend.socialModel("905", me.getId()).get("follow").getAsBoolean()));
        followed.finish();

        // 全部活动: the activity's row opens its page
        home.findViewById(R.id.show_activity).performClick();
        BaseActivity activities = openStarted(main);
        assertTrue(waitFor(() -> texts(activities).contains("春季自驾活动")));
        click(activities, "春季自驾活动");
        // The activity's row starts a further screen from the activities screen, not from main.
        BaseActivity activity = openStarted(activities);
        // That screen hosts the topic news detail fragment.
        assertEquals(com.torsanor.app.ui.common.topicNewsDetail.TopicNewsDetailFragment.class, activity.getFragment().getClass());
        assertTrue(texts(activity).contains("春季自驾活动"));
        android.webkit.WebView web = (android.webkit.WebView) activity.findViewById(R.id.webview);
        // Its web view loads the activity's page, built from the backend's URL.
        assertEquals(backend.url() + "h5/activity/903.html", shadowOf(web).getLastLoadedUrl());
        activity.finish();
        // Both screens are finished before the news screen opens from main.
        activities.finish();

        // 全部资讯: the brand's news
        home.findViewById(R.id.show_news).performClick();
        BaseActivity news = openStarted(main);
        assertTrue(waitFor(() -> texts(news).contains("深圳新增50座公共快充站")));
        // The news screen's title and its first news item show.
        assertTrue(texts(news).contains("全部资讯"));
    }

    /**
     * Returns the first visible topic home fragment; the error lists the visible fragments when
     * none is shown.
     */
    static android.support.v4.app.Fragment topicHome(MainActivity main) {
        for (android.support.v4.app.Fragment f : visibleFragments(main)) {
            if (f instanceof com.torsanor.app.ui.community.topic.TopicFragment) {
                return f;
            }
        }
        throw new AssertionError("no topic home among " + visibleFragments(main));
    }

    /**
     * The video player: a post's video in the community timeline plays in place when tapped,
     * through android.media.MediaPlayer (Robolectric's, the clips registered as a phone would read
     * them); its cover and play mark come back when it ends, when another video starts, and when a
     * video fails to load.
     */
    @Test
    public void aTimelineVideoPlaysInPlaceAndItsCoverComesBackWhenItEndsStopsOrFails() {
        signIn("13700000390");
        // Both clip addresses come from a system property, so they match the video links the
        // timeline carries.
        String clip = System.getProperty("torsanor.fileServiceUrl") + "/video/50004.mp4";
        String other = System.getProperty("torsanor.fileServiceUrl") + "/video/50005.mp4";
        // The first clip is registered with a 2000 ms duration and a 100 ms preparation delay, so
        // it prepares almost at once and finishes after two seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(2000, 100));
        // the other clip never gets loaded: the phone's player reports an I/O error (below)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(3000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each media player created is collected, so the test can find the one playing a given
        // clip.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = openCommunity("蔚来");
        RecyclerView timeline = findList(communityPage(main).getView());
        VideoView video = (VideoView) rowWithText(timeline, "换电站实拍").findViewById(R.id.video_view);
        View player = video.findViewById(R.id.video_player);
        View cover = video.findViewById(R.id.video_cover);
        View play = video.findViewById(R.id.video_play);
        // Before a tap, the video shows only its cover and play mark; the player view is hidden.
        assertTrue(cover.isShown() && play.isShown() && !player.isShown());

        video.performClick();
        assertTrue(waitFor(() -> ((VideoPlayerView) player).isPlaying()));
        // The player for the first clip is found by comparing data sources.
        ShadowMediaPlayer playing = players.stream().filter(p -> DataSource.toDataSource(clip).equals(p.getDataSource())).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        // While playing, the player view shows and the cover and play mark are hidden.
        assertTrue(player.isShown() && !cover.isShown() && !play.isShown());
        // the clip's two seconds played to the end
        assertTrue(waitFor(() -> playing.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED));
        // At the end, the cover and play mark come back and the player view hides.
        assertTrue(cover.isShown() && play.isShown() && !player.isShown());

        // played again, then the other post's video started: the first one stops
        video.performClick();
        // Tapping again starts the same player object once more.
        assertTrue(waitFor(() -> playing.getState() == ShadowMediaPlayer.State.STARTED));
        VideoView second = (VideoView) rowWithText(timeline, "夜里跑高速").findViewById(R.id.video_view);
        second.performClick();
        idle(300);
        // Starting the second video resets the first player to idle and brings back its cover.
        assertEquals(ShadowMediaPlayer.State.IDLE, playing.getState());
        assertTrue(cover.isShown() && play.isShown() && !player.isShown());
        ShadowMediaPlayer loading = players.stream().filter(p -> DataSource.toDataSource(other).equals(p.getDataSource())).findFirst().get();
        // The second clip stays preparing, since its registered preparation never ends.
        assertEquals(ShadowMediaPlayer.State.PREPARING, loading.getState());
        // While it loads, the second video shows its player and hides its play mark.
        assertTrue(second.findViewById(R.id.video_player).isShown() && !second.findViewById(R.id.video_play).isShown());
        // invokeErrorListener hands the app an unknown-kind error with I/O as its extra, as the
        // phone's player would.
        loading.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle(300);
        // After the error, the second video shows its cover and play mark again and hides its
        // player.
        assertTrue(second.findViewById(R.id.video_cover).isShown() && second.findViewById(R.id.video_play).isShown());
        assertFalse(second.findViewById(R.id.video_player).isShown());
    }
}
