/*
 * Builds the networking chain that Hilt hands out as singletons. Shared preferences feed
 * NetworkInterceptor, which goes with a logging interceptor into an OkHttpClient. That client
 * backs Retrofit, whose generated IApiRepository is wrapped by ApiRepositoryManager. Hilt works
 * out this order from the parameter types, and each provider runs once, the first time anything
 * depends on it.
 */
package com.mt.certiprep.di

import android.content.Context
import android.util.Log
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.ApiRepositoryManager
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.utils.network.NetworkInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    private const val TAG = "NetworkModule"

    /**
     * The ads and billing modules also inject AdsManager's and BillingClientLifecycle's
     * AppSharedPreferences from here, so they all share this one instance.
     */
    @Provides
    @Singleton
    fun provideAppSharedPreferences(@ApplicationContext context: Context): AppSharedPreferences {
        Log.d(TAG, "Creating AppSharedPreferences")
        return AppSharedPreferences(context)
    }

    @Provides
    @Singleton
    fun provideNetworkInterceptor(
        appSharedPreferences: AppSharedPreferences,
        @ApplicationContext context: Context,
        analytics: FirebaseAnalytics,
        crashlytics: FirebaseCrashlytics
    ): NetworkInterceptor {
        Log.d(TAG, "Creating NetworkInterceptor")
        return NetworkInterceptor(appSharedPreferences, context, analytics, crashlytics)
    }

    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            // NONE keeps the interceptor in the chain but logs nothing; raising the level here
            // turns on request and response logging.
            level = HttpLoggingInterceptor.Level.NONE
        }
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(
        networkInterceptor: NetworkInterceptor,
        loggingInterceptor: HttpLoggingInterceptor
    ): OkHttpClient {
        Log.d(TAG, "Creating OkHttpClient with interceptors")
        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request after NetworkInterceptor has handled it. Connect, read and write each time out
        // after 30 seconds.
        return OkHttpClient.Builder()
            .addInterceptor(networkInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // The system property points a run or a test at another server (e.g. the stand-in in stubs/).
        val baseUrl = System.getProperty("certiprep.api.url", "https://api.backend.example/app/")
        Log.d(TAG, "Creating Retrofit with baseUrl: $baseUrl")
        // If the URL has a path, it must end in a slash, or baseUrl throws; Gson turns JSON bodies
        // into the response classes.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): IApiRepository {
        Log.d(TAG, "Creating ApiService")
        // Retrofit builds the IApiRepository implementation at runtime from the interface's
        // annotations.
        return retrofit.create(IApiRepository::class.java)
    }

    @Provides
    @Singleton
    fun provideApiRepository(apiService: IApiRepository): ApiRepositoryManager {
        Log.d(TAG, "Creating ApiRepositoryManager")
        // Anything injecting ApiRepositoryManager goes through the one OkHttpClient and its
        // interceptors.
        return ApiRepositoryManager(apiService)
    }
}
