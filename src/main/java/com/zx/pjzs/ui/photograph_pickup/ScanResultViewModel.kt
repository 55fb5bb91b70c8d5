/*
 * Uploads an image file and then records it with the backend. upload asks the server for a Qiniu
 * token and uploads to Qiniu; if the token request or the Qiniu upload fails, it falls back to
 * aliOssUtil, which gets its signatures from getOssSignature. replaceData and uploadData first
 * call upload, then send the resulting URL and source tag ("QINIU" or "OSS") to a replace or save
 * endpoint and report back through caller callbacks. aliOssUtil is created with the view model and
 * disposed in onCleared.
 */
package com.zx.pjzs.ui.photograph_pickup

import base.BaseLiveData
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.NumData
import com.zx.pjzs.util.AliOssUtil
import com.zx.pjzs.util.QiniuUtil
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import util.toast

class ScanResultViewModel : MainBaseViewModel() {

    /**
     * The lambda given to init returns the signature for the string it receives, using runBlocking
     * to hold the calling thread until the network request resumes.
     */
    val aliOssUtil: AliOssUtil = AliOssUtil().apply {
        init {
            runBlocking {
                getOssSignature(it)
            }
        }
    }

    /**
     * Set to true only by uploadData, when the save endpoint fails with code 1501.
     */
    val showRechargeDialog = BaseLiveData<Boolean>()


    /**
     * oss签名
     */
    suspend fun getOssSignature(content: String) = suspendCoroutine<String> {
        // Both outcomes resume with a string, so a failed request yields an empty signature
        // instead of an exception.
        http(apiStores.getOssSignature(content)) { _ ->
            setOnSuccessFun { data, msg ->
                it.resume(data?.signature ?: "")
            }
            setOnFailFun { msg, code ->
                it.resume("")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        aliOssUtil.dispose()
    }

    /**
     * 上传图片 七牛云优先
     */
    private fun upload(file: File, uploadSuccess: (url: String, souce: String) -> Unit, uploadFail: (String) -> Unit) {
        // Qiniu is tried first; a failed token request and a Qiniu upload error both take the same
        // OSS path, tagged "OSS".
        http(apiStores.qiniuToken()) {
            setOnSuccessFun { data, _ ->
                QiniuUtil.get().upload(file, data?.token ?: "", { url ->
                    uploadSuccess(url, "QINIU")
                }, {
                },{
                    //七牛出错  切阿里图片上传
                    aliOssUtil.putFile(file, {
                        uploadSuccess(it, "OSS")
                    }, {
                        uploadFail(it)
                    })
                })
            }
            setOnFailFun { msg, code ->
                aliOssUtil.putFile(file, {
                    uploadSuccess(it, "OSS")
                }, {
                    uploadFail(it)
                })
            }
        }
    }


    /**
     * @param id 图片id
     */
    fun replaceData(file: File, id: Int, uploadSuccess: () -> Unit, uploadFail: () -> Unit) {
        // Upload failures toast the raw message, while replace failures toast it with an
        // "uploadFail:" prefix.
        upload(file, uploadSuccess = { url, souce ->
            http(
                apiStores.replaceImg(
                    id = id,
                    source = souce,
                    num_img_url = url
                )
            ) {
                setOnSuccessFun { _, _ ->
                    uploadSuccess()
                }
                setOnFailFun { msg, _ ->
                    "uploadFail:$msg".toast()
                    uploadFail()
                }
            }
        }, uploadFail = {
            it.toast()
            uploadFail()
        })
    }

    /**
     * 上传数据
     */
    fun uploadData(
        file: File,
        oddNum: String,
        isPaid: Boolean,
        uploadSuccess: (NumData) -> Unit,
        uploadFail: () -> Unit
    ) {
        // isPaid only chooses the endpoint; both calls receive the same three arguments.
        upload(file, uploadSuccess = { url, souce ->
            http(
                if (isPaid) apiStores.saveNumData(
                    take_num = oddNum,
                    num_img_url = url,
                    source = souce
                ) else apiStores.oldSaveNumData(
                    take_num = oddNum,
                    num_img_url = url,
                    source = souce
                )
            ) {
                // If the response data is null, neither uploadSuccess nor uploadFail is called.
                setOnSuccessFun { data, _ ->
                    data?.let { uploadSuccess(it) }
                }
                setOnFailFun { msg, code ->
                    if (code == 1501){
                        showRechargeDialog.setValue { true }
                        uploadFail()
                    }else{
                        "uploadFail:$msg".toast()
                        uploadFail()
                    }
                }
            }
        }, uploadFail = {
            uploadFail()
            it.toast()
        })
    }


}
