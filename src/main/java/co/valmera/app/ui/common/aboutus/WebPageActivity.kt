/*
 * Loads one address from the launching intent into a JavaScript-enabled web view, and exposes a
 * bridge named mobile through which the page can open app deep links. Subclasses choose the extra
 * names through the constructor and may use the protected webView once onCreate has run.
 */
package co.valmera.app.ui.common.aboutus

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebViewClient
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import org.json.JSONObject

/**
 * A web page: the address under the extra [urlExtra] in the app's web view, set up as the feed's web
 * card (WebViewCardViewHolder) sets it up, and the title under [titleExtra], where one is passed, in the action bar.
 */
@SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
abstract class WebPageActivity(private val urlExtra: String, private val titleExtra: String? = null) : BaseActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var webView: VideoEnabledWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
        // The chained lets skip the title when no extra name is given or the intent lacks that
        // extra.
        titleExtra?.let { intent.getStringExtra(it) }?.let { title = it }
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside this view instead of handing
        // it to a browser.
        webView.webViewClient = WebViewClient()
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // Page scripts reach WebAppInterface under the name mobile.
        webView.addJavascriptInterface(WebAppInterface(), "mobile")
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.domStorageEnabled = true
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webView.loadUrl(intent.getStringExtra(urlExtra) ?: "")
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun exceuteDeeplink(state: String) {
            // The page passes the deep link as JSON text; a string that is not a JSON object makes
            // the JSONObject constructor throw JSONException before any deep link opens.
            DeeplinkHandler.openDeeplink(this@WebPageActivity, ViewUtils.jsonObjectToDeeplinkModel(JSONObject(state)), null)
        }
    }
}
