/*
 * Drives the charging tab and the screens it opens end to end under Robolectric, the way a user
 * would: clicks, typed searches, scrolls, slider drags, a scanned camera frame. It then checks
 * what the screens show, which requests reached the test backend and what was stored. Each test
 * starts MainActivity through the AppTest helpers, some after signing in and some after the push
 * service has fetched its spot packages. The static helpers here find shown views, markers, lists
 * and distance texts for those checks. Before each test the location and camera permissions are
 * granted and the position is fixed, so distances and nearby searches share one centre.
 */
package com.torsanor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.torsanor.app.bean.Spot;
import com.torsanor.app.ui.charging.ChargerPoint;
import com.torsanor.app.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The charging tab's jobs: map, list, search, filters, one spot, navigation, scan, route, address search. */
public class ChargingMapJobsTest extends AppTest {

    @Before
    public void fixAtShenzhenCentre() {
        // Granted before any screen starts, so location and scanning run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA);
        // The map centre, the list distances and the straight navigation leg below are all
        // measured from this fix.
        fix(22.54, 114.06);
    }

    /** The spot packages fetched by the push service the splash starts, then MainActivity. */
    static MainActivity startMainWithSpots() {
        // The order matters: the spot packages are fetched before MainActivity starts, so its
        // first map and list already have spots to show.
        startPushWithSpots();
        return startMain();
    }

    static AMap map(Activity activity) {
        // Takes the first shown TextureMapView in the window; it throws NullPointerException when
        // none is shown.
        return find(activity.getWindow().getDecorView(), TextureMapView.class).getMap();
    }

