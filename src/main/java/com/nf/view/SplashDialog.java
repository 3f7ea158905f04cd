/*
 * Hosts a web-page splash ad in an overlay added to the activity content, together with a
 * countdown label and a close button scaled to the screen size. showUI inflates the overlay at
 * zero size and sets up a WebView with JavaScript, DOM storage and a script bridge. It then loads
 * the URL from NFSplashAd and reports the Loading state; loadSuccess later grows the overlay to
 * full size. NFSplashAd drives the rest through ShowText, ShowButton, Show and doClose, and the
 * close button calls back into NFSplashAd.doClose. init must precede showUI.
 */
package com.nf.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nf.splash.NFSplashAd;
import com.nf.splash.NFSplashAdWebAppInterface;
import com.nf.splash.NFSplashState;
import com.nf.splash.NFSplashWebViewClient;
import com.nf.star.favor.splash.R;
import com.nf.util.NFDebug;

public class SplashDialog {
    private Activity mActivity = null;

    private boolean mIsShowing = false;

    private FrameLayout mDialogView;
    private WebView mWebView;
    private TextView mTextTime;
    private Button mBtnClose;

    private Boolean mCanClose = false;

    public SplashDialog init(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * Hides the overlay and reloads the ad URL into the same WebView, ready for a later doShow;
     * mWebView must already exist, so showUI has to have run first.
     */
    public void doClose(){
        Show(false);

        NFDebug.LogD("nf_star_favor_splash"," doClose");

        String url= NFSplashAd.getInstance().getUrl();
        NFDebug.LogD("nf_star_favor_splash"," web url :",url);
        mWebView.loadUrl(url);
    }

    /**
     * Only changes visibility; it does not rebuild the view or reload the page.
     */
    public void doShow(){
        if(mDialogView!=null){
            Show(true);
        }

        NFDebug.LogD("nf_star_favor_splash"," doShow");
    }

    /**
     * true hides the overlay (GONE) and false shows it.
     */
    public void setIsRemoveAd(boolean state){Show(!state);}

    /**
     * Returns true, meaning landscape, when there is no activity or the orientation is neither
     * landscape nor portrait.
     */
    private boolean isLandscape(){
        if(mActivity!=null) {
            int orientation = mActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) return true;
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) return false;
        }
        return true;
    }

    /**
     * Replaces the zero width and height set by showUI with MATCH_PARENT, which makes the loaded
     * page visible; it does nothing before showUI has inflated the view.
     */
    public void loadSuccess(){
        if(mDialogView != null){
            ViewGroup.LayoutParams layoutParams=mDialogView.getLayoutParams();
            layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
            mDialogView.setLayoutParams(layoutParams);
        }
    }

    public void showUI() {
        if (mIsShowing) {
            NFDebug.LogD("nf_star_favor_splash"," 已经显示ui了，不重复显示");
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsShowing = true;

                    LayoutInflater inflater = LayoutInflater.from(mActivity);
                    mDialogView = (FrameLayout) inflater.inflate(R.layout.splash_ad_view_pro, null);


                    // Start with zero size; loadSuccess() expands the view once the page has loaded
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    // Zero size keeps the page hidden while it loads, until loadSuccess expands
                    // it.
                    params.width = 0;
                    params.height = 0;
                    mActivity.addContentView(mDialogView, params);

                    mWebView = mDialogView.findViewById(R.id.splashWebView);
                    mWebView.setWebViewClient(new NFSplashWebViewClient()); //屏蔽其他浏览器打开

                    mWebView.getSettings().setDomStorageEnabled(true); //h5页面
                    mWebView.getSettings().setJavaScriptEnabled(true);  //h5增加js代码
                    // Page scripts can call NFSplashAdWebAppInterface methods through the global
                    // name androidClient.
                    mWebView.addJavascriptInterface(new NFSplashAdWebAppInterface(mActivity),"androidClient");
                    mWebView.getSettings().setDatabaseEnabled(true);

                    // Compatibility mode lets a secure page load some insecure subresources, as
                    // described for WebSettings.
                    mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

                    String url= NFSplashAd.getInstance().getUrl();
                    NFDebug.LogD("nf_star_favor_splash"," web url :",url);

                    mWebView.loadUrl(url);

                    // Reported as soon as loading is requested, before the page finishes.
                    NFSplashAd.getInstance().onListener(NFSplashState.Loading);

                    mTextTime = mDialogView.findViewById(R.id.splashTxtTime);
                    // The countdown and the close button start hidden; ShowText and ShowButton
                    // reveal them.
                    mTextTime.setVisibility(View.INVISIBLE);
                    mTextTime.setText("10");
                    mBtnClose = mDialogView.findViewById(R.id.splashBtnClose);
                    mBtnClose.setVisibility(View.INVISIBLE);
                    mBtnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NFSplashAd.getInstance().doClose();
                        }
                    });

                    // Each call multiplies the current positive sizes, so calling FixUI twice on
                    // the same view would scale it twice.
                    FixUI(mWebView);
                    FixUI(mBtnClose);
                    FixUI(mTextTime);

                } catch (Exception e) {
                    e.printStackTrace();
                    mIsShowing = false;
                }
            }
        });
    }

    public void ShowText(boolean state,String text){
        // Null or empty text is ignored completely, including the visibility change, so
        // ShowText(false, "") leaves the label as it was.
        if(mTextTime !=null && text!=null && ! text.equals("")){
            mTextTime.setText(text);
            mTextTime.setVisibility(state?View.VISIBLE:View.INVISIBLE);
        }
    }

    public String GetText(){
        if(mTextTime!=null)
            return mTextTime.getText().toString();
        // "-1" is returned when showUI has not yet created the label.
        return "-1" ;
    }

    public void ShowButton(boolean state){
        if(mBtnClose!=null)
            mBtnClose.setVisibility(state?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay also takes up no layout space.
     */
    public void Show(boolean state){
        if(mDialogView!=null)
            mDialogView.setVisibility(state?View.VISIBLE:View.GONE);
    }

    public void SetCloseEnable(boolean state){
        mCanClose=state;
    }


    // Scales fixed view sizes relative to a 720px reference on the shorter screen side
    private  void FixUI(View view){
        try{
            final DisplayMetrics displayMetrics=new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float w=displayMetrics.widthPixels;
            float h=displayMetrics.heightPixels;
            float ratio;
            // The shorter side is compared with 720; for 1920x1080 landscape the ratio is 1080/720
            // = 1.5, so a 100px width becomes 150px.
            ratio= w>h? h/720 : w/720;


            ViewGroup.LayoutParams layoutParams=view.getLayoutParams();
            // Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are left
            // as they are.
            if(layoutParams.width>0){
                layoutParams.width= (int)( layoutParams.width * ratio);
            }
            if(layoutParams.height>0){
                layoutParams.height=(int)( layoutParams.height * ratio);
            }

            NFDebug.LogD("nf_star_favor_splash"," FixUI :"+layoutParams.width+" / "+layoutParams.height+"  -  "+ratio);
            view.setLayoutParams(layoutParams);

        }catch (Exception e){e.printStackTrace();NFDebug.LogE("nf_star_favor_splash","fixUI exception");}
    }
}
