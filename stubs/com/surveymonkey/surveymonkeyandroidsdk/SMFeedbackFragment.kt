// Stand-in for the survey SDK's (SurveyMonkey, a hosted service) feedback fragment, under the names the
// code uses: b3(url, html, showCloseButton) makes the fragment, which shows the survey page's html.
package com.surveymonkey.surveymonkeyandroidsdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

class SMFeedbackFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            loadDataWithBaseURL(arguments?.getString(URL), arguments?.getString(HTML) ?: "", "text/html", "UTF-8", null)
        }

    companion object {
        private const val URL = "url"
        private const val HTML = "html"

        @JvmStatic
        fun b3(url: String, html: String, showCloseButton: Boolean): SMFeedbackFragment = SMFeedbackFragment().apply {
            arguments = Bundle().apply {
                putString(URL, url)
                putString(HTML, html)
                putBoolean("close", showCloseButton)
            }
        }
    }
}
