/*
 * Drives the points features through the real screens and the HTTP API: the welfare tab's score,
 * product rows and refresh, the exchange of one product, the address book, the address form's
 * checks, the points history and an order's detail. Most tests log in first, then act on views and
 * compare the screen with what HttpApi returns. A child screen opened for a result is taken with
 * next(), and back() hands its result to the parent, so the parent's request intent must be
 * captured before next() is called. Every points deduction uses CUTLERY, so each one is 120.
 */
package cn.fennedex.mom.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fennedex.mom.AppTest;
import cn.fennedex.mom.R;
import cn.fennedex.mom.config.UserConfig;
import cn.fennedex.mom.model.Address;
import cn.fennedex.mom.model.Point;
import cn.fennedex.mom.model.PointOrder;
import cn.fennedex.mom.model.User;
import cn.fennedex.mom.model.Welfare;
import cn.fennedex.mom.net.HttpApi;
import cn.fennedex.mom.ui.MainActivity;
import cn.fennedex.mom.ui.me.AddAddressActivity;
import cn.fennedex.mom.ui.me.AddressListActivity;
import cn.fennedex.mom.ui.me.PointOrderActivity;
import cn.fennedex.mom.ui.me.PointOrderDetailActivity;
import cn.fennedex.mom.ui.welfare.ExChangeActivity;
import cn.fennedex.mom.ui.welfare.ScoreDetailActivity;
import cn.fennedex.mom.ui.welfare.SelectAddressActivity;
import cn.fennedex.mom.view.FragmentTabHost;

/** The 福利 tab, the points exchange, the address book and the points history / orders. */
public class WelfareTest extends AppTest {

    /**
     * Built with Gson from JSON so the id and point strings are set as the server would send them;
     * point "120" is the cost every test below subtracts.
     */
    private static final Welfare CUTLERY = new Gson().fromJson(
            "{\"id\":\"4\",\"title\":\"宝宝餐具套装\",\"point\":\"120\"}", Welfare.class);

