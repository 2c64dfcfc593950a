// Stand-in for the platform SDK's answer of the smart-class server list (SmartClassResponse): {"data":{"available":bool}}.
package com.zalnerex.basket;

public class SmartClassResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean available;

        public boolean isAvailable() {
            return available;
        }
    }
}
