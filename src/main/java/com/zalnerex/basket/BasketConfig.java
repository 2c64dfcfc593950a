/*
 * Hands out one shared instance, created when the class loads. Its four config methods each build
 * a fresh ServiceConfig that pairs a fixed service-type code with the value from getTimeout, and
 * the school-prefixed methods use codes of their own. BasketManager builds its four services from
 * these configs.
 */
package com.zalnerex.basket;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.zalnerex.service.ServiceConfig;

public class BasketConfig {

    private static BasketConfig basketConfig = new BasketConfig();

    public static BasketConfig getBasketConfig() {
        return basketConfig;
    }

    public ServiceConfig basketSmartClassConfig() {
        AppMethodBeat.i(56076);
        ServiceConfig serviceConfig = new ServiceConfig("BSB301005", getTimeout());
        AppMethodBeat.o(56076);
        return serviceConfig;
    }

    public ServiceConfig basketFileServiceConfig() {
        AppMethodBeat.i(56080);
        ServiceConfig serviceConfig = new ServiceConfig("BSB301008", getTimeout());
        AppMethodBeat.o(56080);
        return serviceConfig;
    }

    public ServiceConfig schoolBasketSmartClassConfig() {
        AppMethodBeat.i(56083);
        ServiceConfig serviceConfig = new ServiceConfig("BSB301004", getTimeout());
        AppMethodBeat.o(56083);
        return serviceConfig;
    }

    public ServiceConfig schoolBasketFileServiceConfig() {
        AppMethodBeat.i(56085);
        ServiceConfig serviceConfig = new ServiceConfig("SB103013", getTimeout());
        AppMethodBeat.o(56085);
        return serviceConfig;
    }

    /**
     * 是否自动重新检测
     */
    public boolean autoReCheck() {
        return true;
    }

    /**
     * Every ServiceConfig built here takes its timeout from this method. A subclass that overrides
     * it therefore changes the timeout of all four configs it builds.
     */
    protected long getTimeout() {
        return 15000;
    }

}
