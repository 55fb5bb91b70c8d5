/*
 * Suspend helpers that move work onto Dispatchers.IO: reading, searching and inserting phone
 * entries through the qiniuPhoneDao of the shared PjzsDatabase instance, and fetching a URL's body
 * as text. insertQiniuBackPhone turns comma-separated text into separate entries before inserting
 * them. Each function switches context itself, so a coroutine on the main thread can call it
 * directly.
 */
package com.zx.pjzs.util

import android.content.res.Resources
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.room.PjzsDatabase
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

const val qiniuUrl = ""

suspend fun checkQiniuBackPhone() = withContext(Dispatchers.IO) {
    // Loads every row just to learn whether the table holds at least one.
    PjzsDatabase.instance().qiniuPhoneDao().all().isNotEmpty()
}

suspend fun downloadText(url: String) = withContext(Dispatchers.IO) {
    val response: Response = OkHttpClient()
        .newCall(Request.Builder().url(url).build())
        .execute()
    // A 404 raises Resources.NotFoundException, so callers can tell a missing file apart from
    // other failures; any other unsuccessful code raises IOException.
    if (response.code == 404) {
        throw Resources.NotFoundException("Failed to download file: $response")
    } else if (!response.isSuccessful) {
        throw IOException("Failed to download file: $response")
    }
    // A null body also counts as a failure; string() reads the whole body into memory.
    response.body?.string() ?: throw IOException("Failed to download file: $response")
}

suspend fun findAll(): List<QiniuPhoneDto> = withContext(Dispatchers.IO) {
    PjzsDatabase.instance().qiniuPhoneDao().all()
}

suspend fun findPhone(last4: String): List<QiniuPhoneDto> = withContext(Dispatchers.IO) {
    PjzsDatabase.instance().qiniuPhoneDao().find(last4)
}

suspend fun insertPhone(phone: String) {
    withContext(Dispatchers.IO) {
        PjzsDatabase.instance().qiniuPhoneDao().insetPhone(QiniuPhoneDto(phone))
    }
}

suspend fun insertPhoneList(phoneList: List<QiniuPhoneDto>) {
    withContext(Dispatchers.IO) {
        PjzsDatabase.instance().qiniuPhoneDao().insetPhoneList(phoneList)
    }
}

suspend fun insertQiniuBackPhone(qiniuBackPhone: String) {
    withContext(Dispatchers.IO) {
        val dao = PjzsDatabase.instance().qiniuPhoneDao()
        // For example, "123, 4 56," yields "123", "456" and an empty string, because split keeps
        // the piece after a trailing comma.
        qiniuBackPhone.split(",").forEach {
            // Each piece is inserted with its own DAO call, after all of its spaces are removed.
            dao.insetPhone(QiniuPhoneDto(it.replace(" ", "")))
        }
    }
}

// XORs each UTF-8 byte with 5, hex-encodes the result and appends the original string.
fun String.xor(): String {
    return (this.encodeToByteArray().map {
        (it.toInt() xor 0x05).toByte()
    }.joinToString(separator = "") {
        ""[it.toInt().and(0xff).shr(4)].toString() +
                ""[it.toInt().and(0x0f)]
    }) + this
}
