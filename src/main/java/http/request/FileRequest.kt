/*
 * Uploads one file as a multipart form POST, with the params sent as extra text fields. The
 * multipart body is built only inside params, so that call must come before sending, even with an
 * empty map. The key is the MD5 of the url, the file's absolute path and each ".key.value" pair.
 */
package http.request

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONException
import util.MD5Utils

/**
 * File表单请求
 */
class FileRequest<T>(url: String, val file: File) : BaseRequest<T>(url) {
    override fun getUrlMd5(params: HashMap<String, String>?): String {
        fun FileParamKey(entry: MutableMap.MutableEntry<String, String>): String {
            return "." + entry.key + "." + entry.value
        }

        // The file path is part of the key, so uploads of different files with the same url and
        // params get distinct keys.
        var url = this.url + "." + file.absolutePath
        // With null params, for example url "u" and file "/a.png", the hashed text is "u./a.png".
        if (params != null) {
            for (entry in params.entries) {
                url += FileParamKey(entry)
            }
        }
        return MD5Utils.MD5(url)
    }

    /**
     * 设置 参数
     */
    @Throws(JSONException::class)
    override fun params(params: HashMap<String, String>): BaseRequest<T> {
        builder.post(setPostParams(params, file))
        return super.params(params)
    }

    /**
     * 设置 表单文件请求
     */
    private fun setPostParams(
        params: HashMap<String, String>, file: File
    ): RequestBody {
        // The file always goes in a part named "image", typed image/png whatever its real content.
        // Its bytes are read from disk when OkHttp writes the request.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart(
            "image",
            file.name ?: "file-name",
            file.asRequestBody(
                "image/png".toMediaTypeOrNull()
            )
        )
        // Each param becomes a plain text form field after the file part.
        for (entry in params.entries) {
            builder.addFormDataPart(entry.key, entry.value)
        }
        return builder.build()
    }
}
