// Stand-in for the Freshchat support-chat SDK, a service that cannot be reached from here. It keeps
// what the app asks of it: the FAQ and conversation screens it was asked to show, and user resets.
package com.freshchat.consumer.sdk

import android.content.Context

object Freshchat {
    val shown = ArrayList<Any>()
    var resets = 0
        private set

    @JvmStatic
    fun showFAQs(context: Context, options: FaqOptions) {
        shown.add(options)
    }

    @JvmStatic
    fun showConversations(context: Context, options: ConversationOptions) {
        shown.add(options)
    }

    @JvmStatic
    fun resetUser(context: Context) {
        resets++
    }
}

class FaqOptions {
    var tags: List<String> = emptyList()
        private set

    /**
     * The contact-us switches are ignored here; the real options change what the FAQ screens show.
     */
    fun showContactUsOnAppBar(show: Boolean) = this
    fun showContactUsOnFaqScreens(show: Boolean) = this
    fun showContactUsOnFaqNotHelpful(show: Boolean) = this
    fun filterByTags(tags: List<String>, title: String, type: FilterType): FaqOptions {
        this.tags = tags
        return this
    }

    enum class FilterType { ARTICLE, CATEGORY }
}

class ConversationOptions {
    var tags: List<String> = emptyList()
        private set

    fun filterByTags(tags: List<String>, title: String): ConversationOptions {
        this.tags = tags
        return this
    }
}
