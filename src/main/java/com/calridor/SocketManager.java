/*
 * Holds one eagerly built SocketManager whose Socket.IO client socket stays null until setmSocket
 * is called, plus a token and Context that are static and shared by every instance. The eager
 * instance is constructed while context is still null, and each later Context constructor call
 * overwrites the shared context.
 */
package com.calridor;

import android.content.Context;

import com.github.nkzawa.socketio.client.Socket;

public class SocketManager {
    private static Context context;
    private static SocketManager singletonSocket = new SocketManager(SocketManager.context);
    private Socket mSocket;
    private static String token;

    public Socket getmSocket() {
        return mSocket;
    }

    public void setmSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        SocketManager.token = token;
    }

    public SocketManager(Context baseContext) {
        context = baseContext;
    }

    public SocketManager() {
    }

    public static SocketManager getInstance() {
        return singletonSocket;
    }
    public Socket getSocket() {
        return mSocket;
    }

}
