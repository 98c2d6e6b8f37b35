package com.pelmebex.blogit

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.firebase.FirebaseApp
import com.pelmebex.blogit.viewmodel.db.BlogItDbProvider
import unnamed.BloggerEvent

/**
 * The Application: keeps the app context and the AppComponent, carries the app-wide events and
 * opens the database at start.
 */
class Blogger : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        FirebaseApp.initializeApp(this)
        appComponent = AppComponentImpl.builder()
            .setApplicationProvider(ApplicationProviderImpl.builder().setModule(AppModule(this)).build())
            .build()
        BlogItDbProvider.getInstance(this, false)
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set

        @JvmStatic
        lateinit var appComponent: AppComponent
            private set

        @JvmStatic
        val events = MutableLiveData<BloggerEvent>()

        @JvmStatic
        val errorMessage: String
            get() = context.getString(R.string.err_unknown)

        @JvmStatic
        val signInMessage: String
            get() = context.getString(R.string.err_auth_error)
    }
}