    /** Pulls the shown SwipeRefreshLayout under root, as a finger's pull ends in its listener. */
    static void pullToRefresh(View root) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout refresh = find(root, android.support.v4.widget.SwipeRefreshLayout.class);
        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter,
        // so the field is read by reflection and called directly. No spinner animation runs, and
        // the call fails when no listener was set.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and in child order: a view is checked before its children, and only a shown
        // view counts, so a hidden instance of the type is passed over in favour of a later shown
        // one.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no shown view of the type lies under view.
        return null;
    }

    static List<Object> markerObjects(AMap map, Class<?> type) {
        List<Object> out = new ArrayList<>();
        // Only the markers on screen count, matched by the object attached to each. Markers
        // holding another object, or none, are left out, so Spot.class and ChargerPoint.class give
        // two separate sets.
        for (Marker m : map.getMapScreenMarkers()) {
            if (type.isInstance(m.getObject())) {
                out.add(m.getObject());
            }
        }
        return out;
    }

    static void search(Activity activity, String text) {
        android.widget.EditText input = (android.widget.EditText) activity.findViewById(R.id.edit_query);
        input.setText(text);
        // Acts like the keyboard's search key: the text is set first, and then the editor action
        // goes to the field's listener.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle(500);
    }

    static RecyclerView listWithRows(Activity activity, int rows) {
        RecyclerView[] list = new RecyclerView[1];
        // The one-element array lets the lambda hand the list out of waitFor.
        waitFor(() -> {
            list[0] = findList(activity.getWindow().getDecorView());
            // The list must be found, have an adapter, and hold at least rows items. waitFor's
            // outcome is not checked, so the caller gets the last list seen.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() >= rows;
        });
        return list[0];
    }

    @Test
    public void theMapShowsSpotsAroundTheFixClustersWhenZoomedOutAndTheHelpDialog() {
        MainActivity main = startMainWithSpots();
        AMap map = map(main);
        // the my-location button brings the camera back to the fix and the spots around it
        main.findViewById(R.id.location).performClick();
        // The location button moves the camera, and the spot markers may take a few frames to
        // appear, hence the wait.
        assertTrue(waitFor(() -> !markerObjects(map, Spot.class).isEmpty()));
        for (Object o : markerObjects(map, Spot.class)) {
            Spot spot = (Spot) o;
            // Each spot must lie within 0.2 degrees of latitude of the fix at 22.54, that is,
            // between 22.34 and 22.74.
            assertTrue(spot.getName(), Math.abs(spot.getLatitude() - 22.54) < 0.2);
        }
        float zoom = map.getCameraPosition().zoom;
        // Six zoom-out clicks, each followed by 300 ms, must lower the zoom. After that, markers
        // carrying ChargerPoint objects must show up.
        for (int i = 0; i < 6; i++) {
            main.findViewById(R.id.map_zoom_out).performClick();
            idle(300);
        }
        assertTrue(map.getCameraPosition().zoom < zoom);
        assertTrue(waitFor(() -> !markerObjects(map, ChargerPoint.class).isEmpty()));
        main.findViewById(R.id.help).performClick();
        idle(300);
        assertNotNull(findText(main, "超级充电"));
        // its three type glyphs, on the dialog's white page, each in a colour of its own
        java.util.Set<Integer> glyphs = new java.util.HashSet<>(java.util.Collections.singleton(0xffffffff));
        for (int id : new int[]{R.id.super_speed, R.id.fast_speed, R.id.slow_speed}) {
            android.widget.TextView type = (android.widget.TextView) main.getWindow().getDecorView().findViewById(id);
            // Index 1 of getCompoundDrawables is the drawable above the text. The cast expects a
            // BitmapDrawable and fails on any other kind.
            android.graphics.Bitmap glyph = ((android.graphics.drawable.BitmapDrawable) type.getCompoundDrawables()[1]).getBitmap();
            glyphs.add(glyph.getPixel(glyph.getWidth() / 2, glyph.getHeight() / 2));
        }
        assertEquals(4, glyphs.size());
    }

    /** The tab's mode switch to the list, the one-time tip closed as a person would. */
    static RecyclerView listMode(MainActivity main) {
        // The menu button switches the tab from map to list. The tip's close button is clicked
        // only when it is shown, so the helper works both on the first opening and on later ones.
        main.findViewById(R.id.menu).performClick();
        RecyclerView list = listWithRows(main, 3);
        View close = main.getWindow().getDecorView().findViewById(R.id.close);
        if (close != null && close.isShown()) {
            close.performClick();
            idle(300);
        }
        return list;
    }

    static List<Integer> metres(Activity activity) {
        List<Integer> metres = new ArrayList<>();
        for (String text : texts(activity)) {
            // A number followed by the metre sign is taken as it stands, for example 800 gives
            // 800.
            if (text.matches("\\d+米")) {
                metres.add(Integer.parseInt(text.substring(0, text.length() - 1)));
            } else if (text.matches("\\d+(\\.\\d+)?公里")) {
                // A number followed by the two-character kilometre sign is scaled by 1000 and
                // truncated, for example 1.5 gives 1500. Texts of any other form are skipped.
                metres.add((int) (Double.parseDouble(text.substring(0, text.length() - 2)) * 1000));
            }
        }
        return metres;
    }

    static int top(View view) {
        // Uses screen coordinates, so views with different parents can be compared.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theListPagesOnScrollingRefreshesOnPullShowsTheOrderBannerAndARowOpensItsSpot() throws Exception {
        com.torsanor.app.bean.AccountUser user = signIn("13800014001");
        MainActivity main = startMainWithSpots();
        RecyclerView list = listMode(main);
        // Counted before paging, so that later a rise shows the next page came from a new search
        // request.
        int before = backend.requestCount("POST /spot/searchSpot");
        // 10 a page, nearest first
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 10));
        int firstPage = list.getAdapter().getItemCount();
        // scrolled to the end until the next page has come
        assertTrue(waitFor(() -> {
            // Each try scrolls a further 2000 px and allows 300 ms, until the adapter holds more
            // than the first page.
            list.scrollBy(0, 2000);
            idle(300);
            return list.getAdapter().getItemCount() > firstPage;
        }));
        assertTrue(backend.requestCount("POST /spot/searchSpot") > before);
        list.scrollToPosition(0);
        idle(300);
        // Read after returning to the top, so the distances are those of the first rows, in order
        // on screen.
        List<Integer> metres = metres(main);
        assertTrue(metres.size() >= 2);
        for (int i = 1; i < metres.size(); i++) {
            // Nearest first: each distance may not exceed the next, so 120, 450, 1500 passes and
            // 450, 120 fails.
            assertTrue(metres.toString(), metres.get(i - 1) <= metres.get(i));
        }

        // pull to refresh asks again
        int beforeRefresh = backend.requestCount("POST /spot/searchSpot");
        // Goes through the layout's own listener, as the end of a finger's pull would.
        pullToRefresh(main.getWindow().getDecorView());
        assertTrue(waitFor(() -> backend.requestCount("POST /spot/searchSpot") > beforeRefresh));

        // an open order (pushed to the signed-in device) shows the banner
        assertTrue(waitFor(() -> backend.broker().publishOrderStatus(user.getId(), "c2order", 200, 0,
                System.currentTimeMillis(), "sz0001", "sz0001-01", "") > 0));
        assertTrue(waitFor(() -> main.findViewById(R.id.status_action).isShown()));
        // the banner stands above the first row and the scan button below it
        View banner = (View) main.findViewById(R.id.status_action).getParent();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(top(first) >= top(banner) + banner.getHeight());
        // The scan button is looked up under the list's grandparent, so the one on this tab is
        // measured.
        assertTrue(top(((View) list.getParent().getParent()).findViewById(R.id.scan)) >= top(first) + first.getHeight());
        // its button opens the orders
        main.findViewById(R.id.status_action).performClick();
        // getNextStartedActivity also removes the intent from those recorded, so it is taken only
        // once.
        assertEquals(com.torsanor.app.ui.my.order.MyOrderFragment.class.getName(),
                shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
        // closed again (the order state is the app's, kept for the run)
        backend.broker().publishOrderStatus(user.getId(), "", 0, 0, System.currentTimeMillis(), "", "", "");
        assertTrue(waitFor(() -> !main.findViewById(R.id.status_action).isShown()));

        // a row opens its spot on the map
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The row's first text is its spot name, which the spot screen must then show.
        String name = texts(row).get(0);
        row.performClick();
        idle(300);
        Activity spotMap = next(main);
        assertTrue(waitFor(() -> findText(spotMap, name) != null));
    }

    @Test
    public void aKeywordSearchListsAndMapsTheMatchingSpotsAndTheWordIsKeptInTheHistory() {
        MainActivity main = startMainWithSpots();
        click(main, "搜索充电站");
        // next(main) is the history screen opened by the search entry, and the keyword is searched
        // there.
        Activity history = next(main);
        search(history, "福华三路");
        Activity results = next(history);
        // three seeded spots have the words in their names
        assertTrue(waitFor(() -> findText(results, "找到符合关键词\"福华三路\"的充点电3个") != null));
        // The three matching spots must be in the list before their rows are read.
        RecyclerView list = listWithRows(results, 3);
        for (int i = 0; i < 3; i++) {
            // The first text of each of the first three rows, the name, contains the keyword.
            assertTrue(texts(list.findViewHolderForAdapterPosition(i).itemView).get(0).contains("福华三路"));
        }
        click(results, "地图");
        AMap map = map(results);
        // one step out, the three are in view and no other spot is
        results.findViewById(R.id.map_zoom_out).performClick();
        // Exactly three Spot markers; any other spot drawn in view would raise the count.
        assertTrue(waitFor(() -> markerObjects(map, Spot.class).size() == 3));

        // the history screen opened again lists the word; a tap searches it again
        click(main, "搜索充电站");
        Activity reopened = next(main);
        // The history screen opened a second time must list the word as a row.
        RecyclerView words = listWithRows(reopened, 1);
        assertTrue(waitFor(() -> findText(words, "福华三路") != null));
        findText(words, "福华三路").performClick();
        Activity again = next(reopened);
        // The tapped word fills the query box of the results screen it opens.
        assertEquals("福华三路", ((android.widget.EditText) again.findViewById(R.id.edit_query)).getText().toString());

        // cleared all at once after the confirmation
        click(reopened, "删除");
        click(reopened, "确定");
        // The history screen finishes after the confirmation.
        assertTrue(waitFor(reopened::isFinishing));
        // Checked in the stored word table, not only in the shown list.
        assertEquals(0, com.torsanor.app.dao.DaoManager.getInstance(reopened).getDaoSession().getWordDao().loadAllSortByTime().size());
    }

    @Test
    public void theResultsLeftRightAfterTypingCloseQuietly() {
        MainActivity main = startMainWithSpots();
        click(main, "搜索充电站");
        Activity history = next(main);
        search(history, "福华三路");
        Activity results = next(history);
        ((android.widget.EditText) results.findViewById(R.id.edit_query)).setText("市民中心");
        // left before the typing pause ends the search
        openedScreens.get(openedScreens.size() - 1).pause().stop().destroy();
        // About a second of sleeping and idling in ten steps, so anything delayed from the typing
        // has had time to run after the screen is gone.
        for (int i = 0; i < 10; i++) {
            sleep(100);
            idle(100);
        }
        // nothing reached the crash reporter
        String[] crashes = new java.io.File(results.getFilesDir(), "crash").list();
        // list() gives null when the crash directory does not exist; that counts as no crash, the
        // same as an empty directory.
        assertEquals(0, crashes == null ? 0 : crashes.length);
    }

    @Test
    public void theSpotsAroundAPickedDestinationFollowTheRadiusSlider() {
        // Started without the spot packages, unlike the map tests above.
        MainActivity main = startMain();
        click(main, "搜索充电站");
        Activity history = next(main);
        search(history, "市民中心");
        Activity results = next(history);
        click(results, "查看关键词“市民中心”的目的地");
        Activity places = next(results);
        // the places matching the word (AMap search stand-in); the picked one opens the spots around it
        RecyclerView placeList = listWithRows(places, 1);
        assertTrue(waitFor(() -> findText(placeList, "深圳市民中心") != null));
        click(places, "深圳市民中心");
        // Picking a place finishes the places screen at once, before the next screen is taken.
        assertTrue(places.isFinishing());
        Activity around = next(places);
        assertNotNull(findText(around, "深圳市民中心附近"));
        // 12 seeded spots lie within 3 km of it, 6 within 1 km
        assertTrue(waitFor(() -> texts(around).contains("找到目的地3公里内的充点电12个")));
        // The first shown SeekBar on the screen is taken as the radius slider.
        android.widget.SeekBar slider = find(around.getWindow().getDecorView(), android.widget.SeekBar.class);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        // setProgress on its own would skip onStartTrackingTouch and onStopTrackingTouch, which a
        // finger's drag calls. Here the two calls bracket it, and progress 0 must give the 1 km
        // count.
        drag.onStartTrackingTouch(slider);
        slider.setProgress(0);
        drag.onStopTrackingTouch(slider);
        assertTrue(waitFor(() -> texts(around).contains("找到目的地1公里内的充点电6个")));
        assertTrue(waitFor(() -> listWithRows(around, 6) != null));
    }

    @Test
    public void sortAndFiltersNarrowTheListAndTheFilterIsSavedToTheAccount() {
        signIn("13800015001");
        MainActivity main = startMain();
        RecyclerView list = listMode(main);
        // sort: the best rated first (score 5 spots)
        click(main, "智能排序");
        click(main, "评分优先");
        // Passes once the sort label shows, the list has stopped animating, and the first row
        // holds the top-rated spot's name.
        assertTrue(waitFor(() -> findText(main, "评分最高") != null && !findList(main.getWindow().getDecorView()).isAnimating()
                && texts(list.findViewHolderForAdapterPosition(0).itemView).contains("红荔路翠湖公园充电服务站")));

        // attributes: super-fast only, saved as the preference
        click(main, "筛选");
        click(main, "超速");
        click(main, "保存为偏好");
        click(main, "确定");
        // Read back from the server through the filter API, blocking on the first item. The
        // super-fast choice must come back as spot type 4.
        assertTrue(waitFor(() -> Integer.valueOf(4).equals(com.torsanor.app.api.ApiFactory.filterApi()
                .getSpotSearchFilter().toBlocking().first().getData().getSpotType())));
        assertTrue(waitFor(() -> findText(main, "加载中...") == null));
        List<String> speeds = new ArrayList<>();
        // Every speed label in the list must be the super-fast one. At least two must be present,
        // so a nearly empty list does not pass; speeds is cleared on each try.
        assertTrue(speeds.toString(), waitFor(() -> {
            speeds.clear();
            for (String text : texts(list)) {
                // The pattern matches the three speed labels, built from the slow, fast and super
                // signs.
                if (text.matches("[慢快超]速")) {
                    speeds.add(text);
                }
            }
            return speeds.size() >= 2 && speeds.stream().allMatch("超速"::equals);
        }));

        // nearby: a hot city without spots leaves the list empty
        click(main, "全国");
        click(main, "北京市");
        click(main, "确定");
        assertTrue(waitFor(() -> findText(main, "北京市") != null && list.getAdapter().getItemCount() <= 1));

        // signed in again, the saved preference comes back with the account
        assertEquals(Integer.valueOf(4), signIn("13800015001").getAccountInfo().getPlugSearchFilter().getSpotType());
    }

    @Test
    public void anOpenFilterPanelOutlivesARotationAndStillCloses() {
        // Built directly rather than through startMain, so the controller is at hand for recreate.
        // It is added to openedScreens, where the other tests also take screens from.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        openedScreens.add(screen);
        idle(500);
        listMode(screen.get());
        click(screen.get(), "筛选");
        waitForText(screen.get(), "保存为偏好");
        // recreate destroys the activity and builds it again, as a configuration change does. The
        // panel must be shown again in the new instance, and its confirm button must still close
        // it.
        screen.recreate();
        waitForText(screen.get(), "保存为偏好");
        click(screen.get(), "确定");
        assertTrue(findText(screen.get(), "保存为偏好") == null);
    }

    @Test
    public void theSearchPreferenceIsShownAndSavedAgain() {
        signIn("13800016001");
        MainActivity main = startMain();
        main.findViewById(R.id.my).performClick();
        idle(300);
        click(main, "设置");
        Activity settings = next(main);
        click(settings, "通用设置");
        Activity common = next(settings);
        click(common, "搜索偏好设置");
        Activity preference = next(common);
        // The fast speed type is chosen; it must come back from the server as spot type 2.
        click(preference, "快速");
        // the operator picker: one operator chosen in the side list
        click(preference, "不限");
        assertNotNull(findText(preference, "全部运营商"));
        // A single operator is chosen in the picker, and the saved operator keys must then be
        // exactly "3".
        click(preference, "南粤电动");
        click(preference, "保存");
        assertTrue(waitFor(preference::isFinishing));
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.torsanor.app.bean.UserSearchFilter saved = com.torsanor.app.api.ApiFactory.filterApi().getSpotSearchFilter()
                .toBlocking().first().getData();
        assertEquals(Integer.valueOf(2), saved.getSpotType());
        assertEquals("3", saved.getOperatorKeys());
        // opened again, the saved choice shows checked
        click(common, "搜索偏好设置");
        Activity again = next(common);
        // A choice may be marked as selected on the text, as selected on its parent, or as a
        // checked Checkable; any one of these passes.
        assertTrue(findText(again, "快速").isSelected() || ((View) findText(again, "快速").getParent()).isSelected()
                || (findText(again, "快速") instanceof android.widget.Checkable && ((android.widget.Checkable) findText(again, "快速")).isChecked()));
    }

    /** Taps the view with this text under the root, as click() does for a screen. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // Climbs from the text to its first clickable ancestor, since a label inside a row is
        // often not clickable itself. If no ancestor is clickable, the topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(300);
    }

    static String spotLink(String spotId) {
        // The spot id's bytes are encrypted with Tea.encryptByDefaultKey and Base64-encoded
        // without line breaks, so the link stays on one line in the query.
        return "torsanor://spot/?id=" + android.util.Base64.encodeToString(
                com.obvezo.xxtea.Tea.encryptByDefaultKey(spotId.getBytes()), android.util.Base64.NO_WRAP);
    }

    @Test
    public void aSpotLinkShowsTheSpotOnItsMapWithItsPanelAndAnUnknownSpotIsSaidSo() {
        MainActivity main = startMain();
        // handleLink must report that it took the link. The return of the second call below is not
        // checked.
        assertTrue(com.torsanor.app.utils.AppNavigator.handleLink(main, spotLink("sz0013"), ""));
        Activity spotMap = next(main);
        AMap map = map(spotMap);
        // Exactly one spot marker, and it must be the linked spot.
        assertTrue(waitFor(() -> markerObjects(map, Spot.class).size() == 1
                && "sz0013".equals(((Spot) markerObjects(map, Spot.class).get(0)).getId())));
        assertTrue(waitFor(() -> findText(spotMap, "笋岗东路商务中心超级充电站") != null));

        com.torsanor.app.utils.AppNavigator.handleLink(main, spotLink("sz9999"), "");
        next(main);
        assertTrue(waitFor(() -> "充电站不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aRowsNavigateButtonGuidesInTheAppOrHandsTheSpotToTheMapApp() {
        MainActivity main = startMain();
        RecyclerView list = listMode(main);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String name = texts(row).get(0);
        Spot spot = null;
        // The row's spot is found by name among all stored spots; if names repeat, the last one
        // wins.
        for (Spot s : com.torsanor.app.dao.DaoManager.getInstance(main).getDaoSession().getSpotDao().loadAll()) {
            if (s.getName().equals(name)) {
                spot = s;
            }
        }
        assertNotNull(spot);
        tap(row, "导航");
        assertNotNull(findText(main, name));
        click(main, "语音导航");
        // peekNextStartedActivity leaves the intent in place for next(main). The extra named
        // endlnt holds the latitude and endlng the longitude, each compared to 1e-9.
        Intent navi = shadowOf(main).peekNextStartedActivity();
        assertEquals(spot.getLatitude(), navi.getDoubleExtra("endlnt", 0), 1e-9);
        assertEquals(spot.getLongitude(), navi.getDoubleExtra("endlng", 0), 1e-9);
        Activity guidance = next(main);
        assertTrue(waitFor(() -> com.amap.api.navi.AMapNavi.getInstance(guidance).isNavigating()));
        // a straight leg from the fix to the spot, measured for real
        float metres = com.amap.api.maps.AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(22.54, 114.06), spot.getLatLng());
        // Within 2 m of the straight-line distance from the fix, so the guided path is a single
        // straight leg.
        assertEquals(metres, com.amap.api.navi.AMapNavi.getInstance(guidance).getNaviPath().getAllLength(), 2);
        guidance.finish();

        // the map app, installed, gets the spot's coordinates
        shadowOf(main.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{
            packageName = "com.autonavi.minimap";
        }});
        tap(row, "导航");
        click(main, "高德地图");
        Intent amap = shadowOf(main).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", amap.getPackage());
        assertEquals(String.valueOf(spot.getLatitude()), amap.getData().getQueryParameter("lat"));
        assertEquals(String.valueOf(spot.getLongitude()), amap.getData().getQueryParameter("lon"));
    }

    /** A camera preview frame (NV21) showing the QR code of the text. */
    static byte[] qrFrame(String text, int size) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        // NV21 is a full-size luma plane followed by a half-size interleaved chroma plane, so a
        // size of 300 gives 90000 + 45000 = 135000 bytes. Chroma filled with 128 carries no
        // colour.
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each luma byte is 0 on a dark module and 255 on a light one; matrix.get takes x
                // before y.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void aScannedChargerCodeOrATypedNumberOpensTheChargerAndAnUnknownOneIsRefused() throws Exception {
        signIn("13800019001");
        MainActivity main = startMain();
        // the map's scan button, the code in front of the camera
        main.findViewById(R.id.scan).performClick();
        idle(300);
        Activity scan = next(main);
        com.zbar.ScannerView camera = find(scan.getWindow().getDecorView(), com.zbar.ScannerView.class);
        // The code carries the backend's address followed by the charger path for number 10201.
        byte[] frame = qrFrame(backend.url() + "pl/10201", 300);
        // onPreviewFrame is retried until it returns true. The message shows whether the preview
        // had started.
        assertTrue("previewing " + camera.isPreviewing(), waitFor(() -> camera.onPreviewFrame(frame, 300, 300)));
        idle(300);
        Activity charger = next(scan);
        assertTrue(waitFor(() -> texts(charger).contains("福华三路云创大厦超级充电站")));

        // typed: an empty number is refused on the spot, an unknown one by the server
        scan.findViewById(R.id.switch_input_layout).performClick();
        idle(300);
        scan.findViewById(R.id.submit_code).performClick();
        idle(300);
        assertEquals("请输入二维码编号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) scan.findViewById(R.id.input_text)).setText("99999");
        scan.findViewById(R.id.submit_code).performClick();
        idle(300);
        // The screen started for the unknown number, kept so it can be closed at the end.
        ActivityController<? extends Activity> unknown = opened(scan);
        assertTrue(waitFor(() -> "电桩不存在，请核对编号".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // the screen asks for the unknown number every 5 s and toasts the refusal: closed, or later tests see it
        unknown.pause().stop().destroy();
    }

    @Test
    public void aTripToAPlaceFoundByAddressSearchGetsChargingStopsAndIsUploaded() {
        String phone = "13800010001";
        signIn(phone);
        MainActivity main = startMain();
        main.findViewById(R.id.route).performClick();
        idle(300);
        Activity planner = next(main);
        // no destination yet: said so
        click(planner, "规划行程");
        // Checked straight after the click, so the refusal has to come without a round trip.
        assertEquals("请选择目的地", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The destination found by address search and handed back
        planner.findViewById(R.id.destination).performClick();
        idle(300);
        Activity select = next(planner);
        search(select, "惠州西湖");
        assertTrue(waitFor(() -> findText(select, "环城西路") != null));
        // A positive width means the result row is laid out, not just present in the tree.
        assertTrue(findText(select, "环城西路").getWidth() > 0);
        click(select, "环城西路");
        // Hands the selection screen's result back to the planner, which must then show the
        // destination.
        returnResult(select, planner);
        assertNotNull(findText(planner, "惠州西湖"));

        // the range, then the plan: the route (about 70 km) is longer, so spots 30 km along it are offered
        planner.findViewById(R.id.range).performClick();
        idle(300);
        // The range dialog's input is the first shown EditText in the planner's window.
        android.widget.EditText rangeInput = find(planner.getWindow().getDecorView(), android.widget.EditText.class);
        rangeInput.setText("60");
        click(planner, "确定");
        assertNotNull(findText(planner, "60公里"));
        click(planner, "规划行程");
        Activity stops = next(planner);
        assertTrue(waitFor(() -> findText(stops, "第1站：请选择续航范围内的充电站") != null));
        RecyclerView candidates = listWithRows(stops, 1);
        // The first candidate's name is kept, to find it on the planner and in the uploaded plan.
        String stop = texts(candidates.findViewHolderForAdapterPosition(0).itemView).get(0);
        candidates.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the rest of the way fits the range: the trip through the stop is returned
        assertTrue(waitFor(stops::isFinishing));
        // The stops screen finishes once the rest of the trip fits the range, and its result goes
        // back to the planner.
        returnResult(stops, planner);
        assertNotNull(findText(planner, "开始导航"));
        assertNotNull(findText(planner, stop));

        // the trip is uploaded at the next start
        startMain();
        // The backend's stored plans for this phone must mention both the destination and the
        // chosen stop.
        assertTrue(waitFor(() -> backend.pathPlans(phone).contains("惠州西湖") && backend.pathPlans(phone).contains(stop)));
    }
}
