/*
 * Callback that receives one server reply as raw text.
 */
package ru.zennebex.zennebex_clientapp.server;

public interface ServerResponceListener<T> {
    void getResult(String result);
}
