package com.renlerio.lol.ui.notedepth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlerio.support.view.BaseWebView;

/**
 * The body of a depth post: the HTML of the argument "webcontent" in a web view whose scrolling
 * goes to scrollListener. A "【HeadPaddingTop】" still in the HTML becomes the "headPadding"
 * argument (dp, which is CSS px), the room the page leaves for the header above it. Links open in
 * place, so back can walk them.
 */
public class NoteDepthDetailFragment extends Fragment {
    public BaseWebView.WVScrollListener scrollListener;
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseWebView view = new BaseWebView(getActivity());
        view.scrollListener = scrollListener;
        view.getSettings().setJavaScriptEnabled(true);
        view.setWebViewClient(new WebViewClient());
        webView = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        String content = args == null ? null : args.getString("webcontent");
        if (content != null) {
            content = content.replace("【HeadPaddingTop】", String.valueOf(args.getInt("headPadding")));
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }
}
