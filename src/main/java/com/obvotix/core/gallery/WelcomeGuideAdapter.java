/*
 * Supplies the pages of a welcome guide to a ViewPager. There is a news page that loads a web page
 * only while a network is connected, an intro video page, and tip pages that each show a title,
 * text, an image and a video. The constructor decides the layout: tablets get 7 pages with two
 * tips per tip page, and phones get 10 with one tip each. instantiateItem builds each page on
 * demand into shared view fields. For each tip page, inflateTipPage must fill those fields before
 * the text is set and bindTipMedia attaches the media.
 */
package com.obvotix.core.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvotix.core.utility.AppVersion;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class WelcomeGuideAdapter extends PagerAdapter
{

    /**
     * Suffix of the start button's tag, placed after the device index.
     */
    public static final String welcomeTag = "WELCOME_ID";
    /**
     * Suffix of tip image tags, placed after the tip number, so tip 3 gets "3HINT_ID".
     */
    public static final String hintTag = "HINT_ID";
    /**
     * Prefix of URIs for media packaged in the app; the package name and a path segment follow it.
     */
    private static final String resourceScheme = "android.resource://";
    /**
     * Base of the news address. instantiateItem appends the dashed version name, the device folder
     * suffix and a language file name to it.
     */
    private static final String newsUrl = "http://news.example/explain-android/";
    /**
     * Static, so the phone constructor's value of 10 is shared by every instance. getCount returns
     * it, which fixes the positions the pager requests.
     */
    public static int pageCount = 7;
    /**
     * These hold the views of the page built most recently. Each instantiateItem call overwrites
     * them, so they only refer to the page being filled at that moment.
     */
    private TextView title, title2, content, content2;
    private ScrollView newsScroll;
    private WebView newsWebView;
    private TextView bigTitle;
    /**
     * The view that instantiateItem adds to the pager and returns.
     */
    private View page = null;
    private View rootView;
    private VideoView tipVideo = null;
    private VideoView tipVideo2 = null;
    private ImageView tipImage = null;
    private ImageView tipImage2 = null;
    Context context;
    /**
     * Image size: 464 by 350 by default, replaced with 330 by 540 on phones.
     */
    int imageWidth = 464;
    int imageHeight = 350;
    private LayoutInflater inflater;
    /**
     * Device part of the news path, "-tablet/" by default or "-phone/" on phones.
     */
    private String folderSuffix = "-tablet/";
    /**
     * Bottom margin given to the text view on single-tip pages.
     */
    private int bottomMargin;
    /**
     * 0 on tablets and 1 on phones; it is added to the welcome video's and start button's tags.
     */
    private int deviceIndex = 0;

    public WelcomeGuideAdapter(Context context, int bottomMargin)
    {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.bottomMargin = bottomMargin;
        // Phones change the page count, image size, news folder and device index, while tablets
        // keep the field defaults.
        if (!DeviceUtils.isTablet())
        {
            pageCount = 10;
            this.imageWidth = 330;
            this.imageHeight = 540;
            this.folderSuffix = "-phone/";
            deviceIndex = 1;
        }
    }

    /*
     * Create the page for the given position. The adapter is responsible for adding the view to the container given here, although it only must ensure this is done by the
     * time it returns from finishUpdate.
     */
    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(View container, final int position)
    {
        // Every case inflates a fresh page and fills the shared fields before the page is added to
        // the pager below.
        switch (position)
        {
            case 0:
                page = inflater.inflate(R.layout.welcome_guide_news, null);
                rootView = page.findViewById(R.id.root);
                newsScroll = (ScrollView) page.findViewById(R.id.scrollview_news);
                // Without a connected network the news area is hidden and no URL is loaded.
                if (!isNetworkAvailable())
                {
                    newsScroll.setVisibility(View.GONE);
                }
                else
                {
                    newsWebView = (WebView) page.findViewById(R.id.webview_news);
                    newsWebView.setVisibility(View.VISIBLE);
                    setupWebView();
                    // The version's dots become dashes, e.g. version "1.2" on a phone with English
                    // as the language yields the base plus "1-2-phone/en.html".
                    String url = newsUrl + AppVersion.getVersionName().replace(".", "-") + folderSuffix + context.getResources().getConfiguration().locale.getLanguage()
                            + ".html";
                    newsWebView.loadUrl(url);
                }
                break;
            case 1:
                page = inflater.inflate(R.layout.welcome_guide_video, null);
                rootView = page.findViewById(R.id.root);
                final VideoView vvWelcomeVideo = (VideoView) page.findViewById(R.id.vvWelcome);
                // The integer addition happens before the string concatenation, so on a phone the
                // video is tagged 1 and the button "1WELCOME_ID".
                vvWelcomeVideo.setTag(deviceIndex + 0);
                // Places the video's surface above the window so the page content does not cover
                // it.
                vvWelcomeVideo.setZOrderOnTop(true);
                final View startButton = page.findViewById(R.id.rlStartPlay);
                startButton.setTag(deviceIndex + 0 + welcomeTag);
                // The video is loaded before its click, completion and touch listeners are
                // attached. Each listener receives this adapter and the views it works on.
                setupIntroVideo(vvWelcomeVideo);
                startButton.setOnClickListener(new FadeOutClickListener(this, vvWelcomeVideo, startButton));
                vvWelcomeVideo.setOnCompletionListener(new VideoCompletionListener(this, vvWelcomeVideo, startButton));
                vvWelcomeVideo.setOnTouchListener(new VideoTouchListener(this, vvWelcomeVideo));
                break;
            case 2:
                // On tablets page n (2 to 6) shows tips 2n-3 and 2n-2, so page 2 pairs tips 1 and
                // 2. On phones page n (2 to 9) shows only tip n.
                if (DeviceUtils.isTablet())
                {
                    inflateTipPage(1, 2);
                }
                else
                {
                    inflateTipPage(2, 0);
                }
                // Replaces the default background that inflateTipPage sets; each tip page has its
                // own color.
                rootView.setBackgroundResource(R.color.wi_tip_1);
                if (DeviceUtils.isTablet())
                {
                    bigTitle.setText(context.getResources().getString(R.string.wi_tip_1_2_big_title));
                    title.setText(context.getResources().getString(R.string.wi_tip_1_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_1_content));
                    title2.setText(context.getResources().getString(R.string.wi_tip_2_title));
                    content2.setText(context.getResources().getString(R.string.wi_tip_2_content));
                    bindTipMedia(1, tipImage, tipVideo);
                    bindTipMedia(2, tipImage2, tipVideo2);
                }
                else
                {
                    title.setText(context.getResources().getString(R.string.wi_tip_2_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_2_content));
                    // Changes the content view's existing params before the page is attached, so
                    // the extra bottom margin applies at its first layout.
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                    rp.bottomMargin = bottomMargin;
                    bindTipMedia(2, tipImage, tipVideo);
                }
                break;
            case 3:
                if (DeviceUtils.isTablet())
                {
                    // Tablets pair tips 3 and 4 here; phones show tip 3 alone.
                    inflateTipPage(3, 4);
                }
                else
                {
                    inflateTipPage(3, 0);
                }
                rootView.setBackgroundResource(R.color.wi_tip_2);
                if (DeviceUtils.isTablet())
                {
                    bigTitle.setText(context.getResources().getString(R.string.wi_tip_3_4_big_title));
                    title.setText(context.getResources().getString(R.string.wi_tip_3_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_3_content));
                    title2.setText(context.getResources().getString(R.string.wi_tip_4_title));
                    content2.setText(context.getResources().getString(R.string.wi_tip_4_content));
                    bindTipMedia(3, tipImage, tipVideo);
                    bindTipMedia(4, tipImage2, tipVideo2);
                }
                else
                {
                    // The phone page uses the tablet's shared 3-4 heading as its title.
                    title.setText(context.getResources().getString(R.string.wi_tip_3_4_big_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_3_content));
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                    rp.bottomMargin = bottomMargin;
                    bindTipMedia(3, tipImage, tipVideo);
                }
                break;
            case 4:
                if (DeviceUtils.isTablet())
                {
                    // Tablets pair tips 5 and 6; phones show tip 4 with the tip 5 strings.
                    inflateTipPage(5, 6);
                }
                else
                {
                    inflateTipPage(4, 0);
                }
                rootView.setBackgroundResource(R.color.wi_tip_3);
                if (DeviceUtils.isTablet())
                {
                    bigTitle.setText(context.getResources().getString(R.string.wi_tip_5_6_big_title));
                    title.setText(context.getResources().getString(R.string.wi_tip_5_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_5_content));
                    title2.setText(context.getResources().getString(R.string.wi_tip_6_title));
                    content2.setText(context.getResources().getString(R.string.wi_tip_6_content));
                    bindTipMedia(5, tipImage, tipVideo);
                    bindTipMedia(6, tipImage2, tipVideo2);
                }
                else
                {
                    title.setText(context.getResources().getString(R.string.wi_tip_5_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_5_content));
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                    rp.bottomMargin = bottomMargin;
                    bindTipMedia(4, tipImage, tipVideo);
                }
                break;
            case 5:
                if (DeviceUtils.isTablet())
                {
                    // Tablets pair tips 7 and 8; phones show tip 5 with the tip 6 strings.
                    inflateTipPage(7, 8);
                }
                else
                {
                    inflateTipPage(5, 0);
                }
                rootView.setBackgroundResource(R.color.wi_tip_4);
                if (DeviceUtils.isTablet())
                {
                    bigTitle.setText(context.getResources().getString(R.string.wi_tip_7_8_big_title));
                    title.setText(context.getResources().getString(R.string.wi_tip_7_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_7_content));
                    title2.setText(context.getResources().getString(R.string.wi_tip_8_title));
                    content2.setText(context.getResources().getString(R.string.wi_tip_8_content));
                    bindTipMedia(7, tipImage, tipVideo);
                    bindTipMedia(8, tipImage2, tipVideo2);
                }
                else
                {
                    title.setText(context.getResources().getString(R.string.wi_tip_6_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_6_content));
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                    rp.bottomMargin = bottomMargin;
                    bindTipMedia(5, tipImage, tipVideo);
                }
                break;
            case 6:
                if (DeviceUtils.isTablet())
                {
                    // Tablets pair tips 9 and 10, the last tablet page since the count there is 7.
                    inflateTipPage(9, 10);
                }
                else
                {
                    inflateTipPage(6, 0);
                }
                rootView.setBackgroundResource(R.color.wi_tip_5);
                if (DeviceUtils.isTablet())
                {
                    bigTitle.setText(context.getResources().getString(R.string.wi_tip_9_10_big_title));
                    title.setText(context.getResources().getString(R.string.wi_tip_9_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_9_content));
                    title2.setText(context.getResources().getString(R.string.wi_tip_10_title));
                    content2.setText(context.getResources().getString(R.string.wi_tip_10_content));
                    bindTipMedia(9, tipImage, tipVideo);
                    bindTipMedia(10, tipImage2, tipVideo2);
                }
                else
                {
                    title.setText(context.getResources().getString(R.string.wi_tip_7_title));
                    content.setText(context.getResources().getString(R.string.wi_tip_7_content));
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                    rp.bottomMargin = bottomMargin;
                    bindTipMedia(6, tipImage, tipVideo);
                }
                break;
            case 7:
                // Cases 7 to 9 are only requested when the count is 10. They look up and tag the
                // single-tip views again, then bind them as on the other pages.
                inflateTipPage(7, 0);
                rootView.setBackgroundResource(R.color.wi_tip_6);
                title = (TextView) page.findViewById(R.id.txtvTitle);
                title.setText(context.getResources().getString(R.string.wi_tip_8_title));
                content = (TextView) page.findViewById(R.id.txtvContent);
                content.setText(context.getResources().getString(R.string.wi_tip_8_content));
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                rp.bottomMargin = bottomMargin;
                tipImage = (ImageView) page.findViewById(R.id.imgvHint);
                tipVideo = (VideoView) page.findViewById(R.id.vvTip);
                tipImage.setTag(7 + hintTag);
                tipVideo.setTag(7);
                bindTipMedia(7, tipImage, tipVideo);
                break;
            case 8:
                inflateTipPage(8, 0);
                rootView.setBackgroundResource(R.color.wi_tip_7);
                title = (TextView) page.findViewById(R.id.txtvTitle);
                title.setText(context.getResources().getString(R.string.wi_tip_9_title));
                content = (TextView) page.findViewById(R.id.txtvContent);
                content.setText(context.getResources().getString(R.string.wi_tip_9_content));
                // rp is the variable declared in case 7; all cases of a switch share one scope, so
                // it is only reassigned here.
                rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                rp.bottomMargin = bottomMargin;
                tipImage = (ImageView) page.findViewById(R.id.imgvHint);
                tipVideo = (VideoView) page.findViewById(R.id.vvTip);
                tipImage.setTag(8 + hintTag);
                tipVideo.setTag(8);
                bindTipMedia(8, tipImage, tipVideo);
                break;
            case 9:
                inflateTipPage(9, 0);
                rootView.setBackgroundResource(R.color.wi_tip_8);
                title = (TextView) page.findViewById(R.id.txtvTitle);
                title.setText(context.getResources().getString(R.string.wi_tip_10_title));
                content = (TextView) page.findViewById(R.id.txtvContent);
                content.setText(context.getResources().getString(R.string.wi_tip_10_content));
                rp = (RelativeLayout.LayoutParams) content.getLayoutParams();
                rp.bottomMargin = bottomMargin;
                tipImage = (ImageView) page.findViewById(R.id.imgvHint);
                tipVideo = (VideoView) page.findViewById(R.id.vvTip);
                tipImage.setTag(9 + hintTag);
                tipVideo.setTag(9);
                bindTipMedia(9, tipImage, tipVideo);
                break;
        }
        ((ViewPager) container).addView(page, 0);
        return page;
    }

    /**
     * Inflates the shared tip layout and binds the view fields for one or two tips. Images are
     * tagged with the tip number plus hintTag, and videos with the number alone. Phones use only
     * tipFirst and ignore tipSecond.
     */
    @SuppressLint("InflateParams")
    private void inflateTipPage(int tipFirst, int tipSecond)
    {
        page = inflater.inflate(R.layout.welcome_guide_tip, null);
        rootView = page.findViewById(R.id.root);
        // Default background, which every caller replaces afterwards.
        rootView.setBackgroundResource(R.color.wi_tip_1);
        if (DeviceUtils.isTablet())
        {
            bigTitle = (TextView) page.findViewById(R.id.txtvBigTitle);
            title = (TextView) page.findViewById(R.id.txtvTitle1);
            title2 = (TextView) page.findViewById(R.id.txtvTitle2);
            content = (TextView) page.findViewById(R.id.txtvContent1);
            content2 = (TextView) page.findViewById(R.id.txtvContent2);
            tipImage = (ImageView) page.findViewById(R.id.imgvHint1);
            tipImage2 = (ImageView) page.findViewById(R.id.imgvHint2);
            tipVideo = (VideoView) page.findViewById(R.id.vvTip1);
            tipVideo2 = (VideoView) page.findViewById(R.id.vvTip2);
            tipImage.setTag(tipFirst + hintTag);
            tipImage2.setTag(tipSecond + hintTag);
            tipVideo.setTag(tipFirst);
            tipVideo2.setTag(tipSecond);
        }
        else
        {
            title = (TextView) page.findViewById(R.id.txtvTitle);
            content = (TextView) page.findViewById(R.id.txtvContent);
            tipImage = (ImageView) page.findViewById(R.id.imgvHint);
            tipVideo = (VideoView) page.findViewById(R.id.vvTip);
            tipImage.setTag(tipFirst + hintTag);
            tipVideo.setTag(tipFirst);
        }
    }

    /**
     * Sets the picture and video of one tip number on the given views. A number outside a switch
     * leaves that image or video without content, as the phone image switch does for tip 1.
     */
    private void bindTipMedia(int pageIndex, ImageView image1, VideoView video1)
    {
        // The layout listener is registered before the image is set, so it is notified by the
        // layout that follows.
        image1.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(this, image1));
        if (DeviceUtils.isTablet())
        {
            switch (pageIndex)
            {
                case 1:
                    image1.setImageResource(R.drawable.wi1_design_from_scratch_pic);
                    break;
                case 2:
                    image1.setImageResource(R.drawable.wi2_design_and_annotate_pic);
                    break;
                case 3:
                    image1.setImageResource(R.drawable.wi3_using_existing_materials_pic);
                    break;
                case 4:
                    image1.setImageResource(R.drawable.wi4_play_videos_pic);
                    break;
                case 5:
                    image1.setImageResource(R.drawable.wi5_record_pic);
                    break;
                case 6:
                    image1.setImageResource(R.drawable.wi6_timeline_browsing_pic);
                    break;
                case 7:
                    image1.setImageResource(R.drawable.wi7_save_locally_pic);
                    break;
                case 8:
                    image1.setImageResource(R.drawable.wi8_export_pic);
                    break;
                case 9:
                    image1.setImageResource(R.drawable.wi9_zoom_and_pan_pic);
                    break;
                case 10:
                    image1.setImageResource(R.drawable.wi10_triple_tap_inspector_pic);
                    break;

                default:
                    break;
            }
        }
        else
        { // phone
            switch (pageIndex)
            {
                case 2:
                    image1.setImageResource(R.drawable.wi_hint_pic_1);
                    break;
                case 3:
                    image1.setImageResource(R.drawable.wi_hint_pic_2);
                    break;
                case 4:
                    image1.setImageResource(R.drawable.wi_hint_pic_3);
                    break;
                case 5:
                    image1.setImageResource(R.drawable.wi_hint_pic_4);
                    break;
                case 6:
                    image1.setImageResource(R.drawable.wi_hint_pic_5);
                    break;
                case 7:
                    image1.setImageResource(R.drawable.wi_hint_pic_6);
                    break;
                case 8:
                    image1.setImageResource(R.drawable.wi_hint_pic_7);
                    break;
                case 9:
                    image1.setImageResource(R.drawable.wi_hint_pic_8);
                    break;
            }
        }
        video1.setTag(pageIndex);
        // The video reuses the image's layout params object, so both take the same size and
        // position rules. The z-order call raises its surface above the window.
        video1.setLayoutParams(image1.getLayoutParams());
        video1.setZOrderOnTop(true);
        if (DeviceUtils.isTablet())
        {
            switch (pageIndex)
            {
                case 1:
                    // Each video URI joins the resource scheme, the package name and a fixed path
                    // segment chosen by tip number.
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099651"));
                    break;
                case 2:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099652"));
                    break;
                case 3:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099653"));
                    break;
                case 4:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099654"));
                    break;
                case 5:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099655"));
                    break;
                case 6:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099656"));
                    break;
                case 7:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099657"));
                    break;
                case 8:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099658"));
                    break;
                case 9:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099659"));
                    break;
                case 10:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099650"));
                    break;

                default:
                    break;
            }
        }
        else
        {// phone
            // Phones use their own set of segments for tips 1 to 9.
            switch (pageIndex)
            {
                case 1:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099660"));
                    break;
                case 2:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099661"));
                    break;
                case 3:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099662"));
                    break;
                case 4:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099663"));
                    break;
                case 5:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099664"));
                    break;
                case 6:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099665"));
                    break;
                case 7:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099666"));
                    break;
                case 8:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099667"));
                    break;
                case 9:
                    video1.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099668"));
                    break;
            }
        }
    }

    /**
     * Points the welcome video at its packaged clip, choosing the clip by device type, and
     * attaches prepare and error listeners. Phones also get a layout listener, added before the
     * clip is set.
     */
    private void setupIntroVideo(VideoView vvWelcomeVideo)
    {
        if (!DeviceUtils.isTablet())
        {
            vvWelcomeVideo.getViewTreeObserver().addOnGlobalLayoutListener(new VideoLayoutListener(this, vvWelcomeVideo));
        }
        // load the video
        if (DeviceUtils.isTablet())
        {
            vvWelcomeVideo.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099649"));
        }
        else
        { // phone
            vvWelcomeVideo.setVideoURI(Uri.parse(resourceScheme + context.getPackageName() + "/2131099660"));
        }
        vvWelcomeVideo.setOnPreparedListener(new VideoPreparedListener(this, vvWelcomeVideo));
        vvWelcomeVideo.setOnErrorListener(new VideoErrorListener(this, vvWelcomeVideo));
    }

    /**
     * Installs this adapter's chrome and view clients on the news WebView. It must run after
     * newsWebView has been looked up and before loadUrl.
     */
    private void setupWebView()
    {
        NotFoundChromeClient wvClient = new NotFoundChromeClient(this);
        newsWebView.setWebChromeClient(wvClient);
        SilentWebViewClient webViewClient = new SilentWebViewClient(this);
        newsWebView.setWebViewClient(webViewClient);
    }

    /**
     * True only when an active network exists and reports both available and connected. The active
     * network is queried anew for each check.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Returns the static count, 7 on tablets or 10 once a phone instance has been built.
     */
    @Override
    public int getCount()
    {
        return pageCount;
    }

    /**
     * Return true if the value returned from instantiateItem(View, int) is the same object as the View added to the ViewPager.
     */
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity comparison works because instantiateItem returns the page view itself.
        return view == ((View) object);
    }

    /*
     * Remove a page. The adapter is responsible for removing the view from its container.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }
}
