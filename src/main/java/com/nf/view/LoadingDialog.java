/*
 * Shows a consent screen with two tappable text links that open pages in a browser, and an accept
 * button. showUI builds the screen on the UI thread, either as the content of an AlertDialog or as
 * a full-screen overlay on the activity, depending on mMode. Accepting stores a persistent
 * "LocationAccept" flag and removes the screen. It then sets mIsClose, calls the game entry's
 * compliance hook and tells the NFLocation listener the UI closed and completed. init must come
 * before showUI, because showUI uses the activity without a null check.
 */
package com.nf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nf.entry.GameEntry;
import com.nf.location.NFLocation;
import com.nf.location.R;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;

public class LoadingDialog {
    private ProgressDialog mLoadingDialog = null;
    private Activity mActivity = null;

    /**
     * Set inside the posted runnable when building starts, and cleared on accept or when building
     * throws, so a later showUI can run again.
     */
    private boolean mIsShowing = false;
    // 1: show inside an AlertDialog, 2: overlay on the activity content
    private int mMode=2;

    FrameLayout mDialogView;
    ViewGroup mWebViewLayout;
    WebView mWebView;


    /**
     * Public flag set to true only when the user accepts; nothing here resets it.
     */
    public boolean mIsClose=false;

    /**
     * Returns this so a call to showUI can be chained onto it.
     */
    public LoadingDialog init(Activity activity) {
        mActivity = activity;
        return this;
    }

    /**
     * After this, showUI would throw a NullPointerException at runOnUiThread.
     */
    public void toDestroy() {
        mActivity = null;
    }

    public void showLoading() {
    }

    public void closeLoading() {
    }


    public void showUI() {
        if(mIsShowing){ NFDebug.LogI(" NFLocaltion 已经显示ui了，不重复显示");return;}
        closeLoading();


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mIsShowing=true;
                    LayoutInflater inflater=LayoutInflater.from(mActivity);
                    mDialogView=(FrameLayout) inflater.inflate(R.layout.toast_custom_privacy,null);

                    // Alpha 140 of 255 gives a black backdrop at roughly 55 percent opacity.
                    mDialogView.setBackground(new ColorDrawable(Color.argb(140,0,0,0)));
                    AlertDialog dialog=null;
                    // setCancelable(false) stops back presses and outside taps from dismissing it,
                    // so only the accept button closes it; the content view is set on the window
                    // after show().
                    if(mMode==1){
                        dialog = new AlertDialog.Builder(mActivity).create();
                        dialog.setCancelable(false);
                        dialog.show();
                        dialog.getWindow().setContentView(mDialogView);
                    }else if(mMode==2){
                        // Mode 2 stacks the view over the existing activity content, filling the
                        // content area.
                        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity= Gravity.CENTER_HORIZONTAL;
                        mActivity.addContentView(mDialogView,params);
                    }

                    TextView txtLinkService=mDialogView.findViewById(R.id.txtLinkService);
                    txtLinkService.setText(Html.fromHtml("<a href= LinkService '>Terms of Service</a>"));
                    txtLinkService.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("https://docs.google.com/document/d/EXAMPLE_DOCUMENT_ID/edit");
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
                        }
                    });
                    TextView txtLinkPrivacy=mDialogView.findViewById(R.id.txtLinkPrivce);
                    txtLinkPrivacy.setText(Html.fromHtml("<a href= LinkPrivacy'>Privacy Policy</a>"));
                    txtLinkPrivacy.setTextColor(Color.RED);
                    txtLinkPrivacy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("https://www.studio.example/privacy.html");
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
                        }
                    });

                    // Effectively final copy so the click listener can reach the dialog; it stays
                    // null in mode 2.
                    final AlertDialog finalDialog = dialog;
                    Button btnAccept=mDialogView.findViewById(R.id.btnAccept);
                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Stored first, so the acceptance is kept even if a later step
                                // inside this try throws.
                                NFSetting.SetBool("LocationAccept",true);
                                if(mMode==1){
                                    if(finalDialog!=null){
                                        finalDialog.dismiss();
                                    }
                                }else if(mMode==2){
                                    // Removes the overlay from the parent that addContentView
                                    // attached it to.
                                    ViewGroup parentview=(ViewGroup)mDialogView.getParent();
                                    parentview.removeView(mDialogView);
                                }

                                mIsClose=true;
                                mIsShowing=false;
                                GameEntry.Activity().OnCompliance();

                                // onUIClose is always called before onComplete, and neither is
                                // called when no listener is registered.
                                if(NFLocation.GetListener()!=null) {
                                    NFLocation.GetListener().onUIClose();
                                    NFLocation.GetListener().onComplete();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                    mIsShowing=false;
                }
            }
        });
    }
}
