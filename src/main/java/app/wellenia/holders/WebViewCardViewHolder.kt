/*
 * Shows a card that hosts a web page in a VideoEnabledWebView and lets that page call back into
 * the app. The constructor configures the WebView once: JavaScript, cookies and storage, and a
 * WebAppInterface exposed to scripts as "mobile". bind sizes the view from the model's height and
 * loads its URL. Through the interface, the page can open a deeplink or report a new content
 * height, which goes to updateHeightCallback with the card's adapter position.
 */
package app.wellenia.holders

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.appcompat.widget.LinearLayoutCompat
import app.common.util.DeeplinkHandler
import app.common.util.ViewUtils
import app.ui.wellenia.DynamicCardViewHolder
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.webview.WebViewModel
import co.valmera.app.ui.common.aboutus.VideoEnabledWebView
import co.varys.kagcs.R
import org.json.JSONObject

@SuppressLint("AddJavascriptInterface")
class WebViewCardViewHolder : DynamicCardViewHolder {

    private var webView: VideoEnabledWebView
    /**
     * Receives the adapter position and the page-reported height, in that order.
     */
    val updateHeightCallback: (Int, Int) -> Unit

    constructor(itemView: View, viewType: Int, mContext: Context, updateHeight: (Int, Int) -> Unit) : super(itemView = itemView, viewType = viewType, mContext = mContext) {
        this.updateHeightCallback = updateHeight
        webView = itemView.findViewById(R.id.webView)
        //Webview configure
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.allowFileSchemeCookies()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        }

        // Page scripts reach the methods below as window.mobile.exceuteDeeplink and
        // window.mobile.updateHeight.
        webView.addJavascriptInterface(WebAppInterface(), "mobile")
        // This layer type is replaced below, where the SDK check picks the final one.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.setAppCacheEnabled(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A page loaded over HTTPS will not load plain-HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    override fun bind(option: WelleNiaModel) {
        (option.data?.data as WebViewModel?)?.apply {
            bindViewAll(viewAll)
            setTitle(title)
            // The height is the model's value in dp converted to pixels, and it is set on every
            // bind because recycled holders may show cards of other heights.
            webView.layoutParams = LinearLayoutCompat.LayoutParams(
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                ViewUtils.dpToPx(height)
            )
            webView.loadUrl(url)
        }
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun exceuteDeeplink(state: String) {
            // The string must be a JSON object; anything else makes JSONObject throw before any
            // deeplink opens.
            val model: DeeplinkModel = ViewUtils.jsonObjectToDeeplinkModel(JSONObject(state))
            DeeplinkHandler.openDeeplink(context, model, null)
        }

        @JavascriptInterface
        fun updateHeight(height: String) {
            // "120.7" becomes 120; a non-numeric string is ignored and no update is sent.
            val heightFinal = height.toDoubleOrNull()?.toInt() ?: return
            updateHeightCallback.invoke(adapterPosition, heightFinal)
        }
    }

}
