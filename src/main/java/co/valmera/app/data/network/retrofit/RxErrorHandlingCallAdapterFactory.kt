/*
 * Wraps the stock RxJava 2 call adapter so every Rx type it returns has its error replaced by the
 * result of toRetrofitException, keeping the stream's own type.
 */
package co.valmera.app.data.network.retrofit

import app.util.toRetrofitException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/** RxJava 2 calls whose errors arrive as [RetrofitException]. */
class RxErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
    private val original = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        @Suppress("UNCHECKED_CAST")
        val wrapped = original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return Wrapper(retrofit, wrapped)
    }

    private class Wrapper(private val retrofit: Retrofit, private val wrapped: CallAdapter<Any, Any>) : CallAdapter<Any, Any> {
        /**
         * Unchanged, so the body is still converted to the type the stock adapter expects.
         */
        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<Any>): Any {
            val error = { t: Throwable -> t.toRetrofitException(retrofit) }
            // Only the five Rx types are wrapped; any other adapted value is returned untouched,
            // so its errors keep their raw type.
            return when (val result = wrapped.adapt(call)) {
                is Observable<*> -> result.onErrorResumeNext { t: Throwable -> Observable.error(error(t)) }
                is Single<*> -> result.onErrorResumeNext { t: Throwable -> Single.error(error(t)) }
                is Flowable<*> -> result.onErrorResumeNext { t: Throwable -> Flowable.error(error(t)) }
                is Maybe<*> -> result.onErrorResumeNext { t: Throwable -> Maybe.error(error(t)) }
                is Completable -> result.onErrorResumeNext { t: Throwable -> Completable.error(error(t)) }
                else -> result
            }
        }
    }
}
