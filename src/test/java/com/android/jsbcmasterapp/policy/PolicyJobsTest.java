/*
 * Runs the politics-question jobs P1–P7 and the rules R1–R3 against the app under Robolectric.
 * Most tests open the politics tab as a logged-in user, find fragment views by class through
 * ServicesJobsTest.find, then drive list rows, detail pages and the submit form, checking toasts
 * and the server's read-back. Tests run in name order, and the signed-in user lives in the static
 * MyApplication.userInfoBean, so login clears it first and p7 resets it for its guest case.
 * toastAfter resets the toast record before acting, so only a toast raised by the action itself is
 * returned.
 */
package com.android.jsbcmasterapp.policy;

import static com.android.jsbcmasterapp.services.ServicesJobsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.governmentservices.DateGetAge;
import com.android.jsbcmasterapp.model.ExtraJsonBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.navitems.NodeBean;
import com.android.jsbcmasterapp.policy.bean.PoliticsDetailBean;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** P1-P7: politics questions (list, detail, submit, departments, ranking, mine) and government services. */
@RunWith(AppRun.Runner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PolicyJobsTest extends AppRun {

    // ---- helpers

    static <T extends View> T view(View root, String id) {
        // Looks up an id by resource name under any view: a fragment page, a list cell or a
        // dialog.
        return root.findViewById(Res.getWidgetID(id));
    }

    static <T extends View> T view(Activity a, String id) {
        return a.findViewById(Res.getWidgetID(id));
    }

    static void tap(View v) {
        // The wait that follows has a condition that is already true, so it ends at its first
        // check. Whatever waitFor does before checking runs after every tap.
        v.performClick();
        waitFor("a tap", () -> true);
    }

    static String toastAfter(Runnable r) {
        // Reset first, so a toast left over from an earlier step cannot be returned. The wait then
        // returns whatever toast is latest when it first becomes non-null.
        ShadowToast.reset();
        r.run();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static <F extends Fragment> View page(FragmentActivity a, Class<F> type) {
        // Waits until the fragment exists and has created its view; find is then called again to
        // return that view.
        waitFor(type.getSimpleName(), () -> find(a, type) != null && find(a, type).getView() != null);
        return find(a, type).getView();
    }

    /** Logs in as the stand-in's account through the app's own login call. */
    static void login(Activity a) {
        // Clearing the static user makes the wait below depend on this login and not on one left
        // by an earlier test.
        MyApplication.userInfoBean = null;
        // -2 marks "no answer yet". The wait needs code 0 and a user object set, so a failed login
        // never satisfies it.
        int[] code = {-2};
        MeBiz.getInstance().login(a, 1, "13800000000", "123456", "", "", "", "", "", (c, msg, d) -> code[0] = c);
        waitFor("login", () -> code[0] == 0 && MyApplication.userInfoBean != null);
    }

    /** The app started and logged in, on the politics tab. */
    static MainActivity politicsTab() {
        MainActivity main = startApp();
        login(main);
        ViewGroup menu = view(main, "bottom_menu");
        // The bottom menu's third child, index 2, is the politics tab.
        menu.getChildAt(2).performClick();
        waitFor("the question list", () -> find(main, AskPoliticsFragment.class) != null
                && find(main, AskPoliticsFragment.class).getView() != null && rows(view(find(main, AskPoliticsFragment.class).getView(), "xRecyclerView")) > 0);
        return main;
    }

    /** Items of an XRecyclerView without header views (refresh header and footer left out). */
    static int rows(RecyclerView rv) {
        // For example, an adapter count of 12 gives 10 rows, as p1 expects on the first page.
        return rv.getAdapter().getItemCount() - 2;
    }

    /** The news cell at item index i (after the refresh header and header views). */
    static View row(RecyclerView rv, int i) {
        // Adapter position i+1 skips the refresh header at position 0. Scrolling first makes the
        // holder get bound so it can be found.
        rv.scrollToPosition(i + 1);
        waitFor("row " + i, () -> rv.findViewHolderForAdapterPosition(i + 1) != null);
        // BaseViewHolder's wrapper holds rl_head, artcle_type, then the cell
        return ((ViewGroup) rv.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.ll_base)).getChildAt(2);
    }

    static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    static Activity openFrom(Activity from, View tapped) {
        tapped.performClick();
        return launch(nextStarted(from));
    }

    static View detail(FragmentActivity a, String title) {
        View d = page(a, AskPoliticsDetailFragment.class);
        // Waits for both the detail fragment and its tv_title to show the expected title.
        waitFor("detail " + title, () -> title.equals(text(d, "tv_title")));
        return d;
    }

    // ---- jobs

    @Test
    public void p1_questionListInItsTabAndThroughArticleType90() {
        MainActivity main = politicsTab();
        View list = find(main, AskPoliticsFragment.class).getView();
        RecyclerView rv = view(list, "xRecyclerView");
        // The first page holds ten questions, the first of them already closed (已办结).
        assertEquals(10, rows(rv));
        assertEquals("公交12路晚班车间隔太长", text(row(rv, 0), "tv_title"));
        assertEquals("已办结", text(row(rv, 0), "tv_footer"));
        TextView badge = view(list, "tv_update_num");
        waitFor("the status badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        row(rv, 9);
        // Scrolling to the last row and then reporting the idle state triggers loading more; the
        // second page adds two rows, for 12.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> rows(rv) == 12);

        NodeBean node = new NodeBean();
        node.title = "问政广场";
        node.extraJsonBean = new ExtraJsonBean();
        node.extraJsonBean.articleType = 90;
        // A node with articleType 90 routes to a screen that embeds the same question-list
        // fragment.
        node.Route(main, node);
        FragmentActivity item = launch(nextStarted(main));
        View embedded = page(item, AskPoliticsFragment.class);
        waitFor("the embedded list", () -> rows(view(embedded, "xRecyclerView")) == 10);
    }

    @Test
    public void p2_questionDetailWithProgressScoreLikeAndComments() {
        MainActivity main = politicsTab();
        RecyclerView rv = view(find(main, AskPoliticsFragment.class).getView(), "xRecyclerView");
        FragmentActivity common = (FragmentActivity) openFrom(main, row(rv, 0));
        View d = detail(common, "公交12路晚班车间隔太长");
        // Three progress entries are listed for this question, along with two replies.
        assertEquals(3, ((RecyclerView) view(d, "recyclerView")).getAdapter().getItemCount());
        assertEquals("2", text(d, "replynum_tv"));
        waitFor("the comments", () -> view(d, "list_comment").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(d, "ll_score").getVisibility());
        // Submitting before any rating is refused.
        assertEquals("请先打分!", toastAfter(() -> tap(view(d, "tv_submit"))));
        RatingBar bar = view(d, "ratingBar");
        bar.setRating(4);
        // A rating of 4 is named 满意. After a successful evaluation the bar becomes an indicator
        // and can no longer be changed.
        assertEquals("满意", text(d, "tv_score"));
        assertEquals("评价成功", toastAfter(() -> tap(view(d, "tv_submit"))));
        assertTrue(bar.isIndicator());

        assertEquals("点赞成功", toastAfter(() -> tap(view(d, "prisedbtn"))));
        // The like count after liking is 4.
        assertEquals("4", text(d, "prisednum_tv"));

        tap(view(d, "reply_edittext"));
        Dialog reply = ShadowDialog.getLatestDialog();
        // The reply dialog's content holds one box whose child 0 is the text field and child 1 the
        // send control.
        ViewGroup box = (ViewGroup) ((ViewGroup) reply.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText("已经感觉到班次变多了");
        assertEquals("评论成功", toastAfter(() -> tap(box.getChildAt(1))));

        // Relaunching with the same Intent rereads the question. The rating of 4 is kept and
        // submit is hidden, likes stay 4, replies rise from 2 to 3, and a second like is refused.
        FragmentActivity again = launch(common.getIntent());
        View d2 = detail(again, "公交12路晚班车间隔太长");
        assertEquals(4f, ((RatingBar) view(d2, "ratingBar")).getRating(), 0);
        assertEquals(View.GONE, view(d2, "tv_submit").getVisibility());
        assertEquals("4", text(d2, "prisednum_tv"));
        assertEquals("3", text(d2, "replynum_tv"));
        assertEquals(Res.getString("hase_prised"), toastAfter(() -> tap(view(d2, "prisedbtn"))));

        // Tapping the category opens the list for that category, which holds three questions.
        Activity byCategory = openFrom(again, view(d2, "tv_category"));
        RecyclerView same = view(page((FragmentActivity) byCategory, PoliticsListFragment.class), "xRecyclerView");
        waitFor("questions of 交通出行", () -> rows(same) == 3);
    }

    /** The question form with a photo picked and its title and text filled in. */
    static Activity askWithPhoto(MainActivity main) throws Exception {
        Activity submit = openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_ask_question"));
        assertEquals(SubmitQuestionActivity.class, submit.getClass());
        // Grants read access before the add tile is tapped.
        shadowOf(submit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView images = view(submit, "images_recycle");
        // Position 0 of the image grid is the add tile while no photo is chosen.
        waitFor("the add tile", () -> images.findViewHolderForAdapterPosition(0) != null);
        tap(view(images.findViewHolderForAdapterPosition(0).itemView, "image_add"));
        Intent pick = nextStarted(submit);
        File photo = new File(submit.getCacheDir(), "bus.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        // Feeds the picker's result back by hand: RESULT_OK with the photo path in the
        // select_result string list.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The tips block hides once a photo has been chosen.
        assertEquals(View.GONE, view(submit, "ll_tips").getVisibility());
        ((EditText) view(submit, "et_title")).setText("地铁站电梯经常停运");
        ((EditText) view(submit, "et_content")).setText("人民广场站2号口电梯这周停了三天。");
        return submit;
    }

    @Test
    public void p3_submitQuestionWithPhoto() throws Exception {
        MainActivity main = politicsTab();
        Activity submit = askWithPhoto(main);
        tap(view(submit, "tv_submit"));
        // A successful submit finishes the form.
        waitFor("the question to be sent", submit::isFinishing);

        Activity mine = openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_my_question"));
        RecyclerView rv = view(page((FragmentActivity) mine, PoliticsListFragment.class), "xRecyclerView");
        waitFor("my questions", () -> rows(rv) > 0);
        assertEquals("地铁站电梯经常停运", text(row(rv, 0), "tv_title"));
        // The new question is first in my questions, with status 待审核.
        assertEquals("待审核", text(row(rv, 0), "tv_footer"));
        FragmentActivity d = (FragmentActivity) openFrom(mine, row(rv, 0));
        View detail = detail(d, "地铁站电梯经常停运");
        waitFor("the photo", () -> ((ViewGroup) view(detail, "ll_images")).getChildCount() == 1);
        PoliticsDetailBean[] sent = {null};
        PolicyBiz.getInstance().politicsDetail(d, d.getIntent().getStringExtra("id"), (c, m, b) -> sent[0] = b);
        waitFor("the question read back", () -> sent[0] != null);
        // The stored photo URL points at the local server, which shows the photo was uploaded
        // before the question was sent.
        assertTrue("uploaded photo url '" + sent[0].photos.get(0).url + "'", sent[0].photos.get(0).url.startsWith("http://127.0.0.1:18080/"));
        assertEquals("示例用户", text(detail, "tv_userName"));
    }

    @Test
    public void p3_failedPhotoUploadIsReportedAndNothingSent() throws Exception {
        Activity submit = askWithPhoto(politicsTab());
        // With the server down the photo upload fails, the upload-error string is shown, and the
        // form stays open.
        withServerDown(() -> assertEquals(submit.getString(Res.getStringID("imgs_uoload_error")), toastAfter(() -> tap(view(submit, "tv_submit")))));
        assertFalse(submit.isFinishing());
    }

    @Test
    public void p4_departmentsWithTheirCountsAndQuestions() {
        MainActivity main = politicsTab();
        FragmentActivity depts = (FragmentActivity) openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_department_type"));
        ViewPager pager = view(page(depts, DepartmentFragment.class), "viewPager");
        // Four department tabs are expected; the one at index 1 is titled 市住房和城乡建设局.
        waitFor("the department tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals("市住房和城乡建设局", pager.getAdapter().getPageTitle(1));
        DepartmentFragment tabs = find(depts, DepartmentFragment.class);
        Fragment[] second = new Fragment[1];
        waitFor("the second department's page", () -> {
            // Finds the child fragment whose "id" argument is "502", waiting until it has a view.
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) if ("502".equals(f.getArguments().getString("id"))) second[0] = f;
            return second[0] != null && second[0].getView() != null;
        });
        View item = second[0].getView();
        waitFor("its counts", () -> "4".equals(text(item, "tv_received")));
        assertEquals("3", text(item, "tv_handled"));
        assertEquals("1", text(item, "tv_solved"));
        assertEquals(2f, ((RatingBar) view(item, "ratingBar")).getRating(), 0);
        // Three non-question items are subtracted from the adapter count, leaving four questions.
        assertEquals(4, ((RecyclerView) view(item, "xRecyclerView")).getAdapter().getItemCount() - 3);
    }

    @Test
    public void p5_rankingOfTheDepartments() {
        MainActivity main = politicsTab();
        FragmentActivity ranking = (FragmentActivity) openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_ranking"));
        RecyclerView rv = view(page(ranking, PoliticsListFragment.class), "xRecyclerView");
        // Four ranked departments plus one extra item in the adapter; row(rv, 0) then yields the
        // top-ranked entry.
        waitFor("the ranking", () -> rv.getAdapter().getItemCount() == 1 + 4);
        View first = row(rv, 0);
        assertEquals("市教育局", text(first, "tv_name"));
        // The score is shown with one decimal, as "5.0".
        assertEquals("5.0", text(first, "tv_score"));
    }

    @Test
    public void p6_myQuestionsWithEveryStatus() {
        MainActivity main = politicsTab();
        Activity mine = openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_my_question"));
        RecyclerView rv = view(page((FragmentActivity) mine, PoliticsListFragment.class), "xRecyclerView");
        waitFor("my questions", () -> rows(rv) >= 4);
        ArrayList<String> footers = new ArrayList<>();
        // Builds "title/status" pairs, so each expected status is checked together with its
        // question.
        for (int i = 0; i < rows(rv); i++) footers.add(text(row(rv, i), "tv_title") + "/" + text(row(rv, i), "tv_footer"));
        assertTrue(footers.toString(), footers.contains("咨询新生入学材料/待审核"));
        assertTrue(footers.toString(), footers.contains("重复提交的问题/未通过"));
        assertTrue(footers.toString(), footers.contains("河道有异味/已受理"));
    }

    @Test
    public void p7_governmentServiceOpensTheWebAppAfterRealNameCheck() {
        MainActivity main = startApp();
        NewsListBean service = new NewsListBean();
        service.globalId = "92001";
        service.articleType = 92;
        service.title = "社保查询";
        service.extraJsonBean = new ExtraJsonBean();
        service.extraJsonBean.appUrl = "http://127.0.0.1:18080/web/shebao.html";
        service.extraJsonBean.name = "社保查询";
        // a guest who leaves the login screen leaves the service page too
        MyApplication.userInfoBean = null; // a test before may have left its user signed in (a static)
        service.Route(main, service);
        FragmentActivity guest = launch(nextStarted(main));
        // As a guest, the host starts login. Cancelling that login finishes the host.
        shadowOf(guest).receiveResult(nextStarted(guest), Activity.RESULT_CANCELED, null);
        waitFor("the empty page to close", guest::isFinishing);
        login(main);
        service.Route(main, service);
        FragmentActivity host = launch(nextStarted(main));
        Intent web = nextStarted(host);
        // Verification is needed only once, so the test accepts either route.
        if (web.getComponent().getClassName().endsWith("IdentityVerificationActivity")) { // not yet verified (another test may have done it)
            Activity identity = launch(web);
            ((EditText) view(identity, "et_name")).setText("张三");
            ((EditText) view(identity, "et_identity")).setText("11010519491231002X");
            tap(view(identity, "tv_submit"));
            waitFor("the notice", () -> ShadowDialog.getLatestDialog() instanceof GeneralNoticeSingleDialog);
            // Confirming the notice dialog lets the host go on to start the web app.
            tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
            web = nextStarted(host);
        }
        assertEquals("com.eldero.android.jssdklib.intent.WebviewCountActivity", web.getComponent().getClassName());
        // The app_url extra carries the service's appUrl unchanged, and the host finishes after
        // starting the web app.
        assertEquals("http://127.0.0.1:18080/web/shebao.html", web.getStringExtra("app_url"));
        waitFor("the host to close", host::isFinishing);
    }

    // ---- rules

    @Test
    public void r1_submitRefusesEmptyTitleOrContentAndCanHideTheName() {
        MainActivity main = politicsTab();
        Activity submit = openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_ask_question"));
        // An empty title is refused first, before the content is checked.
        assertEquals("请输入标题", toastAfter(() -> tap(view(submit, "tv_submit"))));
        ((EditText) view(submit, "et_title")).setText("  标题  ");
        ((EditText) view(submit, "et_content")).setText("   ");
        // Whitespace-only content is refused, so the content is judged after trimming; the form
        // stays open.
        assertEquals("请输入内容", toastAfter(() -> tap(view(submit, "tv_submit"))));
        assertFalse(submit.isFinishing());
        // image_state switches the question to anonymous, which is why the source reads 匿名用户.
        tap(view(submit, "image_state"));
        ((EditText) view(submit, "et_content")).setText("匿名内容");
        tap(view(submit, "tv_submit"));
        waitFor("the question to be sent", submit::isFinishing);
        Activity mine = openFrom(main, view(find(main, AskPoliticsFragment.class).getView(), "ll_my_question"));
        RecyclerView rv = view(page((FragmentActivity) mine, PoliticsListFragment.class), "xRecyclerView");
        waitFor("my questions", () -> rows(rv) > 0);
        // The title is stored trimmed, so "  标题  " comes back as "标题".
        assertEquals("标题", text(row(rv, 0), "tv_title"));
        assertEquals("匿名用户", text(row(rv, 0), "tv_source"));
    }

    @Test
    public void r2_detailShowsEachStatusItsWay() {
        MainActivity main = startApp();
        login(main);
        // Each case pairs a question id with the banner expected to show. For 90002 neither of the
        // two checked banners may show.
        String[][] cases = {{"90004", "ll_checking"}, {"90005", "ll_reject"}, {"90002", "ll_progress"}};
        for (String[] c : cases) {
            NodeBean node = new NodeBean();
            node.extraJsonBean = new ExtraJsonBean();
            node.extraJsonBean.articleType = 90;
            node.extraJsonBean.articleId = Integer.parseInt(c[0]);
            node.Route(main, node);
            FragmentActivity a = launch(nextStarted(main));
            View d = page(a, AskPoliticsDetailFragment.class);
            waitFor("detail " + c[0], () -> !text(d, "tv_title").isEmpty());
            for (String banner : new String[]{"ll_checking", "ll_reject"}) {
                // A banner must be visible only when it is the case's own banner, and gone
                // otherwise.
                assertEquals(c[0] + " " + banner, banner.equals(c[1]) ? View.VISIBLE : View.GONE, view(d, banner).getVisibility());
            }
            // The scoring block stays hidden for all three statuses.
            assertEquals(c[0], View.GONE, view(d, "ll_score").getVisibility());
        }
    }

    @Test
    public void r3_ageCountsWholeYearsUpToTheBirthday() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Born exactly 30 years ago today gives 30.
        c.add(Calendar.YEAR, -30);
        assertEquals(30, DateGetAge.getAge(DateGetAge.changeTimeToDate(f.format(c.getTime()))));
        // One day later the birthday is still to come this year, so the age is 29. Two months
        // earlier, at 952, it has already passed, giving 30.
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, DateGetAge.getAge(DateGetAge.changeTimeToDate(f.format(c.getTime()))));
        c.add(Calendar.MONTH, -2);
        assertEquals(30, DateGetAge.getAge(DateGetAge.changeTimeToDate(f.format(c.getTime()))));
        // An empty date string yields age 0.
        assertEquals(0, DateGetAge.getAge(DateGetAge.changeTimeToDate("")));
    }
}
