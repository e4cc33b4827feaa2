/*
 * Opens a link article whose file is a PDF and follows the hand-off to the preview screen. A
 * type-20 list item with id 19001 is routed from the main screen. The web container must start
 * JSBCPdfPreviewActivity and finish itself, and the preview must hold one pager page per PDF page
 * with a counter that tracks the current page. The Config swaps in PdfRendererShadow and its page
 * shadow so the page count can be read under Robolectric.
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.MainActivity;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.JSBCPdfPreviewActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.TypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** D10: a link article whose file is a PDF is downloaded by the web container and shown page by page. */
@RunWith(AppRun.Runner.class)
@Config(shadows = {PdfRendererShadow.class, PdfRendererShadow.PageShadow.class})
public class PdfPreviewTest extends AppRun {

    @Test
    public void pdfLinkIsDownloadedAndPreviewedPageByPage() throws Exception {
        MainActivity main = startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // TypeUtils maps article type 20 to a bean class, and newInstance builds an empty one that
        // is then filled by hand.
        NewsListBean bean = (NewsListBean) TypeUtils.getBean(20).newInstance();
        bean.globalId = "19001";
        bean.articleType = 20;
        bean.Route(main, bean);
        WebJSActivity web = launch(nextStarted(main));
        Intent opened = nextStarted(web);
        assertEquals(JSBCPdfPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The web container finishes once it has handed the PDF to the preview screen.
        assertTrue(web.isFinishing());

        JSBCPdfPreviewActivity pdf = launch(opened);
        ViewPager pager = pdf.findViewById(Res.getWidgetID("pdf_viewpager"));
        TextView counter = pdf.findViewById(Res.getWidgetID("page_textview"));
        assertEquals(3, pager.getAdapter().getCount());
        // The counter is one-based "current/total". Moving to index 2 without animation updates it
        // at once to "3/3".
        assertEquals("1/3", counter.getText().toString());
        pager.setCurrentItem(2, false);
        assertEquals("3/3", counter.getText().toString());
    }
}
