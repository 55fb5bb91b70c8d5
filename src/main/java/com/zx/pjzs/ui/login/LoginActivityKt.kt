/*
 * Stores a login-success callback on the application object, then opens LoginActivity.
 */
@file:JvmName("LoginActivityKt")

package com.zx.pjzs.ui.login

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import base.CommApplication

fun AppCompatActivity.login(loginSuccess: () -> Unit) {
    CommApplication.get().loginSuccess = loginSuccess
    startActivity(Intent(this, LoginActivity::class.java))
}
