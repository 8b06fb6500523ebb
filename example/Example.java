/*
 * Runs the config and scene requests one after another, waiting on a semaphore for each listener
 * callback. It then starts a key check and hands a mob ID to GetMobIdListener through reflection.
 */
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import com.mob.moblink.model.*;
import com.mob.moblink.unity.*;
import com.mob.moblink.utils.*;

/** Starts both parts against the running MobServer. */
public class Example implements DataHelper.OnGetConfigListener, DataHelper.OnGetSceneListner {
	/**
	 * Starts with zero permits, so each acquire holds main until the matching callback has
	 * released one.
	 */
	static final Semaphore done = new Semaphore(0);

	public void onConfig(int code, ConfigResponse response) {
		System.out.println("config: " + code + (null == response ? "" : ", sceneEnabled " + response.isSceneEnabled()));
		done.release();
	}

	public void onScene(int code, SceneResponse response) {
		System.out.println("scene: " + code);
		done.release();
	}

	public static void main(String[] args) throws Exception {
		DataHelper helper = new DataHelper();
		helper.getConfig(new Example());
		done.acquire();
		helper.getScene(new Example());
		done.acquire();
		// Not awaited: main goes on without a result from the key check.
		helper.verifyKey("moblink-key", "moblink-secret");
		Constructor<GetMobIdListener> constructor = GetMobIdListener.class.getDeclaredConstructor(String.class, String.class);
		constructor.setAccessible(true); // as Unity does over JNI
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobID", "mob-id-1");
		constructor.newInstance("MobLink", "OnGetMobId").onResult(map);
	}
}