    @Test
    public void welfareTabShowsMyPointsAndProductsReloadsOnZoomAndEndsLoadMore() {
        login();
        View tab = openWelfareTab();
        // The header score is read from the screen and must match the server's value from
        // myScore().
        int score = Integer.parseInt(text(tab, R.id.score));
        assertEquals(score, myScore());
        ListView list = (ListView) tab.findViewById(R.id.list);
        // ListViewUtil gives the list the height of all its rows, so every row is laid out.
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("婴儿推车", text(first, R.id.title));
        assertEquals("1299.00元", text(first, R.id.price));
        assertEquals("800", text(first, R.id.score));
        assertEquals("轻便可折叠", text(first, R.id.sub_title));
        assertTrue(text(first, R.id.surplus).matches("\\d+/\\d+"));
        for (int i = 0; i < list.getChildCount(); i++) {
            Welfare w = (Welfare) list.getAdapter().getItem(i);
            // The division is done in double so it isn't truncated to zero before scaling. For
            // example, score 1000 on a 800-point item gives 125, capped to 100; score 50 on a
            // 120-point item gives 41.
            int expected = Math.min(100, (int) ((double) score / Integer.parseInt(w.getPoint()) * 100));
            assertEquals(expected, ((ProgressBar) list.getChildAt(i).findViewById(R.id.progressbar)).getProgress());
        }

        // Points spent elsewhere show after pulling the header down.
        PointOrder order = new PointOrder();
        order.setProductId(CUTLERY.getId());
        order.setQuantity(1);
        // The order goes straight through the API, not the screen, so the score on the tab stays
        // stale until the list is refreshed.
        call(cb -> HttpApi.submitPointOrder(app(), order, cb));
        View refresh = tab.findViewById(R.id.boutique_refresh_load_view);
        // The drag runs downward from near the top, pulling the header; the score is checked only
        // after settle().
        drag(refresh, 10, 620);
        settle();
        assertEquals(String.valueOf(score - 120), text(tab, R.id.score));

        // Pulling up at the bottom: no more pages.
        tab.findViewById(R.id.scroll_view).scrollTo(0, 100000);
        drag(refresh, 300, 100);
        settle();
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void welfareTabWithoutPointsShowsZero() {
        // With no login, the header shows "0" rather than a server score.
        View tab = openWelfareTab();
        assertEquals("0", text(tab, R.id.score));
    }

    @Test
    public void exchangeWithAChosenAddressStoresTheOrderAndDeductsThePoints() {
        login();
        int score = myScore();
        ExChangeActivity exchange = startExchange(score);
        // indexOfSubList needs these texts side by side and in this order: title, cost label,
        // quantity, current score, cost and remainder. A score of 1000 expects "1000", "120",
        // "880".
        assertTrue(Collections.indexOfSubList(visibleTexts(exchange.getWindow().getDecorView()), Arrays.asList("宝宝餐具套装",
                "120积分", "1", "" + score, "120", "" + (score - 120))) >= 0);

        Address chosen = chooseFirstAddress(exchange);
        assertEquals(chosen.getReceiver(), text(exchange, R.id.tv_address_receiver));
        exchange.findViewById(R.id.bt_exchange_submit).performClick();
        settle();
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // A successful exchange closes the screen, and the server score drops by exactly the cost.
        assertTrue(exchange.isFinishing());
        assertEquals(score - 120, myScore());
        // Item 0 of page 1 is taken as the newest order, so this relies on the server listing
        // orders newest first.
        JsonObject newest = JsonParser.parseString(call(cb -> HttpApi.getPointOrders(app(), 1, cb)))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("宝宝餐具套装", newest.get("title").getAsString());
        // The order keeps the address text that the exchange screen displayed.
        assertEquals(text(exchange, R.id.tv_address_addr), newest.get("address").getAsString());
    }

    @Test
    public void exchangeNeedsAnAddressAndEnoughPoints() {
        // The seed's third user has 50 points and no address of their own to begin with.
        String token = call(cb -> HttpApi.login(app(), "13800000002", PASSWORD, cb));
        UserConfig.getInstance().saveUser(new User("13800000002", "13800000002", token));
        Address a = new Address();
        a.setReceiver("乐乐妈");
        a.setPhone("13800000002");
        a.setStreet("漕溪北路1号");
        // An address added through the API gives the selection list a row to pick.
        call(cb -> HttpApi.addAddress(app(), a, cb));

        ExChangeActivity exchange = startExchange(50);
        // The score comes from the intent extra, so 50 minus 120 is shown as "-70", a negative
        // remainder.
        assertEquals("-70", text(exchange, R.id.tv_exchange_remain));
        exchange.findViewById(R.id.bt_exchange_submit).performClick();
        // With no address chosen, submit stops at this toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        chooseFirstAddress(exchange);
        exchange.findViewById(R.id.bt_exchange_submit).performClick();
        settle();
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        // The server refuses the exchange: the screen stays open and the score is still 50.
        assertFalse(exchange.isFinishing());
        assertEquals(50, myScore());
    }

    @Test
    public void addressesAreAddedEditedAndDeleted() {
        login();
        AddressListActivity list = start(new Intent(app(), AddressListActivity.class));
        View root = list.getWindow().getDecorView();

        viewWithText(root, "添加").performClick();
        // The request intent is captured before next() so that back() can later match the result
        // to this request.
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddAddressActivity form = next(list);
        type(form, R.id.receiver_edit, "李四");
        type(form, R.id.phone_edit, "13900000000");
        pickFirstRegion(form);
        // The dialog's default selection is accepted, and that yields this region text.
        assertEquals("北京市 北京市 东城区", text(form, R.id.region_text));
        type(form, R.id.street_edit, "东四大街1号");
        // Turning the switch on makes the saved row show its default marker.
        form.findViewById(R.id.default_switch).performClick();
        save(form);
        back(list, addIntent, form);
        // The row is the parent of the text that joins region and street with a space.
        View row = (View) viewWithText(root, "北京市 北京市 东城区 东四大街1号").getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.address_default).getVisibility());

        row.findViewById(R.id.address_edit).performClick();
        Intent editIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        // 9528 is the request code for editing; choosing an address uses 8888.
        assertEquals(9528, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        form = next(list);
        assertEquals("李四", text(form, R.id.receiver_edit));
        assertEquals("北京市 北京市 东城区", text(form, R.id.region_text));
        // The edit form is filled from the stored address, including the default switch.
        assertTrue(((SwitchButton) form.findViewById(R.id.default_switch)).isChecked());
        type(form, R.id.street_edit, "东四大街2号");
        save(form);
        back(list, editIntent, form);
        List<String> texts = visibleTexts(root);
        assertTrue(texts.contains("北京市 北京市 东城区 东四大街2号"));
        // The edit replaces the old street and does not add a second address.
        assertFalse(texts.contains("北京市 北京市 东城区 东四大街1号"));

        row = (View) viewWithText(root, "北京市 北京市 东城区 东四大街2号").getParent();
        row.findViewById(R.id.address_edit).performClick();
        editIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        form = next(list);
        // Deleting happens from the edit form behind a confirm dialog; right_button confirms it.
        form.findViewById(R.id.delete_layout).performClick();
        settle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(viewWithText(confirm, "确定要删除地址?"));
        confirm.findViewById(R.id.right_button).performClick();
        settle();
        // The form still ends with RESULT_OK after a delete, and the list then drops the row.
        back(list, editIntent, form);
        assertNull(viewWithText(root, "北京市 北京市 东城区 东四大街2号"));
    }

