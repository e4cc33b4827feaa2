/*
 * Checks the rules the detail jobs rest on, without the full tap flows. It covers the parsed
 * fields of article 10001 and the HTML page built from them for each text size, the snapping of
 * saved text-size values to four steps with their labels, and the guards on commenting and liking
 * as a guest or on an article with comments closed. It reuses DetailJobsTest's static helpers
 * reload, loadedDetail, view, tapRow and toast.
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The rules the detail jobs rest on: detail parsing and page building, text size steps, comment/like guards. */
@RunWith(AppRun.Runner.class)
public class DetailRulesTest extends AppRun {

    @Test
    public void detailParsingAndPage() {
        MainActivity main = startApp();
        NewsDetailBean bean = DetailJobsTest.reload(main, "10001");
        assertEquals(10, bean.articleType);
        assertEquals("江苏发布", bean.publisher.title);
        assertEquals(2001, bean.publisher.publisherType);
        assertEquals("重点项目,投资,江苏", bean.tag);
        assertEquals(2, bean.recommendArticles.size());
        assertEquals(1, bean.allowComment);
        // The stylesheet at index n is the one expected when getContent is called with size n,
        // from 0 to 3.
        String[] css = {"news-part-fontsize-s.css", "news-part-fontsize.css", "news-part-fontsize-b.css", "news-part-fontsize-sb.css"};
        for (int size = 0; size < 4; size++) {
            String html = bean.getContent(main, "", bean.title, size, bean.htmlContent, bean.publisher, "", bean.articleFrom);
            // Every built page must link its stylesheet, carry the title in its <title> element
            // and embed htmlContent verbatim.
            assertTrue(html, html.contains("common/" + css[size] + "\"") && html.contains("<title>" + bean.title + "</title>")
                    && html.contains(bean.htmlContent));
        }
        // 0 means "no answer yet". Unknown id 99999 is expected to come back with code 400 and the
        // not-found message.
        int[] code = {0};
        String[] msg = new String[1];
        NewsBiz.getInstance().obtainNewsDetail(main, "99999", (c, m, b) -> { code[0] = c; msg[0] = m; });
        waitFor("unknown article", () -> code[0] != 0);
        assertEquals(400, code[0]);
        assertEquals("文章不存在或已下线", msg[0]);
    }

    @Test
    public void textSizeStepsSnapAndName() {
        MainActivity main = startApp();
        // Saved values snap to the nearest step: 10→0 (小), 40→33 (标准), 60→66 (大), 90→100 (超大).
        int[] saved = {10, 40, 60, 90};
        int[] step = {0, 33, 66, 100};
        String[] label = {"小", "标准", "大", "超大"};
        for (int i = 0; i < 4; i++) {
            Utils.saveIntData(main, "textprogress", saved[i]);
            List<String> told = new ArrayList<>();
            TextSizeSetDialog d = new TextSizeSetDialog(main);
            // The listener collects the label names the dialog reports.
            d.onTextSizeChangeListener = told::add;
            d.show();
            assertEquals(step[i], ((SeekBar) d.findViewById(Res.getWidgetID("textsize_seekbar"))).getProgress());
            // Closing the dialog reports the label once and stores the snapped step in place of
            // the raw saved value.
            d.findViewById(Res.getWidgetID("image_cancle")).performClick();
            assertEquals(label[i], told.get(0));
            // -1 as the default makes a missing key fail instead of matching a step.
            assertEquals(step[i], Utils.obtainIntData(main, "textprogress", -1));
        }
    }

    @Test
    public void commentAndLikeGuards() {
        Activity detail = DetailJobsTest.loadedDetail();
        DetailJobsTest.view(detail, "reply_tv").performClick(); // a guest is sent to log in
        // No login has happened, so tapping reply must start LoginActivity.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", nextStarted(detail).getComponent().getClassName());
        DetailJobsTest.tapRow(detail, "图说：秋日田野丰收忙"); // a related article with comments closed
        Intent related = nextStarted(detail);
        Activity closed = launch(related);
        // Waits for the related article's bottom bar to bind, the same sign loadedDetail uses.
        waitFor("related loaded", () -> String.valueOf(((android.widget.TextView) DetailJobsTest.view(closed, "tv_prise")).getText()).contains("赞"));
        DetailJobsTest.view(closed, "reply_tv").performClick();
        // Both reply entry points, this one and allreply_btn at 422, are refused with the same
        // toast when the article closes comments.
        DetailJobsTest.toast("当前内容不支持评论");
        DetailJobsTest.view(closed, "allreply_btn").performClick();
        DetailJobsTest.toast("当前内容不支持评论");
        DetailJobsTest.view(closed, "ll_prise").performClick();
        DetailJobsTest.toast("点赞成功");
        DetailJobsTest.view(closed, "ll_prise").performClick(); // a second like is not sent
        DetailJobsTest.toast("已经点过赞了");
    }
}
