/*
 * Checks the mapping rules behind the feed and route screens without starting the shell: view type
 * to holder class, NewsAdapter's row type for section and service rows, article type to detail
 * fragment in RedirectUtil and to bean class in TypeUtils, and HomBiz's JSON parsing together with
 * the adapter's pairing of two-sided rows. Each check builds its own beans; the only shared
 * setting is AppSettingConfig.imagePos, which the parsing test sets to 0.
 */
package com.android.jsbcmasterapp.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.Fragment;

import com.android.jsbcmasterapp.AppRun;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.adapter.holder.ViewHolderUtils;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.RedirectUtil;
import com.android.jsbcmasterapp.utils.TypeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the feed and route jobs rest on: cell types, the route table, list parsing and paging. */
@RunWith(AppRun.Runner.class)
public class FeedsRulesTest extends AppRun {

    @Test
    public void eachViewTypeGetsItsHolderAndServiceAndSectionRowsTheirTypes() {
        ViewHolderUtils holders = new ViewHolderUtils();
        // Each row pairs a view type with the simple name of the holder it must produce; 999 maps
        // to NormalImageHolder as well.
        Object[][] table = {{0, "NormalNoImageHolder"}, {11, "NormalImageHolder"}, {12, "NormalImageHolder"}, {40, "ImageMiddleHolder"},
                {50, "ImageMiddleHolder"}, {80, "ImagesHolder"}, {90, "MixImagesHolder"}, {62, "LateralSlidingHolder"}, {110, "VideoImageHolder"},
                {120, "VideoHolder"}, {210, "TwoSideNewsHolder"}, {90001, "TopicNewsMoreHolder"}, {90002, "PublicServiceEvenHolder"},
                {90003, "PublicServiceThreeHolder"}, {90004, "SectionHolder"}, {130, "InteractiveLiveHolder"}, {200, "TVLiveHolder"},
                {999, "NormalImageHolder"}};
        for (Object[] row : table) {
            assertEquals("type " + row[0], row[1], holders.getViewHolderByViewType(RuntimeEnvironment.getApplication(), (Integer) row[0]).getClass().getSimpleName());
        }
        NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication());
        // A ChildListBean is typed as a section row, 90004.
        assertEquals(90004, adapter.getType(new ChildListBean()));
        NewsListBean service = new NewsListBean(11);
        // With serviceType 91 the row is typed by its child count: three children give 90003, and
        // a fourth turns it into 90002.
        service.serviceType = 91;
        service.childList = new ArrayList<>(List.of(new NewsListBean(), new NewsListBean(), new NewsListBean()));
        assertEquals(90003, adapter.getType(service));
        service.childList.add(new NewsListBean());
        assertEquals(90002, adapter.getType(service));
        // Without serviceType 91 the row keeps the showType given to the constructor.
        assertEquals(11, adapter.getType(new NewsListBean(11)));
    }

    @Test
    public void routeTableGivesEachArticleTypeItsScreen() {
        Object[][] table = {{10, "NewsDetailFragment"}, {20, "X5WebFragment"}, {40, "VideoDetailFragment"}, {51, "RadioDetailFragment"},
                {81, "RadioDetailFragment"}, {60, "TopicDetailFragment"}, {91, "PublicServiceFragment"}, {120, "AllSubScriptionFragment"},
                {121, "LocalMatrixDetailFragment"}, {131, "SectionListFragment"}, {130, "SectionListFragment"}, {10001, "NodesFragment"},
                {9999, "NotFoundFragment"}};
        for (Object[] row : table) {
            // A fresh item per row with articleId 70 keeps one route's settings out of the next.
            ChannelItem item = new ChannelItem(1, 7);
            item.setArticleType((Integer) row[0]);
            item.articleId = 70;
            assertEquals("type " + row[0], row[1], RedirectUtil.redirectFromNode(item).getClass().getSimpleName());
        }
        ChannelItem section = new ChannelItem(1, 7);
        section.setArticleType(130);
        // A section routed without an articleId passes the item's second constructor value, 7, as
        // the globalId argument.
        assertEquals("7", RedirectUtil.redirectFromNode(section).getArguments().getString("globalId"));
        ChannelItem politics = new ChannelItem(1, 7);
        politics.setArticleType(90);
        assertEquals("AskPoliticsFragment", RedirectUtil.redirectFromNode(politics).getClass().getSimpleName());
        // Type 90 depends on articleId: unset gives the politics list, 5 gives its detail page.
        politics.articleId = 5;
        assertEquals("AskPoliticsDetailFragment", RedirectUtil.redirectFromNode(politics).getClass().getSimpleName());
        ChannelItem node = new ChannelItem(1, 7);
        node.setArticleType(100);
        assertEquals("ItemFragment", RedirectUtil.redirectFromNode(node).getClass().getSimpleName());
        // Type 100 gives ItemFragment unless moduleName is navitems, which gives NodesFragment.
        node.moduleName = "navitems";
        assertEquals("NodesFragment", RedirectUtil.redirectFromNode(node).getClass().getSimpleName());
        ChannelItem unknownNode = new ChannelItem(9, 7);
        unknownNode.setArticleType(-1);
        // An item of type -1 falls back to NotFoundFragment.
        assertEquals("NotFoundFragment", RedirectUtil.redirectFromNode(unknownNode).getClass().getSimpleName());
        assertEquals("WebBean", TypeUtils.getBean(20).getSimpleName());
        assertEquals("ColumnTopicDetailBean", TypeUtils.getBean(61).getSimpleName());
        assertEquals("NodeBean", TypeUtils.getBean(100).getSimpleName());
        assertEquals("AudioBean", TypeUtils.getBean(50).getSimpleName());
        assertEquals("NewsListBean", TypeUtils.getBean(10).getSimpleName());
    }

    @Test
    public void listParsingDerivesTheCellFromThumbnailsAndPairsTwoSidedRows() throws Exception {
        // The expected types below are for imagePos 0, so it is set before parsing.
        AppSettingConfig.imagePos = 0;
        ArrayList<NewsListBean> list = HomBiz.getInstance().getNews("[{\"articleType\":10,\"showType\":-1,\"thumbnailsJson\":[]},"
                + "{\"articleType\":10,\"showType\":-1,\"thumbnailsJson\":[\"a\"]},{\"articleType\":10,\"showType\":-1,\"thumbnailsJson\":[\"a\",\"b\"]},"
                + "{\"articleType\":62,\"showType\":11,\"extraJson\":{\"list\":[{\"title\":\"x\"}],\"options\":\"o\"}},{\"articleType\":20,\"showType\":0}]", false);
        // With showType -1 the type comes from the thumbnail count: none gives 0, one gives 12,
        // two give 80; the articleType 62 row ends as 62 though it sent 11.
        assertEquals(List.of(0, 12, 80, 62, 0), List.of(list.get(0).showType, list.get(1).showType, list.get(2).showType, list.get(3).showType, list.get(4).showType));
        assertEquals("x", list.get(3).extraJsonBean.list.get(0).title);
        // The options key of extraJson lands in the bean's opts field.
        assertEquals("o", list.get(3).extraJsonBean.opts);
        // articleType 20 is parsed into a WebBean, the NewsListBean subclass that carries web
        // rows.
        assertEquals("WebBean", list.get(4).getClass().getSimpleName());
        // An empty string yields null rather than an empty list.
        assertNull(HomBiz.getInstance().getNews("", false));

        NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication());
        ArrayList<NewsListBean> shown = new ArrayList<>();
        ArrayList<NewsListBean> page = rows(210, 210, 0, 210);
        page.get(1).orderIndex = 2;
        // The first two 210 rows merge into one carrying the second's orderIndex as orderIndex1, 0
        // stays, and the lone last 210 becomes a 999 row: 210, 0, 999.
        shown.addAll(adapter.setRefreshData(false, shown, page));
        assertEquals(List.of(210, 0, 999), types(shown));
        assertEquals("2", shown.get(0).orderIndex1);
        // the lone two-sided row pairs with the first of the next page
        ArrayList<NewsListBean> next = adapter.setRefreshData(true, shown, rows(210, 11));
        assertEquals(List.of(210, 0), types(shown));
        assertEquals(List.of(210, 11), types(next));
    }

    static ArrayList<NewsListBean> rows(int... showTypes) {
        ArrayList<NewsListBean> out = new ArrayList<>();
        // The NewsListBean constructor value becomes showType, which types reads back.
        for (int t : showTypes) out.add(new NewsListBean(t));
        return out;
    }

    static List<Integer> types(List<NewsListBean> list) {
        List<Integer> out = new ArrayList<>();
        for (NewsListBean b : list) out.add(b.showType);
        return out;
    }
}
