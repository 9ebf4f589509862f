/*
 * Shows certificate templates in a ViewPager with sliding tabs. loadCerts uses the list cached in
 * ShareDataUtil when there is one. Otherwise it fetches "list" from the server, stores it in
 * ShareDataUtil.allCerts and in preferences under "all_cert", and then builds the pager. onStop
 * cancels the request and hides the progress; onRestart retries when no adapter was built.
 * onItemClick opens CertificateActivity for a usable Cert, copying this activity's intent and
 * adding the chosen tpl.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lib.basic.http.GsonObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Cert;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.slidingtab.SlidingTabLayout;

/**
 * 所有证书界面
 */
public class AllCertificateActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    String requestTag;
    XSHttpClient httpClient;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CertFragAdapter certAdapter;

    /**
     * 显示证书
     *
     * @param jsonArray 证书列表
     */
    private void showCertificates(JsonArray jsonArray) {
        // setViewPager comes after setAdapter so the tab strip is built from this adapter's pages.
        certAdapter = new CertFragAdapter(this.getSupportFragmentManager(), jsonArray);
        viewPager.setAdapter(certAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_page_sliding_tab, true);
        setTitleBarButtons("back", getString(R.string.straight_kneeling_certificate), null);
        tabLayout = (SlidingTabLayout) findViewById(R.id.lib_sliding_tabs);
        viewPager = (ViewPager) findViewById(R.id.lib_sliding_tab_viewpager);

        requestTag = "AllCertificateActivity";
        httpClient = AppManager.getInstance().getHttpClient();
        loadCerts();
    }

    private void loadCerts() {

        // A null result means nothing is cached yet, so the list is fetched from the server.
        JsonArray jsCerts = ShareDataUtil.getInstance().getAllCerts();
        if (jsCerts == null) {

            showProgress("正在加载...");
            ArrayMap<String, String> params = new ArrayMap<>();
            params.putAll(UrlUtils.getCommonParams());
            String url = GlobleVar.buildUrl("Lol/lianshengzhengshu_tpl");
            httpClient.request(url, params, requestTag, new GsonObjectUICallback() {

                @Override
                public final void onResult(JsonObject jsonRoot) {

                    dismissProgress();

                    // When the response is null or has no "list", nothing is shown and certAdapter
                    // stays null, so onRestart will try again.
                    if (jsonRoot != null && jsonRoot.getAsJsonArray("list") != null) {
                        JsonArray jsCerts = jsonRoot.getAsJsonArray("list");
                        ShareDataUtil util = ShareDataUtil.getInstance();
                        util.allCerts = jsCerts;
                        // The list is written to preferences as a JSON string under "all_cert",
                        // alongside the in-memory copy.
                        util.getEditor().putString("all_cert", jsCerts.toString()).commit();
                        showCertificates(jsCerts);
                    }

                }
            });
        } else {

            showCertificates(jsCerts);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Object adapter = adapterView.getAdapter();
        Object obj = ((Adapter) adapter).getItem(position);
        if (obj != null && obj instanceof Cert) {
            Cert cert = (Cert) obj;
            if (cert.canUse) {
                // Copying the current intent passes on its extras along with tpl.
                Intent intent = new Intent(getIntent());
                intent.setClass(this, CertificateActivity.class);
                intent.putExtra("tpl", cert.tpl);
                startActivity(intent);
            } else {
                // A Cert with canUse false only shows a hint that sharing from the home page
                // unlocks more templates.
                showToast("首页分享成功可使用更多证书模板");
            }
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        if (certAdapter == null) {
            loadCerts();
        }
    }

    @Override
    protected void onStop() {

        // Cancels any pending request under requestTag when the screen stops.
        httpClient.cancel(requestTag);
        // Hides the spinner, because a cancelled request never reaches the onResult that would
        // dismiss it.
        dismissProgress();
        super.onStop();
    }
}
