/*
 * A vertically scrolling view that shows one magazine page as a gallery item. It inflates its
 * layout, sizes the page image to the screen, and renders the page in the background when
 * loadPage() is called. AsyncPageLoader fetches the page from the ZineParser off the UI thread.
 * onPostExecute then shows the page picture, its number and its button texts, or, when no page
 * comes back, a linked image or an end notice. The flags preLoad, loading and loaded stop
 * loadPage() from starting a second load, and clearPage() resets them so the page can be loaded
 * again.
 */
package viva.reader.single.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import viva.reader.R;
import viva.reader.single.common.OnLineActivity;
import viva.reader.single.system.ParameterHelper;
import viva.reader.single.system.ProductConfiguration;

/**
 * 单页展示 用于页面浏览
 */
public class PageGalleryItem extends ScrollView implements PageReceivedEventListener {
    /**
     * Only the banner bitmap is static, so every instance shares it; each item keeps its own
     * activity.
     */
    private final String LOG_TAG = PageGalleryItem.class.getSimpleName();
    /**
     * Source of page data; getPage is called with this item's page index.
     */
    private ZineParser parser;
    private TextView pageIndex;
    /**
     * Zero-based page index; the screen always shows page + 1, so page 0 is labelled 1.
     */
    private int page;
    private TextView pageContent;
    private ImageView ad_image;
    private ImageView pageImage;
    private ImageView read_btn;
    private ScrollView pageScroll;
    private Activity activity;
    /**
     * Set by getBitmapForBanner; while decoding fails it stays null and the next call tries again.
     */
    private static Bitmap mBitmap;

    /**
     * True from loadPage() until doInBackground starts, covering the gap before loading is set.
     */
    private boolean preLoad;

    private AsyncTask<Void, Void, PageLayer> asyncLoadPage;
    // 是否已经渲染过了
    private boolean loaded;

    /**
     * True while the background fetch runs; cleared at the end of onPostExecute and of
     * loadPage(PageLayer).
     */
    private boolean loading;

    public PageGalleryItem(Activity activity,Context context, ZineParser parser, int page) {
        super(context);
        this.activity = activity;
        this.parser = parser;
        this.page = page;
        initialize();
    }

