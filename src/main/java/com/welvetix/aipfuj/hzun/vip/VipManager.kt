/*
 * Keeps the signed-in user as one Gson JSON string in the "vip_user" preferences and answers login
 * and VIP questions from it. Nothing is cached, so every query reads and parses the stored string
 * again. One lazily built instance is shared.
 */
package com.welvetix.aipfuj.hzun.vip

import android.content.Context
import com.google.gson.Gson
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.loginAndVip.model.UserModel

/**
 * The signed-in user and their VIP state, kept as JSON in SharedPreferences.
 * Signed out, getUser() is an empty UserModel.
 */
class VipManager private constructor() {
    private val gson = Gson()

    private fun prefs() = App.getContext().getSharedPreferences("vip_user", Context.MODE_PRIVATE)

    /**
     * A missing value and JSON that fails to parse both give a fresh UserModel.
     */
    fun getUser(): UserModel =
        prefs().getString(KEY_USER, null)?.let { runCatching { gson.fromJson(it, UserModel::class.java) }.getOrNull() }
            ?: UserModel()

    /** Stores the user the backend signed in. */
    fun saveUser(user: UserModel) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following getUser already sees the new user.
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply()
    }

    /**
     * Login means the key exists, not that it parses: corrupt JSON still counts as logged in while
     * getUser returns an empty model.
     */
    fun isLogin(): Boolean = prefs().contains(KEY_USER)

    /**
     * Only isVip == 1 counts; any other value is not VIP.
     */
    fun isVip(): Boolean = isLogin() && getUser().isVip == 1

    fun getUserId(): String = getUser().userId

    /** The VIP avatar is shown to VIP users. */
    fun useVipHeader(): Boolean = isVip()

    fun logout() {
        prefs().edit().remove(KEY_USER).apply()
    }

    /**
     * The backend no longer agrees with the stored user (VIP state changed, or the user is gone):
     * the local copy is dropped, so the next sign-in loads it afresh.
     */
    fun resetUser() {
        logout()
    }

    companion object {
        private const val KEY_USER = "user"
        private val INSTANCE by lazy { VipManager() }

        @JvmStatic
        fun getInstance(): VipManager = INSTANCE
    }
}
