/*
 * Uploads local files to Alibaba Cloud OSS with an asynchronous put request, signing each request
 * through a function the caller supplies. init must run before putFile. Until then, or after
 * dispose clears the client, putFile sends no upload and returns null without calling either
 * callback. Results reach the caller on the UI thread, and each failure becomes a message string
 * with a fixed prefix.
 */
package com.zx.pjzs.util

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import user.UserUtil
import util.coroutines.doInUIThread
import util.extended.getApplication
import java.io.File

class AliOssUtil {
    /**
     * Null before init and after dispose; putFile reads it only through a safe call.
     */
    private var oss: OSS? = null

    fun dispose() {
        oss = null
    }

    /**
     * black receives the content string that the SDK needs signed and must return the finished
     * signature. The SDK calls it each time it signs a request.
     */
    fun init(black: (String) -> String) {
        val credentialProvider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String {
                return black.invoke(content)
            }
        }
        oss = OSSClient(
            getApplication(),
            "oss-cn-qingdao.aliyuncs.com",
            credentialProvider
        )
    }

    fun putFile(
        file: File,
        uploadSuccess: (String) -> Unit,
        uploadFail: (String) -> Unit
    ): OSSAsyncTask<PutObjectResult>? {
        // The object key is the current user's id, a dash, then the file name, so user 42
        // uploading a.jpg writes "42-a.jpg". Two files with the same name from the same user get
        // the same key.
        val fileName = "${UserUtil.get().user.id}-${file.name}"
        var task: OSSAsyncTask<PutObjectResult>? = null
        try {
            task = oss?.asyncPutObject(
                PutObjectRequest(
                    "app-baixingkankan",
                    fileName,
                    file.absolutePath
                ),
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        // The success callback is posted to the UI thread, so the caller can
                        // update views with the object key it receives.
                        doInUIThread {
                            uploadSuccess.invoke(fileName)
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientExcepion: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        doInUIThread {
                            // Client-side errors are reported before server errors. If the SDK
                            // passes neither, a fixed unknown-error text is sent.
                            when {
                                clientExcepion != null -> {
                                    uploadFail.invoke("阿里云：${clientExcepion.message}")
                                }
                                serviceException != null -> {
                                    uploadFail.invoke("阿里云：${serviceException.message}")
                                }
                                else -> {
                                    uploadFail.invoke("阿里云：未知异常")
                                }
                            }
                        }
                    }
                }
            )
        } catch (e: Exception) {
            // An exception thrown while building or submitting the request is reported at once on
            // the calling thread, unlike the callback paths. The method then returns null.
            e.printStackTrace()
            uploadFail.invoke("阿里云：${e.message}")
        }
        return task
    }
}