    private void initialize() {
        // 初始化单页浏览 上下滚动
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout the scroll view's content, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.page_gallery_item, this, true);

        pageImage = (ImageView) findViewById(R.id.pageImage);
        // 设置图片本身的格式位置
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        Log.d(LOG_TAG,"Width :"+width +" Height :"+height);
        // The page picture is fixed to the full display size, e.g. 480 by 800 on such a screen,
        // whatever the bitmap's own size.
        pageImage.setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        // 页面对应的索引值
        pageIndex = (TextView) findViewById(R.id.pageIndex);
        // 文章内容
        pageContent = (TextView) findViewById(R.id.pageContent);

        read_btn = (ImageView) findViewById(R.id.viva_read_btn);
        // Top padding of height-50 pushes the button's content down, e.g. to 750 pixels on an
        // 800-pixel-high display.
        read_btn.setPadding(0, height-50, 30, 0);

        ad_image = (ImageView) findViewById(R.id.ad_image);

        // The banner link opens only on ACTION_UP; returning true for every action consumes the
        // whole gesture, so the up event reaches this listener.
        ad_image.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    Intent intent = new Intent(activity,OnLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ProductConfiguration.bannerurl);
                    intent.putExtras(bundle);
                    activity.startActivity(intent); //使用startActivity启动指定Activity
                }
                return true;
            }
        });
        ad_image.setImageBitmap(getBitmapForBanner());

        // The item is its own scroll view; getPageScroll() hands out this reference.
        pageScroll = this;

        pageScroll.setVerticalScrollBarEnabled(false);

        // 设置图片本身的格式位置
        Gallery.LayoutParams lp = new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Gallery layout params let the item fill the Gallery cell that holds it.
        this.setLayoutParams(lp);

        // 设置加载页面上的显示
        if (this.page != 0) {
            // Every page but the first shows its loading text from construction, e.g. index 2
            // shows the number 3; page 0 starts with the progress views hidden.
            ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
            TextView progress_text = (TextView) findViewById(R.id.progress_text);
            progress_text.setText("正在装载第 " + (this.page + 1) + " 页");
            progress_loading.setVisibility(View.VISIBLE);
            progress_text.setVisibility(View.VISIBLE);
        } else {
            ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
            TextView progress_text = (TextView) findViewById(R.id.progress_text);
            progress_loading.setVisibility(View.INVISIBLE);
            progress_text.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decodes the banner asset named by ProductConfiguration.bannerFileName on the first call; if
     * opening fails, the error is logged and the stream stays null.
     */
    private Bitmap getBitmapForBanner(){
        if(mBitmap==null){
            InputStream is = null;
            try {

                is=activity.getAssets().open(ProductConfiguration.bannerFileName);
            }catch (Exception e){
                Log.e("PageGalleryItem","getBitmapForBanner",e);
            }
            mBitmap = BitmapFactory.decodeStream(is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return mBitmap;
    }

    /**
     * 清除页上内容 Clear Page
     */
    public void clearPage() {
        // Does nothing unless a page was rendered, so an item that is still loading keeps its
        // flags.
        if (loaded) {
            pageImage.setImageBitmap(null);
            pageContent.setText(null);
            pageContent.setVisibility(View.GONE);
            ad_image.setVisibility(View.GONE);
            pageIndex.setText(null);
            // Clearing both flags lets the next loadPage() start a new fetch.
            loaded = false;
            loading = false;
        }
    }

    /**
     * Always scrolls back to the top, even when no new load starts.
     */
    public void loadPage() {
        // 设置页面位置 归零
        pageScroll.scrollTo(0, 0);
        // Any of the three flags means a load is pending or finished, so repeated calls while the
        // gallery scrolls start no second task for this item.
        if (loaded || loading || preLoad) {
            return;
        }
        try {
            ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
            TextView progress_text = (TextView) findViewById(R.id.progress_text);
            progress_text.setText("正在装载第 " + (this.page + 1) + " 页");
            progress_loading.setVisibility(View.VISIBLE);
            progress_text.setVisibility(View.VISIBLE);
            // 开始加载页面数据
            preLoad = true;
            // preLoad was set just above, so a call that arrives before doInBackground runs
            // already sees a pending load.
            asyncLoadPage = new AsyncPageLoader();
            asyncLoadPage.execute();
        } catch (Exception e) {
            Log.e(LOG_TAG, "load page task error", e);
        }
    }

    /**
     * Renders an already fetched page on the calling thread, with the same steps as the success
     * branch of onPostExecute but without clearing the ImageLayer; loading is reset whatever the
     * outcome.
     */
    public void loadPage(PageLayer page) {
        if (page != null) {
            ImageLayer pageImage = page.getImagePage();
            if (pageImage != null) {
                Bitmap bmPage = pageImage.getBitmap();
                if (bmPage != null) {
                    try {
                        this.pageIndex.setText(String.valueOf(this.page + 1));
                        this.pageImage.setImageBitmap(bmPage);
                        this.loadPageText(page);
                        ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
                        TextView progress_text = (TextView) findViewById(R.id.progress_text);
                        progress_loading.setVisibility(View.INVISIBLE);
                        progress_text.setVisibility(View.INVISIBLE);
                        loaded = true;
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "[load page Text error]", e);
                    }
                }
            }
        }
        loading = false;
    }

    /**
     * 是否页面已经渲染过了
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * 是否正在加载页面
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * The listener callback is left empty; pages reach the view through the two loadPage methods.
     */
    @Override
    public void onPageReceived(PageLayer page) {

    }

    /**
     * 页面数据异步加载
     */
    private class AsyncPageLoader extends AsyncTask<Void, Void, PageLayer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected PageLayer doInBackground(Void... arg0) {
            PageLayer page = null;
            // loading is set before preLoad is cleared, so the loadPage() guard never sees both
            // flags false while the task starts.
            loading = true;
            preLoad = false;
            try {
                // Any exception from the parser is caught below and turned into a null page, which
                // onPostExecute handles like a missing page.
                page = parser.getPage(PageGalleryItem.this.page);
                if (page != null) {
                    ImageLayer pageImage = page.getImagePage();
                    if (pageImage != null) {
                        // Called only for its work in the background; the value is discarded and
                        // onPostExecute calls getBitmap again.
                        pageImage.getBitmap();
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "get page view error", e);
                page = null;
            }
            return page;
        }

        @Override
        protected void onPostExecute(PageLayer page) {
            if (page != null) {
                ImageLayer pageImage = page.getImagePage();
                if (pageImage != null) {
                    Bitmap bmPage = pageImage.getBitmap();
                    if (bmPage != null) {
                        try {
                            pageIndex.setText(String.valueOf(PageGalleryItem.this.page + 1));
                            PageGalleryItem.this.pageImage.setImageBitmap(bmPage);
                            loadPageText(page);
                            ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
                            TextView progress_text = (TextView) findViewById(R.id.progress_text);
                            progress_loading.setVisibility(View.INVISIBLE);
                            progress_text.setVisibility(View.INVISIBLE);
                            loaded = true;
                        } catch (Throwable e) {
                            Log.e(LOG_TAG, "load page error", e);
                        }
                    }
                    // The ImageLayer is cleared whether or not a bitmap was shown.
                    pageImage.clear();
                }
            } else {
                // A null page, either missing or failed, is shown as the linked image from
                // ProductConfiguration.linkFileName if that asset decodes.
                InputStream is = null;
                try {
                    is = activity.getAssets().open(ProductConfiguration.linkFileName);
                }catch (IOException e){
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (bitmap != null) {
                    try {
                        pageIndex.setText(String.valueOf(PageGalleryItem.this.page + 1));
                        pageImage.setImageBitmap(bitmap);
                        // The link button shows its pressed background on ACTION_DOWN, switches
                        // back on ACTION_UP and then opens linkurl in OnLineActivity.
                        final Button linkBtn = (Button)findViewById(R.id.link_btn);
                        linkBtn.setVisibility(View.VISIBLE);
                        linkBtn.setOnTouchListener(new OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP)
                                {
                                    linkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.link_btn_unclick));
                                    Intent intent = new Intent(activity,OnLineActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ProductConfiguration.linkurl);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent); //使用startActivity启动指定Activity
                                }
                                if (event.getAction() == MotionEvent.ACTION_DOWN){
                                    linkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.link_btn_clicked));
                                }

                                return true;
                            }
                        });

                        ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
                        TextView progress_text = (TextView) findViewById(R.id.progress_text);
                        progress_loading.setVisibility(View.INVISIBLE);

                        progress_text.setVisibility(View.INVISIBLE);

                        loading = true;
                    } catch (Throwable e) {
                        Log.e(LOG_TAG, "load page error", e);
                    }
                } else {
                    // 没有后续页面 显示结束提示
                    ProgressBar progress_loading = (ProgressBar) findViewById(R.id.progress_loading);
                    TextView progress_text = (TextView) findViewById(R.id.progress_text);
                    progress_loading.setVisibility(View.INVISIBLE);
                    progress_text.setVisibility(View.INVISIBLE);
                    TextView textViewEnd = (TextView) findViewById(R.id.TextViewEnd);
                    textViewEnd.setVisibility(View.VISIBLE);
                }
            }
            // Reached on every path; because the null-page branches never set loaded, the next
            // loadPage() call for this item fetches again.
            loading = false;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * 加载文章
     *
     * @param page
     */
    public void loadPageText(PageLayer page) {
        // Joins the text of every ButtonLayer that has a TextLayer, each followed by a newline:
        // buttons with texts A and B give "A\nB\n"; a button whose text throws IOException is
        // skipped.
        String text = "";
        if (page != null) {
            List<ButtonLayer> bList = page.getButtonLayer();
            StringBuilder sbText = new StringBuilder();
            if (bList != null) {
                for (ButtonLayer bItem : bList) {
                    try {
                        TextLayer tResource = bItem.getTextResource();
                        if (tResource != null) {
                            sbText.append(tResource.getText()).append("\n");
                        }
                    } catch (IOException e) {
                    }
                }
            }
            text = sbText.toString();
        }

        // Non-empty text shows the content and the read button; empty text, or no page, hides both
        // together with the banner.
        if (text != null && text.length() != 0) {
            pageContent.setVisibility(View.VISIBLE);
            pageContent.setText(text);
            read_btn.setVisibility(View.VISIBLE);
            ParameterHelper pHelper = new ParameterHelper(this.activity);
            Log.d("BannerDebug",String.valueOf(pHelper.getBannerFileName()));
            // The banner shows only when ParameterHelper reports a file name that is non-null,
            // non-empty and not the literal string ${banner-pic-name}.
            if(pHelper.getBannerFileName()==null||pHelper.getBannerFileName().equals("")||pHelper.getBannerFileName().equals("${banner-pic-name}")) {
                Log.d("BannerDebug","view.gone");
                ad_image.setVisibility(View.GONE);

            } else{
                ad_image.setVisibility(View.VISIBLE);
                Log.d("BannerDebug","view.visible");
            }
        } else {
            pageContent.setVisibility(View.GONE);
            read_btn.setVisibility(View.GONE);
            ad_image.setVisibility(View.GONE);
        }
    }

    public ScrollView getPageScroll(){
        return this.pageScroll;
    }
}
