// Stand-in for MRGS's users module (ru.mail.mrgservice.MRGSUsers): keeps the user id it is given.
package ru.mail.mrgservice

import android.util.Log

class MRGSUsers private constructor() {
    private var userId: String? = null

    fun setUserId(userId: String?) {
        this.userId = userId
        Log.i("MRGSUsers", "setUserId: $userId")
    }

    companion object {
        private val instance = MRGSUsers()

        @JvmStatic
        fun instance(): MRGSUsers = instance
    }
}