    @Test
    public void addressFormChecksEachFieldInTurn() {
        login();
        AddAddressActivity form = start(new Intent(app(), AddAddressActivity.class));
        // Each save reports only the first empty field in the order receiver, phone, region,
        // street, so filling one field at a time walks through the toasts.
        save(form);
        assertEquals("收货人姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.receiver_edit, "李四");
        save(form);
        assertEquals("收货人电话不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.phone_edit, "13900000000");
        save(form);
        assertEquals("请选择收货人所在城市！", ShadowToast.getTextOfLatestToast());
        pickFirstRegion(form);
        save(form);
        assertEquals("请输入收货人详细地址！", ShadowToast.getTextOfLatestToast());
        // The street is still empty, so the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void pointHistoryShowsReasonsAndAnOrderOpensItsDetail() {
        login();
        ScoreDetailActivity details = start(new Intent(app(), ScoreDetailActivity.class));
        List<?> points = details.refreshHelper.getData();
        int at = 0;
        // The search finds the first 1000-point entry; if there is none, get() throws and the test
        // fails.
        while (((Point) points.get(at)).getPoint() != 1000) {
            at++;
        }
        // The row is built through getView with no recycled view, so it needn't be on screen.
        View row = details.listView.getAdapter().getView(at, null, details.listView);
        assertEquals("注册奖励", text(row, R.id.point_detail_reason));
        assertEquals("+1000", text(row, R.id.point_detail_point));

        PointOrderActivity orders = start(new Intent(app(), PointOrderActivity.class));
        List<?> data = orders.refreshHelper.getData();
        int pos = 0;
        // The order list holds Welfare items, and each one is matched by getOrderNo().
        while (!"P20260601000001".equals(((Welfare) data.get(pos)).getOrderNo())) {
            pos++;
        }
        ListView lv = orders.listView;
        // pos is passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        Intent intent = shadowOf(orders).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("order.id"));
        assertEquals("P20260601000001", intent.getStringExtra("order.no"));
        PointOrderDetailActivity detail = next(orders);
        // These fields must appear on the detail screen as one unbroken run, in this order.
        List<String> fields = Arrays.asList("P20260601000001", "王小雨", "13800000000",
                "北京市 北京市 朝阳区 建国路88号", "宝宝餐具套装", "120积分", "1", "120",
                "顺丰速运", "SF1000000001", "400-000-0000");
        assertTrue(Collections.indexOfSubList(visibleTexts(detail.getWindow().getDecorView()), fields) >= 0);
    }

    // ---- helpers ----

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static View openWelfareTab() {
        MainActivity main = start(new Intent(app(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        settle();
        // The refresh view's parent serves as the tab root for later lookups of the score and the
        // list.
        return (View) main.findViewById(R.id.boutique_refresh_load_view).getParent();
    }

    private static ExChangeActivity startExchange(int score) {
        Intent intent = new Intent(app(), ExChangeActivity.class);
        intent.putExtra("extra_welfare", CUTLERY);
        // The score is handed over as an extra rather than fetched, which lets the shortage test
        // pass 50.
        intent.putExtra("extra_user_score", score);
        return start(intent);
    }

    /** Taps the address row, picks the first address in SelectAddressActivity and hands it back (8888). */
    private static Address chooseFirstAddress(ExChangeActivity exchange) {
        exchange.findViewById(R.id.rl_exchange_address).performClick();
        Intent request = shadowOf(exchange).peekNextStartedActivityForResult().intent;
        assertEquals(8888, shadowOf(exchange).peekNextStartedActivityForResult().requestCode);
        SelectAddressActivity select = next(exchange);
        ListView lv = (ListView) select.findViewById(R.id.lv_addressList);
        Address first = (Address) lv.getAdapter().getItem(0);
        // Clicking the first row picks it and should finish the selection screen with RESULT_OK,
        // which back() checks.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        back(exchange, request, select);
        return first;
    }

    private static void back(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // receiveResult finds the request code recorded for this intent and calls the parent's
        // onActivityResult with the child's result.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static void pickFirstRegion(AddAddressActivity form) {
        form.findViewById(R.id.region_layout).performClick();
        // The region dialog is confirmed with its default choice.
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static void save(Activity form) {
        // The search for the save label is limited to top_bar, so another view with the same text
        // can't match.
        viewWithText(form.findViewById(R.id.top_bar), "保存").performClick();
        settle();
    }

    private static int myScore() {
        // The score arrives as text; anything that isn't numeric fails with NumberFormatException.
        return Integer.parseInt(call(cb -> HttpApi.getScore(app(), cb)));
    }
}
