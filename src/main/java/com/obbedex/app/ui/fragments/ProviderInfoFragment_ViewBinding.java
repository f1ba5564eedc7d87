/*
 * Connects ProviderInfoFragment's annotated view fields to an inflated layout and routes the chat
 * and confirm buttons to onChat and onConfirmClicked, then undoes all of it in unbind. The
 * constructor looks up each view by id, throwing with the quoted field description if a view is
 * missing or of the wrong type. It keeps the two clickable views so unbind can detach their
 * listeners. unbind may be called once; a second call throws.
 */
package com.obbedex.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.obbedex.app.R;

public class ProviderInfoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null afterwards marks the binding as spent.
   */
  private ProviderInfoFragment target;

  /**
   * The chat button's view, kept only so unbind can remove its click listener.
   */
  private View view2131296376;

  /**
   * The confirm button's view, kept for the same reason.
   */
  private View view2131296447;

  /**
   * Must run on the UI thread, with source being the root of the fragment's inflated layout.
   */
  @UiThread
  public ProviderInfoFragment_ViewBinding(final ProviderInfoFragment target, View source) {
    this.target = target;

    View view;
    target.providerPicture = Utils.findRequiredViewAsType(source, R.id.providerPicture, "field 'providerPicture'", ImageView.class);
    target.providerName = Utils.findRequiredViewAsType(source, R.id.providerName, "field 'providerName'", TextView.class);
    // Looked up as a plain View first so one lookup serves both the typed field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnChat, "field 'btnChat' and method 'onChat'");
    target.btnChat = Utils.castView(view, R.id.btnChat, "field 'btnChat'", ImageButton.class);
    view2131296376 = view;
    // DebouncingOnClickListener ignores clicks that come right after one it has just handled, so a
    // quick double tap calls onChat once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat();
      }
    });
    target.providerSkills = Utils.findRequiredViewAsType(source, R.id.providerSkills, "field 'providerSkills'", TextView.class);
    target.providerBio = Utils.findRequiredViewAsType(source, R.id.providerBio, "field 'providerBio'", TextView.class);
    target.providerWhyMe = Utils.findRequiredViewAsType(source, R.id.providerWhyMe, "field 'providerWhyMe'", TextView.class);
    target.providerEmail = Utils.findRequiredViewAsType(source, R.id.providerEmail, "field 'providerEmail'", TextView.class);
    target.providerPhone = Utils.findRequiredViewAsType(source, R.id.providerPhone, "field 'providerPhone'", TextView.class);
    target.providerService = Utils.findRequiredViewAsType(source, R.id.providerService, "field 'providerService'", TextView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", TextView.class);
    target.emailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'emailLayout'", LinearLayout.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phoneLayout, "field 'phoneLayout'", LinearLayout.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'rating'", SimpleRatingBar.class);
    target.jobList = Utils.findRequiredViewAsType(source, R.id.jobList, "field 'jobList'", RecyclerView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.galleryPics = Utils.findRequiredViewAsType(source, R.id.galleryPics, "field 'galleryPics'", RecyclerView.class);
    target.noImages = Utils.findRequiredViewAsType(source, R.id.noImages, "field 'noImages'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onConfirmClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", Button.class);
    view2131296447 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.viewPromoVideo = Utils.findRequiredViewAsType(source, R.id.promoView, "field 'viewPromoVideo'", FrameLayout.class);
    target.noVideoAdded = Utils.findRequiredViewAsType(source, R.id.noVideoAdded, "field 'noVideoAdded'", TextView.class);
    // Plain findRequiredView here and below because these two fields are typed as View.
    target.videoWebPlayerView = Utils.findRequiredView(source, R.id.promoVidPlayerView, "field 'videoWebPlayerView'");
    target.promoVidWebView = Utils.findRequiredViewAsType(source, R.id.promoVidWebView, "field 'promoVidWebView'", WebView.class);
    target.youtubePlayerView = Utils.findRequiredView(source, R.id.youtube_player_view, "field 'youtubePlayerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderInfoFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no views after unbind.
    target.providerPicture = null;
    target.providerName = null;
    target.btnChat = null;
    target.providerSkills = null;
    target.providerBio = null;
    target.providerWhyMe = null;
    target.providerEmail = null;
    target.providerPhone = null;
    target.providerService = null;
    target.nodata = null;
    target.emailLayout = null;
    target.phoneLayout = null;
    target.rating = null;
    target.jobList = null;
    target.list = null;
    target.galleryPics = null;
    target.noImages = null;
    target.progressBar = null;
    target.confirm = null;
    target.scrollView = null;
    target.viewPromoVideo = null;
    target.noVideoAdded = null;
    target.videoWebPlayerView = null;
    target.promoVidWebView = null;
    target.youtubePlayerView = null;

    // Listeners capture the fragment, so they are detached before the views are dropped.
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
