/*
 * Relays a fetched MobId to a Unity callback, sending the map's "mobID" value as text.
 */
package com.mob.moblink.unity;

import java.util.HashMap;

/**
 * 获取MobId动作监听器
 */
public class GetMobIdListener extends ActionListener {


    private GetMobIdListener(String goName, String method) {
        super(goName, method);
    }

    @Override
    public void onResult(HashMap<String, Object> map) {
        // A missing entry becomes the text "null", not an exception.
        String mobId = String.valueOf(map.get("mobID"));
        UnitySendMessage(getGameObjectName(), getCallbackMethod(), mobId);
    }

}
