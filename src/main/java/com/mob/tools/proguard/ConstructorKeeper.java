package com.mob.tools.proguard;

/**
 * 这个类的实现类的任何公有构造器都会被且仅被混淆工具保留
 * */
public interface ConstructorKeeper {
	
}
