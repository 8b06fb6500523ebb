/*
 * Minimal publisher: create wraps a QuickSubscribe, and subscribe runs its doNext on a new thread
 * when subscribeOn was NEW_THREAD, otherwise on the caller's thread. Anything doNext throws goes
 * to the subscriber's onError.
 */
package com.mob.tools;

/** 在 subscribeOn 的线程上执行 doNext */
public class RxMob {

	/**
	 * Shadows java.lang.Thread within RxMob, hence the fully qualified name below.
	 */
	public enum Thread {
		NEW_THREAD, IMMEDIATE
	}

	public static <T> Subscribable<T> create(QuickSubscribe<T> subscribe) {
		return new Subscribable<T>(subscribe);
	}

	public static abstract class QuickSubscribe<T> {
		protected abstract void doNext(Subscriber<T> observer) throws Throwable;
	}

	public interface Subscriber<T> {
		void onNext(T t);

		void onError(Throwable throwable);
	}

	public static class Subscribable<T> {
		private final QuickSubscribe<T> subscribe;
		private Thread subscribeOn;

		Subscribable(QuickSubscribe<T> subscribe) {
			this.subscribe = subscribe;
		}

		public void subscribeOn(Thread thread) {
			subscribeOn = thread;
		}

		public void observeOn(Thread thread) {
			// 回调总在发出结果的线程上
		}

		public void subscribe(final Subscriber<T> subscriber) {
			Runnable job = new Runnable() {
				public void run() {
					try {
						subscribe.doNext(subscriber);
					} catch (Throwable t) {
						subscriber.onError(t);
					}
				}
			};
			// An unset subscribeOn is null, so that case also runs synchronously.
			if (Thread.NEW_THREAD == subscribeOn) {
				new java.lang.Thread(job).start();
			} else {
				job.run();
			}
		}
	}
}
