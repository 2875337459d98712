package app.common.util

import app.main.core.ui.screens.common.upload.UploadCallback
import co.valmera.app.ValmeraApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** Uploads a profile picture (POST uploads, multipart) and tells its callback the attachment made, on the main thread. */
class ProfileImageUploader(private val file: File, private val token: String?) {
    private var callback: UploadCallback? = null

    fun setCallback(callback: UploadCallback) {
        this.callback = callback
    }

    fun execute() {
        val part = MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
        ValmeraApplication.getInstance().appComponent.dataManager().uploadFile(token, part)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback?.onUploadSuccess(it) }, { callback?.onUploadFailure(it as? Exception ?: Exception(it)) })
    }
}
