package com.zx.pjzs.util

import android.text.TextUtils
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.zx.pjzs.base.BaseApp
import com.zx.pjzs.bean.RxQiniu
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.io.File
import rx.AndroidScheduler
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import user.UserUtil
import util.DateUtil
import util.extended.application
import util.toast

/**
 * 七牛文件上传
 */
class QiniuUtil {

    /**
     * One flag on the shared instance feeds the UpCancellationSignal of both upload methods, so
     * cancel() affects whichever upload is currently running; each upload call sets it back to
     * false when it starts.
     */
    private var isCancelled = false

    /**
     * 取消上传
     */
    fun cancel() {
        // This does not stop anything by itself; it only changes the value the upload's
        // cancellation signal returns from now on.
        isCancelled = true
    }

    /**
     * 上传文件
     */
    fun upload(
            file: File, token: String,
            uploadSuccess: (String) -> Unit,
            uploadProgress: ((Double) -> Unit)? = null,
            uploadFail: ((String) -> Unit)? = null
    ) {
        // Reset first so that a cancel() left over from an earlier upload does not abort this new
        // one.
        isCancelled = false
        // A fresh Configuration and UploadManager are built on every call.
        val config = Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(30)          // 服务器响应超时
                .zone(FixedZone.zone2)        // 设置上传机房
                .build()
        val uploadManager = UploadManager(config)
        uploadManager.put(file, "android/${DateUtil.getSDFTimeYMd()}/${UserUtil.get().user.id}-${file.name}",
            token,
            UpCompletionHandler { _, info, _ ->
                if (info != null && info.isOK) {
                    // The result is the "name" field of the response JSON; if the response itself
                    // is null, the nullable toString() yields the text "null".
                    uploadSuccess.invoke(info.response?.optString("name").toString())
                } else {
                    val error = info?.error ?: "上传失败"
                    // uploadFail?.invoke returns Unit, which is non-null, so the toast runs only
                    // when no fail callback was given.
                    uploadFail?.invoke("七牛：$error") ?: toast("七牛：$error")
                }
            }, UploadOptions(null, null, false, UpProgressHandler { _, percent ->
                uploadProgress?.invoke(percent)
            }, UpCancellationSignal { isCancelled }))
    }

    /**
     * 上传文件，以文件名作为上传的 key
     */
    fun uploadPhone(
            file: File, token: String,
            uploadSuccess: (String) -> Unit,
            uploadFail: ((String) -> Unit)? = null
    ) {
        isCancelled = false
        val config = Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(true)               // 是否使用https上传域名
                .responseTimeout(30)          // 服务器响应超时
                .zone(FixedZone.zone2)        // 设置上传机房
                .build()
        val uploadManager = UploadManager(config)
        // Unlike upload(), the key is only the file name, with no date or user prefix, and there
        // is no progress callback.
        uploadManager.put(file, file.name, token,
            UpCompletionHandler { _, info, _ ->
                if (info != null && info.isOK) {
                    uploadSuccess.invoke(info.response?.optString("name").toString())
                } else {
                    val error = info?.error ?: "上传失败"
                    uploadFail?.invoke("七牛：$error") ?: toast("七牛：$error")
                }
            }, UploadOptions(null, null, false, UpProgressHandler { _, _ ->
            }, UpCancellationSignal { isCancelled }))
    }

    /**
     * 压缩图片
     */
    fun zipImage(photos: String, zipSuccess: (File?) -> Unit) {
        // An empty path reports null instead of trying to compress.
        if (photos.length > 0) {
            try {
                Luban.with(BaseApp.get().applicationContext)
                    .load(photos)//传入原图
                    .ignoreBy(100)//忽略不压缩图片的大小
                    .filter { path -> !(TextUtils.isEmpty(path) || path.lowercase().endsWith(".gif")) }
                    .setCompressListener(object : OnCompressListener { //设置回调
                        override fun onStart() {}
                        override fun onSuccess(file: File) {//压缩成功后调用，返回压缩后的图片文件
                            zipSuccess(file)
                        }
                        // On a compression error the caller still gets a file, namely the
                        // uncompressed original.
                        override fun onError(e: Throwable) {//当压缩过程出现问题时调用
                            zipSuccess(File(photos))
                        }
                    }).launch() // 启动压缩
            } catch (e: Exception) {
                // Exceptions thrown while setting up the compression take the same fallback to the
                // original file.
                zipSuccess(File(photos))
            }
        } else {
            // An empty path returns null.
            zipSuccess(null)
        }
    }

    /**
     * 使用 RxJava2 压缩同时上传文件
     */
    fun zipUpload(file: File, observableToken: Observable<String>, uploadSuccess: (String) -> Unit,
                  uploadFail: ((String) -> Unit)?): Disposable {
        // zip pairs the first compressed file with the first token into an RxQiniu, so the upload
        // starts only once both are ready.
        val disposable = Observable.zip(
                // 压缩照片
                Observable.just(file).observeOn(Schedulers.io())
                        .map {
                            // Luban's get() is a blocking call, which is why this map runs after
                            // observeOn(Schedulers.io()).
                            Luban.with(application)
                                .load(file)
                                .get(file.path)
                        },
                // 获取Token
                observableToken, BiFunction<File, String, RxQiniu> { t1, t2 ->
                    RxQiniu(t1, t2)
                }).observeOn(AndroidScheduler.mainThread())
                // 上传照片
                .flatMap { param ->
                    Observable.create(ObservableOnSubscribe<String> { fl ->
                        upload(param.zipFile, param.token,
                                { s ->
                                    fl.onNext(s)
                                    // Completing right after the single value ends the inner
                                    // stream. Upload failures are wrapped in a
                                    // NullPointerException that carries the message text, so the
                                    // error branch can read it.
                                    fl.onComplete()
                                }, null, { s -> fl.onError(NullPointerException(s)) })
                    })
                }
                .subscribe(
                        { s ->
                            uploadSuccess(s)
                        },
                        { e ->
                            if (e.message?.contains("OutputStream") == true) {
                                // Compression, token and upload errors all end up here, passed on
                                // with their message or "上传失败".
                                uploadFail?.invoke(e.message ?: "上传失败")
                            } else if (uploadFail != null) {
                                uploadFail.invoke(e.message ?: "上传失败")
                            }
                        })
        // Disposing this only stops delivery of the result; it does not set isCancelled, so the
        // Qiniu upload itself keeps running.
        return disposable
    }

    companion object {
        @JvmStatic
        fun get() = QiniuHolder.INSTANCE
    }

    private object QiniuHolder {
        /**
         * The instance is created lazily on the first get(), and every caller shares it, including
         * its isCancelled flag.
         */
        val INSTANCE by lazy { QiniuUtil() }
    }
}
