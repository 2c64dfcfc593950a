/*
 * Hands out one factory instance created through a holder class. Its getCommonApi builds a
 * CommonApiImpl on first use and returns that same object on later calls.
 */
package com.xh.common.networkapi;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 网络接口类工厂
 */
public class NetworkApiFactoryImpl implements NetworkApiFactory {

    CommonApi commonApi;

    /**
     * Because the constructor is private, only the nested holder class creates the factory.
     */
    private NetworkApiFactoryImpl() {

    }

    private static class NetworkApiFactoryImplHolder {
        private static NetworkApiFactoryImpl instance;

        static {
            AppMethodBeat.i(36594);
            instance = new NetworkApiFactoryImpl();
            AppMethodBeat.o(36594);
        }
    }

    public static NetworkApiFactory getInstance() {
        AppMethodBeat.i(24463);
        NetworkApiFactoryImpl instance = NetworkApiFactoryImplHolder.instance;
        AppMethodBeat.o(24463);
        return instance;
    }

    @Override
    public CommonApi getCommonApi() {
        AppMethodBeat.i(24466);
        // Later calls skip creation and return the stored instance.
        if(commonApi == null) {
            commonApi = new CommonApiImpl();
        }
        CommonApi result = commonApi;
        AppMethodBeat.o(24466);
        return result;
    }
}
