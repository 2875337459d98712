package co.valmera.app.data.model.leaderboard

import android.graphics.Bitmap

/** What a leaderboard shares on WhatsApp: a picture of its top rows and the message. */
class WhatsAppSharingContent(val image: Bitmap?, val message: String?)
