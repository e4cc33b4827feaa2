/*
 * Shows a bottom share sheet whose entries come from three parallel resource string arrays:
 * platform index numbers, icons and labels. On creation, entries are removed according to
 * HomBiz.sharePlatform, filterPlatform and the public flags. The remaining entries are split into
 * two RecyclerView rows, where index below 5 goes to the top row. A tapped entry comes back
 * through sharePlatformSelect, which either configures and fires a JSBCPlatForm share or opens a
 * poster, text-size, report or shortcut action. Share outcomes reach platformActionListener, which
 * posts them to a Handler that shows toasts, can retry the share and notifies onShareListener.
 * Public fields read in onCreate must be set before show().
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.PosterActivity;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.ShortCutUtils;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.ReportDialog;
import com.android.jsbcmasterapp.view.TextSizeSetDialog;
import com.torvenia.share.JSBCPlatformActionListener;
import com.torvenia.share.JSBCSharePlatform;
import com.torvenia.share.platforms.JSBCPlatForm;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import ren.solid.skinloader.base.SkinBaseDialog;

/**
 * Both row adapters call back sharePlatformSelect with the chosen entry's index number, so this
 * one class handles every row.
 */
public class ShareDialog extends SkinBaseDialog implements android.view.View.OnClickListener,SharePlatformSelectListener {

    /**
     * The top row holds entries whose index is below 5; featureAdapter holds the rest.
     */
    SharePlatfromAdapter adapter;
    SharePlatfromAdapter featureAdapter;//第二排按钮
    private RecyclerView sahreplatform_listview ;
    private RecyclerView featureplatform_listview ;
    private Context mContext;

    public String title;
    public String content;
    public String shareImgUrl;
    public String shareUrl;
    /**
     * Copied into both adapters by initViews, so a value set after show() is not seen by the rows.
     */
    public int IsFavourited;
    public int isFavourite;
    public boolean isNeedReresh;
    public int postId;
    public boolean showOtherlayout=true;
    /**
     * Only case 4 reads this: when true, the poster receives content instead of title.
     */
    public boolean showOtherlayoutHaibao = false;
    public boolean showOtherCopyLink = false;
    /**
     * When non-null this is the preferred image in share(String) and the only image in shareImg.
     * The handler recycles it and nulls it after a success message.
     */
    public Bitmap bitmap;
    /**
     * Index numbers removed first, in initShrePlatform, before the flag-based filtering in
     * initViews.
     */
    public int[] filterPlatform;

    public String webUrl;

    public TextSizeSetDialog.OnTextSizeChangeListener onTextSizeChangeListener;

    /**
     * The three lists are parallel: position i in iconRes, textRes and indexRes describes the same
     * entry. Every removal must touch all three at the same position.
     */
    private List<String> iconRes=new ArrayList<String>();
    private List<String> textRes=new ArrayList<String>();
    private List<String> indexRes=new ArrayList<String>();
    /**
     * The Up and Down lists are rebuilt by addListData and handed to the adapters by reference.
     */
    private List<String> iconUpRes=new ArrayList<String>();
    private List<String> textUpRes=new ArrayList<String>();
    private List<String> indexUpRes=new ArrayList<String>();
    private List<String> iconDownRes=new ArrayList<String>();
    private List<String> textDownRes=new ArrayList<String>();
    private List<String> indexDownRes=new ArrayList<String>();
    public static final String SHARE_WECHAT = "Wechat";
    public static final String SHARE_WECHATMOMENTS = "WechatMoments";
    public static final String SHARE_QQ = "QQ";
    public static final String SHARE_SINA = "SinaWeibo";
    /**
     * When false, addListData drops index 8 (create shortcut).
     */
    public boolean flag_screen=false;
    public String globalId="";
    public boolean isPost=false;
    public boolean isMyPost=false;
    public boolean isGraffiti=false;//是否为涂鸦分享
    /**
     * Set to the class name of the activity passed to setScreenParams when a shortcut is
     * requested.
     */
    private String createActivity="";
    private Activity activity;
    private String screen_id;
    private String screen_title;
    private String screen_photoUrl;
    public ReportDialog reportDialog;
    public String moduleName;
    public int articleType;

    private boolean flag_collage;
    private boolean flag_video;
    public String docFrom;
    public String poster;
    public boolean flag;
    /**
     * Decides whether platforms 0 to 3 go through shareImg (bitmap only) or share(String),
     * including the retry that the handler starts.
     */
    private boolean isOnlyShareImg;

