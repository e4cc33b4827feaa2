/*
 * Drives the graphic-text news detail screen end to end under Robolectric. Each test cold-starts
 * the app, opens the article from the home feed, waits for the bound views, then performs one user
 * action and checks both the screen and what the server reads back. Shared static helpers walk
 * view trees by text, by class, by resource name or for the first WebView, poll with waitFor, and
 * climb to the nearest ancestor with a click listener before tapping. loadedDetail is the common
 * entry point: it fires the WebView client's page-finished callback and drains the main looper, so
 * each action runs on a page that counts as drawn. DetailRulesTest reuses several of these
 * helpers.
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.activity.common.WebJsAssist;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.ReportDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** D1-D13: the graphic-text detail screen and what it offers. */
@RunWith(AppRun.Runner.class)
public class DetailJobsTest extends AppRun {
    /**
     * The feed cell text that the tests tap, and also the value expected in the detail's tv_title
     * after it opens.
     */
    static final String TITLE = "江苏发布：全省重点项目建设进展顺利";

    /** Cold start, tap the home feed cell with the title, start the screen it opens. */
    static Activity openFromFeed(String title) {
        MainActivity main = startApp();
        // A one-element array lets the polling lambda store the view it found, because a lambda
        // can only assign into an effectively final holder.
        View[] cell = new View[1];
        waitFor("feed cell " + title, () -> (cell[0] = find(main.getWindow().getDecorView(), title)) != null);
        View v = cell[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The matched TextView usually has no listener of its own, so the loop above climbs
        // parents until it reaches the clickable cell.
        v.performClick();
        // nextStarted yields the Intent the click asked to start, and launch creates that
        // activity. Nothing is started until launch runs.
        Intent intent = nextStarted(main);
        return launch(intent);
    }

    /**
     * Depth-first, pre-order search that returns the first visible TextView whose text equals the
     * string exactly. The isShown check skips hidden copies of the same text. It returns null when
     * nothing matches.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Resolves the id by its resource name through Res.getWidgetID. The generic return lets
     * callers assign to any View type, and a wrong type fails with ClassCastException at the
     * assignment.
     */
    static <T extends View> T view(Activity a, String id) {
        return a.findViewById(Res.getWidgetID(id));
    }

    /**
     * Returns the first WebView in depth-first child order, or null while the page holds none yet.
     */
    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void d1_feedCellOpensDetailWithPageAndBars() {
        Activity detail = openFromFeed(TITLE);
        // The article HTML is loaded as data with a base URL rather than by URL, so the wait needs
        // both the WebView and a recorded loadDataWithBaseURL call.
        waitFor("page loaded", () -> web(detail.getWindow().getDecorView()) != null
                && shadowOf(web(detail.getWindow().getDecorView())).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web(detail.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the assertion message, so a failure prints the whole page that was
        // loaded.
        assertTrue(html, html.contains("全省重点项目完成投资"));
        assertEquals(TITLE, ((TextView) view(detail, "tv_title")).getText().toString());
        // The publisher name binds after the title, so it is polled rather than asserted at once.
        waitFor("bars bound", () -> "江苏发布".contentEquals(((TextView) view(detail, "report_name")).getText()));
        // Three tag chips are expected, one per comma-separated entry of the tag field that
        // DetailRulesTest reads back as "重点项目,投资,江苏".
        waitFor("the tags", () -> ((ViewGroup) view(detail, "keyword_flowlayout")).getChildCount() == 3);
        // Two recommended articles, matching the recommendArticles size that DetailRulesTest
        // asserts for the same article.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) view(detail, "list_recommend")).getAdapter().getItemCount());
    }

    static void login(Activity a) {
        // 99 marks "no answer yet". The callback overwrites it with the result code, and 0 is
        // required for success.
        int[] code = {99};
        MeBiz.getInstance().login(a, 1, "13800000000", "123456", null, "", "", "", "", (c, m, d) -> code[0] = c);
        waitFor("login", () -> code[0] != 99);
        assertEquals(0, code[0]);
    }

    static NewsDetailBean reload(Activity a, String id) {
        NewsDetailBean[] bean = new NewsDetailBean[1];
        // Asks NewsBiz for the article afresh, so callers check the stored state rather than what
        // the screen shows.
        NewsBiz.getInstance().obtainNewsDetail(a, id, (c, m, b) -> bean[0] = b);
        // The wait ends only on a non-null bean, so an answer that carries no bean never satisfies
        // it.
        waitFor("detail " + id, () -> bean[0] != null);
        return bean[0];
    }

    static Activity loadedDetail() {
        Activity detail = openFromFeed(TITLE);
        // The like counter text containing 赞 is taken as the sign that the bottom bar is bound.
        waitFor("bottom bar bound", () -> ((TextView) view(detail, "tv_prise")).getText().toString().contains("赞"));
        WebView web = web(detail.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, ""); // as the engine reports when the page is drawn
        // Runs the main-looper tasks posted from onPageFinished before the caller starts its
        // actions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void d2_likeRaisesCountAndIsReadBack() {
        Activity detail = loadedDetail();
        // No login comes first, so the like is sent as a guest.
        view(detail, "ll_prise").performClick();
        waitFor("like answered", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The count moves from zero to one and renders as "1赞"; the reload then confirms both the
        // flag and the count on the server.
        assertEquals("1赞", ((TextView) view(detail, "tv_prise")).getText().toString());
        NewsDetailBean back = reload(detail, "10001");
        assertEquals(1, back.isLiked);
        assertEquals(1, back.likeCount);
    }

    @Test
    public void d3_favouriteTogglesAndIsReadBack() {
        Activity detail = loadedDetail();
        // Logs in before the favourite button is tapped.
        login(detail);
        view(detail, "btn_collect").performClick();
        waitFor("favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same button toggles: the first tap stores isFavourite 1, and the second tap at 140
        // stores 0 again.
        assertEquals(1, reload(detail, "10001").isFavourite);
        view(detail, "btn_collect").performClick();
        waitFor("unfavourite", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, reload(detail, "10001").isFavourite);
    }

    /**
     * Generic first match by type. isInstance also accepts subclasses, so the first view
     * assignable to the type is returned in depth-first order.
     */
    static <T extends View> T byClass(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = byClass(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    static void toast(String text) {
        // Compares only the latest toast, and compares it for exact equality.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the shown ReplyDialog and sends. */
    static void reply(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ReplyDialog);
        // Takes the first EditText and the first Button in the dialog's view tree as the input and
        // the send control.
        byClass(d.getWindow().getDecorView(), EditText.class).setText(text);
        byClass(d.getWindow().getDecorView(), Button.class).performClick();
    }

    /**
     * Same climb-to-clickable tap as openFromFeed, but on any activity and without launching what
     * the tap starts.
     */
    static void tapRow(Activity a, String text) {
        View[] row = new View[1];
        waitFor("row " + text, () -> (row[0] = find(a.getWindow().getDecorView(), text)) != null);
        View v = row[0];
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void d4_commentsPostReplyLikeDeleteReport() {
        Activity detail = loadedDetail();
        login(detail);
        // The inline comment block on the detail page must show an existing comment before posting
        // begins.
        waitFor("inline comments", () -> find(detail.getWindow().getDecorView(), "项目建设要注重质量。") != null);
        view(detail, "reply_tv").performClick();
        // Whitespace-only text is refused with a toast. The next call types into whatever dialog
        // is now the latest one.
        reply("  ");
        toast("请输入评论内容");
        reply("期待早日建成");
        toast("评论成功");
        // After a successful post the detail starts the comment list screen, which is launched
        // here.
        Activity list = launch(nextStarted(detail));
        tapRow(list, "期待早日建成");
        CommentDialog own = (CommentDialog) ShadowDialog.getLatestDialog();
        // The delete action is shown for the logged-in user's own comment. For someone else's
        // comment, at 196, the report action is shown instead.
        waitFor("own comment detail", () -> own.findViewById(Res.getWidgetID("tv_delete")).getVisibility() == View.VISIBLE);
        own.findViewById(Res.getWidgetID("ll_dianzan")).performClick();
        // The comment's like count moves from zero to "1" inside the dialog.
        waitFor("liked", () -> "1".equals(((TextView) own.findViewById(Res.getWidgetID("tv_prise"))).getText().toString()));
        own.findViewById(Res.getWidgetID("tv_delete")).performClick();
        toast("删除成功");
        // Deleting reloads the list until the row's text is gone.
        waitFor("list reloaded", () -> find(list.getWindow().getDecorView(), "期待早日建成") == null);

        tapRow(list, "项目建设要注重质量。");
        CommentDialog other = (CommentDialog) ShadowDialog.getLatestDialog();
        waitFor("other's comment detail", () -> other.findViewById(Res.getWidgetID("tv_report")).getVisibility() == View.VISIBLE);
        // Tapping the dialog's reply field opens a ReplyDialog aimed at this comment, and the
        // reply then appears inside the dialog.
        other.findViewById(Res.getWidgetID("reply_edittext")).performClick();
        reply("同意");
        toast("评论成功");
        waitFor("reply listed", () -> find(other.getWindow().getDecorView(), "同意") != null);
        other.findViewById(Res.getWidgetID("tv_report")).performClick();
        ReportDialog report = (ReportDialog) ShadowDialog.getLatestDialog();
        ListView reasons = byClass(report.getWindow().getDecorView(), ListView.class);
        // Picks the reason at position 3, the fourth row, with id 3. No row view is passed.
        reasons.performItemClick(null, 3, 3);
        toast("举报成功，我们会尽快处理");
    }

    static void tap(View root, String text) {
        // Idles first so a dialog or layout still pending is in place before the search, and
        // asserts the text was found.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idles again so the work posted by the click runs before the caller checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void d5_shareDialogCopiesLinkAndSetsFontSize() {
        Activity detail = loadedDetail();
        view(detail, "share_btn").performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        toast(Res.getString("copy_to_clipboard"));
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the article's share path built from its id 10001.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/share/article/10001"));

        view(detail, "share_btn").performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "字体设置");
        TextSizeSetDialog sizes = (TextSizeSetDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = sizes.findViewById(Res.getWidgetID("textsize_seekbar"));
        // 33 is the "标准" step in DetailRulesTest and the default used when nothing is saved.
        assertEquals(33, bar.getProgress());
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f; // dragged to the right end: the largest step
        // A down and an up at the same point, 10 ms apart, act as a tap at the right end, so the
        // seek bar jumps straight to 100.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(100, bar.getProgress());
        sizes.findViewById(Res.getWidgetID("image_cancle")).performClick();
        // Closing the dialog stores the step under textprogress. The default of 33 would show if
        // nothing had been saved.
        assertEquals(100, Utils.obtainIntData(detail, "textprogress", 33));
        String html = shadowOf(web(detail.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data;
        // Step 100 maps to the -sb stylesheet, the fourth in DetailRulesTest's size table, so the
        // page is reloaded with the new size.
        assertTrue(html.contains("common/news-part-fontsize-sb.css"));
    }

    @Test
    public void d6_readAloudSpeaksThePageText() {
        Activity detail = loadedDetail();
        WebView web = web(detail.getWindow().getDecorView());
        view(detail, "radioplay").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Read-aloud first asks the page's script for its text through a javascript: URL with
        // empty arguments.
        assertEquals("javascript:parseWebText('',{})", shadowOf(web).getLastLoadedUrl());
        // the page's script answers with the article text through the bridge
        ((WebJsAssist) shadowOf(web).getJavascriptInterface(ConstData.WEB_JS)).parseWebText("{\"text\":\"今年以来，全省重点项目建设稳步推进。\"}");
        // A TextToSpeech instance appears only after the text has come back through the bridge.
        waitFor("engine asked for", () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is bound
        // What is spoken is the "text" field of the JSON handed to parseWebText.
        waitFor("spoken", () -> "今年以来，全省重点项目建设稳步推进。".equals(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
    }

    @Test
    public void d7_posterFromShareDialog() {
        Activity detail = loadedDetail();
        view(detail, "share_btn").performClick();
        // The poster option starts a new screen whose Intent carries the article title as the
        // "title" extra.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "海报");
        Intent intent = nextStarted(detail);
        assertEquals(TITLE, intent.getStringExtra("title"));
        Activity poster = launch(intent);
        waitFor("poster page", () -> find(poster.getWindow().getDecorView(), TITLE) != null);
        // Besides the title, the poster page shows the name 江苏新闻.
        assertNotNull(find(poster.getWindow().getDecorView(), "江苏新闻"));
    }

    @Test
    public void d8_doodleOnAScreenshot() throws Exception {
        Activity detail = loadedDetail();
        // Grants both storage permissions before the draw button is tapped.
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        view(detail, "btn_draw").performClick();
        // no capture grant yet: the system's screen-capture consent screen is asked for
        Intent consent = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The started intent targets the same component as MediaProjectionManager's own consent
        // intent.
        assertEquals(((android.media.projection.MediaProjectionManager) detail.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent().getComponent(), consent.getComponent());
        // the captured frame is handed to the doodle screen as the assist does
        java.io.File shot = new java.io.File(detail.getCacheDir(), "temp_1.png");
        // Writes a 40×40 blank PNG as the captured frame.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Launches the doodle screen directly with the image_path and globalId extras, skipping
        // the capture result.
        Activity tuya = launch(new Intent(detail, com.android.jsbcmasterapp.activity.common.TuYaActivity.class)
                .putExtra("image_path", shot.getPath()).putExtra("globalId", "10001"));
        view(tuya, "share_btn").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.android.jsbcmasterapp.view.share.ShareDialog);
        tuya.onBackPressed();
        // Leaving the doodle screen with back deletes the screenshot file.
        assertTrue(!shot.exists());
    }

    @Test
    public void d9_d11_pageImagesFullScreenAndLongPressSave() throws Exception {
        Activity detail = loadedDetail();
        shadowOf(detail.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView web = web(detail.getWindow().getDecorView());
        String img = stubserver.StubServer.start(0).base() + "img/d10001-1.png";
        // the page's script reports a tap on an image through the bridge
        ((WebJsAssist) shadowOf(web).getJavascriptInterface(ConstData.WEB_JS)).previewImage(
                "{\"current\":\"" + img + "\",\"urls\":\"[\\\"" + img + "\\\"]\"}");
        Intent full = nextStarted(detail);
        // select_index is 0 because the tapped image is the first, and only, entry of urls.
        assertEquals(0, full.getIntExtra("select_index", -1));
        Activity images = launch(full);
        view(images, "download_tv").performClick();
        waitFor("saved from full screen", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));

        // An IMAGE_TYPE hit result carrying the image URL is what the long-press handler reads to
        // decide what was pressed.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        shadowOf(web).getOnLongClickListener().onLongClick(web); // the engine's long press
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.android.jsbcmasterapp.view.WebLongClickDialog);
        // Clears the toast record because the first save already showed the same text, and the
        // next wait would otherwise pass at once.
        ShadowToast.reset();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("saved from long press", () -> "图片保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The long-press save lands under download_jsbcapp using the file name taken from the
        // image URL.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "download_jsbcapp/d10001-1.png").exists());
    }

    @Test
    public void d12_leavingReportsTheReadAndItIsInHistory() {
        MainActivity main = startApp();
        login(main);
        tapRow(main, TITLE);
        Intent intent = nextStarted(main);
        // Built through an ActivityController instead of launch, so the test can drive pause, stop
        // and destroy itself.
        org.robolectric.android.controller.ActivityController<? extends Activity> c =
                org.robolectric.Robolectric.buildActivity(com.android.jsbcmasterapp.activity.common.CommonDetailActivity.class, intent).setup();
        waitFor("detail", () -> ((TextView) view(c.get(), "tv_title")).getText().length() > 0);
        // Taking the screen through its whole exit is what reports the read.
        c.pause().stop().destroy();
        java.util.List<String> seen = new java.util.ArrayList<>();
        waitFor("history lists the article", () -> {
            // Each poll sends a fresh list request and adds every returned id to seen. The wait
            // ends once 10001 has arrived in any answer.
            UserBiz.getInstance().obtainCollectList(main, 2, 0, (code, m, list) -> {
                if (list != null) for (com.android.jsbcmasterapp.model.NewsListBean b : list) seen.add(b.globalId);
            });
            return seen.contains("10001");
        });
    }

    @Test
    @Config(qualifiers = "h1600dp") // a tall screen: the link article is the feed's second cell
    public void d13_linkArticleLoadsItsUrl() {
        // The tall-screen qualifier keeps this second feed cell laid out so find can reach it.
        Activity web = openFromFeed("专题网页：文明城市创建");
        // A link article loads its page by URL rather than as data, so the check reads the last
        // loaded URL.
        waitFor("link page", () -> web(web.getWindow().getDecorView()) != null
                && String.valueOf(shadowOf(web(web.getWindow().getDecorView())).getLastLoadedUrl()).endsWith("/web/article-10002.html"));
    }
}
