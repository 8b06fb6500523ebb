/*
 * Fetches scene, config and key-verification data through ApiClient, each as an RxMob stream
 * subscribed on a new thread. A volatile flag per scene and config drops new calls while one is in
 * flight; both the success and error callbacks clear it. sceneState picks the state value sent
 * with the first scene request. Verification failures are retried on a delay through UIHandler, up
 * to a fixed count.
 */
package com.mob.moblink.utils;

import android.os.Handler;
import android.os.Message;

import com.mob.moblink.model.ConfigResponse;
import com.mob.moblink.model.SceneResponse;
import com.mob.moblink.model.VerifyResponse;
import com.mob.tools.RxMob;
import com.mob.tools.utils.UIHandler;

/**
 * 数据加载帮助类
 */
public class DataHelper {

	private volatile boolean configLoading;
	private volatile boolean sceneLoading;
	/**
	 * Holds 0 until the first scene request, 1 or 2 while that first request is set up (by
	 * policy), and 3 for every later request.
	 */
	private int sceneState;

	public ConfigResponse getCachedConfig() {
		return ApiClient.getCachedConfig();
	}

	public void getScene(final OnGetSceneListner listner) {
		boolean pass = PolicyHelper.getInstance().isEnabled();
		ConfigResponse response = getCachedConfig();
		// A missing cached config counts as scene enabled, so the local switch only blocks once a
		// config saying otherwise is cached.
		boolean local = null == response || response.isSceneEnabled();
		// Skipping here, like the in-flight check below, never calls the listener.
		if (!pass && !local) {
			// 绕过拉取流程
			return;
		}

		if (sceneLoading) {
			// 避免多个入口同时调用
			return;
		}

		sceneLoading = true;
		if (0 == sceneState) {
			if (pass) {
				sceneState = 1;
			} else {
				sceneState = 2;
			}
		}

		// Copied to a final local because the background call must send this request's value,
		// while sceneState is set to 3 right after subscribing.
		final int state = sceneState;
		{
			RxMob.Subscribable<SceneResponse> subscribable = RxMob.create(new RxMob.QuickSubscribe<SceneResponse>() {
				protected void doNext(RxMob.Subscriber<SceneResponse> observer) throws Throwable {
					observer.onNext(ApiClient.requestScene(state));
				}
			});
			subscribable.subscribeOn(RxMob.Thread.NEW_THREAD);
			subscribable.observeOn(RxMob.Thread.IMMEDIATE);
			subscribable.subscribe(new RxMob.Subscriber<SceneResponse>() {
				@Override
				public void onNext(SceneResponse response) {
					// refreshScene passes a null listener, so only the reload happens.
					if (null != listner) {
						listner.onScene(response.getCode(), response);
					}
					// Cleared after the listener runs, so a getScene call made from inside onScene
					// is still dropped.
					sceneLoading = false;
				}

				@Override
				public void onError(Throwable throwable) {
					if (null != listner) {
						// Errors are reported as code 0 with a null response.
						listner.onScene(0, null);
					}
					sceneLoading = false;
				}
			});
		}
		// States 1 and 2 are used for one request only; every request after it sends 3.
		if (1 == sceneState || 2 == sceneState) {
			// 首次请求已发起，置为已完成状态
			sceneState = 3;
		}
	}

	public void verifyKey(String key, String secret) {
		new RetryTask(key, secret).start();
	}

	/* 强制刷新一次场景数据 */
	public void refreshScene() {
		getScene(null);
	}

	public void getConfig(final OnGetConfigListener listner) {
		if (configLoading) {
			// 避免多个入口同时调用
			return;
		}

		configLoading = true;
		{
			RxMob.Subscribable<ConfigResponse> subscribable = RxMob.create(new RxMob.QuickSubscribe<ConfigResponse>() {
				protected void doNext(RxMob.Subscriber<ConfigResponse> observer) throws Throwable {
					observer.onNext(ApiClient.requestConfig());
				}
			});
			subscribable.subscribeOn(RxMob.Thread.NEW_THREAD);
			subscribable.observeOn(RxMob.Thread.IMMEDIATE);
			subscribable.subscribe(new RxMob.Subscriber<ConfigResponse>() {
				@Override
				public void onNext(ConfigResponse response) {
					if (null != listner) {
						listner.onConfig(response.getCode(), response);
					}
					configLoading = false;
				}

				@Override
				public void onError(Throwable throwable) {
					if (null != listner) {
						listner.onConfig(0, null);
					}
					configLoading = false;
				}
			});
		}
	}

	class RetryTask {
		/**
		 * Allows three requests in total: start drops it to 2, 1 and then 0, and scheduleRetry
		 * stops once it is 0.
		 */
		int retryCount = 3;
		private String key;
		private String secret;

		public RetryTask(String key, String secret) {
			this.key = key;
			this.secret = secret;
		}

		public void start() {
			// Decremented before the request, so a start made with zero left sends nothing.
			if (retryCount > 0) {
				retryCount--;
			} else {
				return;
			}

			{
				RxMob.Subscribable<VerifyResponse> subscribable = RxMob.create(new RxMob.QuickSubscribe<VerifyResponse>() {
					protected void doNext(RxMob.Subscriber<VerifyResponse> observer) throws Throwable {
						observer.onNext(ApiClient.requestVerify(key, secret));
					}
				});
				subscribable.subscribeOn(RxMob.Thread.NEW_THREAD);
				subscribable.observeOn(RxMob.Thread.IMMEDIATE);
				subscribable.subscribe(new RxMob.Subscriber<VerifyResponse>() {
					@Override
					public void onNext(VerifyResponse response) {
						handleResult(response);
					}

					@Override
					public void onError(Throwable throwable) {
						handleResult(null);
					}

					private void handleResult(VerifyResponse response) {
						// Both a thrown error and any code other than 200 lead to a retry.
						if (null == response || 200 != response.getCode()) {
							scheduleRetry();
						}
					}
				});
			}
		}

		private void scheduleRetry() {
			// 失败后延迟30秒重新获取
			final int TYPE = 1000;
			final long DELAY_TIME = 30 * 1000;
			// After the third failure retryCount is 0, so no further message is posted.
			if (retryCount > 0) {
				UIHandler.sendEmptyMessageDelayed(TYPE, DELAY_TIME, new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Reruns the same task, so the decremented retryCount carries across
						// attempts.
						RetryTask.this.start();
						return false;
					}
				});
			}
		}
	}

	/**
	 * 获取场景数据的回调接口
	 */
	public interface OnGetSceneListner {
		/**
		 * 请求执行完毕，无论成功还是失败
		 * 
		 * @param code
		 *            请求标识码(HTTP 请求标识码)
		 * @param response
		 *            成功时返回的结果，失败时为null
		 */
		public void onScene(int code, SceneResponse response);
	}

	/**
	 * 获取配置数据的回调接口
	 */
	public interface OnGetConfigListener {
		/**
		 * 请求执行完毕，无论成功还是失败
		 * 
		 * @param code
		 *            请求标识码(HTTP 请求标识码)
		 * @param response
		 *            成功时返回的结果，失败时为null
		 */
		public void onConfig(int code, ConfigResponse response);
	}
}