    /**
     * Every constructor uses the "MyDialogStyleBottom" style and runs initShareContent. They
     * differ only in which extra fields they store.
     */
    public ShareDialog(Context context,String title,String content,String shareImgUrl,String shareUrl,boolean flag,String docFrom){
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.docFrom = docFrom;
    }

    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl, String docFrom, String poster, boolean flag_video){
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.docFrom = docFrom;
        this.poster = poster;
        this.flag_video = flag_video;
    }

    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl, boolean flag, boolean flag_collage, boolean flag_video){
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
    }

    public ShareDialog(Context context, String title, String content, String shareImgUrl, String shareUrl, boolean flag, boolean flag_collage, boolean flag_video, String docFrom, String poster){
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.flag = flag;
        this.flag_collage = flag_collage;
        this.flag_video = flag_video;
        this.docFrom = docFrom;
        this.poster = poster;
    }

    public ShareDialog(Context context, boolean isOnlyShareImg, String title, String content, String shareImgUrl, String shareUrl){
        super(context, Res.getStyleID("MyDialogStyleBottom"));
        initShareContent(context, title, content, shareImgUrl, shareUrl);
        this.isOnlyShareImg = isOnlyShareImg;
    }
    /**
     * When checkStringIsNull returns false, title and content fall back to the app name and
     * shareUrl falls back to ShareUtils.DEFAULT_SHARE_URL. shareImgUrl is kept as passed and may
     * be null or empty; the share paths test it later.
     */
    private void initShareContent(Context mContext, String title, String content, String shareImgUdl, String shareUrl) {
        this.mContext = mContext;
        this.title = JsonUtils.checkStringIsNull(title) ? title : mContext.getString(R.string.app_name);
        this.content = JsonUtils.checkStringIsNull(content) ? content : mContext.getString(R.string.app_name);
        this.shareImgUrl = shareImgUdl;
        this.shareUrl = JsonUtils.checkStringIsNull(shareUrl) ? shareUrl : ShareUtils.DEFAULT_SHARE_URL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initViews, because initViews looks up the
        // RecyclerViews by id.
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        setContentView( Res.getLayoutID("share_dialog"));
        // Bottom gravity with full width and wrapped height makes the dialog sit as a sheet along
        // the bottom edge.
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        initListener();
    }

    /**
     * Filtering runs on the full lists before addListData splits them. For example, a non-post
     * with isNeedReresh false loses indexes 5 and 11. A post by someone else drops 6, 7 and 11 and
     * keeps 10. A post of one's own drops 6, 7 and 10 and keeps 11.
     */
    private void initViews() {
        initShrePlatform();
        // Indexes 0 and 1 are removed together when 1 is not enabled in HomBiz.sharePlatform.
        if(!HomBiz.sharePlatform.contains(1)){
            filterSharePlatform(0);
            filterSharePlatform(1);
        }
        if(!HomBiz.sharePlatform.contains(2)){
            filterSharePlatform(2);
        }
        if(!HomBiz.sharePlatform.contains(3)){
            filterSharePlatform(3);
        }
        if(!isNeedReresh){
            filterSharePlatform(5);
        }
        if(isPost){
            filterSharePlatform(6);
            filterSharePlatform(7);

            if(isMyPost){
                filterSharePlatform(10);
            }else {
                filterSharePlatform(11);
            }
        }else {
            filterSharePlatform(11);
        }

        addListData();
        sahreplatform_listview = (RecyclerView) findViewById(Res.getWidgetID("shareplatform_listview"));
        ViewTool.setListviewStyleHorizontal(mContext,sahreplatform_listview);
        adapter = new SharePlatfromAdapter(mContext);
        adapter.sharePlatformSelectListener = this;
        adapter.iconRes = iconUpRes;
        adapter.textRes = textUpRes;
        adapter.indexRes = indexUpRes;
        adapter.IsFavourited=IsFavourited;
        sahreplatform_listview.setAdapter(adapter);

        // For graffiti shares the second row never gets an adapter, so entries with index 5 or
        // above are not shown.
        if(!isGraffiti){
            featureplatform_listview=findViewById(Res.getWidgetID("featureplatform_listview"));
            ViewTool.setListviewStyleHorizontal(mContext,featureplatform_listview);
            featureAdapter=new SharePlatfromAdapter(mContext);
            featureAdapter.sharePlatformSelectListener=this;
            featureAdapter.iconRes=iconDownRes;
            featureAdapter.textRes=textDownRes;
            featureAdapter.indexRes=indexDownRes;
            featureAdapter.IsFavourited=IsFavourited;
            featureplatform_listview.setAdapter(featureAdapter);
        }
    }

    /**
     * The three arrays must have the same length and order. Arrays.asList gives a fixed-size view,
     * so its items are copied into the ArrayLists, which filterSharePlatform can then shrink.
     */
    private void initShrePlatform() {
        List<String> list = new ArrayList<String>();
        String[] indexs= Res.getStringArray("share_platform_indexs");
        list = Arrays.asList(indexs);
        indexRes.addAll(list);
        String[] icons= Res.getStringArray("share_platform_icons");
        list = Arrays.asList(icons);
        iconRes.addAll(list);
        String[] texts= Res.getStringArray("share_platform_texts");
        list = Arrays.asList(texts);
        textRes.addAll(list);
        if(filterPlatform!=null&&filterPlatform.length>0){
            for (int platForm:filterPlatform){
                filterSharePlatform(platForm);
            }
        }
    }

    /**
     * Looks up the decimal string of platFor and removes that position from all three lists,
     * keeping them aligned. An index that is absent, or was already removed, is a no-op. Only the
     * first match is removed.
     */
    private void filterSharePlatform(int platFor) {
        int index = indexRes.indexOf(String.valueOf(platFor));
        if(-1!=index){
            iconRes.remove(index);
            textRes.remove(index);
            indexRes.remove(index);
        }
    }

    /**
     * Index 8 is kept only when flag_screen is true. The six row lists are cleared first so that a
     * second call does not duplicate entries. Every index string must parse as an integer, or
     * Integer.valueOf throws.
     */
    private void addListData() {
        int index = indexRes.indexOf(String.valueOf(8));
        if(-1!=index){
            if(!flag_screen){
                iconRes.remove(index);
                textRes.remove(index);
                indexRes.remove(index);
            }
        }
        iconUpRes.clear();
        textUpRes.clear();
        indexUpRes.clear();
        iconDownRes.clear();
        textDownRes.clear();
        indexDownRes.clear();
        // 序号小于5的放第一排，其余放第二排
        for(int i=0;i<iconRes.size();i++){
            // Example: indexes "0","1","4","5","9" give a top row of 0, 1 and 4 and a bottom row
            // of 5 and 9, each in resource order.
            if(Integer.valueOf(indexRes.get(i))<5){
                iconUpRes.add(iconRes.get(i));
                textUpRes.add(textRes.get(i));
                indexUpRes.add(indexRes.get(i));
            }else{
                iconDownRes.add(iconRes.get(i));
                textDownRes.add(textRes.get(i));
                indexDownRes.add(indexRes.get(i));
            }
        }
    }

    /**
     * Must be called before the shortcut entry is chosen. Otherwise activity stays null and
     * createShortCut only shows a toast.
     */
    public void setScreenParams(Activity activity1,String screen_id1,String screen_title1,String screen_photoUrl1){
        activity=activity1;
        screen_id=screen_id1;
        screen_title=screen_title1;
        screen_photoUrl=screen_photoUrl1;
    }

    //创建快捷方式
    private void createShortCut() {
        // The shortcut is created only after screen_photoUrl loads. A failed or cancelled load
        // does nothing. Case 8 dismisses this dialog at once, so the callback runs after dismissal
        // and uses mContext and activity from the fields.
        if(activity==null){
            ToastUtils.showLong(mContext,"当前页面无法使用此功能！");
        }else {
            createActivity = activity.getClass().getName();
            ImageLoader.getInstance().loadImage(screen_photoUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The stored int "shortCut" is 0 until the first confirmed shortcut. Until
                    // then a notice dialog is shown, and only its confirm button adds the shortcut
                    // and stores 1, so later calls skip the notice.
                    if(Utils.obtainIntData(mContext,"shortCut",0)==0){
                        GeneralNoticeSingleDialog singleDialog=new GeneralNoticeSingleDialog(mContext,Res.getString("shortCut_warning"));
                        singleDialog.onSureClickListener=new GeneralNoticeSingleDialog.OnSureClickListener() {
                            @Override
                            public void onSure() {
                                // At API 26 and above the shortcut is added through the
                                // context-based helper; older versions pass the activity instead.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ShortCutUtils.addShortCutAboveN(mContext,screen_id,screen_title,loadedImage,articleType,moduleName);
                                } else {
                                    ShortCutUtils.addShortcut(activity, screen_id, screen_title, loadedImage, articleType,
                                            moduleName);
                                }
                                Utils.saveIntData(mContext,"shortCut",1);
                            }
                        };
                        singleDialog.show();
                    }else {
                        if (Build.VERSION.SDK_INT >= 26) {
                            ShortCutUtils.addShortCutAboveN(mContext,screen_id,screen_title,loadedImage,articleType,moduleName);
                        } else {
                            ShortCutUtils.addShortcut(activity, screen_id, screen_title, loadedImage, articleType,
                                    moduleName);
                        }
                    }
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
    }

    @Override
    public void sharePlatformSelect(int i) {
        // Cases match the index numbers used by the filters. Cases 0 to 3 share to a platform, and
        // the other cases run local actions; every handled case except the shares dismisses the
        // dialog here.
        switch (i) {
            case 0:
                share(SHARE_WECHAT,isOnlyShareImg);
                break;
            case 1:
                share(SHARE_WECHATMOMENTS,isOnlyShareImg);
                break;
            case 2:
                // QQ and Sina go through checkPlatIsValid, which ends in the same share(platform,
                // isOnlyShareImg) call as cases 0 and 1.
                checkPlatIsValid(SHARE_QQ);
                break;
            case 3:
                checkPlatIsValid(SHARE_SINA);
                break;
            case 4://分享到海报
                Intent intent = new Intent(mContext, PosterActivity.class);
                // shareImgUrl travels as the "poster" extra. Saving "newPoster" as "hide" records
                // that the poster entry has been used.
                intent.putExtra("title", (showOtherlayoutHaibao|| isPost)?content:title);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("docFrom", docFrom);
                intent.putExtra("poster", shareImgUrl);
                mContext.startActivity(intent);
                Utils.saveData(mContext, "newPoster", "hide");
                dismiss();
                break;
            case 5://刷新
                // With no listener set, this entry only closes the dialog.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemSelect(5);
                }
                dismiss();
                break;
            case 6:
                // Sends the same value as case 5 to the listener, then shows a toast when
                // getNetworkState reports 0.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemSelect(5);
                }
                if (NetTools.getInstance().getNetworkState(getContext()) == 0) {
                    ToastUtils.toast(getContext(), "无网络");
                }
                dismiss();
                break;
            case 7: //新闻字体大小设置
            {
                TextSizeSetDialog dialog = new TextSizeSetDialog(mContext);
                // The text-size listener is handed over before show(), so changes reach the caller
                // after this dialog is gone.
                dialog.onTextSizeChangeListener = onTextSizeChangeListener;
                dialog.show();
                dismiss();
                break;
            }
            case 8://创建快捷方式
                createShortCut();
                dismiss();
                break;
            case 9://复制链接到粘贴板
                // Uses the android.text ClipboardManager, whose setText stores plain text.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(shareUrl);
                ToastUtils.showToast(mContext,Res.getString("copy_to_clipboard"));
                dismiss();

                break;
            case 10://举报
                // The report dialog stays reachable through the public reportDialog field after
                // this one closes, carrying globalId and postId.
                reportDialog=new ReportDialog(mContext);
                reportDialog.globalId=globalId;
                reportDialog.postId=postId;
                reportDialog.show();
                dismiss();
                break;
            case 11:
                // Entry 11 is only forwarded to the listener; entry 12 only closes the dialog.
                if (onItemClickListener!=null){
                    onItemClickListener.onItemSelect(11);
                }
                dismiss();
                break;
            case 12:
                dismiss();
                break;
            default:
                break;
        }

    }



    private void initListener() {
        // Tapping the empty area above the sheet or the cancel image closes the dialog.
        findViewById(R.id.emptyview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.image_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Sends the platform on to the same image-only or full share choice used by the other
     * platforms.
     */
    private void checkPlatIsValid(String platform){
            share(platform,isOnlyShareImg);
    }

    private void share(String platform,boolean imgOnly){
        if(imgOnly){
            shareImg(platform);
        }else {
            share(platform);
        }
    }

    /**
     * An unknown platform name returns null and the method only dismisses. Share type 4 is set for
     * every platform before the per-platform fields.
     */
    private void share(String platform) {
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platform);
        if (platForm != null) {
            platForm.setActivity(mContext);
            platForm.setShareType(4);
            if(SHARE_SINA.equals(platForm.getName())){
                if(JsonUtils.checkStringIsNull(shareImgUrl)){
                    // Example: shareImgUrl ".../pics/a.PNG" maps to Const.APP_TEMP + "/a.jpg", the
                    // same name the download callback writes.
                    String filePath = Const.APP_TEMP + shareImgUrl.substring(shareImgUrl.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg");
                    File file = new File(filePath);
                    // isDownloadSharePic stops a loop. After one download attempt the re-call
                    // takes the else branch even when no file was written, and falls back to the
                    // app icon.
                    if (!file.exists() && !isDownloadSharePic) {
                        // 先把分享图下载到本地，再重新发起分享
                        ProgressDialog dialog;
                        dialog = ProgressDialog.show(mContext, null, mContext.getString(Res.getStringID("loading")));
                        dialog.show();
                        // The share is not sent yet. Once the download has ended,
                        // share(platform) runs again and takes the other branch.
                        // That second call does the dismiss, which is why this path returns early.
                        ImageLoader.getInstance().loadImage(shareImgUrl, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View loadedImage, Bitmap loadedBitmap) {
                                // A null bitmap comes from the failure and cancel callbacks, so no
                                // file is written and the retry uses the app icon.
                                if (loadedBitmap != null) {
                                    Utils.createFile(mContext, loadedBitmap, Const.APP_TEMP, imageUri.substring(imageUri.lastIndexOf("/")).replace(".png", ".jpg").replace(".PNG", ".jpg"));
                                }
                                // mContext is cast to Activity here, so this path needs the dialog
                                // built with an Activity context.
                                if (mContext != null && !((Activity) mContext).isFinishing()) {
                                    dialog.dismiss();
                                }
                                isDownloadSharePic = true;
                                share(platform);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                onLoadingComplete(imageUri, view, null);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                onLoadingComplete(imageUri, view, null);
                            }
                        });
                        return;
                    }else {
                        // Reset here so that the next Sina share with a different image downloads
                        // again.
                        isDownloadSharePic = false;
                        platForm.setImagePath(file.exists() ? file.getPath() : Utils.createFile(mContext, Res.getMipMapID("app_icon"), Const.APP_TEMP, "jsapp_share_pic.jpg"));
                    }
                }else {
                    String url = Utils.createFile(mContext, Res.getMipMapID("app_icon"), Const.APP_TEMP, "jsapp_share_pic.jpg");
                    platForm.setImagePath(url);
                }
                // webUrl wins over shareUrl whenever checkStringIsNull accepts it.
                String evalUrl=JsonUtils.checkStringIsNull(webUrl)?webUrl:shareUrl;
                // When the Sina app is installed, the link is appended to the title text;
                // otherwise it is passed as a separate URL.
                if(isInstantSina(mContext)){
                    platForm.setText(title + evalUrl);
                }else{
                    platForm.setText(title);
                    platForm.setUrl(evalUrl);
                }
            }else{
                // Non-Sina shares send content as text and always pass shareUrl as the WxPager
                // value. The image is chosen in the order bitmap, then shareImgUrl, then the app
                // icon.
                platForm.setText(content);
                platForm.setUrl(JsonUtils.checkStringIsNull(webUrl)? webUrl : shareUrl);
                platForm.setWxPager(shareUrl);

                if (bitmap != null) {
                    platForm.setImageBitmap(bitmap);
                } else if (!TextUtils.isEmpty(shareImgUrl)) {
                    platForm.setImageUrl(shareImgUrl);
                } else {
                    platForm.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), Res.getMipMapID("app_icon")));
                }
            }
            platForm.setTitle(title);
            platForm.setPlatformActionListener(platformActionListener);
            platForm.share();
            // The id comes from BaseCompatActivity.baseId when the context is one, or ""
            // otherwise. Any name other than the first three maps to type 3, so Sina counts as 3.
            // The other constant arguments are passed as written.
            String id= mContext instanceof BaseCompatActivity?((BaseCompatActivity) mContext).baseId:"";
            String objectId="";
            int platFormType=0;
            if(SHARE_WECHAT.equals(platForm.getName())){
                platFormType=0;
            }else if(SHARE_WECHATMOMENTS.equals(platForm.getName())){
                platFormType=1;
            }else if(SHARE_QQ.equals(platForm.getName())){
                platFormType=2;
            }else{
                platFormType=3;
            }
            BehaviourUtil.collectBehaviour(mContext,id,0, 0,objectId,11,0,0,0,platFormType,shareUrl,title);
        }
        dismiss();
    }

    /**
     * For Sina with its app installed, shareImgUrl is passed as an image path with the title as
     * text. Every other case uses share type 2 with the bitmap and DEFAULT_SHARE_URL, and gives
     * text only to Sina. No title is set and no behaviour record is sent.
     */
    private void shareImg(String platform) {
        JSBCPlatForm platForm = JSBCSharePlatform.getInstance().getPlatForm(platform);
        if (platForm != null) {
            platForm.setActivity(mContext);
            if(SHARE_SINA.equals(platForm.getName()) && isInstantSina(mContext)){
                platForm.setText(title);
                platForm.setImagePath(shareImgUrl);
            }else{
                platForm.setText(SHARE_SINA.equals(platForm.getName())?title:null);
                platForm.setShareType(2);
                platForm.setImageBitmap(bitmap);
                platForm.setWxPager(ShareUtils.DEFAULT_SHARE_URL);
                platForm.setUrl(ShareUtils.DEFAULT_SHARE_URL);
            }
            platForm.setPlatformActionListener(platformActionListener);
            platForm.share();
        }
        dismiss();
    }

    /**
     * The callbacks never touch the UI directly: each one posts to handler. Action 8 posts message
     * 2 with the platform name, which makes the handler share again. Message 0 is posted for
     * success, 1 for cancel and -1 for error.
     */
    public JSBCPlatformActionListener platformActionListener = new JSBCPlatformActionListener() {
        @Override
        public void onComplete(JSBCPlatForm platForm, int action, HashMap<String, Object> res) {
            if (platForm != null) {
                if(action == 8){
                    handler.obtainMessage(2, platForm.getName()).sendToTarget();
                }else if(action != 9 || !(SHARE_WECHAT.equals(platForm.getName()) || SHARE_WECHATMOMENTS.equals(platForm.getName()))){
                    handler.sendEmptyMessage(0);
                }
            }
        }
        @Override
        public void onError(JSBCPlatForm platForm, int action, Throwable throwable) {
            if (8 != action) {
                handler.sendEmptyMessage(-1);
            }else{
                handler.obtainMessage(2, platForm.getName()).sendToTarget();
            }
            if(throwable != null){
                throwable.printStackTrace();
            }
        }
        @Override
        public void onCancel(JSBCPlatForm platForm, int action) {
            // A cancel from QQ posts nothing, so neither a toast nor onShareListener is triggered.
            if(!platForm.getName().equals(SHARE_QQ)) {
                handler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Shared by share(String) and the success branch of handler, both of which reset it.
     */
    private boolean isDownloadSharePic;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, and the
     * toasts run there. On success the download flag is cleared and the bitmap recycled, so a
     * later share in this dialog falls back to shareImgUrl or the icon.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(mContext, Res.getString("share_completed"));// 分享成功
                    isDownloadSharePic = false;
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    break;
                case 1:
                    ToastUtils.showToast(mContext, Res.getString("share_canceled"));// 取消分享
                    break;
                case -1:
                    ToastUtils.showToast(mContext, Res.getString("share_failed"));// 分享失败
                    break;
                case 2:
                    // Retries with the same image-only choice as the first attempt.
                    share(msg.obj.toString(),isOnlyShareImg);
                    break;
                default:
                    break;
            }

            // The listener hears 0, 1 and -1 but never the internal retry code 2.
            if (onShareListener != null && 2 != msg.what) {
                onShareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View view) {

    }

    public OnShareListener onShareListener;

    /**
     * The state is the handler's message code: 0 for success, 1 for cancel, -1 for failure.
     */
    public interface OnShareListener {
        public void onShare(int state);
    }

    public OnItemSelectListener onItemClickListener;

    /**
     * Receives 5 from entries 5 and 6, and 11 from entry 11.
     */
    public interface OnItemSelectListener {
         void onItemSelect(int pos);
    }

    /**
     * Returns true when getPackageInfo finds the "com.sina.weibo" package. NameNotFoundException
     * is caught and logged, leaving packageInfo null, so the result is false.
     */
    public static Boolean isInstantSina(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo("com.sina.weibo", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

}
