/*
 * Static registry that routes named events to listeners. Modules are created by class name or
 * found through ServiceLoader, and each has registerInterface called. Listeners are kept per event
 * ID in registration order. invoke hands one shared MethodReturn to each listener in turn until
 * one returns true.
 */
package com.xh.common.base;

import com.xh.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

/**
 * 统一管理接口的注册，取消注册
 */
public class ModuleManager {
    private static Map<String, List<Listener>> map = new HashMap();// 事件监听的Map

    private static Set<String> set = new HashSet();// ModuleInterface类名set

    /**
     * 将一个类注册到多播器中
     *
     * @param className 类名
     */
    public static void registerModuleInterface(String className) {
        // Only this method reads or fills set. registerModules ignores it, so a module registered
        // both ways has registerInterface called twice.
        if (set.contains(className)) {
            return;
        }
        try {
            ((ModuleInterface)Class.forName(className).newInstance()).registerInterface();
            set.add(className);
            Log.i("ModuleManager", "注册 " + className);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过ServiceLoader注册所有module
     */
    public static void registerModules() {
        ServiceLoader<ModuleInterface> moduleServiceLoader = ServiceLoader.load(ModuleInterface.class);
        for (ModuleInterface module : moduleServiceLoader) {
            module.registerInterface();
            Log.i("ModuleManager", "注册 " + module);
        }
    }

    /**
     * 清除注册的ModuleInterface类
     */
    public static void clearModuleInterface() {
        // Clears the listeners along with the names, so listeners added directly through
        // registerListener are dropped too.
        set.clear();
        map.clear();
    }

    /**
     * 当前所有接口处理类的调用
     *
     * @param eventId 事件ID
     * @param args    参数
     * @return 调用结果
     */
    public static MethodReturn invoke(String eventId, Object... args) {
        // An event with no listeners returns an empty MethodReturn, whose get() gives null.
        List<Listener> list = map.get(eventId);
        MethodReturn methodReturn = new MethodReturn();
        if (list != null) {
            for (Listener listener : list) {
                // A true return stops dispatch. With listeners [A, B, C] where B returns true, C
                // never runs, and the result holds whatever A and B set.
                if (listener.onInvoke(methodReturn, args)) {
                    break;
                }
            }
        }
        return methodReturn;
    }

    /**
     * 注册监听
     *
     * @param eventId  事件ID
     * @param listener 监听器
     */
    public static void registerListener(String eventId, Listener listener) {
        List<Listener> list = map.get(eventId);
        if (list == null) {
            list = new ArrayList();
            map.put(eventId, list);
        }
        // The duplicate check uses equals, so registering the same listener twice for one event
        // keeps a single entry.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * 取消监听
     *
     * @param eventId  事件ID
     * @param listener 监听器
     */
    public static void unRegisterListener(String eventId, Listener listener) {
        List<Listener> list = map.get(eventId);
        if (list != null && list.size() > 0) {
            // Removing the last listener leaves an empty list under the event ID; invoke then
            // simply loops over nothing.
            list.remove(listener);
        }
    }

    public interface Listener {
        public boolean onInvoke(MethodReturn result, Object... args);
    }
}
