/*
 * Drives the message centre, car-friend search, private chat, favourites, follows and user pages
 * from MainActivity's my tab under Robolectric. Each test signs in with its own phone number so
 * accounts do not share messages. Tests act as the seeded car owner by swapping App's token to
 * backend.signIn and back, and they read the backend's records through ApiFactory's blocking calls
 * to check what the screens sent. Push-driven counts need startPushFor before backend.pushRedDot,
 * and waitFor or waitForText polls until asynchronous answers land.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torsanor.app.ui.main.MainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The message centre and the car-friend side of the "my" tab: each job from
 * the "my" tab of MainActivity, signed in, clicking as a person would, against the stand-in.
 */
public class MyMessagesJobsTest extends AppTest {

    @Before
    public void grantPermissions() {
        // These are granted before every test, so the screens' permission checks pass without a
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private static String badge(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A hidden badge counts as empty whatever text it still holds. An empty string therefore
        // means the dot is gone.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The centre's list of the row opened, its text shown (and the rest checked); closed, the row's badge is gone. */
    private static void readList(ActivityController<Activity> centre, String row, String text, int badgeId,
            java.util.function.Consumer<Activity> more) {
        // The row is clicked on the centre, and opened returns the list screen it started. The
        // text is awaited before the extra checks run.
        click(centre.get(), row);
        ActivityController<Activity> list = opened(centre.get());
        waitForText(list.get(), text);
        more.accept(list.get());
        // The list is finished and its result handed back, because the centre updates its badge
        // only on returning. The badge must then be hidden.
        list.get().finish();
        returnResult(list.get(), centre.get());
        assertEquals("", badge(centre.get(), badgeId));
    }

    /**
     * The red dots the push sets show in the message centre; the system notices open from
     * there, and their dot is gone when back (and in the next push); leaving the centre is clean.
     */
    @Test
    public void messageCentreShowsNoticesAndClearsTheirDots() {
        String phone = "13912000001";
        MainActivity main = myTab(phone);
        // The push must be running for this phone before pushRedDot, or the counts never reach
        // App.
        startPushFor(phone);
        backend.pushRedDot(phone);
        // final because the anonymous Callable reads it. Both the count and the tab's dot are
        // awaited together.
        final View dot = main.findViewById(R.id.my_badge);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getMessage().getSystem() == 3 && dot.getVisibility() == View.VISIBLE;
            }
        }));

        click(main, "消息中心");
        ActivityController<Activity> centre = opened(main);
        // The centre shows the count the push set: three system notices.
        assertEquals("3", badge(centre.get(), R.id.system_notify_num));
        // no car of the account's is certified: every spot is new to it
        assertEquals("36", badge(centre.get(), R.id.plug_notify_num));

        readList(centre, "系统通知", "充电优惠活动", R.id.system_notify_num,
                notices -> assertNotNull(findText(notices, "系统升级通知")));
        // Nothing more is checked in the new spots list, so an empty consumer is passed.
        readList(centre, "新增充电站", "特斯拉超级充电站（沙头角深盐路南岭商业街）", R.id.plug_notify_num, spots -> { });

        // the stand-in has them read: the next push carries no system dot
        backend.pushRedDot(phone);
        idle(1000);
        // Both counts must be zero after the lists were read, proving the backend marked them
        // read.
        assertEquals(0, App.getMessage().getSystem());
        assertEquals(0, App.getMessage().getNewSpot());

        // leaving the centre: its last count update comes after its views are gone
        centre.pause().stop().destroy();
        idle(500);
    }

    /**
     * The community side: another user comments on and likes my post, mentions me and
     * follows me; the push's dots show on 社区提醒 and 新的粉丝, each list shows what was done,
     * and once read the next push carries no dot.
     */
    @Test
    public void messageCentreShowsRemindersMentionsAndNewFans() {
        String phone = "13912000121";
        MainActivity main = myTab(phone);
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        // The post is published with my own token, so it is mine when the owner acts on it.
        com.torsanor.app.ui.community.CommunityApi api = com.torsanor.app.api.ApiFactory.communityApi();
        String post = api.publishPost(2, "我的冬季续航记录", null, null, null, new java.util.TreeMap<String, String>(),
                new java.util.TreeMap<String, String>()).toBlocking().first().data.modelId;
        // From here the owner acts. They comment on my post, act on it, mention me through the
        // atUserIds[0] entry, and act on my account. My token is restored before the push starts.
        App.setToken(backend.signIn("13800138000"));
        api.publishComment(post, 2, "续航真不错").toBlocking().first();
        api.performAction(post, 2, 2).toBlocking().first();
        java.util.TreeMap<String, String> at = new java.util.TreeMap<>();
        at.put("atUserIds[0]", me);
        api.publishPost(2, "周末一起去大梅沙充电吧", null, null, null, at, new java.util.TreeMap<String, String>()).toBlocking().first();
        api.performAction(me, 1, 4).toBlocking().first();
        App.setToken(myToken);
        startPushFor(phone);
        backend.pushRedDot(phone);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The mention count arriving is the signal that the push carried this round's
                // dots.
                return App.getMessage().getAtme() == 1;
            }
        }));

        click(main, "消息中心");
        ActivityController<Activity> centre = opened(main);
        // One new fan, and three reminders matching the comment, the action on my post and the
        // mention.
        assertEquals("1", badge(centre.get(), R.id.concern_notify_num));
        assertEquals("3", badge(centre.get(), R.id.dynamic_notify_num));

        readList(centre, "社区提醒", "赞了你的动态", R.id.dynamic_notify_num, tips -> {
            assertNotNull(findText(tips, "评论了你的动态"));
            // The mentions tab is switched to inside the reminders list, and the mentioning post
            // must show there.
            click(tips, "@我的");
            waitForText(tips, "周末一起去大梅沙充电吧");
        });
        readList(centre, "新的粉丝", "深圳车主", R.id.concern_notify_num, fans -> { });

        backend.pushRedDot(phone);
        idle(1000);
        // The sum is zero only if all three counts cleared after reading.
        assertEquals(0, App.getMessage().getTimeline() + App.getMessage().getAtme() + App.getMessage().getFans());
        centre.pause().stop().destroy();
        idle(500);
    }

    /** Types the word into the search field and presses Enter, as the keyboard does. */
    private static void enter(Activity activity, String word) {
        // Presses Enter as a down and up key pair, the way the keyboard does, so the field's key
        // listener starts the search. The idle gives the answer time to arrive.
        android.widget.EditText query = (android.widget.EditText) activity.findViewById(R.id.edit_query);
        query.setText(word);
        query.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        query.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        idle(1000);
    }

    /**
     * From the follows page's search box: a car friend by name, by plate, by VIN (a user with
     * no certified car gets the prompt instead), all of a name's matches under "more", and the
     * recommended friends; a blank word is not searched.
     */
    @Test
    public void searchFindsCarFriends() {
        MainActivity main = myTab("13912000016");
        click(main, "关注与粉丝");
        ActivityController<Activity> friends = opened(main);
        // Tapping the follows page's query field opens the separate search page.
        friends.get().findViewById(R.id.edit_query).performClick();
        idle(300);
        Activity search = opened(friends.get()).get();

        // The request count is taken before the blank search. Being unchanged after it shows that
        // whitespace alone sends nothing.
        int searches = backend.requestCount("GET /account/search");
        enter(search, "   ");
        assertEquals(searches, backend.requestCount("GET /account/search"));

        enter(search, "深圳车");
        waitForText(search, "深圳车主");
        enter(search, "D123");
        waitForText(search, "车牌号:粤B·D12345");
        // A plate match shows the plate row only, with the friend section hidden.
        assertEquals(View.GONE, search.findViewById(R.id.friend_layout).getVisibility());
        assertFalse(search.findViewById(R.id.friend_list).isShown());
        enter(search, "lrw3");
        // This user has no certified car, so a VIN search shows the prompt and its button instead
        // of the VIN list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_verify_layout).getVisibility());
        assertNotNull(findText(search, "去认证"));
        assertEquals(View.GONE, search.findViewById(R.id.vin_list).getVisibility());

        // three accounts named "用户160x": more than the two rows shown
        signIn("13912091601");
        signIn("13912091602");
        signIn("13912091603");
        signIn("13912000016");
        enter(search, "用户160");
        // More than the two rows shown match the name prefix, so "more" opens the full list, which
        // has both the first and last match.
        search.findViewById(R.id.friend_more).performClick();
        Activity more = opened(search).get();
        waitForText(more, "用户1603");
        assertNotNull(findText(more, "用户1601"));

        click(search, "推荐车友");
        Activity recommended = opened(search).get();
        waitForText(recommended, "用户1601");
    }

    /** A VIN searched again once the user's car is certified lists the rows, not the prompt. */
    @Test
    public void vinSearchListsTheRowsOnceACarIsCertified() {
        String phone = "13912000161";
        Activity search = searchPage(myTab(phone));
        enter(search, "lrw3");
        assertEquals(View.GONE, search.findViewById(R.id.vin_list).getVisibility());
        // The backend records a certified car for the phone, and signing in again lets the app see
        // it before the same search is repeated.
        backend.certifyCar(phone, "3", "301");
        signIn(phone);
        enter(search, "lrw3");
        assertEquals(View.VISIBLE, search.findViewById(R.id.vin_list).getVisibility());
    }

    /** The car-friend search page, from the my tab's follows page. */
    private static Activity searchPage(MainActivity main) {
        click(main, "关注与粉丝");
        Activity friends = opened(main).get();
        friends.findViewById(R.id.edit_query).performClick();
        idle(300);
        return opened(friends).get();
    }

    /** The chat with the seeded car owner, from the search page's message button. */
    private static ActivityController<Activity> chatWithCarOwner(Activity search) {
        enter(search, "深圳车主");
        final android.view.ViewGroup list = (android.view.ViewGroup) search.findViewById(R.id.friend_list);
        // The wait is on the list's rows being laid out, since the message button is found inside
        // the first row.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        }));
        list.getChildAt(0).findViewById(R.id.message).performClick();
        idle(300);
        ActivityController<Activity> chat = opened(search);
        // The longer idle lets the chat's history and draft load before callers read it.
        idle(1000);
        return chat;
    }

    /** The view with the id (error mark, sending spinner) shown on a message of the chat's list, or null. */
    private static View shownOnAMessage(android.support.v7.widget.RecyclerView list, int id) {
        View shown = null;
        // Only rows currently attached to the RecyclerView are checked. A later visible match
        // replaces an earlier one, so the lowest visible mark is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View mark = list.getChildAt(i).findViewById(id);
            if (mark != null && mark.getVisibility() == View.VISIBLE) {
                shown = mark;
            }
        }
        return shown;
    }

    private static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.input_edit)).setText(text);
        chat.findViewById(R.id.input_send).performClick();
        idle(1000);
    }

    /**
     * A private chat from the search page: a text sent is in the other user's history at the
     * stand-in, their answer comes in with the private-message push; a failed send is resent from
     * its error mark; text left unsent is the draft when the chat opens again.
     */
    @Test
    public void privateChatSendsReceivesResendsAndKeepsDrafts() {
        String phone = "13912000013";
        MainActivity main = myTab(phone);
        startPushFor(phone);
        // The push is started and a dot pushed before the chat opens, so the owner's reply later
        // reaches the open chat.
        backend.pushRedDot(phone);
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        Activity search = searchPage(main);
        Activity chat = chatWithCarOwner(search).get();

        send(chat, "你好，充电站几点开门？");
        waitForText(chat, "你好，充电站几点开门？");

        // the car owner's phone: my message is in their history; they answer
        App.setToken(backend.signIn("13800138000"));
        com.torsanor.app.ui.my.message.MessageApi.Chats history = com.torsanor.app.api.ApiFactory.messageApi()
                .getChatHistory(null, me, null, 10).toBlocking().first();
        // My message is the first entry of the owner's history with me.
        assertEquals("你好，充电站几点开门？", history.getData().get(0).getMessageContent());
        // The owner replies with my message's id as the reply target. The reply must then appear
        // in my open chat.
        com.torsanor.app.api.ApiFactory.messageApi().sendChat("早上七点", "{\"messageType\":0,\"content\":\"早上七点\"}",
                0, me, history.getData().get(0).getMessageId(), "owner-1").toBlocking().first();
        App.setToken(myToken);
        waitForText(chat, "早上七点");

        // a send that fails shows its error mark; resent from there it arrives
        backend.failNext("POST /chat/send", 1);
        send(chat, "谢谢");
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) chat.findViewById(R.id.list);
        assertTrue("no error mark", waitFor(() -> shownOnAMessage(list, R.id.error_image) != null));
        // Tapping the error mark opens the menu whose resend entry is clicked next.
        shownOnAMessage(list, R.id.error_image).performClick();
        idle(300);
        click(chat, "重新发送");
        // sent again with this account's token: neither spinner nor mark once the stand-in took it
        assertTrue(waitFor(() -> shownOnAMessage(list, R.id.progressBar) == null && shownOnAMessage(list, R.id.error_image) == null));
        App.setToken(backend.signIn("13800138000"));
        history = com.torsanor.app.api.ApiFactory.messageApi().getChatHistory(null, me, null, 10).toBlocking().first();
        // The newest message sits last in the history, so the resent text must be there.
        assertEquals("谢谢", history.getData().get(history.getData().size() - 1).getMessageContent());
        App.setToken(myToken);

        // text left unsent is kept as the draft
        ((TextView) chat.findViewById(R.id.input_edit)).setText("明天见");
        chat.onBackPressed();
        idle(300);
        assertTrue(chat.isFinishing());
        Activity again = chatWithCarOwner(search).get();
        assertEquals("明天见", ((TextView) again.findViewById(R.id.input_edit)).getText().toString());
        waitForText(again, "谢谢");
    }

    /**
     * Pictures in a chat: one picked from the album goes up through the upload (its bubble counting
     * the progress) and arrives at the other user as a picture message with the uploaded address.
     */
    @Test
    public void privateChatSendsAPicture() throws Exception {
        MainActivity main = myTab("13912000014");
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        ActivityController<Activity> chat = chatWithCarOwner(searchPage(main));

        java.io.File picture = new java.io.File(chat.get().getCacheDir(), "charger.png");
        // noise, so the file is large enough to go up in several pieces
        int[] pixels = new int[320 * 240];
        // The fixed seed gives the same noisy file on every run. Each pixel is opaque, with random
        // colour bits.
        java.util.Random random = new java.util.Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, 320, 240, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.get().findViewById(R.id.select_image).performClick();
        waitForText(chat.get(), "从相册选择");
        click(chat.get(), "从相册选择");
        Activity picker = opened(chat.get()).get();
        com.obvezo.appbase.mediapicker.Resource resource = new com.obvezo.appbase.mediapicker.Resource();
        resource.setFilename(picture.getName());
        resource.setFilePath(picture.getAbsolutePath());
        java.util.ArrayList<com.obvezo.appbase.mediapicker.Resource> picked = new java.util.ArrayList<>();
        picked.add(resource);
        // The result is delivered for the picker's own intent, so it matches the request code the
        // chat used.
        shadowOf(chat.get()).receiveResult(picker.getIntent(), Activity.RESULT_OK, new Intent().putExtra("select_result", picked));
        idle(300);
        // The send button's text counts the pictures picked: one here.
        click(chat.get(), "发送(1张)");
        final com.torsanor.app.ui.my.message.chat.ChatAdapter bubbles = (com.torsanor.app.ui.my.message.chat.ChatAdapter)
                ((android.support.v7.widget.RecyclerView) chat.get().findViewById(R.id.list)).getAdapter();
        // The second-to-last item is the new picture message, because a footer follows the last
        // message.
        final com.torsanor.app.bean.UserChatMessage bubble = bubbles.getItem(bubbles.getItemCount() - 2);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the bubble is neither sending nor failed. Its progress above
                // zero shows the upload reported progress.
                return !bubble.isSending() && !bubble.isSendError();
            }
        }));
        assertTrue(bubble.getProgress() > 0);

        App.setToken(backend.signIn("13800138000"));
        com.torsanor.app.bean.UserChatMessage sent = com.torsanor.app.api.ApiFactory.messageApi()
                .getChatHistory(null, me, null, 10).toBlocking().first().getData().get(0);
        App.setToken(myToken);
        assertEquals(1, sent.getMessageType());
        assertTrue(sent.getMediaObj().getImageUrl(), sent.getMediaObj().getImageUrl().contains("/files/upload/"));
        // The stored width matches the 320-pixel bitmap, and the ids tie the stored message to the
        // bubble shown.
        assertEquals(320, sent.getMediaObj().getWidth());
        assertEquals(sent.getMessageId(), bubble.getMessageId());
    }

    /**
     * A chat with the favourites' pick mode: from the chat's extra panel, 我的收藏 opens to pick; a favourite
     * station (its tab) and a favourite post go back to the chat as cards, and arrive in the other
     * user's history as a spot card and a post card.
     */
    @Test
    public void chatSendsAFavouriteSpotAndPost() {
        MainActivity main = myTab("13912000132");
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        // Both favourites are made through the API first, so the pick screen has a spot and a post
        // to offer.
        com.torsanor.app.api.ApiFactory.myApi().submitFavoriteSpot(1, "sz0001").toBlocking().first();
        com.torsanor.app.api.ApiFactory.communityApi().performAction("50002", 2, 6).toBlocking().first();
        Activity search = searchPage(main);
        ActivityController<Activity> chat = chatWithCarOwner(search);

        chat.get().findViewById(R.id.rich_content).performClick();
        idle(300);
        click(chat.get(), "收藏");
        Activity pick = opened(chat.get()).get();
        click(pick, "充电站");
        waitForText(pick, "彩田路万融大厦公共充电站");
        click(pick, "彩田路万融大厦公共充电站");
        // Picking finishes the screen at once. The result is handed back so the chat sends the
        // card.
        assertTrue(pick.isFinishing());
        returnResult(pick, chat.get());
        idle(200);

        chat.get().findViewById(R.id.rich_content).performClick();
        idle(300);
        click(chat.get(), "收藏");
        pick = opened(chat.get()).get();
        click(pick, "动态");
        waitForText(pick, "周六去惠州双月湾，沿途服务区都有快充。");
        // the row's cover takes the tap in pick mode
        View row = findText(pick, "周六去惠州双月湾，沿途服务区都有快充。");
        // Climbs from the text up through its parents until one of them holds the cover view that
        // takes the tap.
        while (row.findViewById(R.id.cover) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cover).performClick();
        assertTrue(pick.isFinishing());
        returnResult(pick, chat.get());
        idle(200);

        App.setToken(backend.signIn("13800138000"));
        List<com.torsanor.app.bean.UserChatMessage> history = com.torsanor.app.api.ApiFactory.messageApi()
                .getChatHistory(null, me, null, 10).toBlocking().first().getData();
        App.setToken(myToken);
        // Two cards in the order sent: the spot card first, then the post card.
        assertEquals(2, history.size());
        assertEquals(3, history.get(0).getMessageType());
        assertEquals("sz0001", history.get(0).getMediaObj().getSpotId());
        assertEquals(4, history.get(1).getMessageType());
        assertEquals("50002", history.get(1).getMediaObj().getModelId());

        // opened again, the history shows both cards (the spot looked up by its id)
        chat.get().onBackPressed();
        idle(300);
        Activity again = chatWithCarOwner(search).get();
        waitForText(again, "彩田路万融大厦公共充电站");
        assertNotNull(findText(again, "深圳车主:周六去惠州双月湾，沿途服务区都有快充。"));
    }

    /** Favourites in edit mode: two favourites ticked under 活动/资讯 are removed together. */
    @Test
    public void favouritesEditModeRemovesSeveral() {
        MainActivity main = myTab("13912000142");
        com.torsanor.app.api.ApiFactory.communityApi().performAction("903", 21, 6).toBlocking().first();
        com.torsanor.app.api.ApiFactory.communityApi().performAction("904", 22, 6).toBlocking().first();
        click(main, "我的收藏");
        Activity favourites = opened(main).get();
        waitForText(favourites, "深圳新增50座公共快充站");
        click(favourites, "编辑");
        click(favourites, "深圳新增50座公共快充站");
        click(favourites, "春季自驾活动");
        // The delete button's label counts the ticked items, so two ticks read as two.
        click(favourites, "删除2个选中收藏");
        click(favourites, "确定");
        waitForText(favourites, "还没有收藏活动/资讯");
        // The backend's first page of favourite topics must read back empty after the removal.
        assertTrue(com.torsanor.app.api.ApiFactory.myCollectApi().getFavoriteTopics(0, 0, 10).toBlocking().first().getData().isEmpty());
    }

    /** A favourite post from a city missing from the app's city list is listed under 动态. */
    @Test
    public void favouritePostFromAnUnlistedCityIsListed() {
        MainActivity main = myTab("13912000144");
        com.torsanor.app.ui.community.CommunityApi.PublishResult post = com.torsanor.app.api.ApiFactory.communityApi()
                .publishPost(2, "南京新街口的快充站开了", "2", null, "320102", new java.util.TreeMap<>(), new java.util.TreeMap<>()).toBlocking().first();
        // The post's own id and type come from the publish result.
        com.torsanor.app.api.ApiFactory.communityApi().performAction(post.data.modelId, post.data.modelType, 6).toBlocking().first();
        click(main, "我的收藏");
        Activity favourites = opened(main).get();
        click(favourites, "动态");
        waitForText(favourites, "南京新街口的快充站开了");
    }

    /**
     * A car friend's page from the search: the profile, the posts of the timeline; followed
     * from there, the stand-in has the follow and the button says so.
     */
    @Test
    public void userPageShowsTheTimelineAndFollows() {
        MainActivity main = myTab("13912000151");
        String me = App.getAccountUser().getId();
        Activity search = searchPage(main);
        enter(search, "深圳车主");
        final android.view.ViewGroup list = (android.view.ViewGroup) search.findViewById(R.id.friend_list);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        }));
        // The row's root opens the user page, unlike its message button, which opens a chat.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        idle(300);
        Activity page = opened(search).get();
        waitForText(page, "周六去惠州双月湾，沿途服务区都有快充。");
        assertNotNull(findText(page, "周末常跑惠州"));

        click(page, "+ 关注");
        waitForText(page, "已关注");
        // 10001 is the seeded owner's id. My id must be among their fans after following.
        List<com.torsanor.app.bean.AccountUser> fans = com.torsanor.app.api.ApiFactory.followAndFansApi()
                .fansList("10001", 1, 20).toBlocking().first().getData();
        boolean found = false;
        for (com.torsanor.app.bean.AccountUser fan : fans) {
            found |= fan.getId().equals(me);
        }
        assertTrue(found);
    }

    /**
     * The follows and fans of the my tab: a follow shows in the follows, unfollowed from its
     * row the list reads back empty; an account that follows me is among my fans.
     */
    @Test
    public void followsAndFansReadBackTheirChanges() {
        MainActivity main = myTab("13912000171");
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        com.torsanor.app.api.ApiFactory.communityApi().performAction("10001", 1, 4).toBlocking().first();
        App.setToken(backend.signIn("13800138000"));
        com.torsanor.app.api.ApiFactory.communityApi().performAction(me, 1, 4).toBlocking().first();
        App.setToken(myToken);

        click(main, "关注与粉丝");
        final Activity friends = opened(main).get();
        waitForText(friends, "深圳车主");
        // the button on the follows page (the fans page may sit first among the pager's views)
        final View[] found = new View[1];
        // Polls the pager's fragments for the follows page while it is the visible one, since its
        // button may appear only after loading.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment page : visibleFragments((android.support.v4.app.FragmentActivity) friends)) {
                    if (page instanceof com.torsanor.app.ui.my.followandfans.UserFriendsFragment && page.getUserVisibleHint()) {
                        found[0] = findText(page.getView(), "已关注");
                    }
                }
                return found[0] != null;
            }
        }));
        View unfollow = found[0];
        // Climbs from the text up to the first clickable ancestor, which takes the unfollow tap.
        while (!unfollow.isClickable()) {
            unfollow = (View) unfollow.getParent();
        }
        unfollow.performClick();
        waitForText(friends, "暂无关注");
        // The backend's follow list must have no entries left after the unfollow.
        assertFalse(com.torsanor.app.api.ApiFactory.followAndFansApi().followList(me, 1, 20).toBlocking().first()
                .getData().iterator().hasNext());

        click(friends, "粉丝");
        waitForText(friends, "深圳车主");
    }

    /**
     * Signed out: a user's page opened from a name in a comment shows the user's posts; the new
     * spots' link asks for a sign-in first instead of opening a page for no account.
     */
    @Test
    public void signedOutUserPageShowsAndNewSpotsAskForSignIn() {
        App.logout();
        MainActivity main = startMain();
        com.torsanor.app.bean.AccountUser owner = new com.torsanor.app.bean.AccountUser();
        owner.setId("10001");
        owner.setNickname("深圳车主");
        // The page is opened directly with a bare user carrying only an id and a nickname, as a
        // name in a comment would.
        com.torsanor.app.ui.my.mainpage.UserPageFragment.open(main, owner);
        waitForText(opened(main).get(), "周六去惠州双月湾，沿途服务区都有快充。");

        // With no account, the new spots link must start a sign-in screen instead of a page.
        com.torsanor.app.utils.AppNavigator.handleLink(main, "cl://msg/newplugs", null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(next.getStringExtra("fragment_name"), next.getStringExtra("fragment_name").endsWith("RegisteFragment")
                || next.getStringExtra("fragment_name").endsWith("LoginFragment"));
    }

    /**
     * Errors the favourites rest on: in edit mode with nothing ticked the delete sends nothing; a
     * spot card whose send fails shows its error mark and, resent from there, arrives.
     */
    @Test
    public void favouritesDeleteNothingTickedAndAFailedCardIsResent() {
        MainActivity main = myTab("13912000143");
        String me = App.getAccountUser().getId();
        String myToken = App.getToken();
        com.torsanor.app.api.ApiFactory.communityApi().performAction("904", 22, 6).toBlocking().first();
        com.torsanor.app.api.ApiFactory.myApi().submitFavoriteSpot(1, "sz0001").toBlocking().first();
        click(main, "我的收藏");
        Activity favourites = opened(main).get();
        waitForText(favourites, "深圳新增50座公共快充站");
        click(favourites, "编辑");
        // The action request count is taken before deleting with nothing ticked. It must be
        // unchanged, with no confirm dialog shown.
        int actions = backend.requestCount("POST /social/action");
        click(favourites, "删除选中收藏");
        assertNull(findText(favourites, "确定"));
        assertEquals(actions, backend.requestCount("POST /social/action"));
        favourites.finish();

        ActivityController<Activity> chat = chatWithCarOwner(searchPage(main));
        chat.get().findViewById(R.id.rich_content).performClick();
        idle(300);
        click(chat.get(), "收藏");
        Activity pick = opened(chat.get()).get();
        click(pick, "充电站");
        waitForText(pick, "彩田路万融大厦公共充电站");
        // The failure is armed before the pick, because picking sends the card at once.
        backend.failNext("POST /chat/send", 1);
        click(pick, "彩田路万融大厦公共充电站");
        returnResult(pick, chat.get());
        idle(200);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) chat.get().findViewById(R.id.list);
        // the card is the last message (the footer follows it)
        int card = list.getAdapter().getItemCount() - 2;
        // Scrolling and a layout pass attach the card's row, so its error mark can be found.
        list.scrollToPosition(card);
        list.requestLayout();
        idle(300);
        View error = CommunityJobsTest.row(list, card).findViewById(R.id.error_image);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        idle(300);
        click(chat.get(), "重新发送");
        idle(1000);
        App.setToken(backend.signIn("13800138000"));
        List<com.torsanor.app.bean.UserChatMessage> history = com.torsanor.app.api.ApiFactory.messageApi()
                .getChatHistory(null, me, null, 10).toBlocking().first().getData();
        App.setToken(myToken);
        // Only one message is stored: the failed send left nothing, and the resend arrived.
        assertEquals(1, history.size());
        assertEquals("sz0001", history.get(0).getMediaObj().getSpotId());
    }

    /** The sign-in page the activity started last. */
    private static void assertAsksForSignIn(Activity from) {
        // Consumes the next started intent, which must name a registration or login fragment.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        String page = next.getStringExtra("fragment_name");
        assertTrue(page, page.endsWith("RegisteFragment") || page.endsWith("LoginFragment"));
    }

    /**
     * Signed out, the links to the account's own fans and page ask for a sign-in first; another
     * user's fans open for anyone.
     */
    @Test
    public void signedOutFansAndMyPageLinksAskForSignIn() {
        App.logout();
        MainActivity main = startMain();
        com.torsanor.app.utils.AppNavigator.handleLink(main, "cl://user/fans", null);
        assertAsksForSignIn(main);
        com.torsanor.app.utils.AppNavigator.handleLink(main, "cl://user/mypf", null);
        assertAsksForSignIn(main);

        // With another user's id, the fans page opens even signed out.
        com.torsanor.app.utils.AppNavigator.handleLink(main, "cl://user/fans?uid=10001", null);
        Activity fans = opened(main).get();
        assertNotNull(fans.findViewById(R.id.pager));
        waitForText(fans, "粉丝");
    }

    /** A review written at a spot is among my reviews with its spot; the question tab is empty. */
    @Test
    public void myReviewsShowTheReviewWritten() {
        MainActivity main = myTab("13912000191");
        com.torsanor.app.api.ApiFactory.communityApi().publishSpotPost(11, "快充很稳，车位也好找。",
                new java.util.HashMap<String, String>(), new java.util.HashMap<String, String>(), "sz0001").toBlocking().first();
        click(main, "我的点评");
        Activity reviews = opened(main).get();
        waitForText(reviews, "快充很稳，车位也好找。");
        // The rating bar must take less than half the window's width.
        assertTrue(reviews.findViewById(R.id.rating).getWidth() < reviews.getWindow().getDecorView().getWidth() / 2);
        // The review count label reads one for the single review written.
        assertNotNull(findText(reviews, "点评(1)"));
        // the row carries its spot: the station's name and place
        assertTrue(texts(reviews).containsAll(java.util.Arrays.asList("彩田路万融大厦公共充电站", "广东省 深圳市")));
    }
}
